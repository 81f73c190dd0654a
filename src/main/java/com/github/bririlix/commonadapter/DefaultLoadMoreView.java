/*
 * Shows the load-more footer as a text label and a progress bar, finds both once inflation
 * finishes, and switches them in setLoadState.
 */
package com.github.bririlix.commonadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 默认的loadMore view
 *
 */
public class DefaultLoadMoreView extends FrameLayout implements LoadMoreView {

    /**
     * Starts as IDLE; the child views are not touched until setLoadState is first called.
     */
    private LoadMoreView.LoadState mLoadState = LoadState.IDLE;

    private TextView mLoadText;
    private ProgressBar mProgressBar;

    public DefaultLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public LoadState getLoadState() {
        return mLoadState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // setLoadState uses these views, so it must not run before inflation finishes.
        mLoadText = (TextView) findViewById(R.id.loading_text);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progress);
    }

    @Override
    public void setLoadState(LoadState state) {
        mLoadState = state;

        // Only ERROR shows the error text and hides the spinner; every other state, IDLE included,
        // shows the loading text with the spinner visible.
        if (mLoadState == LoadState.ERROR) {
            mLoadText.setText(R.string.load_more_error);
            mProgressBar.setVisibility(View.GONE);
        } else  {
            mLoadText.setText(R.string.load_more_loading);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }
}
