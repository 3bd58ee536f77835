/*
 * Turns each emitted list of four words into one multiple-choice question on GameActivity. The
 * word at correctIndex supplies the description, and the four words label the answer buttons in
 * list order. Each button is tagged with whether it holds the right answer and gets a new
 * AnswerClickListener that holds this observer, so the verdict comes from the tag rather than from
 * comparing words. correctIndex is fixed when the observer is built, so every list it receives
 * puts the right answer at the same position.
 */
package com.evnevik.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.evnevik.R;
import com.evnevik.model.Word;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.List;

/**
 * Fills the question whenever the observed word list changes.
 */
final class QuestionObserver implements Observer {
    /**
     * Supplies the views to fill and serves as the context for id lookup and colours.
     */
    final GameActivity activity;
    /**
     * Position, 0 to 3, of the word whose description is shown; any other value makes list.get
     * throw before a button changes.
     */
    final int correctIndex;
    final TextView resultText;

    @Override
    public void onChanged(Object o) {
        // The raw Observer interface hands over an Object, so the unchecked cast assumes the
        // observed LiveData carries a List of Word.
        onWordsChanged((List) o);
    }

    public final void onWordsChanged(List<Word> list) {
        // Only a list of exactly four words is shown; any other size or null leaves the screen as
        // it was.
        if (list != null && list.size() == 4) {
            View view = activity.findViewById(R.id.description);
            Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<TextView>(R.id.description)");
            ((TextView) view).setText(list.get(correctIndex).getDescription());
            Iterator<Word> iterator = list.iterator();
            // i is the position of the current word, from 0 to 3, and also builds the button id
            // name; next holds the value for the following round.
            int i = 0;
            while (iterator.hasNext()) {
                Word word = iterator.next();
                int next = i + 1;
                // The counter can only go negative by wrapping past Integer.MAX_VALUE, and the
                // library call then throws, so a negative position is never used.
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                // Answer buttons are looked up by their id names answer0 to answer3
                Button button = activity.findViewById(activity.getResources()
                        .getIdentifier("answer" + i, "id", activity.getPackageName()));
                Intrinsics.checkExpressionValueIsNotNull(button, "button");
                button.setText(word.getTitle());
                TextView resultTxt = resultText;
                Intrinsics.checkExpressionValueIsNotNull(resultTxt, "resultTxt");
                // Each new question clears the previous verdict and button colours.
                resultTxt.setVisibility(View.GONE);
                // Resets the background so a colour left from the previous question does not carry
                // over.
                button.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
                // The tag is the only record of the right answer; AnswerClickListener reads it
                // back on click.
                button.setTag(Boolean.valueOf(i == correctIndex));
                // Setting a new listener replaces any earlier one on the same button, so only the
                // current question's listener reacts to a click.
                button.setOnClickListener(new AnswerClickListener(button, this));
                i = next;
            }
        }
    }

    /**
     * Package-private, so only code in the game package creates it.
     */
    QuestionObserver(GameActivity activity, int correctIndex, TextView resultText) {
        this.activity = activity;
        this.correctIndex = correctIndex;
        this.resultText = resultText;
    }
}
