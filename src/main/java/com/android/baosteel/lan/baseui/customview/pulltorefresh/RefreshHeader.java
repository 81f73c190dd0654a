/*
 * Callbacks a pull-to-refresh header implements to follow each refresh phase and the drag
 * position.
 */
package com.android.baosteel.lan.baseui.customview.pulltorefresh;

public interface RefreshHeader {

    void pull();

    void refreshing();

    void complete();

    void reset();

    void onPositionChange(float currentPos, float lastPos, float refreshPos,
                          boolean isTouch, State state);

}
