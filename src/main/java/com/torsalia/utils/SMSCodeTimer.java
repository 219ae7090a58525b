package com.torsalia.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60-second countdown for the SMS send button: while it runs the button shows the seconds left
 * and is disabled; when it ends or is stopped the button gets its own text back.
 */
public class SMSCodeTimer {
    private static final int SECONDS = 60;

    private TextView _textView;
    private CharSequence _text;
    private CountDownTimer _timer;
    private boolean _finished = true;

    public void setTextView(TextView textView) {
        _textView = textView;
        _text = textView == null ? null : textView.getText();
    }

    public void start() {
        _finished = false;
        _timer = new CountDownTimer(SECONDS * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSeconds((int) ((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                _timer = null;
                reset();
            }
        };
        showSeconds(SECONDS);
        _timer.start();
    }

    public void cancel() {
        if (_timer != null) {
            _timer.cancel();
            _timer = null;
        }
    }

    public void stop() {
        cancel();
        reset();
    }

    public boolean isFinished() {
        return _finished;
    }

    private void showSeconds(int seconds) {
        if (_textView != null) {
            _textView.setEnabled(false);
            _textView.setText(seconds + "秒后重发");
        }
    }

    private void reset() {
        _finished = true;
        if (_textView != null) {
            _textView.setEnabled(true);
            _textView.setText(_text);
        }
    }
}
