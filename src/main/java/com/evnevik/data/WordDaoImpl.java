/*
 * Implements the word data access over a single SQLite table named words through a Room database.
 * Writes go through three reusable statements built once in the constructor: an insertion adapter
 * for whole rows and two shared UPDATE statements, each run in its own transaction. Every read
 * builds a pooled query and wraps it in LiveData from the invalidation tracker, so the query runs
 * again and observers get a fresh result whenever the words table changes. Because of that, the
 * random reads draw a new row after any write to the table. Each read turns cursor rows into Word
 * objects by finding the eight columns by name.
 */
package com.evnevik.data;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evnevik.model.Word;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class WordDaoImpl
  implements WordDao
{
  /**
   * Shared by every statement and query; its invalidation tracker drives the LiveData reads.
   */
  private final RoomDatabase database;
  /**
   * Maps one Word onto the eight placeholders of the INSERT below, in column order.
   */
  private final EntityInsertionAdapter<Word> insertionAdapter;
  /**
   * Reusable UPDATE for the shown column, acquired and released around each markShown call.
   */
  private final SharedSQLiteStatement shownUpdater;
  /**
   * Reusable UPDATE for the favorite column, acquired and released around each setFavorite call.
   */
  private final SharedSQLiteStatement favoriteUpdater;
  
  /**
   * Builds the three write statements once; every later insert and update reuses them.
   */
  public WordDaoImpl(RoomDatabase database)
  {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Word>(database)
    {
      @Override
      public void bind(SupportSQLiteStatement statement, Word word)
      {
        // Positions 1 to 8 follow the column list in createQuery, and each null field is bound as
        // SQL NULL instead of a value.
        if (word.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, word.getId());
        }
        if (word.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, word.getTitle());
        }
        if (word.getWordType() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, word.getWordType());
        }
        if (word.getDescription() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, word.getDescription());
        }
        if (word.getExample() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, word.getExample());
        }
        if (word.getSynonym() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, word.getSynonym());
        }
        if (word.getShown() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, word.getShown());
        }
        // Favorite is stored as 1 or 0; the reads turn it back with != 0, and getFavorites matches
        // favorite = 1.
        statement.bindLong(8, word.isFavorite() ? 1 : 0);
      }
      
      @Override
      public String createQuery()
      {
        // OR ABORT makes any constraint conflict fail the statement with an exception, which in
        // insertAll rolls back the whole batch.
        return "INSERT OR ABORT INTO `words` (`id`,`title`,`word_type`,`description`,`example`,`synonym`,`shown`,`favorite`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    this.shownUpdater = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        // The shown is null guard makes the marker write-once: on a row with shown null,
        // markShown(5, "a") sets "a", and a later markShown(5, "b") matches no row and leaves "a".
        return "UPDATE words set shown = ? where id = ? and shown is null";
      }
    };
    this.favoriteUpdater = new SharedSQLiteStatement(database)
    {
      @Override
      public String createQuery()
      {
        // No guard, so the last call wins and repeating a value changes nothing.
        return "UPDATE words set favorite = ? where id = ?";
      }
    };
  }
  
  @Override
  public LiveData<Word> getRandomWord()
  {
    // Only ids above 200 can be drawn; if no such row exists the result is null.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words where  id  > 200 order by RANDOM() limit 1", 0);
    // Watching the words table means any insert or update, including markShown or setFavorite,
    // runs the query again and can swap in a different random word.
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<Word>()
    {
      @Override
      protected void finalize()
      {
        // The pooled query is released only when the callable is collected, because LiveData may
        // call it again after every change to the table.
        query.release();
      }
      
      @Override
      public Word call()
        throws Exception
      {
        Word word = null;
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        try
        {
          // Columns are found by name, so the order of SELECT * does not matter; a missing column
          // throws rather than reading the wrong field.
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          // With no row, word stays null and the LiveData delivers null.
          if (cursor.moveToFirst())
          {
            // getLong would read NULL as 0, so the isNull check keeps a missing id as null.
            Long id = !cursor.isNull(idIndex) ? Long.valueOf(cursor.getLong(idIndex)) : null;
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            word = new Word(id, title, wordType, description, example, synonym, shown, favorite);
          }
        }
        finally
        {
          // Closed in finally, so the cursor is freed even when a column lookup throws.
          cursor.close();
        }
        return word;
      }
    });
  }
  
  @Override
  public LiveData<List<Word>> getRandomWords()
  {
    // Up to four rows in random order: a table with three rows gives three, and an empty table
    // gives an empty list, never null.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words order by RANDOM() limit 4", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<List<Word>>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public List<Word> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        List<Word> words;
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          // Sized from the row count so the list does not have to grow.
          words = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            words.add(new Word(id, title, wordType, description, example, synonym, shown, favorite));
          }
        }
        finally
        {
          cursor.close();
        }
        return words;
      }
    });
  }
  
  @Override
  public LiveData<List<Word>> getFavorites()
  {
    // Only rows whose favorite is exactly 1, sorted by title; setFavorite changes the table and so
    // refreshes this list.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words where favorite = 1 order by title", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<List<Word>>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public List<Word> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        List<Word> words;
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          words = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            words.add(new Word(id, title, wordType, description, example, synonym, shown, favorite));
          }
        }
        finally
        {
          cursor.close();
        }
        return words;
      }
    });
  }
  
  @Override
  public LiveData<Word> getRandomWordAny()
  {
    // Same as getRandomWord but without the id filter, so any row can be drawn.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words order by RANDOM() limit 1", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<Word>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public Word call()
        throws Exception
      {
        Word word = null;
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          if (cursor.moveToFirst())
          {
            Long id = !cursor.isNull(idIndex) ? Long.valueOf(cursor.getLong(idIndex)) : null;
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            word = new Word(id, title, wordType, description, example, synonym, shown, favorite);
          }
        }
        finally
        {
          cursor.close();
        }
        return word;
      }
    });
  }
  
  @Override
  public void insertAll(List<Word> words)
  {
    // This blocking call may not run inside a suspending transaction; the whole list then goes in
    // one transaction, so either every word is stored or, if one insert throws, none are.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try
    {
      this.insertionAdapter.insert(words);
      // Without this mark, endTransaction rolls back, which is what happens when insert throws.
      this.database.setTransactionSuccessful();
    }
    finally
    {
      this.database.endTransaction();
    }
  }
  
  @Override
  public void markShown(long id, String shown)
  {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is bound again on each call, before the transaction begins.
    SupportSQLiteStatement statement = this.shownUpdater.acquire();
    // A null marker binds NULL, and since the WHERE clause only matches rows whose shown is
    // already null, such a call leaves the row as it was.
    if (shown == null) {
      statement.bindNull(1);
    } else {
      statement.bindString(1, shown);
    }
    statement.bindLong(2, id);
    this.database.beginTransaction();
    try
    {
      // The count of changed rows is dropped, so callers cannot tell a first mark from a call that
      // matched nothing.
      statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    }
    finally
    {
      this.database.endTransaction();
      // Released in finally after endTransaction, so the statement goes back for reuse even when
      // the update fails.
      this.shownUpdater.release(statement);
    }
  }
  
  @Override
  public void setFavorite(long id, boolean favorite)
  {
    this.database.assertNotSuspendingTransaction();
    SupportSQLiteStatement statement = this.favoriteUpdater.acquire();
    // true is stored as 1 and false as 0, matching the favorite = 1 filter in getFavorites.
    statement.bindLong(1, favorite ? 1 : 0);
    statement.bindLong(2, id);
    this.database.beginTransaction();
    try
    {
      statement.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    }
    finally
    {
      this.database.endTransaction();
      this.favoriteUpdater.release(statement);
    }
  }
  
  @Override
  public LiveData<List<Word>> getShownWords()
  {
    // Rows that markShown has stamped, sorted by title.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words where shown is not null order by title", 0);
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<List<Word>>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public List<Word> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        List<Word> words;
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          words = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            words.add(new Word(id, title, wordType, description, example, synonym, shown, favorite));
          }
        }
        finally
        {
          cursor.close();
        }
        return words;
      }
    });
  }
  
  @Override
  public LiveData<Word> getNextUnshown(String shown)
  {
    // Returns the lowest-id row that carries the given marker or has none. With row 1 shown "a"
    // and rows 2 and 3 shown null, passing "a" gives row 1 and passing "b" gives row 2. A row
    // stamped with the same value still matches, so after markShown(2, "b") the call with "b"
    // keeps giving row 2.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words where shown = ? or shown is null order by id asc limit 1", 1);
    // In SQL, shown = NULL is never true, so a null argument matches only rows with no marker.
    if (shown == null) {
      query.bindNull(1);
    } else {
      query.bindString(1, shown);
    }
    // The marker is bound once above, so each later run of this LiveData uses the same value.
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<Word>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public Word call()
        throws Exception
      {
        Word word = null;
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          if (cursor.moveToFirst())
          {
            Long id = !cursor.isNull(idIndex) ? Long.valueOf(cursor.getLong(idIndex)) : null;
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shownValue = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            word = new Word(id, title, wordType, description, example, synonym, shownValue, favorite);
          }
        }
        finally
        {
          cursor.close();
        }
        return word;
      }
    });
  }
  
  @Override
  public LiveData<Word> getWordById(long wordId)
  {
    // Bound once; the result is null when no row has this id, and it is read again whenever the
    // words table changes.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM words where id = ?", 1);
    query.bindLong(1, wordId);
    return this.database.getInvalidationTracker().createLiveData(new String[] { "words" }, false, new Callable<Word>()
    {
      @Override
      protected void finalize()
      {
        query.release();
      }
      
      @Override
      public Word call()
        throws Exception
      {
        Word word = null;
        Cursor cursor = DBUtil.query(WordDaoImpl.this.database, query, false, null);
        try
        {
          int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
          int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
          int wordTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "word_type");
          int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
          int exampleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "example");
          int synonymIndex = CursorUtil.getColumnIndexOrThrow(cursor, "synonym");
          int shownIndex = CursorUtil.getColumnIndexOrThrow(cursor, "shown");
          int favoriteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
          if (cursor.moveToFirst())
          {
            Long id = !cursor.isNull(idIndex) ? Long.valueOf(cursor.getLong(idIndex)) : null;
            String title = cursor.getString(titleIndex);
            String wordType = cursor.getString(wordTypeIndex);
            String description = cursor.getString(descriptionIndex);
            String example = cursor.getString(exampleIndex);
            String synonym = cursor.getString(synonymIndex);
            String shown = cursor.getString(shownIndex);
            boolean favorite = cursor.getInt(favoriteIndex) != 0;
            word = new Word(id, title, wordType, description, example, synonym, shown, favorite);
          }
        }
        finally
        {
          cursor.close();
        }
        return word;
      }
    });
  }
}
