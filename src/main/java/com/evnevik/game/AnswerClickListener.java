package com.evnevik.game;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.h.e.a_2;

import com.evnevik.R;

import e.i.c.e_2;

/**
 * Marks one answer button as right or wrong. The next-question button is revealed only after a
 * correct pick.
 */
final class AnswerClickListener implements View.OnClickListener {
    final Button button;
    final AnsReceieverOlder observer;

    @Override
    public final void onClick(View view) {
        Button button = this.button;
        e_2.a(button, "button");
        // Only a Boolean true tag, set by AnsReceieverOlder, counts as correct.
        if (e_2.a(button.getTag(), Boolean.valueOf(true))) {
            this.button.setBackgroundColor(a_2.a(observer.activity, R.color.green));
            TextView resultTxt = observer.resultText;
            e_2.a(resultTxt, "resultTxt");
            resultTxt.setText(observer.activity.getString(R.string.correct));
            GameActivity.getOtherWordButton(observer.activity).setVisibility(0);
        } else {
            this.button.setBackgroundColor(a_2.a(observer.activity, R.color.colorPrimaryDark));
            TextView resultTxt = observer.resultText;
            e_2.a(resultTxt, "resultTxt");
            resultTxt.setText(observer.activity.getString(R.string.incorrect));
            GameActivity.getOtherWordButton(observer.activity).setVisibility(8);
        }
        // The verdict text is shown in both branches.
        TextView resultTxt = observer.resultText;
        e_2.a(resultTxt, "resultTxt");
        resultTxt.setVisibility(0);
    }

    AnswerClickListener(Button button, AnsReceieverOlder observer) {
        this.button = button;
        this.observer = observer;
    }
}
