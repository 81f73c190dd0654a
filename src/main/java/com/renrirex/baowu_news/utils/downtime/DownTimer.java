package com.renrirex.baowu_news.utils.downtime;

import android.os.CountDownTimer;

/**
 * A countdown in seconds on the main thread: onTick at the start and every second, onFinish at the
 * end; stopDown cancels it (no onFinish then).
 */
public class DownTimer {

    private DownTimerListener listener;
    private CountDownTimer timer;

    public void setListener(DownTimerListener listener) {
        this.listener = listener;
    }

    public void startDown(long millisInFuture) {
        stopDown();
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    // rounded up to whole seconds, so 5000 shows as 5 whatever the timer's delay
                    listener.onTick((millisUntilFinished + 999) / 1000 * 1000);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    public void stopDown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
