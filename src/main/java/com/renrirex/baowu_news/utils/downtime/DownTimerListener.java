package com.renrirex.baowu_news.utils.downtime;

public interface DownTimerListener {

    /** Once a second from the start, with the time left in ms. */
    void onTick(long millisUntilFinished);

    void onFinish();
}
