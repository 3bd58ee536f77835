/*
 * Runs a word-order game: each round shows the shuffled lower-case letters and the description of
 * a random word from WordOfDayViewModel, and the player types the word back. A text watcher
 * compares the input with textToContinue, the current title, ignoring case, and colours the button
 * when they match. A button click either starts a new round or, on every third click, shows a
 * loaded interstitial whose dismissal starts the round instead. The click counter is shared
 * between onCreate and the listener, and interstitialAd is written by the load callback and
 * cleared after each show.
 */
package com.evnevik.game

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evnevik.R
import com.evnevik.model.Word
import com.evnevik.prefs.AppPrefs.instance as AppPrefs
import com.evnevik.viewmodel.WordOfDayViewModel
import kotlin.jvm.internal.Ref

class OrderActivity : AppCompatActivity() {
    private lateinit var gameViewModel: WordOfDayViewModel
    private lateinit var editOrder: EditText
    private lateinit var txtDescription: TextView
    private lateinit var textToContinue: String
    private lateinit var txtOrder: TextView
    private lateinit var btnOther: Button
    /**
     * Set only by the load callback; null means no ad is ready, so a third click falls through to
     * a new round.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)

        val mAdView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        // Only the banner is gated here; the interstitial is loaded regardless and is gated at
        // click time.
        if (!AppPrefs.hasNoAds(this)) {
            mAdView.loadAd(adRequest)
        }
        loadInterstitial(adRequest)

        editOrder = findViewById(R.id.edit_order)
        txtOrder = findViewById(R.id.txt_no_order)
        txtDescription = findViewById(R.id.description)

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setTitle(getString(R.string.order))
        }

        btnOther = findViewById(R.id.other_word)
        gameViewModel = ViewModelProviders.of(this).get(WordOfDayViewModel::class.java)
        loadNewOrder()
        // A mutable int box lets the click listener, a separate class, share and increase the same
        // count.
        val counter = Ref.IntRef()
        counter.element = 0
        // The watcher is attached after the first loadNewOrder, so the field clearing in that call
        // does not reach it while textToContinue is still unset.
        editOrder.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                val text = charSequence.toString().toLowerCase()
                // The colour only changes to primary here; loadNewOrder puts it back to grey at
                // the start of each round.
                if (text == textToContinue.toLowerCase())
                    btnOther.setBackgroundColor(ContextCompat.getColor(this@OrderActivity, R.color.colorPrimary))
            }
        })

        btnOther.setOnClickListener(ButtonClickListener(this, counter, adRequest))
    }

    private class ButtonClickListener(
        private val activity: OrderActivity,
        private val counter: Ref.IntRef,
        private val request: AdRequest
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // With an ad loaded, clicks 1 and 2 load words and click 3 shows the ad; if none is
            // loaded on click 3, a word loads and the next chance is click 6.
            counter.element++
            // An interstitial is shown on every third click, when one is loaded
            if (!AppPrefs.hasNoAds(activity) && counter.element % 3 == 0 && activity.interstitialAd != null) {
                activity.interstitialAd?.fullScreenContentCallback = InterstitialCallback()
                activity.interstitialAd?.show(activity)
            } else {
                activity.loadNewOrder()
            }
        }

        private inner class InterstitialCallback : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                activity.loadNewOrder()
                // Cleared before reloading, so clicks in between see no ad until the new load
                // succeeds.
                activity.interstitialAd = null
                activity.loadInterstitial(request)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // An ad that cannot show moves on as a closed one does.
                onAdDismissedFullScreenContent()
            }

            override fun onAdShowedFullScreenContent() {
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The up arrow is handled like back, which finishes the activity.
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    private fun loadNewOrder() {
        editOrder.setText(null as String?)
        btnOther.setBackgroundColor(ContextCompat.getColor(this, R.color.grey))
        gameViewModel.randomWord.observe(this, object : Observer<Word> {
            override fun onChanged(word: Word?) {
                if (word != null) {
                    // The title keeps its case as the expected answer, while the view shows only
                    // lower-cased letters; the watcher lower-cases both sides.
                    textToContinue = word.title
                    // The lower-cased letters are shuffled again while they give the title back,
                    // unless all of them are the same, so "Casa" shows as e.g. "saca".
                    val str = word.title.toLowerCase()
                    val charArray = str.toCharArray()
                    var charList = charArray.toList().shuffled()
                    // An empty or one-letter title has fewer than two distinct letters, so the
                    // loop ends at once.
                    while (charList.joinToString("") == str && charList.distinct().size > 1) {
                        charList = charList.shuffled()
                    }
                    val joinToString: String = charList.joinToString("")
                    txtOrder.text = joinToString.toLowerCase()
                    txtDescription.text = word.description
                }
            }
        })
    }

    /**
     * Replaces interstitialAd on success and clears it on failure; it is called once in onCreate
     * and again after each dismissed or failed show.
     */
    private fun loadInterstitial(request: AdRequest) {
        val adUnitId = getString(R.string.intersticial_order)
        InterstitialAd.load(this, adUnitId, request, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                interstitialAd = ad
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                interstitialAd = null
            }
        })
    }
}
