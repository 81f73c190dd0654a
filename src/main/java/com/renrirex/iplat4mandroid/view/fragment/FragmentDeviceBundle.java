/*
 * Shows the device id, the maker with the model, and the Android version in three text views. They
 * are filled once from onViewCreated, because BaseFragment does not call initView. The id comes
 * from the library's Constants.DEVICE_ID, not from view.Global.Constants, which has the same
 * simple name.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.common.constant.Constants;

/**
 * 设备信息：本机绑定所用的设备号、型号和系统版本
 */
public class FragmentDeviceBundle extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_device_bundle;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Values are read each time the view is built; for example, a Build.VERSION.RELEASE of "9"
     * shows as "Android 9".
     */
    @Override
    public void initView(View view) {
        ((TextView) view.findViewById(R.id.tv_device_id)).setText(Constants.DEVICE_ID);
        ((TextView) view.findViewById(R.id.tv_device_model)).setText(Build.MANUFACTURER + " " + Build.MODEL);
        ((TextView) view.findViewById(R.id.tv_device_os)).setText("Android " + Build.VERSION.RELEASE);
    }
}
