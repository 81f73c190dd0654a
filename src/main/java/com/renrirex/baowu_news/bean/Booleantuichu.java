/*
 * Holds a single public boolean flag, fixed by its constructor.
 */
package com.renrirex.baowu_news.bean;

public class Booleantuichu {

    public boolean i;

    public Booleantuichu(boolean flag) {
        this.i = flag;
    }
}
