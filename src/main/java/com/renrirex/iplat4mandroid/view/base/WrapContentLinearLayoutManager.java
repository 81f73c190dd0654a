package com.renrirex.iplat4mandroid.view.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

/**
 * LinearLayoutManager for the message lists, whose adapters change their data and report the
 * change afterwards: a layout pass that meets positions the adapter no longer has is dropped
 * instead of ending the app.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLLManager";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "layout dropped: " + e.getMessage());
        }
    }
}
