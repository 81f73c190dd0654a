/*
 * Sets up a page in a fixed order: it shows the layout that getLayoutId names, turns on the up
 * arrow when hasBackButton allows, and then runs the three hooks. The up arrow goes through
 * onBackPressed, so it acts like the back key. Every hook has an empty default, so a subclass
 * overrides only the hooks it needs.
 */
package com.renrirex.iplat4mandroid.view.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import com.renrirex.iplat4mandroid.view.base.interf.BaseViewInterface;

/**
 * Activity基类：设置布局和带返回键的ActionBar，然后依次调用init、initView、initData
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, BaseViewInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is the default from getLayoutId and means no content view is set here. getLayoutId is
        // called twice, so it must give the same value both times.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme has no action bar; the back button is then
        // skipped even if hasBackButton returns true.
        if (actionBar != null && hasBackButton()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Runs after setContentView, so init and initView can find views in the layout.
        // savedInstanceState is null on a first start.
        init(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports; returning true ends handling of the
        // tap.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected boolean hasBackButton() {
        return false;
    }

    protected void init(Bundle savedInstanceState) {
    }

    protected int getLayoutId() {
        return 0;
    }

    protected void setActionBarTitle(int resId) {
        // A resId of 0 is ignored, so the current title stays.
        if (resId != 0) {
            setActionBarTitle(getString(resId));
        }
    }

    protected void setActionBarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        // Also sets the activity title, which is the title shown when there is no action bar.
        setTitle(title);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
    }
}
