/*
 * Wraps a RecyclerView item view together with a ViewBinder that is either built from that view or
 * supplied by the caller, and exposes that binder for binding item data.
 */
package com.github.bririlix.commonadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ViewHolder extends RecyclerView.ViewHolder {
    private ViewBinder mViewBinder;

    public ViewHolder(View itemView) {
        super(itemView);
        mViewBinder = ViewBinder.create(itemView);
    }

    public ViewHolder(View itemView, ViewBinder mViewBinder) {
        super(itemView);
        this.mViewBinder = mViewBinder;
    }

    /**
     * Forwards the loader to the shared binder and returns this holder so that calls can be
     * chained.
     */
    public ViewHolder imageLoader(AdapterImageLoader imageLoader) {
        mViewBinder.setImageLoader(imageLoader);
        return this;
    }

    public ViewBinder viewBinder() {
        return mViewBinder;
    }
}
