/*
 * Implements the pager's page-change callbacks with empty bodies, so scrolls and page selections
 * on the home pager trigger no action.
 */
package com.evnevik.ui;

import androidx.viewpager.widget.ViewPager;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
  PageChangeListener() {
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }
}
