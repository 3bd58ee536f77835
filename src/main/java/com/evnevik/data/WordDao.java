/*
 * Declares the operations on stored words: setting a favorite flag, stamping a shown marker and
 * inserting a batch, plus reads that return LiveData holding one word or a list of words.
 */
package com.evnevik.data;

import androidx.lifecycle.LiveData;

import com.evnevik.model.Word;

import java.util.List;

public abstract interface WordDao
{
  public abstract void setFavorite(long id, boolean favorite);

  public abstract void markShown(long id, String shown);

  public abstract void insertAll(List<Word> words);

  public abstract LiveData<Word> getRandomWord();

  public abstract LiveData<Word> getRandomWordAny();

  public abstract LiveData<List<Word>> getRandomWords();

  public abstract LiveData<List<Word>> getFavorites();

  public abstract LiveData<List<Word>> getShownWords();

  public abstract LiveData<Word> getWordById(long id);

  public abstract LiveData<Word> getNextUnshown(String shown);
}
