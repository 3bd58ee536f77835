/*
 * Shows one word chosen by the long extra "id". It observes that word through WordViewModel and,
 * on each emission, fills the title, type, description, example and bracketed synonym, sets the
 * heart icon, and wires the favorite and share buttons. A banner ad is loaded unless AppPrefs
 * reports no ads. Without the extra nothing is observed and the layout stays as inflated.
 */
package com.evnevik.wordview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evnevik.R;
import com.evnevik.model.Word;
import com.evnevik.prefs.AppPrefs;
import com.evnevik.viewmodel.WordViewModel;


public final class WordViewActivity extends AppCompatActivity {
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Up in the action bar goes through onBackPressed so it acts like the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_word);
        // Scoped to this activity and final so the observer and the click listeners can use it.
        final WordViewModel wordViewModel = ViewModelProviders.of(this).get(WordViewModel.class);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is built either way but only loaded when ads are not turned off.
        if (!AppPrefs.instance.hasNoAds(this)) {
            adView.loadAd(adRequest);
        }
        // -1 marks a missing extra; since longExtra is a primitive long, it selects getWord(long),
        // which reads by id, not the Long overload.
        long longExtra = getIntent().getLongExtra("id", -1L);
        if (longExtra != -1L) {
            LiveData<Word> wordLiveData = wordViewModel.getWord(longExtra);
            // Runs on every emission while the activity is at least started, rebinding the views
            // and replacing both click listeners so they capture the newest word.
            wordLiveData.observe(this, new Observer<Word>() {
                @Override
                public void onChanged(final Word word) {
                    // A null word leaves the views as they were.
                    if (word != null) {
                        TextView nameView = WordViewActivity.this.findViewById(R.id.name);
                        nameView.setText(word.getTitle());
                        String wordType = word.getWordType();
                        // Corrects the misspelled type label
                        if ("Adjectivo".equals(wordType)) {
                            wordType = "Adjetivo";
                        }
                        // Final copy so the share listener sends the corrected label.
                        final String type = wordType;
                        TextView typeView = WordViewActivity.this.findViewById(R.id.type);
                        typeView.setText(type);
                        TextView descriptionView = WordViewActivity.this.findViewById(R.id.description);
                        descriptionView.setText(word.getDescription());
                        TextView exampleView = WordViewActivity.this.findViewById(R.id.example);
                        exampleView.setText(word.getExample());
                        // getSynonym must not be null. The synonym goes into the pronunciation
                        // view in brackets, e.g. "casa" becomes "[casa]". An empty one hides the
                        // view.
                        if (word.getSynonym().length() > 0) {
                            TextView pronunciationView = WordViewActivity.this.findViewById(R.id.pronunciation);
                            pronunciationView.setText("[" + word.getSynonym() + "]");
                            pronunciationView.setVisibility(View.VISIBLE);
                        } else {
                            TextView pronunciationView = WordViewActivity.this.findViewById(R.id.pronunciation);
                            pronunciationView.setVisibility(View.GONE);
                        }
                        ImageView imageView = WordViewActivity.this.findViewById(R.id.favorite);
                        if (word.isFavorite()) {
                            imageView.setImageResource(R.drawable.heart_on);
                        } else {
                            imageView.setImageResource(R.drawable.heart_off);
                        }
                        imageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Long id = word.getId();
                                // Toggles against the flag of the word captured in this emission;
                                // getId must not be null, since longValue unboxes it.
                                wordViewModel.setFavorite(id.longValue(), !word.isFavorite());
                            }
                        });
                        ((ImageView) WordViewActivity.this.findViewById(R.id.share)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, WordViewActivity.this.getString(R.string.app_name));
                                String string = WordViewActivity.this.getString(R.string.my_word_is);
                                // my_word_is takes five values in this order: title, type,
                                // description, example and the store page link.
                                String format = String.format(string, word.getTitle(), type, word.getDescription(), word.getExample(), "https://play.google.com/store/apps/details?id=com.evnevik");
                                intent.putExtra(Intent.EXTRA_TEXT, format);
                                // The chooser makes the system ask which app to share with each
                                // time instead of using a default.
                                startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
                            }
                        });
                    }
                }
            });
        }
    }
}
