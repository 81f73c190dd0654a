/*
 * Builds each screen from the shared base layout: a back button that finishes the activity, and
 * the subclass's getContentView() filling the content frame. getContentView is called inside
 * onCreate, after setContentView, so a subclass must be able to build its view at that point.
 * setTitle and setFl_titlebar work only after onCreate has found the title views.
 */
package com.renrirex.baowu_news.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renrirex.baowu_news.R;

/**
 * A screen of the news module: a title bar (back and title) above the subclass's content view.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private View flTitlebar;
    private TextView tvTitle;

    /**
     * Called once, from this onCreate, before any code that a subclass puts after super.onCreate.
     */
    public abstract View getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_base);
        flTitlebar = findViewById(R.id.fl_titlebar);
        tvTitle = (TextView) findViewById(R.id.tv_base_title);
        findViewById(R.id.iv_base_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((FrameLayout) findViewById(R.id.fl_base_content)).addView(getContentView(),
                new FrameLayout.LayoutParams(-1, -1));
    }

    /** View.VISIBLE or View.GONE for the title bar. */
    public void setFl_titlebar(int visibility) {
        flTitlebar.setVisibility(visibility);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
    }
}
