/*
 * Shows a list of Word items in a RecyclerView, one row per word with its title and a heart icon,
 * and forwards taps to a WordClickListener. setWords swaps in the list and rebinds every row;
 * until it is called the adapter reports zero items. Each bind reads the word at that position and
 * captures its id and favorite flag in the click handlers, so a handler acts on the state seen at
 * bind time.
 */
package com.evnevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnevik.R;
import com.evnevik.model.Word;

import java.util.List;

public final class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

  private final LayoutInflater inflater;
  private final WordClickListener listener;
  /**
   * Held as given, not copied; it is null until setWords runs, and both getItemCount and
   * onBindViewHolder treat null as an empty list.
   */
  private List<Word> words;

  public WordAdapter(final Context context, final WordClickListener listener) {
    this.listener = listener;
    this.inflater = LayoutInflater.from(context);
  }

  public void setWords(final List<Word> words) {
    this.words = words;
    // Rebinds every row, since no difference between old and new lists is computed.
    notifyDataSetChanged();
  }

  @Override
  public WordViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    final View itemView = inflater.inflate(R.layout.adapter_words, parent, false);
    return new WordViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(final WordViewHolder holder, final int position) {
    if (words == null) {
      return;
    }
    final Word item = words.get(position);
    holder.titleView.setText(item.getTitle());
    Long itemId = item.getId();
    // The id is captured on each bind, so a recycled row's handler is replaced with the new word's
    // id.
    holder.titleView.setOnClickListener(view -> listener.onWordClick(itemId));

    final boolean favorite = item.isFavorite();
    // Passes the opposite of the bound flag, so a heart shown on asks the listener to turn it off;
    // the icon itself changes only when a later setWords rebinds the row.
    holder.favoriteView.setOnClickListener(view -> listener.onFavoriteClick(itemId, !favorite));

    if (favorite) {
      holder.favoriteView.setImageResource(R.drawable.heart_on);
    } else {
      holder.favoriteView.setImageResource(R.drawable.heart_off);
    }
  }

  @Override
  public int getItemCount() {
    return this.words != null ? words.size() : 0;
  }

  /**
   * Both callbacks receive the word's id from getId, not the row position.
   */
  public interface WordClickListener {
    void onWordClick(long index);

    void onFavoriteClick(long index, boolean favorite);
  }

  public final class WordViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ImageView favoriteView;

    public WordViewHolder(final View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.title);
      favoriteView = itemView.findViewById(R.id.favorite);
    }

    public ImageView getFavoriteView() {
      return favoriteView;
    }

    public TextView getTitleView() {
      return titleView;
    }
  }
}
