/*
 * Pushes word lists from LiveData into a WordAdapter and redraws it, but an empty update is
 * dropped and the previous items stay on screen.
 */
package com.evnevik.ui.wordlist;

import androidx.lifecycle.Observer;

import com.evnevik.adapter.WordAdapter;
import com.evnevik.model.Word;

import java.util.List;

final class NonEmptyObserver<T>
  implements Observer
{
  final WordAdapter adapter;

  @Override
  public void onChanged(Object value)
  {
    // Unchecked cast of the raw LiveData value to a word list.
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
    // Only non-empty results replace the shown list
    if (size.intValue() > 0)
    {
      this.adapter.setWords(words);
      // The redraw comes only with a new list, so an empty update causes none.
      this.adapter.notifyDataSetChanged();
    }
  }

  NonEmptyObserver(WordAdapter adapter)
  {
    this.adapter = adapter;
  }
}
