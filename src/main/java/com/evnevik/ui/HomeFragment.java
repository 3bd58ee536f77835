/*
 * Builds the home screen: a ViewPager with three tabs for the word of the day, learned words and
 * favorite words, linked to a TabLayout that takes its labels from the adapter's page titles.
 * onCreateView creates the adapter over the child fragment manager, attaches it to the pager, and
 * only then sets up the tabs so they read that adapter. onDestroyView drops the adapter and clears
 * the view cache.
 */
package com.evnevik.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evnevik.R;
import com.evnevik.ui.wordlist.WordDayFragment;
import com.evnevik.ui.wordlist.WordListFragment;

import java.util.HashMap;

public final class HomeFragment extends Fragment {

  private ViewPager mViewPager;
  private TabLayout mTabLayout;
  private HomePagerAdapter pagerAdapter;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_home, container, false);
    mViewPager = rootView.findViewById(R.id.pager);
    mTabLayout = rootView.findViewById(R.id.sliding_tabs);
    // The child fragment manager makes the pages belong to this fragment, so they are torn down
    // with it.
    pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
    mViewPager.setAdapter(pagerAdapter);
    // Must follow setAdapter: the tabs are built from the pager's adapter, one per page, titled
    // from getPageTitle.
    mTabLayout.setupWithViewPager(mViewPager);
    mViewPager.addOnPageChangeListener(new PageChangeListener());
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (pagerAdapter != null) {
      pagerAdapter = null;
    }
    clearViewCache();
  }

  private final class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Filled when the adapter is constructed in onCreateView, while the fragment is attached and
     * getString can reach resources; its length sets the page count, so it must stay in step with
     * the cases in getItem.
     */
    private final String[] titles = new String[] {
        HomeFragment.this.getString(R.string.word_day),
        HomeFragment.this.getString(R.string.learned),
        HomeFragment.this.getString(R.string.favorites)
    };

    public HomePagerAdapter(final FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      // Each call builds a new fragment; the flag passed to the factory is true for favorites and
      // false for learned words, and page 0 or any other position gives the word-of-the-day page.
      switch (position) {
        case 0:
          return new WordDayFragment();
        case 1:
          return WordListFragment.factory.newInstance(false);
        case 2:
          return WordListFragment.factory.newInstance(true);
        default:
          return new WordDayFragment();
      }
    }

    @Override
    public CharSequence getPageTitle(final int position) {
      // Indexes the array directly, so a position outside 0 to 2 throws
      // ArrayIndexOutOfBoundsException.
      return titles[position];
    }

    @Override
    public int getCount() {
      return titles.length;
    }
  }

  private HashMap viewCache;

  /**
   * Clears the map only when it exists; a null cache is left as it is.
   */
  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }
}
