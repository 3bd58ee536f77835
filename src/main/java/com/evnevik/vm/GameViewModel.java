/*
 * Serves the game screen's word data as LiveData by delegating each getter to one WordRepository,
 * which the constructor builds from the application.
 */
package com.evnevik.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import b.c.a.d;

import com.evnevik.model.Word;
import com.evnevik.repository.WordRepository;

import java.util.List;

public final class GameViewModel extends AndroidViewModel {

    private final WordRepository repository;

    public GameViewModel(Application application) {
        super(application);
        d.b(application, "application");
        this.repository = new WordRepository(application);
    }

    /**
     * Returns the repository's LiveData for game words, which callers observe rather than read
     * once.
     */
    public final LiveData<List<Word>> getWords() {
        return this.repository.getGameWords();
    }

    public final LiveData<Word> getCurrentWord() {
        return this.repository.getCurrentGameWord();
    }
}
