/*
 * Holds a single public boolean flag, fixed by its constructor.
 */
package com.renrirex.baowu_news.bean;

public class Refresh {

    public boolean i;

    public Refresh(boolean refreshing) {
        this.i = refreshing;
    }
}
