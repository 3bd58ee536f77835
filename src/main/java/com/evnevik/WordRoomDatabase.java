package com.evnevik;

import android.content.Context;

import androidx.room.i;

import com.evnevik.data.WordDao;

import e.f_2;
import e.i.c.e_2;
import e.i.c.h;

public abstract class WordRoomDatabase extends i {
    private static WordRoomDatabase INSTANCE;
    public static final Companion companion = new Companion();

    public abstract WordDao getWordDao();

    public static final class Companion {
        private Companion() {

        }

        // Builds the "words.db" database on first use and returns the shared instance.
        public final WordRoomDatabase getDatabase(Context context) {
            e_2.b(context, "context");
            if (INSTANCE == null) {
                synchronized (h.a(WordRoomDatabase.class)) {
                    // The application context is passed so the shared instance does not keep a
                    // shorter-lived context such as an activity alive.
                    INSTANCE = (WordRoomDatabase) androidx.room.h.a(context.getApplicationContext(),
                            WordRoomDatabase.class, "words.db")
                            .b();
                    f_2 unit = f_2.a;
                }
            }
            return INSTANCE;
        }
    }

}
