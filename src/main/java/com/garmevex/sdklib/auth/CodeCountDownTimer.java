/*
 * A countdown for resending a verification code. On each tick it writes the seconds left into the
 * text view, then disables it and makes the input unfocusable. When the countdown finishes, it
 * restores the label and colour and returns focus to the input. The optional listener is notified
 * before the view state changes.
 */
package com.garmevex.sdklib.auth;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {

    private TextView textView;
    private EditText editText;

    public interface CountDownListener {
        void onTick();

        void onFinish();
    }

    private CountDownListener listener;

    CodeCountDownTimer(TextView textView, EditText editText, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.editText = editText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 59500 ms shows "59s后可重新获取".
        textView.setText(new StringBuffer().append(millisUntilFinished / 1000).append("s").append("后可重新获取").toString());
        if (listener != null) {
            listener.onTick();
        }
        setButtonState(false);
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onFinish();
        }
        setButtonState(true);
    }

    public void setButtonState(boolean enable) {
        if (enable) {
            // Enabling also cancels the timer, so calling this with true early stops any further
            // ticks.
            cancel();
        }
        if (enable) {
            textView.setText("获取验证码");
        }
        textView.setEnabled(enable);
        // The colour is green when enabled and grey when disabled.
        textView.setTextColor((Color.parseColor(enable ? "#ff2b9581" : "#ff555555")));

        if (enable) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            editText.findFocus();
        } else {
            //设置不可获得焦点
            editText.setFocusable(false);
        }

    }

}
