/*
 * Runs the four-choice word quiz. onCreate starts an interstitial load, stores the other-word
 * button, binds the first question and wires that button to bind further questions. bindQuestion
 * draws which of four slots is correct and attaches a QuestionObserver to the view model's random
 * words. Every third tap on the other-word button shows the loaded interstitial instead, and the
 * next question is bound only when that ad closes or fails to show. The static accessors let the
 * anonymous callbacks and AnswerClickListener reach the private fields. The order in onCreate
 * matters: the button must be stored before bindQuestion runs.
 */
package com.evnevik.game;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnevik.R;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.viewmodel.WordOfDayViewModel;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.Random;

public final class GameActivity extends AppCompatActivity {

    /**
     * Reassigned on every bindQuestion call.
     */
    private WordOfDayViewModel gamesViewModel;
    private Button otherWordButton;
    /**
     * Null until a load succeeds, after a failed load, and from the moment a shown ad is dismissed
     * until the next load completes.
     */
    private InterstitialAd interstitialAd;

    public static final InterstitialAd getInterstitialAd(GameActivity gameActivity) {
        return gameActivity.interstitialAd;
    }

    /**
     * Throws through Intrinsics when called before onCreate has stored the button.
     */
    public static final Button getOtherWordButton(GameActivity gameActivity) {
        Button button = gameActivity.otherWordButton;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("otherWord");
        throw null;
    }

    public static final void reloadAd(GameActivity gameActivity) {
        gameActivity.loadInterstitialAd();
    }

    public static final void setInterstitialAd(GameActivity gameActivity, InterstitialAd interstitialAd) {
        gameActivity.interstitialAd = interstitialAd;
    }

    /**
     * Loading is asynchronous, so the field stays as it was until one of the callbacks runs. A
     * failure sets it to null, which makes the third-tap check fall back to binding a question
     * directly.
     */
    private final void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        String adUnitId = getString(R.string.intersticial_game);
        Intrinsics.checkExpressionValueIsNotNull(adUnitId, "getString(R.string.intersticial_game)");
        InterstitialAd.load(this, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                Intrinsics.checkParameterIsNotNull(interstitialAd, "interstitialAd");
                GameActivity.setInterstitialAd(GameActivity.this, interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Intrinsics.checkParameterIsNotNull(adError, "adError");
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
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.questions));
        }
        // The load starts before the first question, so an ad has time to be ready by the third
        // tap.
        loadInterstitialAd();
        Button otherWord = findViewById(R.id.other_word);
        Intrinsics.checkExpressionValueIsNotNull(otherWord, "findViewById(R.id.other_word)");
        // This must come before bindQuestion, which throws if the button is still unset.
        this.otherWordButton = otherWord;
        bindQuestion();

        // The anonymous listener cannot change a captured local, so the count lives in a
        // Ref.IntRef. It is never reset for the life of the activity.
        Ref.IntRef clickCount = new Ref.IntRef();
        clickCount.element = 0;
        Button button = this.otherWordButton;
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    clickCount.element++;
                    // Every third new question shows an interstitial, unless ads are disabled
                    if (!AppPrefs.instance.hasNoAds(GameActivity.this) && clickCount.element % 3 == 0
                            && GameActivity.getInterstitialAd(GameActivity.this) != null) {
                        InterstitialAd ad = GameActivity.getInterstitialAd(GameActivity.this);
                        if (ad != null) {
                            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    // The button is hidden and the next question bound only once
                                    // the ad is gone.
                                    GameActivity.getOtherWordButton(GameActivity.this).setVisibility(View.GONE);
                                    GameActivity.this.bindQuestion();
                                    // The used ad is cleared first, then a fresh one is requested
                                    // for a later third tap.
                                    GameActivity.setInterstitialAd(GameActivity.this, null);
                                    GameActivity.reloadAd(GameActivity.this);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // An ad that cannot show moves on as a closed one does.
                                    onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                }
                            });
                        }
                        InterstitialAd shownAd = GameActivity.getInterstitialAd(GameActivity.this);
                        if (shownAd != null) {
                            // No question is bound here; that waits for the dismiss or failure
                            // callback.
                            shownAd.show(GameActivity.this);
                        }
                    } else {
                        GameActivity.this.bindQuestion();
                    }
                }
            });
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("otherWord");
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
     * Each call draws a new correct index and registers another QuestionObserver on the LiveData
     * from getRandomWords. ViewModelProviders hands back the same view model for this activity
     * across calls.
     */
    public final void bindQuestion() {
        WordOfDayViewModel viewModel = ViewModelProviders.of(this).get(WordOfDayViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…ameViewModel::class.java)");
        this.gamesViewModel = viewModel;
        // nextInt(4) gives 0 to 3, so the correct answer can be any of the four words.
        int correctIndex = new Random().nextInt(4);
        // Passed to the observer, where AnswerClickListener reads it.
        TextView resultText = findViewById(R.id.result);
        Button button = this.otherWordButton;
        if (button != null) {
            // Hidden until a correct answer shows it again.
            button.setVisibility(View.GONE);
            WordOfDayViewModel gameViewModel = this.gamesViewModel;
            if (gameViewModel != null) {
                gameViewModel.getRandomWords().observe(this, new QuestionObserver(this, correctIndex, resultText));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("gamesViewModel");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("otherWord");
            throw null;
        }
    }
}
