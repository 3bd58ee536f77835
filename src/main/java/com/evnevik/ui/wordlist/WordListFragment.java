/*
 * Shows words in a RecyclerView in one of two modes picked by a boolean argument: favorites or
 * words already shown. The view model is fetched in onCreate, and onCreateView builds the adapter
 * and subscribes it to the favorites or shown-words LiveData through the matching observer.
 * Tapping a row opens the word screen with its id, and tapping the favorite toggle writes through
 * the view model, which changes the table and so refreshes the list being watched.
 */
package com.evnevik.ui.wordlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnevik.R;
import com.evnevik.adapter.WordAdapter;
import com.evnevik.viewmodel.WordViewModel;
import com.evnevik.wordview.WordViewActivity;

import java.util.HashMap;

public final class WordListFragment
  extends Fragment
  implements WordAdapter.WordClickListener
{
  /**
   * Shared factory; newInstance builds the fragment with its mode argument set.
   */
  public static final Factory factory = new Factory();
  private HashMap viewCache;
  private WordViewModel viewModel;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_favorites, container, false);
    RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rv);
    if (recyclerView != null)
    {
      Context context = getContext();
      recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
    Context context = getContext();
    // The fragment is the click listener, so row and favorite taps come back to the methods below.
    WordAdapter adapter = new WordAdapter(context, this);
    recyclerView.setAdapter(adapter);
    Bundle arguments = getArguments();
    Boolean favorites;
    if (arguments != null) {
      // A missing key reads as false, which picks the shown-words mode.
      favorites = arguments.getBoolean("favorites", false);
    } else {
      favorites = null;
    }
    if (favorites)
    {
      WordViewModel model = this.viewModel;
      if (model != null)
      {
        LiveData words = model.getFavoriteWords();
        if (words != null) {
          // Tied to the view lifecycle, so the subscription ends with the view and a recreated
          // view subscribes again.
          words.observe(getViewLifecycleOwner(), new FavoritesObserver(adapter));
        }
      }
    }
    else
    {
      WordViewModel model = this.viewModel;
      if (model != null)
      {
        LiveData words = model.getShownWords();
        if (words != null) {
          // Empty results are ignored here, so the list keeps its last items.
          words.observe(getViewLifecycleOwner(), new NonEmptyObserver(adapter));
        }
      }
    }
    return view;
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  public void clearViewCache()
  {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Scoped to this fragment and created here, before onCreateView reads it.
    this.viewModel = ViewModelProviders.of(this).get(WordViewModel.class);
  }
  
  @Override
  public void onFavoriteClick(long id, boolean favorite)
  {
    WordViewModel model = this.viewModel;
    if (model != null) {
      // Unfavoriting changes the table, so the favorites list loses that row on its next update.
      model.setFavorite(id, favorite);
    }
  }
  
  @Override
  public void onWordClick(long id)
  {
    // The word id travels under the extra key "id".
    startActivity(new Intent(getActivity(), WordViewActivity.class).putExtra("id", id));
  }
  
  public static final class Factory
  {
    private Factory() {}

    /**
     * The mode is kept in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public final WordListFragment newInstance(boolean favorites)
    {
      WordListFragment fragment = new WordListFragment();
      Bundle arguments = new Bundle();
      arguments.putBoolean("favorites", favorites);
      fragment.setArguments(arguments);
      return fragment;
    }
  }
}
