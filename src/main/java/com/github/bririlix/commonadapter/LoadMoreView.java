package com.github.bririlix.commonadapter;

/**
 * The "load more" row at the end of a list, showing where the next page's load stands.
 */
public interface LoadMoreView {

    enum LoadState {
        IDLE, LOADING, ERROR, END
    }

    LoadState getLoadState();

    void setLoadState(LoadState state);
}
