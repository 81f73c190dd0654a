/*
 * Phases of a pull-to-refresh cycle, from idle through pulling and loading to completion.
 */
package com.android.baosteel.lan.baseui.customview.pulltorefresh;

public enum State {
    RESET, PULL, LOADING, COMPLETE
}
