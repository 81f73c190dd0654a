/*
 * Callbacks a pull-to-refresh header implements for each phase and position change.
 */
package com.renrirex.iplat4mandroid.view.widget.pulltorefresh;

public interface RefreshHeader {

    void reset();

    void pull();

    void refreshing();

    void complete();

    void onPositionChange(float currentY, float pullUpY, float org, boolean isTouchEvent, State status);

}
