package com.evnevik.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
final class AnsReceieverOlder implements Observer {
    final GameActivity activity;
    final int correctIndex;
    final TextView resultText;

    @Override
    public void onChanged(Object o) {
        a((List) o);
    }

    public final void a(List<Word> list) {
        // Only a list of exactly four words is shown; any other size or null leaves the screen as
        // it was.
        if (list != null && list.size() == 4) {
            View view = activity.findViewById(R.id.description);
            Intrinsics.checkExpressionValueIsNotNull(view, "findViewById<TextView>(R.id.description)");
            ((TextView) view).setText(list.get(correctIndex).getDescription());
            Iterator<Word> iterator = list.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                Object o = iterator.next();
                int next = i + 1;
                if (i < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                Word word = (Word) o;
                AppCompatActivity host = activity;
                // Answer buttons are looked up by their id names answer0 to answer3
                Button button = (Button) host.findViewById(host.getResources()
                        .getIdentifier("answer" + i, "id", activity.getPackageName()));
                Intrinsics.checkExpressionValueIsNotNull(button, "button");
                button.setText(word.getTitle());
                TextView resultTxt = resultText;
                Intrinsics.checkExpressionValueIsNotNull(resultTxt, "resultTxt");
                // Each new question clears the previous verdict and button colours.
                resultTxt.setVisibility(8);
                button.setBackgroundColor(ContextCompat.getColor(activity, R.color.colorAccent));
                // The tag is the only record of the right answer; AnswerClickListener reads it
                // back on click.
                button.setTag(Boolean.valueOf(i == correctIndex));
                button.setOnClickListener(new AnswerClickListener(button, this));
                i = next;
            }
        }
    }

    AnsReceieverOlder(GameActivity activity, int correctIndex, TextView resultText) {
        this.activity = activity;
        this.correctIndex = correctIndex;
        this.resultText = resultText;
    }
}
