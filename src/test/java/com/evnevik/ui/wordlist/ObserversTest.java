/*
 * Feeds the same word lists to a FavoritesObserver and a NonEmptyObserver, each bound to its own
 * WordAdapter. The lists go in order: one word, then two, then empty. The observers are called
 * directly, so each check sees the adapter right after onChanged. Adapter item counts are the only
 * thing checked.
 */
package com.evnevik.ui.wordlist;

import static org.junit.Assert.assertEquals;

import com.evnevik.AppTestBase;
import com.evnevik.adapter.WordAdapter;
import com.evnevik.model.Word;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ObserversTest extends AppTestBase {
    /**
     * A fresh adapter over the test app whose listener ignores both kinds of tap, so only its rows
     * matter here.
     */
    private WordAdapter adapter() {
        return new WordAdapter(app, new WordAdapter.WordClickListener() {
            @Override
            public void onWordClick(long index) {
            }

            @Override
            public void onFavoriteClick(long index, boolean favorite) {
            }
        });
    }

    /**
     * The title is T plus the id, so w(2) gives T2; every other argument is the same for all
     * words.
     */
    private static Word w(long id) {
        return new Word(id, "T" + id, "n", "d", "e", "s", null, false);
    }

    /** Favourites replace and clear on empty; the all-words list replaces and keeps its last on empty. */
    @Test
    public void favoritesClearOnEmptyAllWordsKeepLast() {
        WordAdapter favorites = adapter();
        WordAdapter all = adapter();
        FavoritesObserver<?> favoritesObserver = new FavoritesObserver<>(favorites);
        NonEmptyObserver<?> allObserver = new NonEmptyObserver<>(all);
        for (List<Word> words : Arrays.asList(Arrays.asList(w(1)), Arrays.asList(w(1), w(2)))) {
            favoritesObserver.onChanged(words);
            allObserver.onChanged(words);
            assertEquals(words.size(), favorites.getItemCount());
            assertEquals(words.size(), all.getItemCount());
        }
        favoritesObserver.onChanged(Collections.emptyList());
        allObserver.onChanged(Collections.emptyList());
        assertEquals(0, favorites.getItemCount());
        // 2 is the size of the last non-empty list, [w(1), w(2)], which the all-words adapter
        // still holds.
        assertEquals(2, all.getItemCount());
    }
}
