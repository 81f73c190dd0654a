/*
 * Displays one group's channel items in a grid. initBundle reads the channel list and group name
 * from the argument bundle, and onViewCreated hands that list to a MyAdapter set on the grid. The
 * adapter keeps whatever list reference the field holds at that moment, so the bundle must be read
 * before the view is built for its items to appear.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.adapter.MyAdapter;
import com.renrirex.iplat4mandroid.util.widget.MyGrid;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.ChannelItem;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;

import java.util.ArrayList;

public class GroupFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = "GroupFragment";

    private MyGrid userGridView;

    private String mCurrentGroupName;

    ArrayList<ChannelItem> mUserChannelList = new ArrayList<ChannelItem>();


    UserSession userSession = UserSession.getUserSession();

    /**
     * 用户栏目对应的适配器
     */
    public MyAdapter userAdapter;

    boolean isEditPage = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.v(TAG, "onViewCreated");

        userGridView = (MyGrid) view.findViewById(R.id.userGridView);

        // The adapter receives this intent, aimed at SimpleBackActivity with the APPLISTINGROUP
        // page value, along with the list and isEditPage, which nothing here sets to anything but
        // false.
        Intent intent = new Intent(getActivity(), SimpleBackActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.APPLISTINGROUP.getValue());

        userAdapter = new MyAdapter(getActivity(), mUserChannelList, isEditPage, intent);
        userGridView
                .setAdapter(userAdapter);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Replaces the field with a new reference instead of filling the existing list, so an
        // adapter built earlier keeps the old empty list. A bundle without this key leaves the
        // field null.
        mUserChannelList = (ArrayList<ChannelItem>) bundle.getSerializable("userChannelList");
        mCurrentGroupName = bundle.getString("groupName");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_work_group;
    }
}
