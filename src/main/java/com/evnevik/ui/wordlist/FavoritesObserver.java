/*
 * Feeds the favorites list into a WordAdapter: each LiveData update replaces the adapter's words,
 * and an empty update clears them, so removing the last favorite empties the screen.
 */
package com.evnevik.ui.wordlist;

import androidx.lifecycle.Observer;

import com.evnevik.adapter.WordAdapter;
import com.evnevik.model.Word;

import java.util.ArrayList;
import java.util.List;

final class FavoritesObserver<T>
  implements Observer
{
  final WordAdapter adapter;

  @Override
  public void onChanged(Object value)
  {
    // Raw Observer, so the value is cast to a word list without a type check.
    onWordsChanged((List) value);
  }

  public final void onWordsChanged(List<Word> words)
  {
    Integer size;
    if (words != null) {
      size = words.size();
    } else {
      size = null;
    }
    // An empty result clears the list instead of keeping the old items
    if (size.intValue() > 0) {
      this.adapter.setWords(words);
    } else {
      this.adapter.setWords(new ArrayList());
    }
    // Runs in both branches, so the adapter redraws after clearing too.
    this.adapter.notifyDataSetChanged();
  }

  FavoritesObserver(WordAdapter adapter)
  {
    this.adapter = adapter;
  }
}
