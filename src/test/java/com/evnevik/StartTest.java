/*
 * Launches MainActivity on a fresh database and waits until the word of the day is on screen. It
 * prints the toolbar title, the tab labels and the word fields to standard output for a reader to
 * look at, and asserts only the title and that there are three tabs.
 */
package com.evnevik;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: launches MainActivity as the launcher does and prints what the main screen shows.
 */
public class StartTest extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        // The first start imports the word list off the main thread; wait for the word of the day.
        TextView name = activity.findViewById(R.id.name);
        // The name stays empty until the import finishes and the word is delivered; if that never
        // happens, waitFor's limit fails the test.
        waitFor(() -> name.getText().length() > 0);
        System.out.println("Toolbar: " + toolbar.getTitle());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab " + (i + 1) + ": " + tabs.getTabAt(i).getText());
        }
        for (int id : new int[] {R.id.name, R.id.pronunciation, R.id.type, R.id.description, R.id.example}) {
            // getResourceEntryName supplies the id's resource name as the printed label.
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        assertEquals(activity.getString(R.string.app_name), toolbar.getTitle());
        assertEquals(3, tabs.getTabCount());
    }
}
