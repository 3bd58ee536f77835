/*
 * Exercises the home screen's word lists and WordViewActivity under Robolectric. The learned and
 * favourites lists are told apart by the favorites argument of their WordListFragment. Rows are
 * read from the RecyclerView's attached children, so row indexes are on-screen positions, not
 * adapter positions. Taps on titles and hearts are checked through started intents and through the
 * favourite flag stored in dao().
 */
package com.evnevik.ui.wordlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evnevik.AppTestBase;
import com.evnevik.MainActivity;
import com.evnevik.R;
import com.evnevik.model.Word;
import com.evnevik.wordview.WordViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WordListTest extends AppTestBase {

    /** The list of the home tab that shows favourites, or the learned words. */
    private static RecyclerView list(MainActivity activity, boolean favorites) {
        // The home fragment sits in container and its pages are child fragments, so the lists are
        // searched there, not in the activity.
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            if (page instanceof WordListFragment && page.getArguments().getBoolean("favorites") == favorites) {
                return page.getView().findViewById(R.id.rv);
            }
        }
        // The test fails when no page has the asked favorites value.
        throw new AssertionError("no list");
    }

    /**
     * row is the index of an attached child view, not an adapter position.
     */
    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    /** Learned lists shown words by title; its heart and the favourites tab's heart set and clear. */
    @Test
    public void learnedAndFavouriteListsFollowTheWords() throws Exception {
        MainActivity activity = startApp();
        RecyclerView learned = list(activity, false);
        // Once started, the app has shown one word, and that word is the learned list's only
        // entry.
        waitFor(() -> learned.getChildCount() == 1);
        activity.findViewById(R.id.other_word).performClick();
        waitFor(() -> learned.getChildCount() == 2);
        // The two titles must be in ascending String.compareTo order.
        assertTrue(title(learned, 0).compareTo(title(learned, 1)) < 0);

        long id = idOf(title(learned, 1));
        // Tapping a title opens WordViewActivity with the word's id in the long extra id; the -1
        // below appears only if that extra is missing.
        learned.getChildAt(1).findViewById(R.id.title).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(WordViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", -1));

        learned.getChildAt(1).findViewById(R.id.favorite).performClick();
        waitFor(() -> read(dao().getWordById(id)).isFavorite());
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        // setCurrentItem(2) selects the favourites page; list() runs inside the wait, so the page
        // is looked up again on each poll.
        waitFor(() -> list(activity, true).getChildCount() == 1);
        RecyclerView favorites = list(activity, true);
        // The one favourite must be the word just hearted from the learned list.
        assertEquals(read(dao().getWordById(id)).getTitle(), title(favorites, 0));
        favorites.getChildAt(0).findViewById(R.id.favorite).performClick();
        // Un-hearting from the favourites list must both remove the row and clear the stored flag.
        waitFor(() -> favorites.getChildCount() == 0);
        assertFalse(read(dao().getWordById(id)).isFavorite());
    }

    /** Opened with an id the word view shows that word, its heart toggles and share sends it. */
    @Test
    public void wordViewShowsTheWordOfItsId() throws Exception {
        startApp();
        // Word 7 is read before the view opens so its texts can be compared.
        Word word = read(dao().getWordById(7));
        // The id goes in as a long extra; setup() takes the activity through create, start and
        // resume with that intent.
        WordViewActivity view = Robolectric.buildActivity(WordViewActivity.class,
                new Intent(app, WordViewActivity.class).putExtra("id", 7L)).setup().get();
        TextView name = view.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals(word.getTitle(), name.getText().toString());
        assertEquals(word.getDescription(), ((TextView) view.findViewById(R.id.description)).getText().toString());

        view.findViewById(R.id.favorite).performClick();
        waitFor(() -> read(dao().getWordById(7)).isFavorite());
        view.findViewById(R.id.favorite).performClick();
        waitFor(() -> !read(dao().getWordById(7)).isFavorite());

        view.findViewById(R.id.share).performClick();
        // As on the home screen, the send intent sits in EXTRA_INTENT of the started intent.
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must hold the title, then the displayed type in parentheses, a newline
        // and the description.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(word.getTitle() + " ("
                + ((TextView) view.findViewById(R.id.type)).getText() + ")\n" + word.getDescription()));

        // Opened with no id extra, the view must leave the name empty.
        WordViewActivity none = Robolectric.setupActivity(WordViewActivity.class);
        waitFor(() -> true);
        assertEquals("", ((TextView) none.findViewById(R.id.name)).getText().toString());
    }
}
