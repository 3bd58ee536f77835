/*
 * Declares the Room database that exposes the word data access object, and hands out one lazily
 * built instance through its companion, which is kept in a static field shared by all callers.
 */
package com.evnevik;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.evnevik.data.WordDao;

import kotlin.jvm.internal.Intrinsics;

public abstract class WordRoomDatabase extends RoomDatabase {
    /**
     * This is volatile so that the double-checked locking below gives other threads a fully built
     * database, not a half-constructed one.
     */
    private static volatile WordRoomDatabase INSTANCE;
    public static final Companion companion = new Companion();

    public abstract WordDao getWordDao();

    public static final class Companion {
        private Companion() {

        }

        // Builds the "words.db" database on first use and returns the shared instance.
        public final WordRoomDatabase getDatabase(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            if (INSTANCE == null) {
                synchronized (WordRoomDatabase.class) {
                    // The null check is repeated inside the lock so that two threads that both
                    // passed the outer check do not each build a database.
                    if (INSTANCE == null) {
                        // The application context is used so the database does not keep an
                        // Activity or other short-lived context alive.
                        INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                                WordRoomDatabase.class, "words.db")
                                .build();
                    }
                }
            }
            return INSTANCE;
        }
    }

}
