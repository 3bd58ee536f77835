/*
 * A hangman game screen. It takes a random word from a view model and shows one hidden slot per
 * character of the title, with the character stored in the slot's tag. It also builds three rows
 * of letter keys. Each key click reveals the matching slots or counts a miss, up to six, and steps
 * the gallows image. The "other word" button appears once the word is solved or lost; clicking it
 * rebinds the observer, and an interstitial ad may show first. screenWidth must be set before any
 * key is built, because key widths come from it.
 */
package com.evnevik.game

import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.evnevik.R
import com.evnevik.prefs.AppPrefs
import com.evnevik.model.Word
import com.evnevik.viewmodel.WordOfDayViewModel
import com.evnevik.viewmodel.WordViewModel

import java.util.Locale

class HangmanActivity : AppCompatActivity() {
    private lateinit var hangmanViewModel: WordOfDayViewModel
    private lateinit var wordViewModel: WordViewModel
    private lateinit var hangImage: ImageView
    private lateinit var word: Word
    private lateinit var letterContainer: LinearLayout
    private lateinit var otherButton: Button
    /**
     * Set in onCreate before the first bind. Key width is screenWidth / 13, so 1080 px gives 83 px
     * per key, and a row of nine fits with margins.
     */
    private var screenWidth = 0
    /**
     * Misses for the current word. It is reset to 0 on each new word, and reaching 6 ends the
     * round.
     */
    private var wrongGuesses = 0
    private lateinit var descriptionText: TextView
    /**
     * True only after a key click leaves no "_" slot. The other-word listener reads it to decide
     * whether to mark the word learned.
     */
    private var hasGuessed = false
    /**
     * Three rows of nine keys, 27 letters in all including Ñ. Fresh key views are built from these
     * on every bind.
     */
    private val letterRow1 = arrayOf('A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I')
    private val letterRow2 = arrayOf('J', 'K', 'L', 'M', 'N', 'Ñ', 'O', 'P', 'Q')
    private val letterRow3 = arrayOf('R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z')
    /**
     * The last loaded interstitial. It is null while a load is pending, after a load fails, or
     * once a shown ad is dismissed.
     */
    private var interstitialAd: InterstitialAd? = null

    /**
     * Clicking "other word" marks a solved word learned and binds a new word; every third click
     * may show an interstitial first.
     */
    private inner class OtherWordClickListener(private val request: AdRequest) : View.OnClickListener {
        /**
         * Counts across the activity's lifetime, not per word, so the ad check runs on clicks 3,
         * 6, 9 and so on.
         */
        private var clicks = 0

        override fun onClick(view: View) {
            // Hidden at once, so it cannot be clicked again before the next round ends.
            otherButton.visibility = View.GONE
            clicks++
            // Every third click shows an interstitial, unless ads are disabled
            if (!AppPrefs.instance.hasNoAds(this@HangmanActivity) && clicks % 3 == 0) {
                // If no ad has loaded yet, the click falls through to a normal rebind. The count
                // has still advanced, so the next try is three clicks later.
                if (interstitialAd != null) {
                    interstitialAd?.fullScreenContentCallback = InterstitialCallback()
                    interstitialAd?.show(this@HangmanActivity)
                    // Marking and rebinding are left to InterstitialCallback, so the new word
                    // appears only after the ad closes.
                    return
                }
            }
            // hasGuessed is true only when every slot was revealed, so only a solved word is marked
            // learned. A new word is bound either way: the mark changes no row for a word already
            // learned, so nothing observed would re-run.
            if (word.id != null && hasGuessed) {
                wordViewModel.markShown(word.id!!)
            }
            bindWordObserver()
        }

        /**
         * Does the same bookkeeping a plain click would, but only once the ad is gone. It then
         * loads a fresh interstitial for a later third click.
         */
        private inner class InterstitialCallback : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                if (word.id != null && hasGuessed) {
                    wordViewModel.markShown(word.id!!)
                }
                bindWordObserver()
                // A shown interstitial is not reused, so it is cleared before the reload.
                interstitialAd = null
                requestInterstitial(request)
            }

            override fun onAdShowedFullScreenContent() {
                // Intentionally empty: no custom action needed
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // An ad that cannot show moves on as a closed one does.
                onAdDismissedFullScreenContent()
            }
        }
    }


    /**
     * Each call registers another observer on randomWord with this activity as owner. Every
     * non-null value rebuilds the slots and keys from scratch and resets the round state.
     */
    private fun bindWordObserver() {
        val row1 = findViewById<LinearLayout>(R.id.linearLetters1)
        val row2 = findViewById<LinearLayout>(R.id.linearLetters2)
        val row3 = findViewById<LinearLayout>(R.id.linearLetters3)

        hangmanViewModel.randomWord.observe(this) { randomWord ->
            if (randomWord != null) {
                word = randomWord
                // All four containers are cleared first, so stale slots or keys from the last word
                // never pile up next to the new ones.
                letterContainer.removeAllViews()
                row1.removeAllViews()
                row2.removeAllViews()
                row3.removeAllViews()
                descriptionText.text = randomWord.description

                var textView: TextView
                // One slot per title character, for example "casa" gives four underscores. The tag
                // keeps the real character for matching and for revealing later.
                for (i in 0..randomWord.title.length - 1) {
                    textView = TextView(this)
                    textView.text = "_"
                    textView.textSize = 16f
                    textView.tag = randomWord.title[i]
                    textView.setPadding(0, 0, 3, 0)
                    letterContainer.addView(textView)
                }
                // Round state is reset here, so a word left half played or lost starts clean.
                wrongGuesses = 0
                hangImage.visibility = View.INVISIBLE
                hasGuessed = false

                for (c in letterRow1) {
                    row1.addView(buildLetterButton(c))
                }
                for (c in letterRow2) {
                    row2.addView(buildLetterButton(c))
                }
                for (c in letterRow3) {
                    row3.addView(buildLetterButton(c))
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_hangman)
        val adView = findViewById<AdView>(R.id.adView)
        val request = AdRequest.Builder().build()
        // Only the banner is gated here. The interstitial is still requested, and whether it shows
        // is checked in the click listener.
        if (!AppPrefs.instance.hasNoAds(this)) {
            adView.loadAd(request)
        }
        requestInterstitial(request)

        val actionBar = supportActionBar
        actionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(getString(R.string.hangman))
        }

        // Width in pixels of the default display, used only to size the letter keys.
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        screenWidth = point.x

        // Both view models are scoped to this activity, so the word source and the learned-marking
        // share its lifetime.
        hangmanViewModel = ViewModelProviders.of(this).get(WordOfDayViewModel::class.java)
        wordViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)

        letterContainer = findViewById(R.id.linearTxts)
        otherButton = findViewById(R.id.other_word)
        descriptionText = findViewById(R.id.description)
        hangImage = findViewById(R.id.imgHangman)

        bindWordObserver()

        otherButton.setOnClickListener(OtherWordClickListener(request))
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // The up arrow acts like the back key.
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Loads asynchronously, and the result only lands in interstitialAd when a callback runs.
     * Until then a show attempt finds null.
     */
    private fun requestInterstitial(request: AdRequest) {
        val interstitialAdId = getString(R.string.intersticial_hangman)
        InterstitialAd.load(
            this,
            interstitialAdId,
            request,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                }
            },
        )
    }

    /**
     * Builds one tappable key for a letter. The key is accent-coloured, centred, and as wide as
     * screenWidth / 13; with integer division, 720 / 13 gives 55 px.
     */
    private fun buildLetterButton(letter: Char): TextView {
        val letterView: TextView = TextView(this)
        letterView.text = letter.toString()
        letterView.textSize = 22f
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT,
        )
        val left = 5
        val top = 1
        val right = 5
        val bottom = 8

        layoutParams.setMargins(left, top, right, bottom)
        val divider = 13
        layoutParams.width = screenWidth / divider
        layoutParams.gravity = Gravity.CENTER
        letterView.gravity = Gravity.CENTER
        letterView.layoutParams = layoutParams
        letterView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent))
        letterView.setTextColor(ContextCompat.getColor(this, R.color.white))
        letterView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // After the sixth miss, or once the word is solved, further key clicks do nothing.
                if (wrongGuesses < 6 && !hasGuessed) {
                    // Set to true first, then cleared below as soon as any slot is still hidden.
                    // This way one pass both reveals matches and checks for a win.
                    hasGuessed = true
                    val childCount = letterContainer.childCount
                    // Each key counts only once, so a repeated letter cannot add more misses.
                    letterView.isEnabled = false
                    letterView.isClickable = false
                    letterView.setTextColor(ContextCompat.getColor(this@HangmanActivity, R.color.colorPrimaryDark))
                    var isGuessed = false
                    // Key and slot are compared in lowercase, with accented vowels folded to plain
                    // ones. For "Árbol", key A matches tag Á, and that slot shows "á".
                    for (i in 0..childCount - 1) {
                        val textView = letterContainer.getChildAt(i) as TextView
                        val currText = textView.tag.toString().lowercase(Locale.getDefault())
                        // Accented vowels match their plain letter
                        val tempCurrText: String = when (currText) {
                            "á" -> "a"
                            "é" -> "e"
                            "í" -> "i"
                            "ó" -> "o"
                            "ú" -> "u"
                            else -> currText
                        }
                        if (letter.toString().lowercase(Locale.getDefault()) == tempCurrText) {
                            textView.text = textView.tag.toString().lowercase(Locale.getDefault())
                            letterView.setTextColor(ContextCompat.getColor(this@HangmanActivity, R.color.green))
                            isGuessed = true
                        }
                        // An empty text also differs from "_", so only slots still showing the
                        // underscore block the win.
                        if (textView.text == "_") {
                            hasGuessed = false
                        }
                    }
                    // A key that matched no slot is a miss. For example, the third miss shows
                    // hangman3.
                    if (!isGuessed) {
                        wrongGuesses++
                        hangImage.visibility = View.VISIBLE
                        when (wrongGuesses) {
                            1 -> hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman1))
                            2 -> hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman2))
                            3 -> hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman3))
                            4 -> hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman4))
                            5 -> hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman5))
                            6 -> {
                                hangImage.setImageDrawable(ContextCompat.getDrawable(this@HangmanActivity, R.drawable.hangman6))
                            }
                        }
                        // On the sixth miss every slot shows its original character, and
                        // hasGuessed stays false. The word is then not marked learned when "other
                        // word" is clicked.
                        if (wrongGuesses == 6) {
                            for (i in 0..childCount - 1) {
                                val textView = letterContainer.getChildAt(i) as TextView
                                textView.text = textView.tag.toString()
                            }
                            otherButton.visibility = View.VISIBLE
                        }
                    }
                    // A solved word ends the round. The button appears, and later key clicks are
                    // ignored by the guard above.
                    if (hasGuessed) {
                        otherButton.visibility = View.VISIBLE
                    }
                }
            }
        })
        return letterView
    }
}
