/*
 * Shows one word in full, starting with today's word, and lets the user move to another word, mark
 * it favorite or share it. onCreate gets the WordViewModel and starts loading an interstitial ad,
 * and onCreateView observes today's word, with currentWordId deciding whether an emission binds
 * today's word or reloads through showNextWord. The "other word" button counts words seen in
 * AppPrefs and, for users with ads, routes every third tap through the interstitial before
 * showNextWord runs. showNextWord asks the view model for the word matching currentWordId and
 * binds the first emission that carries an id.
 */
package com.evnevik.ui.wordlist;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.amplitude.api.Amplitude;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evnevik.R;
import com.evnevik.model.Word;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.viewmodel.WordViewModel;

import java.util.HashMap;

public final class WordDayFragment extends Fragment {

  /**
   * Id of the word on screen. It stays null until showNextWord binds a word or its heart is
   * tapped, and a tap on "other word" resets it.
   */
  private Long currentWordId;
  private View rootView;
  private WordViewModel viewModel;
  /**
   * Null until a load succeeds, after a failed load, and after a shown ad is dismissed; the click
   * handler checks it before showing.
   */
  private InterstitialAd interstitialAd;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    viewModel = ViewModelProviders.of(this).get(WordViewModel.class);

    // Started in onCreate so an ad may be ready by the first third tap; getActivity must be
    // non-null at this point.
    loadInterstitial();
  }

  private void loadInterstitial() {
    final AdRequest adRequest = new AdRequest.Builder().build();
    final String unitId = getString(R.string.intersticial_home);
    InterstitialAd.load(getActivity().getApplicationContext(), unitId, adRequest, new InterstitialAdLoadCallback() {
      @Override
      public void onAdLoaded(InterstitialAd ad) {
        // Kept for the next qualifying tap; each ad object is shown once and then dropped when
        // dismissed.
        interstitialAd = ad;
      }

      @Override
      public void onAdFailedToLoad(LoadAdError loadAdError) {
        interstitialAd = null;
      }
    });
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                           final Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_word_day, container, false);

    // Show the next word once one was shown, otherwise today's word
    viewModel.getWordOfToday().observe(getViewLifecycleOwner(), new Observer<Word>() {
      @Override
      public void onChanged(Word word) {
        // Once currentWordId is set, further emissions of today's word go through showNextWord,
        // which reloads the word with that id instead of binding today's word again.
        if (currentWordId != null) {
          showNextWord();
        } else if (word != null && word.getId() != null) {
          bindWord(word);
        }
      }
    });

    rootView.findViewById(R.id.other_word).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Cleared before showNextWord runs, so the view model's getWord receives null for this
        // tap.
        currentWordId = null;

        // Incremented before the read below, so the count includes this tap: the first tap reads 1
        // and skips the ad, while taps 3, 6 and 9 reach the ad branch.
        AppPrefs.instance.incrementWordsSeen(getActivity().getApplicationContext());
        if (!AppPrefs.instance.hasNoAds(getActivity().getApplicationContext())) {
          int wordsSeen = AppPrefs.instance.getWordsSeen(getActivity().getApplicationContext());
          // Every third word goes through an interstitial
          if (wordsSeen % 3 == 0) {
            // With no loaded ad the tap falls through to showNextWord, so a third tap still moves
            // on.
            if (interstitialAd != null) {
              interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
              @Override
              public void onAdDismissedFullScreenContent() {
                // The next word appears only after the ad closes, and a new ad is requested for
                // the next third tap.
                showNextWord();
                interstitialAd = null;

                loadInterstitial();
              }

              @Override
              public void onAdFailedToShowFullScreenContent(AdError adError) {
                // An ad that cannot show moves on as a closed one does.
                onAdDismissedFullScreenContent();
              }

              @Override
              public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.
              }
            });
              if (interstitialAd != null) {
                interstitialAd.show(getActivity());
              }
            } else {
              showNextWord();
            }
            
          } else {
            showNextWord();
          }
        } else {
          showNextWord();
        }
        // Logged on every tap, whichever branch ran.
        Amplitude.getInstance().logEvent("SHOW_OTHER_WORD");
      }
    });

    return rootView;
  }

  private void showNextWord() {
    // Each call adds a new observer owned by the fragment; after the first emission with an id it
    // removes all observers of this LiveData, so later changes to that word do not rebind the
    // screen.
    final LiveData<Word> liveData = viewModel.getWord(currentWordId);
    liveData.observe(this, new Observer<Word>() {
      @Override
      public void onChanged(Word word) {
        if (word != null && word.getId() != null) {
          // Recorded before binding, so a heart tap or a later emission reloads this same word.
          currentWordId = word.getId();
          bindWord(word);
          liveData.removeObservers(WordDayFragment.this);
        }
      }
    });
  }

  private void bindWord(final Word word) {
    final TextView nameView = rootView.findViewById(R.id.name);
    nameView.setText(word.getTitle());

    String wordType = word.getWordType();
    // The stored type "Adjectivo" is shown and shared as "Adjetivo"; other types pass through
    // unchanged.
    if ("Adjectivo".equals(wordType)) {
      wordType = "Adjetivo";
    }
    // Final copy for the share handler below, so the shared text uses the corrected type.
    final String type = wordType;
    final TextView typeView = rootView.findViewById(R.id.type);
    typeView.setText(type);

    final TextView descriptionView = rootView.findViewById(R.id.description);
    descriptionView.setText(word.getDescription());

    final TextView exampleView = rootView.findViewById(R.id.example);
    exampleView.setText(word.getExample());

    // A non-empty synonym is shown in brackets in the pronunciation view, for example rapid as
    // [rapid]; an empty one hides that view.
    if (word.getSynonym().length() > 0) {
      final TextView pronunciationView = rootView.findViewById(R.id.pronunciation);
      pronunciationView.setText("[" + word.getSynonym() + "]");
      pronunciationView.setVisibility(View.VISIBLE);
    } else {
      final TextView pronunciationView = rootView.findViewById(R.id.pronunciation);
      pronunciationView.setVisibility(View.GONE);
    }

    final ImageView favoriteView = rootView.findViewById(R.id.favorite);
    if (word.isFavorite()) {
      favoriteView.setImageResource(R.drawable.heart_on);
    } else {
      favoriteView.setImageResource(R.drawable.heart_off);
    }
    favoriteView.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // The bound Word object is not changed, so the heart updates only when showNextWord
        // rebinds this word 250 ms later.
        viewModel.setFavorite(word.getId(), !word.isFavorite());
        // Set so the delayed showNextWord reloads this same word with its new favorite state, even
        // when currentWordId was null before the tap.
        currentWordId = word.getId();
        // Posts to the calling thread's looper, the main thread here, and reloads 250 ms after
        // setFavorite was requested.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            showNextWord();
          }
        }, 250);
      }
    });

    // Only a word with no shown value is marked, half a second after it was bound; the call still
    // runs if another word has been bound by then.
    if (word.getShown() == null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          viewModel.markShown(word.getId());
        }
      }, 500);
    }

    final ImageView shareView = rootView.findViewById(R.id.share);
    shareView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        final Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String myWordIs = getString(R.string.my_word_is);
        // The format string receives, in order, the title, the corrected type, the description,
        // the example and the store address as its five arguments.
        String text = String.format(myWordIs, new Object[]{word.getTitle(), type, word.getDescription(), word.getExample(), "https://play.google.com/store/apps/details?id=com.evnevik"});
        share.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // The chooser lets the user pick the receiving app; the intent carries only a subject and
        // plain text.
        startActivity(Intent.createChooser(share, getString(R.string.action_share)));
      }
    });
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Clears the view cache map only if it was created.
    clearViewCache();
  }

  private HashMap viewCache;

  public void clearViewCache() {
    HashMap cache = this.viewCache;
    if (cache != null) {
      cache.clear();
    }

  }
}
