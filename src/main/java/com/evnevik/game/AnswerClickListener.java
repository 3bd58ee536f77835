/*
 * Reacts to a tap on one answer button of the quiz and judges it by the Boolean tag the button
 * carries. It colours the button, writes a correct or incorrect message into the observer's result
 * text and shows or hides the activity's other-word button. The activity and the result text are
 * both reached through the QuestionObserver that created the listener.
 */
package com.evnevik.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnevik.R;

import kotlin.jvm.internal.Intrinsics;

final class AnswerClickListener implements View.OnClickListener {
    final Button button;
    final QuestionObserver observer;

    @Override
    public final void onClick(View view) {
        Button button = this.button;
        Intrinsics.checkExpressionValueIsNotNull(button, "button");
        // Only a Boolean true tag, set by QuestionObserver, counts as correct.
        if (Intrinsics.areEqual(button.getTag(), Boolean.valueOf(true))) {
            this.button.setBackgroundColor(ContextCompat.getColor(observer.activity, R.color.green));
            TextView resultTxt = observer.resultText;
            Intrinsics.checkExpressionValueIsNotNull(resultTxt, "resultTxt");
            resultTxt.setText(observer.activity.getString(R.string.correct));
            // The other-word button appears only after a correct pick, so the next question can be
            // asked for only from that state.
            GameActivity.getOtherWordButton(observer.activity).setVisibility(View.VISIBLE);
        } else {
            this.button.setBackgroundColor(ContextCompat.getColor(observer.activity, R.color.colorPrimaryDark));
            TextView resultTxt = observer.resultText;
            Intrinsics.checkExpressionValueIsNotNull(resultTxt, "resultTxt");
            resultTxt.setText(observer.activity.getString(R.string.incorrect));
            // A wrong tap after a right one hides the button again.
            GameActivity.getOtherWordButton(observer.activity).setVisibility(View.GONE);
        }
        TextView resultTxt = observer.resultText;
        Intrinsics.checkExpressionValueIsNotNull(resultTxt, "resultTxt");
        // The result text is made visible in both branches, after its text is set.
        resultTxt.setVisibility(View.VISIBLE);
    }

    AnswerClickListener(Button button, QuestionObserver observer) {
        this.button = button;
        this.observer = observer;
    }
}
