/*
 * Checks MainActivity's start-up end to end. The first launch must import the word file exactly
 * once, count the launch, build the toolbar and three tabs and arm the daily alarm. The navigation
 * drawer must start the game chooser, settings, store pages and a share chooser, and the rating
 * and other-app prompts must appear on set launch numbers. Each test begins with startApp, and
 * later launches in the same test reuse that database and the stored preferences, which is what
 * lets the launch count build up.
 */
package com.evnevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.evnevik.game.GameChooseActivity;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.service.AlarmBroadcastReceiver;
import com.evnevik.settings.SettingsActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startImportsOnceCountsLaunchShowsTabsAndSchedulesAlarm() throws Exception {
        MainActivity activity = startApp();
        int words = wordFile().length();
        // The count is stored, so the second launch below must raise it to 2.
        assertEquals(1, AppPrefs.instance.getNewLaunchNumber(app));
        assertEquals(app.getString(R.string.app_name), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(app.getString(R.string.favorites), tabs.getTabAt(2).getText());
        // Robolectric's AlarmManager shadow records alarms instead of firing them, so the test
        // inspects the saved intent of the alarm's PendingIntent.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A second launch on the same database must not import again.
        Robolectric.setupActivity(MainActivity.class);
        // An import would run on another thread: give it time to land.
        Thread.sleep(500);
        // An unchanged row count shows that the second launch added no rows.
        assertEquals(words, count("1"));
        assertEquals(2, AppPrefs.instance.getNewLaunchNumber(app));
    }

    /**
     * Builds each expected title from the file entry's name by upper-casing only its first
     * character. Example and pronunciation are capitalised the same way, and the pronunciation
     * lands in the synonym column, while definition and word_type are stored unchanged.
     */
    @Test
    public void importCapitalisesNamesExamplesAndPronunciations() throws Exception {
        startApp();
        JSONArray file = wordFile();
        Set<String> titles = new HashSet<>();
        for (int i = 0; i < file.length(); i++) {
            JSONObject word = file.getJSONObject(i);
            String name = word.getString("name");
            // charAt(0) assumes names are non-empty; an empty name throws and fails the test.
            String title = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            titles.add(title);
            String example = word.getString("examples");
            String pronunciation = word.getString("pronunciation");
            try (android.database.Cursor row = WordRoomDatabase.companion.getDatabase(app).getOpenHelper()
                    .getReadableDatabase().query("SELECT example, synonym, description, word_type FROM words WHERE title = ?",
                            new Object[] {title})) {
                assertTrue(title, row.moveToFirst());
                assertEquals(Character.toUpperCase(example.charAt(0)) + example.substring(1), row.getString(0));
                assertEquals(Character.toUpperCase(pronunciation.charAt(0)) + pronunciation.substring(1), row.getString(1));
                assertEquals(word.getString("definition"), row.getString(2));
                assertEquals(word.getString("word_type"), row.getString(3));
            }
        }
        // Distinct titles mean each file entry was matched against its own row, not against a row
        // shared with another entry.
        assertEquals(file.length(), titles.size());
    }

    /**
     * Calls the activity's drawer handler directly with menu items instead of tapping the drawer.
     * getNextStartedActivity takes intents from a queue in order, so each step reads the intent it
     * just caused.
     */
    @Test
    public void drawerOpensGamesSettingsStoreAndShares() throws Exception {
        MainActivity activity = startApp();
        NavigationView nav = activity.findViewById(R.id.nav_view);

        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_play));
        assertEquals(GameChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The more-apps and ads items both open a store page as an ACTION_VIEW intent with a
        // market URI.
        for (int item : new int[] {R.id.more_apps, R.id.nav_ads}) {
            activity.onNavigationItemSelected(nav.getMenu().findItem(item));
            Intent market = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market", market.getData().getScheme());
        }
        activity.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_share));
        // Share goes through a chooser, so the ACTION_SEND intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The text is the share_text format with the store page for this application id filled in.
        assertEquals(String.format(app.getString(R.string.share_text),
                "https://play.google.com/store/apps/details?id=com.evnevik"), share.getStringExtra(Intent.EXTRA_TEXT));

        ((TextView) activity.findViewById(R.id.play)).performClick();
        // Tapping the play view on the main screen starts the chooser too.
        assertEquals(GameChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The prompt schedule over four launches in one test: no prompt on the first, the rating
     * prompt on the second, no prompt on the third once the rating prompt was declined, and the
     * other-app prompt on the fourth.
     */
    @Test
    public void ratingPromptOnSecondLaunchOnlyOnceAndOtherAppOnFourth() throws Exception {
        startApp();
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.setupActivity(MainActivity.class);
        // getLatestDialog returns the newest dialog from any launch, so the cast assumes the
        // second launch showed an AlertDialog.
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(app.getString(R.string.rate_us_play), ((TextView) rate.findViewById(android.R.id.message)).getText());
        // Declines the prompt. The test waits for the dialog to close because the dismissal may be
        // posted to the looper.
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !rate.isShowing());

        // Reset so that the null check below sees only what the third launch shows, not the
        // dismissed rating dialog.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        // The fourth launch brings the other-app prompt.
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog other = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.other_app_play3), ((TextView) other.findViewById(android.R.id.message)).getText());
        other.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !other.isShowing());
    }
}
