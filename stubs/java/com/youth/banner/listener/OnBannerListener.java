/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner.listener.OnBannerListener), called members only.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    /** position: index of the tapped slide in the list given to setImages. */
    void OnBannerClick(int position);
}
