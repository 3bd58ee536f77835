package com.evnevik.game;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.x;
import androidx.lifecycle.z;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnevik.R;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.viewmodel.GameViewModel;

import e.i.c.e_2;
import e.i.c.f_2;

import java.util.Random;

/**
 * Quiz screen showing one description and four candidate titles. The static accessors let the
 * listeners and AnswerClickListener reach private state.
 */
public final class GameActivity extends androidx.appcompat.app.e_2 {

    private GameViewModel gamesViewModel;
    private Button otherWordButton;
    private InterstitialAd interstitialAd;

    public static final InterstitialAd getInterstitialAd(GameActivity gameActivity) {
        return gameActivity.interstitialAd;
    }

    /**
     * Never returns null: an unset button ends in throw null.
     */
    public static final Button getOtherWordButton(GameActivity gameActivity) {
        Button button = gameActivity.otherWordButton;
        if (button != null) {
            return button;
        }
        e_2.d("otherWord");
        throw null;
    }

    public static final void reloadAd(GameActivity gameActivity) {
        gameActivity.loadInterstitialAd();
    }

    public static final void setInterstitialAd(GameActivity gameActivity, InterstitialAd interstitialAd) {
        gameActivity.interstitialAd = interstitialAd;
    }

    /**
     * On success the ad is kept for the next third press. On failure it is cleared, so presses
     * fall back to bindQuestion without an ad.
     */
    private final void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        String adUnitId = getString(R.string.intersticial_game);
        e_2.a(adUnitId, "getString(R.string.intersticial_game)");
        InterstitialAd.load(this, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                e_2.b(interstitialAd, "interstitialAd");
                GameActivity.setInterstitialAd(GameActivity.this, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                e_2.b(adError, "adError");
                GameActivity.setInterstitialAd(GameActivity.this, null);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_game);
        androidx.appcompat.app.a_2 o = o();
        if (o != null) {
            o.d(true);
            o.e(true);
            o.a(getString(R.string.questions));
        }
        // The ad loads before the first question so it can be ready by the third press.
        loadInterstitialAd();
        View findViewById = findViewById(R.id.other_word);
        e_2.a((Object) findViewById, "findViewById(R.id.other_word)");
        // Must be assigned before bindQuestion, which throws when the button is unset.
        this.otherWordButton = (Button) findViewById;
        bindQuestion();

        // Lives for the whole activity and is never reset. If no ad is loaded at press 3, the next
        // chance is press 6.
        f_2 clickCount = new f_2();
        clickCount.k = 0;
        Button button = this.otherWordButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    clickCount.k++;
                    // Every third new question shows an interstitial, unless ads are disabled
                    if (!AppPrefs.Companion.hasNoAds(GameActivity.this) && clickCount.k % 3 == 0
                            && GameActivity.getInterstitialAd(GameActivity.this) != null) {
                        InterstitialAd ad = GameActivity.getInterstitialAd(GameActivity.this);
                        if (ad != null) {
                            // An interstitial shows only once. On dismissal the next question is
                            // bound, the used ad is dropped and a new one starts loading.
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    GameActivity.getOtherWordButton(GameActivity.this).setVisibility(8);
                                    GameActivity.this.bindQuestion();
                                    GameActivity.setInterstitialAd(GameActivity.this, null);
                                    GameActivity.reloadAd(GameActivity.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    GameActivity.setInterstitialAd(GameActivity.this, null);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                        }
                        InterstitialAd shownAd = GameActivity.getInterstitialAd(GameActivity.this);
                        if (shownAd != null) {
                            shownAd.show(GameActivity.this);
                        }
                    } else {
                        GameActivity.this.bindQuestion();
                    }
                }
            });
        } else {
            e_2.d("otherWord");
            throw null;
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        e_2.b(menuItem, "item");
        if (menuItem.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public final void bindQuestion() {
        x a2 = z.a(this).a(GameViewModel.class);
        e_2.a((Object) a2, "ViewModelProviders.of(th…ameViewModel::class.java)");
        this.gamesViewModel = (GameViewModel) a2;
        // nextInt(3) + 1 gives 1, 2 or 3, so the correct answer is always one of the last three of
        // the four words.
        int nextInt = new Random().nextInt(3) + 1;
        TextView findViewById = (TextView) findViewById(R.id.result);
        Button button = this.otherWordButton;
        if (button != null) {
            button.setVisibility(8);
            GameViewModel gameViewModel = this.gamesViewModel;
            if (gameViewModel != null) {
                // The activity is the lifecycle owner, so updates stop once it is finished.
                gameViewModel.getWords().a(this, new AnsReceieverOlder(this, nextInt, findViewById));
            } else {
                e_2.d("gamesViewModel");
                throw null;
            }
        } else {
            e_2.d("otherWord");
            throw null;
        }
    }
}
