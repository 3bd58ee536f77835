/*
 * Base class for the Robolectric tests. Before each test it clears the app's process-wide
 * singletons, then offers helpers that read the Room database through WordDao or raw SQL, pump the
 * main looper until asynchronous work lands, and start MainActivity and wait for its first-run
 * import. Every helper works on the per-test Application app and reaches the database through the
 * same singleton the app uses, so it sees the app's writes and creates the database if none exists
 * yet. Writes go through offMain, and LiveData queries go through read, which keeps the looper
 * running until a value arrives.
 */
package com.evnevik;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import org.robolectric.RuntimeEnvironment;

import com.evnevik.data.WordDao;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the app's database through its own DAO, waiting for Room's threads, and a
 * fresh database for every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * RuntimeEnvironment returns the application of the current test, so this field differs from
     * one test to the next.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    /**
     * WordRoomDatabase and the view model factory keep one instance for the process, while every
     * test has its own application and data folder: each test starts without them.
     */
    @Before
    public void forgetProcessState() throws Exception {
        // Reflection is needed because both singletons are private static fields; if one is
        // renamed, getDeclaredField throws NoSuchFieldException and every test fails in setup.
        Field database = WordRoomDatabase.class.getDeclaredField("INSTANCE");
        database.setAccessible(true);
        database.set(null, null);
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds, each moving looper time by 50 ms and sleeping 10 ms of real time,
        // which is about 5 s of wall time. The real sleep lets background threads such as Room's
        // executor progress between looper runs.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a condition that turns true in the
        // last round still passes.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The first value that the LiveData emits. */
    protected static <T> T read(LiveData<T> data) {
        // emitted is kept apart from value so that an emission of null, as from a query with no
        // row, still counts as a result.
        AtomicReference<T> value = new AtomicReference<>();
        AtomicBoolean emitted = new AtomicBoolean();
        Observer<T> observer = v -> {
            value.set(v);
            emitted.set(true);
        };
        data.observeForever(observer);
        waitFor(emitted::get);
        // Removing the observer keeps later emissions from writing into this read after it
        // returns.
        data.removeObserver(observer);
        return value.get();
    }

    protected WordDao dao() {
        // The first call in a test opens this test's database, or creates it.
        return WordRoomDatabase.companion.getDatabase(app).getWordDao();
    }

    /** Rows in the words table that match the condition, with its ? values. */
    protected int count(String where, Object... values) {
        // where is pasted into the SQL unescaped, so callers pass fixed text and put values in the
        // ? placeholders; count("1") counts every row.
        try (Cursor cursor = WordRoomDatabase.companion.getDatabase(app).getOpenHelper()
                .getReadableDatabase().query("SELECT count(*) FROM words WHERE " + where, values)) {
            // count(*) always returns exactly one row, so the result of moveToFirst is not
            // checked.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** The id of the stored word with this title. */
    protected long idOf(CharSequence title) {
        try (Cursor cursor = WordRoomDatabase.companion.getDatabase(app).getOpenHelper()
                .getReadableDatabase().query("SELECT id FROM words WHERE title = ?", new Object[] {title.toString()})) {
            // An absent title fails the test with its name; if titles repeat, the first row
            // returned is used.
            assertTrue("no word " + title, cursor.moveToFirst());
            return cursor.getLong(0);
        }
    }

    /** Today's key for shown words, in the pattern that WordRepository writes. */
    protected static String today() {
        // Uses the default locale and time zone, so a test that changes the default zone changes
        // this key too.
        return new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
    }

    /** Runs a write off the main thread, as Room requires, and waits for it. */
    protected static void offMain(Runnable write) throws InterruptedException {
        // join makes the caller wait until the write finishes; an exception thrown in the thread
        // ends only that thread and is not rethrown here.
        Thread thread = new Thread(write);
        thread.start();
        thread.join();
    }

    /** The shipped word list, as MainActivity reads it. */
    protected JSONArray wordFile() throws Exception {
        try (InputStream in = app.getAssets().open("palabras.json")) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Starts the app as the launcher does and waits until the first-run import is stored. */
    protected MainActivity startApp() throws Exception {
        // The import stores one row per file entry, so the row count reaching the file length
        // means it is done; if fewer rows arrive, waitFor fails at its time limit.
        int words = wordFile().length();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> count("1") == words);
        return activity;
    }
}
