package com.renrirex.baowu_news.base;

import android.view.KeyEvent;

/**
 * A fragment that may take a key before its activity does.
 */
public interface FragmentKeyDown {

    /** true when the fragment used the key. */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
