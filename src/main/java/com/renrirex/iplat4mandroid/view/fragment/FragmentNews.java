/*
 * Embeds a news fragment supplied by NewsApi into this fragment's layout. onViewCreated calls
 * onNews, which fetches that fragment once, caches it in mNewsFragment and adds it under
 * R.id.fragment, or hides and shows it if it is already added. It goes through the activity's
 * fragment manager, not this fragment's child manager, so onDestroy has to remove it explicitly.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.android.baosteel.lan.moduleApi.NewsApi;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;

public class FragmentNews extends BaseFragment {

    private static final String TAG = "FragmentNews";

    private Fragment mNewsFragment;

    /**
     * Stores args under the "args" key of the arguments bundle; nothing in this class reads it
     * back.
     */
    public static FragmentNews newInstance(String args) {
        Bundle mBundle = new Bundle();
        mBundle.putString("args", args);
        FragmentNews mFragmentNews = new FragmentNews();
        mFragmentNews.setArguments(mBundle);
        return mFragmentNews;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onNews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_news;
    }

    public void onNews() {
        // Fetched lazily, so repeated calls reuse the same instance.
        if (mNewsFragment == null) {
            mNewsFragment = NewsApi.getInstance().getFragment();
        }
        if (!mNewsFragment.isAdded()) {
            // commitAllowingStateLoss lets the transaction run even after state has been saved, at
            // the risk of it being lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().
                    add(R.id.fragment, mNewsFragment).commitAllowingStateLoss();
        } else {
            // Already added: hide and show again to bring it back into view
            getActivity().getSupportFragmentManager().beginTransaction().
                    hide(mNewsFragment).commitAllowingStateLoss();
            getActivity().getSupportFragmentManager().beginTransaction().
                    show(mNewsFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the removal is printed and not rethrown.
        try {
            if (mNewsFragment != null && getActivity() != null && !getActivity().isFinishing()){
                if (mNewsFragment.isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction().
                            remove(mNewsFragment).commitAllowingStateLoss();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
