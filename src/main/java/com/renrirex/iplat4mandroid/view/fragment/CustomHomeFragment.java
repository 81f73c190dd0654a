/*
 * Lets the user pick a home mode from a spinner and keeps the chosen position in a SaveObjectUtils
 * store under the custom_home key. On creation it inflates the layout, wires the spinner, then
 * restores the saved position, falling back to CUSTOM_HOME_DEFAULT when nothing is stored; each
 * later selection writes the new position back.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.activity.HomeActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.core.utils.SaveObjectUtils;

/**
 * 主页自定义的碎片.
 */

public class CustomHomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    public static final String TAG = "CustomHomeFragment";
    public static final String CUSTOM_HOME = "custom_home";
    public static final int CUSTOM_HOME_DEFAULT = 1;
    public static final int CUSTOM_HOME_WORK = 1;
    private SaveObjectUtils mUtils;

    private AppCompatSpinner mNiceSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View sVIew = inflater.inflate(R.layout.fragment_custom_home, container, false);
        // initView must run before initData, since initData calls setSelection on the spinner that
        // initView looks up.
        initView(sVIew);
        initData();
        return sVIew;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View view) {
        mNiceSpinner = (AppCompatSpinner) view.findViewById(R.id.spinner);
        mNiceSpinner.setOnItemSelectedListener(this);

    }

    @Override
    public void initData() {
        super.initData();
        mUtils = new SaveObjectUtils(getContext(), HomeActivity.CUSTOM_HOME_STORE);
        Integer mode = mUtils.getObject(CUSTOM_HOME, Integer.class);
        if (mode == null) {
            // CUSTOM_HOME_DEFAULT is 1, so the second spinner entry is selected when no mode has
            // been saved.
            mNiceSpinner.setSelection(CUSTOM_HOME_DEFAULT);
        } else {
            mNiceSpinner.setSelection(mode);
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Saves the raw position, so the stored value is an index into the spinner's entries and
        // is restored as that same index.
        mUtils.setObject(CUSTOM_HOME,position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
