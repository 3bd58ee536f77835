/*
 * Forwards word reads and writes to one WordRepository built from the Application: reads return
 * LiveData from it, while markShown, setFavorite and saveWords return nothing.
 */
package com.evnevik.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evnevik.model.Word;
import com.evnevik.repository.WordRepository;

import java.util.List;

public final class WordViewModel extends AndroidViewModel {
    private final WordRepository repository;

    public WordViewModel(Application application) {
        super(application);
        this.repository = new WordRepository(application);
    }

    /**
     * Chosen for a primitive long argument and reads by id; the Long overload below goes to
     * getWordOrRandom instead, so which one runs depends on whether the caller passes long or
     * Long.
     */
    public final LiveData<Word> getWord(long id) {
        return this.repository.getWordById(id);
    }

    public final void markShown(long id) {
        this.repository.markShown(id);
    }

    public final LiveData<List<Word>> getFavoriteWords() {
        return this.repository.getFavorites();
    }

    public final LiveData<List<Word>> getShownWords() {
        return this.repository.getShownWords();
    }

    public final LiveData<Word> getWordOfToday() {
        return this.repository.getWordOfToday();
    }

    public final LiveData<Word> getWord(Long id) {
        return this.repository.getWordOrRandom(id);
    }

    public final void setFavorite(long id, boolean favorite) {
        this.repository.setFavorite(id, favorite);
    }

    public final void saveWords(List<Word> words) {
        this.repository.insert(words);
    }
}
