/*
 * Runs MainActivity's word-of-the-day screen under Robolectric and checks it against the stored
 * words read through dao(). Each test starts the app and waits for the name view to fill. It then
 * maps that title back to a Word with idOf, so the checks compare views, stored flags and sent
 * intents with the database. The interstitial test reaches into WordDayFragment's private
 * interstitialAd field by reflection, which drives the ad stub down its shown, failed and absent
 * paths.
 */
package com.evnevik.ui.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evnevik.AppTestBase;
import com.evnevik.MainActivity;
import com.evnevik.R;
import com.evnevik.model.Word;
import com.evnevik.prefs.AppPrefs;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class WordDayTest extends AppTestBase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Word shown(MainActivity activity) {
        // The name stays empty until a word is drawn, so it is polled before being read.
        waitFor(() -> text(activity, R.id.name).length() > 0);
        // The title on screen is turned into an id and the stored Word is read, so callers compare
        // the view against the database.
        return read(dao().getWordById(idOf(text(activity, R.id.name))));
    }

    /** The word of the day shows its texts, is marked shown today and stays on the same day. */
    @Test
    public void wordOfTheDayIsMarkedShownAndStaysTheSame() throws Exception {
        MainActivity activity = startApp();
        Word word = shown(activity);
        assertEquals(word.getDescription(), text(activity, R.id.description));
        assertEquals(word.getExample(), text(activity, R.id.example));
        // The pronunciation view shows the synonym field in brackets: a synonym s appears as [s].
        assertEquals("[" + word.getSynonym() + "]", text(activity, R.id.pronunciation));
        // The type view shows the stored type with Adjectivo spelled Adjetivo; any other type must
        // pass through unchanged.
        assertEquals(word.getWordType().replace("Adjectivo", "Adjetivo"), text(activity, R.id.type));
        // The shown date is polled because it need not be stored yet when the texts appear, and it
        // must equal today().
        waitFor(() -> today().equals(read(dao().getWordById(word.getId())).getShown()));

        // A second MainActivity, created, started and resumed by setupActivity, must pick the same
        // word and not draw a new one.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals(word.getTitle(), shown(again).getTitle());
    }

    /**
     * Each tap shows a word with an id above 200; the third goes through the interstitial, the sixth
     * through one that fails to show (a fresh one is then loaded) and the ninth finds none loaded.
     */
    @Test
    public void otherWordShowsAnotherWordAndEveryThirdTapTheInterstitial() throws Exception {
        MainActivity activity = startApp();
        Word day = shown(activity);
        waitFor(() -> read(dao().getWordById(day.getId())).getShown() != null);
        View other = activity.findViewById(R.id.other_word);
        Fragment fragment = null;
        // The WordDayFragment is searched among the child fragments of the first top-level
        // fragment. If none matches, fragment stays null, and the reflective reads below throw
        // NullPointerException.
        for (Fragment f : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof WordDayFragment) fragment = f;
        }
        // interstitialAd is private, so reflection is used to read the ad the fragment holds and
        // to replace it.
        Field held = WordDayFragment.class.getDeclaredField("interstitialAd");
        held.setAccessible(true);
        for (int tap = 1; tap <= 9; tap++) {
            // This is the ad held before this tap; it is kept so tap 6 can check that it gets
            // replaced.
            InterstitialAd used = (InterstitialAd) held.get(fragment);
            // This uses up the stub ad's one show, so the fragment's own show on this tap reports
            // a failure.
            if (tap == 6) used.show(activity);
            // With no ad held, the ninth tap, which is a third-tap case, must still show a word.
            if (tap == 9) held.set(fragment, null);
            ((TextView) activity.findViewById(R.id.name)).setText("");
            // The name was cleared just above, so the wait below ends only once the tapped word is
            // drawn, not on the old text.
            other.performClick();
            waitFor(() -> text(activity, R.id.name).length() > 0);
            // Every other word must have an id above 200 and a title different from the word of
            // the day.
            assertTrue(idOf(text(activity, R.id.name)) > 200);
            assertNotEquals(day.getTitle(), text(activity, R.id.name));
            // After the failed show, the fragment must hold a newly loaded ad: neither null nor
            // the used one.
            if (tap == 6) assertTrue(held.get(fragment) != null && held.get(fragment) != used);
        }
        // Nine taps count as nine words seen, so the word of the day shown at start adds nothing
        // to the count.
        assertEquals(9, AppPrefs.instance.getWordsSeen(app));
        assertEquals(View.VISIBLE, other.getVisibility());
    }

    /** The heart on the word of the day sets the stored flag, and a second tap clears it. */
    @Test
    public void heartSetsAndClearsFavourite() throws Exception {
        MainActivity activity = startApp();
        long id = shown(activity).getId();
        activity.findViewById(R.id.favorite).performClick();
        waitFor(() -> read(dao().getWordById(id)).isFavorite());
        // This also waits until the name view shows the stored title again, so the screen has
        // redrawn the same word after the toggle.
        waitFor(() -> text(activity, R.id.name).equals(read(dao().getWordById(id)).getTitle()));
        activity.findViewById(R.id.favorite).performClick();
        waitFor(() -> !read(dao().getWordById(id)).isFavorite());
    }

    /** Share sends my_word_is filled with the word's title, type, description and example. */
    @Test
    public void shareSendsTheWord() throws Exception {
        MainActivity activity = startApp();
        Word word = shown(activity);
        activity.findViewById(R.id.share).performClick();
        // The started intent carries the send intent in its EXTRA_INTENT extra, as a chooser does.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // my_word_is is filled in this order: title, type as displayed (with the Adjetivo
        // spelling), description, example and the store link for com.evnevik.
        assertEquals(String.format(app.getString(R.string.my_word_is), word.getTitle(), text(activity, R.id.type),
                word.getDescription(), word.getExample(), "https://play.google.com/store/apps/details?id=com.evnevik"),
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
