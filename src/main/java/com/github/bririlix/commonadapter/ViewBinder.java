package com.github.bririlix.commonadapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one row (or header), each looked up once by id and then kept.
 */
public class ViewBinder {

    private final View mItemView;
    private final SparseArray<View> mViews = new SparseArray<>();
    private AdapterImageLoader mImageLoader;

    private ViewBinder(View itemView) {
        mItemView = itemView;
    }

    public static ViewBinder create(View itemView) {
        return new ViewBinder(itemView);
    }

    public void setImageLoader(AdapterImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /** The view with this id inside the row, or null when the row has none. */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mItemView.findViewById(viewId);
            if (view != null) {
                mViews.put(viewId, view);
            }
        }
        return (V) view;
    }
}
