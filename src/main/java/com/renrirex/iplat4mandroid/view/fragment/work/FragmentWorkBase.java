/*
 * Holds drag-helper utilities for work-area fragments: getView snapshots a view into an ImageView,
 * getMoveViewGroup adds a full-screen LinearLayout to the activity's decor view, and getMoveView
 * places a view in that layout at given screen coordinates. The AppGroupListView callback is
 * implemented as a no-op.
 */
package com.renrirex.iplat4mandroid.view.fragment.work;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrirex.iplat4mandroid.view.AppGroupListView;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import java.util.List;

public class FragmentWorkBase extends BaseFragment implements AppGroupListView {
    private static final String TAG = FragmentWorkBase.class.getSimpleName();

    /**
     * 获取 View 的 Bitmap 并放入 ImageView
     */
    protected ImageView getView(View view) {
        // Destroying the old cache first makes getDrawingCache render the view's current state.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = view.getDrawingCache();
        // The bitmap is copied before the cache is disabled, because disabling it releases the
        // cached bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cache);
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(getActivity());
        iv.setImageBitmap(bitmap);
        return iv;
    }

    /**
     * 将拖动的 View 添加到布局中
     */
    protected View getMoveView(ViewGroup moveViewGroup, View view, int[] location) {
        // location holds x and y at indexes 0 and 1, applied as left and top margins.
        int x = location[0];
        int y = location[1];
        moveViewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    protected ViewGroup getMoveViewGroup() {
        // The overlay is added on top of the window's decor view, so the moved view can be drawn
        // anywhere on screen.
        ViewGroup moveViewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(getActivity());
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    @Override
    public void refreshAppInfo(List<AppInfo> appInfoList) {

    }
}
