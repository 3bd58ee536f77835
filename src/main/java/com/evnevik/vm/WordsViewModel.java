/*
 * Gives word screens observable word data and write operations by passing each call straight to
 * one WordRepository built in the constructor from the application. Reads return LiveData to
 * observe, while writes return nothing to the caller.
 */
package com.evnevik.vm;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import b.c.a.d;

import com.evnevik.model.Word;
import com.evnevik.repository.WordRepository;

import java.util.List;

public final class WordsViewModel extends AndroidViewModel {

    private final WordRepository repository;

    public WordsViewModel(Application application) {
        super(application);
        d.b(application, "application");
        this.repository = new WordRepository(application);
    }

    public final LiveData<Word> getCurrentWord() {
        return this.repository.getCurrentWord();
    }

    public final LiveData<Word> getWordById(long id) {
        return this.repository.getWordById(id);
    }

    /**
     * Overload for callers holding a boxed Long; the value is passed through unchanged, so a null
     * id goes to the repository as is.
     */
    public final LiveData<Word> getWordById(Long id) {
        return this.repository.getWordById(id);
    }

    public final LiveData<List<Word>> getAllWords() {
        return this.repository.getAllWords();
    }

    public final LiveData<List<Word>> getSavedWords() {
        return this.repository.getSavedWords();
    }

    public final void removeWord(long id) {
        this.repository.removeWord(id);
    }

    /**
     * Sets the status flag of the word with this id.
     */
    public final void updateWordStatus(long id, boolean status) {
        this.repository.updateWordStatus(id, status);
    }

    public final void saveWords(List<Word> words) {
        d.b(words, "words");
        this.repository.saveWords(words);
    }
}
