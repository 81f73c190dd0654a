/*
 * Event carrying a float level that WebViewFragment's subscriber applies to its window.
 */
package com.renrirex.baowu_news.bean;

public class Brightness {
    public float f;//亮度

    public Brightness(float level) {
        this.f = level;
    }
}
