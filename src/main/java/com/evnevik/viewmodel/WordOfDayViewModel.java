/*
 * Gives screens random words by forwarding to a WordRepository built from the Application; as an
 * AndroidViewModel it keeps that repository across configuration changes rather than building one
 * per activity instance.
 */
package com.evnevik.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.evnevik.model.Word;
import com.evnevik.repository.WordRepository;

import java.util.List;

public final class WordOfDayViewModel extends AndroidViewModel {
    private final WordRepository repository;

    public WordOfDayViewModel(Application application) {
        super(application);
        this.repository = new WordRepository(application);
    }

    /**
     * Up to four random words, drawn again on every change to the table.
     */
    public final LiveData<List<Word>> getRandomWords() {
        return this.repository.getRandomWords();
    }

    public final LiveData<Word> getRandomWord() {
        return this.repository.getRandomWord();
    }
}
