package com.evnevik;

import androidx.room.f_2;
import androidx.room.i;
import androidx.room.k;

import com.evnevik.data.WordDao;
import com.evnevik.data.WordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates the words and trivia tables, checks their layout on open, and hands out one WordDao per
 * database instance.
 */
public final class WordRoomDatabase_Impl extends WordRoomDatabase {
    /**
     * Volatile so the unlocked read on the fast path sees a DAO that another thread has fully
     * assigned.
     */
    private volatile WordDao _wordDao;

    @Override
    public WordDao getWordDao() {
        if (_wordDao != null) {
            return _wordDao;
        } else {
            synchronized(this) {
                // Checked again under the lock so two threads that both saw null still create only
                // one WordDaoImpl.
                if (_wordDao == null) {
                    _wordDao = new WordDaoImpl(this);
                }
                return _wordDao;
            }
        }
    }

    @Override
    protected f_2 d() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These table names must stay the same as the tables created in the open callback below.
        return new f_2(this, _shadowTablesMap, _viewTables, "words", "trivia");
    }

    @Override
    protected b.p.a.c_2 a(androidx.room.a_2 configuration) {
        final k _openCallback = new k(configuration, new k.a_2(1) {
            @Override
            public void a(b.p.a.b_2 _db) {
                // These column definitions must match the ones checked in g exactly. For example,
                // id has no NOT NULL here and is marked not-null false with primary key position 1
                // there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `words` (`id` INTEGER, `title` TEXT NOT NULL, `word_type` TEXT NOT NULL, `description` TEXT NOT NULL, `example` TEXT NOT NULL, `synonym` TEXT NOT NULL, `shown` TEXT, `favorite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `trivia` (`id` INTEGER, `total_play` INTEGER NOT NULL, `trivia_type` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must be the same string as the first one passed after the callback.
                // Update both together whenever the tables change.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90dd2caf91e73518b712bc74bf5b2d67')");
            }

            @Override
            public void b(b.p.a.b_2 _db) {
                // Only the two app tables are dropped, and room_master_table is kept. The
                // registered callbacks in h_3 run afterwards, and only if that list is not null.
                _db.execSQL("DROP TABLE IF EXISTS `words`");
                _db.execSQL("DROP TABLE IF EXISTS `trivia`");
                if (WordRoomDatabase_Impl.this.h_3 != null) {
                    final int _size = WordRoomDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i.b_2) WordRoomDatabase_Impl.this.h_3.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void c(b.p.a.b_2 _db) {
                if (WordRoomDatabase_Impl.this.h_3 != null) {
                    final int _size = WordRoomDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i.b_2) WordRoomDatabase_Impl.this.h_3.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(b.p.a.b_2 _db) {
                // The database is stored on the instance before a(_db) and the callbacks run, so
                // they see the instance already holding it.
                WordRoomDatabase_Impl.this.a = _db;
                WordRoomDatabase_Impl.this.a(_db);
                if (WordRoomDatabase_Impl.this.h_3 != null) {
                    final int _size = WordRoomDatabase_Impl.this.h_3.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i.b_2) WordRoomDatabase_Impl.this.h_3.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(b.p.a.b_2 _db) {
            }

            @Override
            public void f(b.p.a.b_2 _db) {
                androidx.room.s.c_2.a(_db);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            protected k.b_2 g(b.p.a.b_2 _db) {
                // Sized for the eight columns of words. The trivia map below is sized for its
                // four.
                final HashMap<String, androidx.room.s.f_2.a_2> _columnsWords = new HashMap<String, androidx.room.s.f_2.a_2>(8);
                _columnsWords.put("id", new androidx.room.s.f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsWords.put("title", new androidx.room.s.f_2.a_2("title", "TEXT", true, 0, null, 1));
                _columnsWords.put("word_type", new androidx.room.s.f_2.a_2("word_type", "TEXT", true, 0, null, 1));
                _columnsWords.put("description", new androidx.room.s.f_2.a_2("description", "TEXT", true, 0, null, 1));
                _columnsWords.put("example", new androidx.room.s.f_2.a_2("example", "TEXT", true, 0, null, 1));
                _columnsWords.put("synonym", new androidx.room.s.f_2.a_2("synonym", "TEXT", true, 0, null, 1));
                _columnsWords.put("shown", new androidx.room.s.f_2.a_2("shown", "TEXT", false, 0, null, 1));
                _columnsWords.put("favorite", new androidx.room.s.f_2.a_2("favorite", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.s.f_2.b_2> _foreignKeysWords = new HashSet<androidx.room.s.f_2.b_2>(0);
                final HashSet<androidx.room.s.f_2.d_2> _indicesWords = new HashSet<androidx.room.s.f_2.d_2>(0);
                final androidx.room.s.f_2 _infoWords = new androidx.room.s.f_2("words", _columnsWords, _foreignKeysWords, _indicesWords);
                final androidx.room.s.f_2 _existingWords = androidx.room.s.f_2.a(_db, "words");
                // Validation stops at the first table that differs, so trivia is checked only when
                // words matches. The message names the table and the model class and prints both
                // layouts.
                if (!_infoWords.equals(_existingWords)) {
                    return new k.b_2(false, "words(com.evnevik.model.Word).\n"
                            + " Expected:\n" + _infoWords + "\n"
                            + " Found:\n" + _existingWords);
                }
                final HashMap<String, androidx.room.s.f_2.a_2> _columnsTrivia = new HashMap<String, androidx.room.s.f_2.a_2>(4);
                _columnsTrivia.put("id", new androidx.room.s.f_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsTrivia.put("total_play", new androidx.room.s.f_2.a_2("total_play", "INTEGER", true, 0, null, 1));
                _columnsTrivia.put("trivia_type", new androidx.room.s.f_2.a_2("trivia_type", "INTEGER", true, 0, null, 1));
                _columnsTrivia.put("progress", new androidx.room.s.f_2.a_2("progress", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.s.f_2.b_2> _foreignKeysTrivia = new HashSet<androidx.room.s.f_2.b_2>(0);
                final HashSet<androidx.room.s.f_2.d_2> _indicesTrivia = new HashSet<androidx.room.s.f_2.d_2>(0);
                final androidx.room.s.f_2 _infoTrivia = new androidx.room.s.f_2("trivia", _columnsTrivia, _foreignKeysTrivia, _indicesTrivia);
                final androidx.room.s.f_2 _existingTrivia = androidx.room.s.f_2.a(_db, "trivia");
                if (!_infoTrivia.equals(_existingTrivia)) {
                    return new k.b_2(false, "trivia(com.evnevik.model.Trivia).\n"
                            + " Expected:\n" + _infoTrivia + "\n"
                            + " Found:\n" + _existingTrivia);
                }
                // Success with no message is returned only when both tables match.
                return new k.b_2(true, null);
            }
        }, "90dd2caf91e73518b712bc74bf5b2d67", "cabbdb07bcb19ee8df05351fdaf1acee");
        final b.p.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.p.a.c_2.b_2.a(configuration.b);
        _sqliteConfigBuilder.a(configuration.c);
        _sqliteConfigBuilder.a(_openCallback);
        final b.p.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
        return configuration.a.a(_sqliteConfig);
    }
}
