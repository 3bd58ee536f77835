/*
 * Wraps the WordDao taken from WordRoomDatabase and gives the rest of the app one place for word
 * queries and updates. getWordOfToday and markShown both pass the same formatted date string to
 * the DAO, so they agree on what "today" is. getWordOrRandom chooses between a random word and a
 * lookup by id, depending on whether an id is given.
 */
package com.evnevik.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.evnevik.WordRoomDatabase;
import com.evnevik.data.WordDao;
import com.evnevik.model.Word;

import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads are returned as LiveData straight from WordDao. Writes run off the calling thread, on a
 * new single-thread executor per call, shut down once its task has run, or an AsyncTask.
 */
public final class WordRepository {

    /**
     * Non-null once the constructor returns.
     */
    private final WordDao wordDao;

    public WordRepository(Application application) {
        Intrinsics.checkParameterIsNotNull(application, "application");
        // getDatabase may return null; wordDao is then null too and goes through Intrinsics.checkNotNull before
        // being stored.
        WordRoomDatabase wordRoomDatabase = WordRoomDatabase.companion.getDatabase(application);
        WordDao wordDao;
        if (wordRoomDatabase != null) {
            wordDao = wordRoomDatabase.getWordDao();
        } else {
            wordDao = null;
        }
        // A null DAO makes Intrinsics.checkNotNull throw a NullPointerException, so construction
        // fails rather than storing null.
        Intrinsics.checkNotNull(wordDao);
        this.wordDao = wordDao;
    }

    /**
     * Returns a zero-padded month, day and four-digit year joined by slashes. It uses the default
     * locale and the default time zone.
     */
    private final String getTodayDate() {
        String format = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(new Date());
        Intrinsics.checkExpressionValueIsNotNull(format, "SimpleDateFormat(\"MM/dd/…Default()).format(Date())");
        return format;
    }

    public final LiveData<Word> getRandomWord() {
        return this.wordDao.getRandomWordAny();
    }

    public final LiveData<List<Word>> getRandomWords() {
        return this.wordDao.getRandomWords();
    }

    public final LiveData<Word> getWordOfToday() {
        return this.wordDao.getNextUnshown(getTodayDate());
    }

    public final LiveData<Word> getWordById(long id) {
        return this.wordDao.getWordById(id);
    }

    /**
     * A null id picks a random word; any other id loads that word.
     */
    public final LiveData<Word> getWordOrRandom(Long id) {
        if (id == null) {
            return this.wordDao.getRandomWord();
        }
        return this.wordDao.getWordById(id.longValue());
    }

    /**
     * The date is computed on the executor thread when the task runs, not at the moment of the
     * call.
     */
    public final void markShown(long id) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                wordDao.markShown(id, getTodayDate());
            }
        });
        // shutdown does not wait. The queued task still runs, and then the thread ends.
        executor.shutdown();
    }

    public final LiveData<List<Word>> getShownWords() {
        return this.wordDao.getShownWords();
    }

    public final LiveData<List<Word>> getFavorites() {
        return this.wordDao.getFavorites();
    }

    /**
     * The list goes in as a one-element array, which doInBackground reads at index 0.
     */
    public final void insert(List<Word> list) {
        Intrinsics.checkParameterIsNotNull(list, "word");
        new InsertAsyncTask(this.wordDao).execute(new List[]{list});
    }

    public final void setFavorite(long id, boolean favorite) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public final void run() {
                wordDao.setFavorite(id, favorite);
            }
        });
        executor.shutdown();
    }

    /**
     * Being static, the task holds only the DAO and no reference to the repository.
     */
    private static final class InsertAsyncTask extends AsyncTask<List<Word>, Void, Void> {

        private final WordDao dao;

        public InsertAsyncTask(WordDao wordDao) {
            Intrinsics.checkParameterIsNotNull(wordDao, "mAsyncTaskDao");
            this.dao = wordDao;
        }

        @Override
        protected Void doInBackground(List<Word>... listArr) {
            Intrinsics.checkParameterIsNotNull(listArr, "params");
            // The whole list is written in a single insertAll call.
            this.dao.insertAll(listArr[0]);
            return null;
        }
    }
}
