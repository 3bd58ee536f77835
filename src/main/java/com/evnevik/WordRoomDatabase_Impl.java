/*
 * This Room database lazily creates the word DAO and tells the invalidation tracker to watch the
 * words and trivia tables. It also supplies the open helper, whose delegate creates, drops,
 * migrates and validates both table layouts. Room calls createOpenHelper and
 * createInvalidationTracker while it initializes. The delegate's callbacks then run as SQLite
 * creates or opens the file. onOpen stores the database on the instance for later queries and for
 * clearAllTables. clearAllTables empties both tables in one transaction and then checkpoints and
 * compacts the file.
 */
package com.evnevik;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evnevik.data.WordDao;
import com.evnevik.data.WordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WordRoomDatabase_Impl extends WordRoomDatabase {
    /**
     * This is volatile for the double-checked locking in getWordDao, so each database instance
     * hands out a single DAO.
     */
    private volatile WordDao _wordDao;

    @Override
    public WordDao getWordDao() {
        // The fast path reads the field without locking once the DAO exists.
        if (_wordDao != null) {
            return _wordDao;
        } else {
            synchronized(this) {
                // The check is repeated under the lock because another thread may have created the
                // DAO after the unlocked check.
                if (_wordDao == null) {
                    _wordDao = new WordDaoImpl(this);
                }
                return _wordDao;
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views, so the only names tracked are the two table names
        // passed below. A write to either table marks observers of that table as stale.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "words", "trivia");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) declares schema version 1. Of the two hash strings passed after the
        // delegate, the first must equal the value written into room_master_table in
        // createAllTables, so that Room can detect a changed schema when it opens the file.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These column definitions must match the ones checked in onValidateSchema exactly. For example,
                // id has no NOT NULL here and is marked not-null false with primary key position 1
                // there.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `words` (`id` INTEGER, `title` TEXT NOT NULL, `word_type` TEXT NOT NULL, `description` TEXT NOT NULL, `example` TEXT NOT NULL, `synonym` TEXT NOT NULL, `shown` TEXT, `favorite` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The trivia table follows the same pattern as words: a nullable INTEGER id as the
                // primary key, and every other column NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `trivia` (`id` INTEGER, `total_play` INTEGER NOT NULL, `trivia_type` INTEGER NOT NULL, `progress` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The single fixed row of room_master_table records the identity hash that Room
                // compares on each later open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '90dd2caf91e73518b712bc74bf5b2d67')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two app tables are dropped, and room_master_table is kept. The
                // registered callbacks in mCallbacks run afterwards, and only if that list is not null.
                _db.execSQL("DROP TABLE IF EXISTS `words`");
                _db.execSQL("DROP TABLE IF EXISTS `trivia`");
                if (WordRoomDatabase_Impl.this.mCallbacks != null) {
                    // The callback count is read once before the loop, and callbacks run in list
                    // order.
                    final int _size = WordRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WordRoomDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // This runs after the tables have been created, so registered callbacks can already
            // read and write both tables.
            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (WordRoomDatabase_Impl.this.mCallbacks != null) {
                    final int _size = WordRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WordRoomDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored on the instance before internalInitInvalidationTracker(_db) and the callbacks run, so
                // they see the instance already holding it.
                WordRoomDatabase_Impl.this.mDatabase = _db;
                // The tracker is set up before the user callbacks, so queries they run are already
                // tracked.
                WordRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (WordRoomDatabase_Impl.this.mCallbacks != null) {
                    final int _size = WordRoomDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) WordRoomDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Any FTS content-sync triggers are removed before the migration steps run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            // Compares the expected table layouts with the ones found in the database.
            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column lists the name, SQL type, not-null flag, primary key position (0
                // when not part of the key) and default value (null for none).
                final HashMap<String, TableInfo.Column> _columnsWords = new HashMap<String, TableInfo.Column>(8);
                _columnsWords.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsWords.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsWords.put("word_type", new TableInfo.Column("word_type", "TEXT", true, 0, null, 1));
                _columnsWords.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                _columnsWords.put("example", new TableInfo.Column("example", "TEXT", true, 0, null, 1));
                _columnsWords.put("synonym", new TableInfo.Column("synonym", "TEXT", true, 0, null, 1));
                _columnsWords.put("shown", new TableInfo.Column("shown", "TEXT", false, 0, null, 1));
                _columnsWords.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWords = new TableInfo("words", _columnsWords, _foreignKeysWords, _indicesWords);
                // TableInfo.read loads the table's actual columns, foreign keys and indices from
                // the open file. equals then compares them with the expected layout.
                final TableInfo _existingWords = TableInfo.read(_db, "words");
                // A mismatch returns a failed result, with the expected and found layouts in the
                // message, and Room reports it as an error.
                if (!_infoWords.equals(_existingWords)) {
                    return new RoomOpenHelper.ValidationResult(false, "words(com.evnevik.model.Word).\n"
                            + " Expected:\n" + _infoWords + "\n"
                            + " Found:\n" + _existingWords);
                }
                // Trivia is checked only after words has passed, so only the first mismatching
                // table is reported.
                final HashMap<String, TableInfo.Column> _columnsTrivia = new HashMap<String, TableInfo.Column>(4);
                _columnsTrivia.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsTrivia.put("total_play", new TableInfo.Column("total_play", "INTEGER", true, 0, null, 1));
                _columnsTrivia.put("trivia_type", new TableInfo.Column("trivia_type", "INTEGER", true, 0, null, 1));
                _columnsTrivia.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTrivia = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTrivia = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTrivia = new TableInfo("trivia", _columnsTrivia, _foreignKeysTrivia, _indicesTrivia);
                final TableInfo _existingTrivia = TableInfo.read(_db, "trivia");
                if (!_infoTrivia.equals(_existingTrivia)) {
                    return new RoomOpenHelper.ValidationResult(false, "trivia(com.evnevik.model.Trivia).\n"
                            + " Expected:\n" + _infoTrivia + "\n"
                            + " Found:\n" + _existingTrivia);
                }
                // Both layouts match, so validation passes.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "90dd2caf91e73518b712bc74bf5b2d67", "cabbdb07bcb19ee8df05351fdaf1acee");
        final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        // configuration.name carries the file name given to Room's builder, such as "words.db".
        _sqliteConfigBuilder.name(configuration.name);
        _sqliteConfigBuilder.callback(_openCallback);
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        // The factory taken from the configuration builds the actual SQLite helper, and the
        // RoomOpenHelper callback above receives its lifecycle events.
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // This throws on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction makes both deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `words`");
            _db.execSQL("DELETE FROM `trivia`");
            super.setTransactionSuccessful();
        } finally {
            // This always ends the transaction, even on failure, so without
            // setTransactionSuccessful both deletes roll back.
            super.endTransaction();
            // The checkpoint writes pending WAL pages into the main file, and the returned cursor
            // is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction. If the caller already held an outer
            // transaction, it is still open here, so compaction is skipped.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
