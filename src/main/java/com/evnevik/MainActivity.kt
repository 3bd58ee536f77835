/*
 * Runs the app's main screen. On creation it records analytics, fills the word store from a
 * bundled JSON asset on first run, counts launches, builds the drawer and home fragment, and adds
 * a banner ad unless ads are turned off. It may also show one-time store prompts, chosen by launch
 * count and application id. Seeding reads the asset text, turns each entry into a Word with some
 * fields capitalized, shuffles the list and hands it to the WordViewModel. Drawer items open other
 * screens, a share chooser or store pages, and every selection closes the drawer.
 */
package com.evnevik

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProviders
import com.amplitude.api.Amplitude
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.evnevik.alarm.AlarmScheduler
import com.evnevik.game.GameChooseActivity
import com.evnevik.ui.HomeFragment
import com.evnevik.model.Word
import com.evnevik.prefs.AppPrefs.instance as AppPrefs
import com.evnevik.settings.SettingsActivity
import com.evnevik.viewmodel.WordViewModel
import java.io.IOException
import java.nio.charset.Charset
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Registers itself as the drawer's item listener in onCreate, so drawer taps arrive in
 * onNavigationItemSelected.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    /**
     * Created and loaded only when ads are not turned off; being lateinit, it must not be read on
     * the ad-free path.
     */
    private lateinit var adView: AdView
    /**
     * Activity-scoped view model, obtained in onCreate before loadWords, which needs it to save
     * the seeded list.
     */
    private lateinit var mWordViewModel: WordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Analytics is set up first, with its key taken from string resources, so the INIT event
        // below is logged on every creation of this activity, including recreation.
        val instance = Amplitude.getInstance()
        instance.initialize(this, getString(R.string.amplitude))
        instance.enableForegroundTracking(application)
        Amplitude.getInstance().logEvent("INIT")
        mWordViewModel = ViewModelProviders.of(this).get(WordViewModel::class.java)
        // The seeding flag is set right after loadWords returns, so seeding runs once per install
        // even when the list it saved came out empty.
        if (!AppPrefs.hasInserted(this)) {
            loadWords()
            AppPrefs.markInserted(this)
        }
        // The launch count is bumped before any prompt check below, so every threshold includes
        // the current launch.
        AppPrefs.incrementNewLaunchNumber(this)
        MobileAds.initialize(this, AdsInitListener)
        // setContentView must come before the toolbar, drawer and nav views are touched, since the
        // synthetic properties look them up in this layout.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        // The toggle links the drawer to the toolbar's navigation button; syncState makes the icon
        // match the drawer's current open or closed state.
        val toggle = ActionBarDrawerToggle(
            this, drawer_layout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer_layout.addDrawerListener(toggle)
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)
        // On recreation the fragment manager restores the existing HomeFragment, so adding another
        // one here would stack a duplicate.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, HomeFragment())
            transaction.commit()
        }
        findViewById<TextView>(R.id.play).setOnClickListener {
            startActivity(
                Intent(
                    this, GameChooseActivity::class.java
                )
            )
        }
        // The container is filled in code, so the ad-free path never creates an AdView at all.
        if (!AppPrefs.hasNoAds(this)) {
            adView = AdView(this)
            val container = findViewById<FrameLayout>(R.id.adView_container)
            container.addView(adView)
            loadBannerAd()
        }
        // Each prompt is shown only once, after enough launches
        if (AppPrefs.getNewLaunchNumber(
                this
            ) > 1 && !AppPrefs.isAskRate(this)
        ) {
            // The flag is saved before the dialog is shown, so leaving or recreating the screen
            // without pressing a button still counts as asked.
            AppPrefs.markAskRate(this)
            val rateUsDialog = AlertDialog.Builder(this)
            rateUsDialog.setTitle(getString(R.string.rate_us))
            rateUsDialog.setMessage(getString(R.string.rate_us_play))
            // The positive button opens this app's own store page; any failure to start the store
            // is swallowed.
            rateUsDialog.setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                try {
                    val market = Uri.parse(
                        "market://details?id=" +
                                "com.evnevik"
                    )
                    val goToMarket = Intent(
                        Intent.ACTION_VIEW, market
                    )
                    startActivity(goToMarket)
                    dialog.dismiss()
                } catch (e: java.lang.Exception) {
                }
            })
            rateUsDialog.setNegativeButton(android.R.string.no, RateUsDismissListener)
            rateUsDialog.show()
        }
        if (AppPrefs.getNewLaunchNumber(this) > 3 &&
            !AppPrefs.isAskApp11(this)
        ) {
            // Skipped in the build whose application id matches the compared one.
            if (BuildConfig.APPLICATION_ID != "com.wordofday") {
                AppPrefs.markAskApp11(this)
                val rateUsDialog = AlertDialog.Builder(this)
                rateUsDialog.setTitle(getString(R.string.other_app))
                rateUsDialog.setMessage(getString(R.string.other_app_play3))
                rateUsDialog.setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                    try {
                        val market = Uri.parse(
                            "market://details?id=" +
                                    "com.frasepordia"
                        )
                        val goToMarket = Intent(
                            Intent.ACTION_VIEW, market
                        )
                        startActivity(goToMarket)
                        dialog.dismiss()
                    } catch (e: ActivityNotFoundException) {
                    }
                })
                rateUsDialog.setNegativeButton(android.R.string.no, OtherAppDismissListener)
                rateUsDialog.show()
            }
        }
        // This block and the next share the same asked flag but test the application id in
        // opposite ways, so only one of them can run in any build: this one after more than seven
        // launches, the next after more than four.
        if (AppPrefs.getNewLaunchNumber(this) > 7 &&
            !AppPrefs.isAskApp33(this)
        ) {
            if (BuildConfig.APPLICATION_ID != "com.wordofday") {
                AppPrefs.markAskApp33(this)
                val rateUsDialog = AlertDialog.Builder(this)
                rateUsDialog.setTitle(getString(R.string.other_app))
                rateUsDialog.setMessage(getString(R.string.other_app_play2))
                rateUsDialog.setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                    try {
                        val market = Uri.parse(
                            "market://details?id=" +
                                    "com.wordofday"
                        )
                        val goToMarket = Intent(
                            Intent.ACTION_VIEW, market
                        )
                        startActivity(goToMarket)
                        dialog.dismiss()
                    } catch (e: ActivityNotFoundException) {
                    }
                })
                rateUsDialog.setNegativeButton(android.R.string.no, WordOfDayDismissListener)
                rateUsDialog.show()
            }
        }
        if (AppPrefs.getNewLaunchNumber(
                this
            ) > 4 && !AppPrefs.isAskApp33(this)
        ) {
            if (BuildConfig.APPLICATION_ID == "com.wordofday") {
                AppPrefs.markAskApp33(this)
                val rateUsDialog = AlertDialog.Builder(this)
                rateUsDialog.setTitle(getString(R.string.other_app))
                rateUsDialog.setMessage(getString(R.string.other_app_play))
                rateUsDialog.setPositiveButton(android.R.string.yes, DialogInterface.OnClickListener { dialog, which ->
                    try {
                        val market = Uri.parse(
                            "market://details?id=" +
                                    "com.games.hangman.free"
                        )
                        val goToMarket = Intent(
                            Intent.ACTION_VIEW, market
                        )
                        startActivity(goToMarket)
                        dialog.dismiss()
                    } catch (e: ActivityNotFoundException) {
                    }
                })
                rateUsDialog.setNegativeButton(android.R.string.no, HangmanDismissListener)
                rateUsDialog.show()
            }
        }
        // Called on every creation of this activity, after all prompts have been handled.
        AlarmScheduler.scheduleDailyAlarm(this)
    }

    /**
     * Builds the seed list from the asset; optString returns an empty string for a missing key,
     * and capitalize leaves that empty. If readWordsJson returned an empty string, JSONArray
     * throws, the catch leaves the list empty, and that empty list is still passed to saveWords.
     */
    private fun loadWords() {
        val list: ArrayList<Word> = ArrayList()
        try {
            val obj: JSONArray = JSONArray(readWordsJson())
            for (i in 0 until obj.length()) {
                if (obj[i] != null) {
                    val jo: JSONObject = obj[i] as JSONObject
                    val name: String = jo.optString("name")
                    // Name, examples and pronunciation get a capital first letter; word type and
                    // definition are kept as read.
                    val word = capitalize(name)
                    val wordType: String = jo.optString("word_type")
                    val definition: String = jo.optString("definition")
                    val example: String = capitalize(jo.optString("examples"))
                    val pronunciation: String = capitalize(jo.optString("pronunciation"))
                    list.add(
                        Word (
                            null,
                            word,
                            wordType,
                            definition,
                            example,
                            pronunciation,
                            null,
                            false
                        )
                    )
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Shuffling before saving means the stored order differs from the asset's order.
        list.shuffle()
        mWordViewModel.saveWords(
            list
        )
    }

    /**
     * Upper-cases only the first character with the default locale and keeps the rest, so "hola
     * mundo" gives "Hola mundo". The empty check matters because substring(0, 1) would throw on an
     * empty string.
     */
    private fun capitalize(name: String): String {
        if (name.isEmpty()) {
            return ""
        }
        val word = StringBuilder()
        word.append(name.substring(0, 1).toUpperCase())
        word.append(name.substring(1))
        return word.toString()
    }

    /**
     * Picks the banner width in dp from the container's width, falling back to the screen width
     * when the container has no width yet, as before its first layout pass in onCreate. For
     * example, 1080 pixels at density 2.75 gives 392 dp after truncation, and the adaptive
     * anchored size for that width is returned.
     */
    private fun createAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adViewWidthPixels = findViewById<FrameLayout>(R.id.adView_container)
            .width.toFloat()
        val adWidthPixels =
            if (adViewWidthPixels == 0f) widthPixels else adViewWidthPixels
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Needs adView to exist, so it is only called from the branch of onCreate that creates it; the
     * unit id comes from string resources.
     */
    private fun loadBannerAd() {
        adView.adUnitId = getString(R.string.banner_home)
        adView.adSize = createAdSize()
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /**
     * Reads the whole asset in one call, sizing the buffer from available(), and decodes it as
     * UTF-8. On an IOException it returns an empty string, which loadWords turns into an empty
     * list.
     */
    private fun readWordsJson(): String {
        var json: String
        try {
            val inputStream =
                assets.open("palabras.json")
            val size: Int = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(
                buffer, Charset.forName
                    ("UTF-8")
            )
        } catch (ex: IOException) {
            ex.printStackTrace()
            return ""
        }
        return json
    }

    /**
     * While the drawer is open, Back only closes it; otherwise the default behavior runs.
     */
    override fun onBackPressed() {
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Each branch starts another screen or an external intent; the drawer closes after any item,
     * and returning true marks the item as handled.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // Starts a new MainActivity on top of this one, and its onCreate runs again, bumping
            // the launch count too.
            R.id.nav_home -> {
                val newIntent =
                    Intent(this, MainActivity::class.java)
                startActivity(newIntent)
            }
            R.id.nav_play -> {
                val newIntent =
                    Intent(
                        this,
                        GameChooseActivity::class.java
                    )
                startActivity(newIntent)
            }
            R.id.nav_share -> {
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.setType("text/plain")
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.app_name)
                )
                // The share text resource is a format string whose placeholder is filled with this
                // app's store link.
                val shareMessage = String.format(
                    getString(R.string.share_text),
                    "https://play.google.com/store/apps/details?id=com.evnevik"
                )
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                startActivity(Intent.createChooser(shareIntent, getString(R.string.action_share)))
            }
            // Opens a store search for the publisher's apps; if nothing can handle the market
            // scheme, the tap does nothing.
            R.id.more_apps -> {
                try {
                    val market = Uri.parse("market://search?q=pub:ExamplePublisher")
                    val goToMarket =
                        Intent(Intent.ACTION_VIEW, market)
                    startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                }
            }
            R.id.nav_settings -> {
                val newIntent =
                    Intent(
                        this,
                        SettingsActivity::class.java
                    )
                startActivity(newIntent)
            }
            // Opens the store page for the package id formed by adding a ".pro" suffix to this
            // app's id; failures are ignored.
            R.id.nav_ads -> {
                try {
                    val gotoMarket = Uri.parse(
                        "market://details?id=" +
                                "com.evnevik" + ".pro"
                    )
                    val startGotoStore = Intent(
                        Intent.ACTION_VIEW,
                        gotoMarket
                    )
                    startActivity(startGotoStore)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        drawer_layout.closeDrawer(GravityCompat.START)
        return true;
    }
}
