/*
 * Tests WordDao queries and WordRoomDatabase creation against a real Room database in each test.
 * It covers the choice and set-once marking of today's word, concurrent first opens sharing one
 * instance, the id range of the random word, favourites order and toggling, and validation of an
 * existing database file's schema. Rows go in through insertAll off the main thread, and LiveData
 * results are read with read().
 */
package com.evnevik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.evnevik.AppTestBase;
import com.evnevik.WordRoomDatabase;
import com.evnevik.model.Word;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CyclicBarrier;
import java.util.stream.Collectors;

public class WordDaoTest extends AppTestBase {
    /**
     * The words table in the layout the app expects; writeDatabase builds a file from this text,
     * and the schema test removes one NOT NULL to create a mismatch.
     */
    private static final String WORDS = "`id` INTEGER, `title` TEXT NOT NULL, `word_type` TEXT NOT NULL, `description` TEXT NOT NULL, "
            + "`example` TEXT NOT NULL, `synonym` TEXT NOT NULL, `shown` TEXT, `favorite` INTEGER NOT NULL, PRIMARY KEY(`id`)";

    private static Word w(long id, String title, String shown, boolean favorite) {
        // Type, description, example and synonym are fixed, so only id, title, shown and favourite
        // vary.
        return new Word(id, title, "n", "d", "e", "s", shown, favorite);
    }

    private void insert(Word... words) throws InterruptedException {
        offMain(() -> dao().insertAll(Arrays.asList(words)));
    }

    private List<String> favorites() {
        return read(dao().getFavorites()).stream().map(Word::getTitle).collect(Collectors.toList());
    }

    /** Today's word: lowest id shown today or unshown, other days skipped; marking is set-once. */
    @Test
    public void nextUnshownSkipsOtherDaysAndMarkShownIsSetOnce() throws Exception {
        String today = today();
        insert(w(1, "A", "01/01/2000", false), w(2, "B", null, false), w(3, "C", null, false));
        // A was shown on another day and is skipped; B and C are unshown, and B has the lower id.
        assertEquals(2L, (long) read(dao().getNextUnshown(today)).getId());
        offMain(() -> {
            // The second call, with another day, must not overwrite the first, so B keeps today's
            // key.
            dao().markShown(2, today);
            dao().markShown(2, "01/01/2000");
        });
        // B, now shown today, still counts as today's word, so the query keeps returning it for
        // the rest of the day.
        Word word = read(dao().getNextUnshown(today));
        assertEquals(2L, (long) word.getId());
        assertEquals(today, word.getShown());
    }

    /** Threads that ask for the database at once, before it exists, all get the same one. */
    @Test
    public void concurrentFirstCallsShareOneDatabase() throws Exception {
        Set<WordRoomDatabase> seen = ConcurrentHashMap.newKeySet();
        // The barrier releases all eight threads together so that their first getDatabase calls
        // overlap.
        CyclicBarrier start = new CyclicBarrier(8);
        List<Thread> threads = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            threads.add(new Thread(() -> {
                try {
                    start.await();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                seen.add(WordRoomDatabase.companion.getDatabase(app));
            }));
        }
        for (Thread thread : threads) thread.start();
        for (Thread thread : threads) thread.join();
        // A single instance in the set means no thread created its own database.
        assertEquals(1, seen.size());
    }

    /** The random word only comes from ids above 200, none gives null. */
    @Test
    public void randomWordOnlyAboveId200() throws Exception {
        insert(w(1, "A", null, false), w(200, "B", null, false));
        // Id 200 itself is excluded, so with only ids 1 and 200 the query emits null.
        assertNull(read(dao().getRandomWord()));
        insert(w(201, "C", null, false));
        // 201 is the only row above 200.
        assertEquals(201L, (long) read(dao().getRandomWord()).getId());
    }

    /** Favourites only, by title; setFavorite sets and clears. */
    @Test
    public void favoritesOrderedByTitleAndToggled() throws Exception {
        insert(w(1, "Perro", null, true), w(2, "Gato", null, false), w(3, "Arbol", null, true));
        // Gato is not a favourite and is left out; title order puts Arbol before Perro.
        assertEquals(Arrays.asList("Arbol", "Perro"), favorites());
        offMain(() -> {
            dao().setFavorite(2, true);
            dao().setFavorite(1, false);
        });
        assertEquals(Arrays.asList("Arbol", "Gato"), favorites());
    }

    /** An existing database is validated: another words layout is rejected, the app's own opens. */
    @Test
    public void schemaCheckRejectsOtherWordsLayout() {
        // The replacement drops NOT NULL from favorite only, which is enough for the layout to
        // mismatch.
        writeDatabase(WORDS.replace(" NOT NULL, PRIMARY", ", PRIMARY"));
        // Opening the mismatched file throws an IllegalStateException whose message names the
        // words table.
        assertTrue(assertThrows(IllegalStateException.class, () -> count("1")).getMessage().contains("words("));
        // The exact layout opens, and the table is empty.
        writeDatabase(WORDS);
        assertEquals(0, count("1"));
    }

    private void writeDatabase(String words) {
        // Writes to the path that Room opens for words.db, so the app finds an existing file at
        // version 1.
        File file = app.getDatabasePath("words.db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("DROP TABLE IF EXISTS words");
            db.execSQL("CREATE TABLE words (" + words + ")");
            // trivia is created too, so the words table is the only difference from the expected
            // schema.
            db.execSQL("CREATE TABLE IF NOT EXISTS trivia (`id` INTEGER, `total_play` INTEGER NOT NULL, "
                    + "`trivia_type` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            db.setVersion(1);
        }
    }
}
