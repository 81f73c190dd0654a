/*
 * The four phases of a pull-to-refresh cycle, passed with position updates.
 */
package com.renrirex.iplat4mandroid.view.widget.pulltorefresh;

public enum State {
    RESET, PULL, LOADING, COMPLETE
}
