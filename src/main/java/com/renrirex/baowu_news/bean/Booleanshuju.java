/*
 * Event object holding one boolean; WebViewFragment pushes stored user info to its page when it is
 * true.
 */
package com.renrirex.baowu_news.bean;

public class Booleanshuju {

    public boolean i;

    public Booleanshuju(boolean flag) {
        this.i = flag;
    }
}
