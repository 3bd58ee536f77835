/*
 * Shows the game menu with three buttons that start the hangman, question and order activities.
 * Unless the user has disabled ads, it appends an AdView to the container and loads an anchored
 * adaptive banner. The banner is sized from the container width, converted to density-independent
 * pixels. findCachedViewById memoizes findViewById lookups by id in a lazily created HashMap.
 */
package com.evnevik.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evnevik.R;
import com.evnevik.prefs.AppPrefs;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class GameChooseActivity extends AppCompatActivity {
    /**
     * Maps Integer view ids to looked-up views; it is created on first use.
     */
    private HashMap viewCache;

    /**
     * Assigned only when ads are enabled. It stays null otherwise, and loadBannerAd would then
     * throw.
     */
    private AdView adView;

    /**
     * The pixel width is divided by the screen density and truncated to whole dp. Example: 1080 px
     * at density 2.75 is 392.7, which passes 392.
     */
    private final AdSize getAdSize() {
        WindowManager windowManager = getWindowManager();
        Intrinsics.checkExpressionValueIsNotNull(windowManager, "windowManager");
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.container_choose);
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "container_choose");
        float width = (float) linearLayout.getWidth();
        // A container not yet laid out reports width 0. In that case the full screen width in
        // pixels is used instead.
        if (width == 0.0f) {
            width = (float) displayMetrics.widthPixels;
        }
        AdSize portraitAnchoredAdaptiveBannerAdSize = AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, (int) (width / density));
        Intrinsics.checkExpressionValueIsNotNull(portraitAnchoredAdaptiveBannerAdSize, "AdSize.getPortraitAnchor…nnerAdSize(this, adWidth)");
        return portraitAnchoredAdaptiveBannerAdSize;
    }

    /**
     * The ad unit id and size are set before loadAd, as AdView requires. Each null branch throws
     * through Intrinsics.
     */
    private final void loadBannerAd() {
        AdView adView2 = this.adView;
        if (adView2 != null) {
            adView2.setAdUnitId(getString(R.string.banner_choose_game));
            AdView adView3 = this.adView;
            if (adView3 != null) {
                adView3.setAdSize(getAdSize());
                AdRequest build = new AdRequest.Builder().build();
                AdView adView4 = this.adView;
                if (adView4 != null) {
                    adView4.loadAd(build);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adView");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adView");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game_choose);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.play));
        }
        ((Button) findViewById(R.id.hangman)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GameChooseActivity.this.startActivity(new Intent(GameChooseActivity.this, HangmanActivity.class));
            }
        });
        ((Button) findViewById(R.id.questions)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GameChooseActivity.this.startActivity(new Intent(GameChooseActivity.this, GameActivity.class));
            }
        });
        ((Button) findViewById(R.id.order)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GameChooseActivity.this.startActivity(new Intent(GameChooseActivity.this, OrderActivity.class));
            }
        });
        // The banner is added as the container's last child, below whatever the layout already
        // holds.
        if (!AppPrefs.instance.hasNoAds(this)) {
            this.adView = new AdView(this);
            LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.container_choose);
            AdView adView2 = this.adView;
            if (adView2 != null) {
                linearLayout.addView(adView2);
                loadBannerAd();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("adView");
            throw null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intrinsics.checkParameterIsNotNull(menuItem, "item");
        // The home arrow behaves like the back button.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * On a miss the view is looked up and stored. A stored null still counts as a miss, so an id
     * with no view is searched again on every call.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
