/*
 * Splash screen that shows an image loaded with Glide and a skip label counting down. initView
 * starts a DownTimer of 5000 ms with this fragment as its listener, and each onTick writes the
 * remaining whole seconds to tvTime. onFinish and a tap on tvTime both call finish, which removes
 * the fragment registered under mTag with a slide animation and stops the timer. Tapping the image
 * opens XiangQingActivity with the url argument, and the image and url come from the bundle built
 * by newInstance(img, url). setListener uses ivSplash and tvTime, so it needs initView to have run
 * first.
 */
package com.renrirex.baowu_news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.baowu_news.R;
import com.renrirex.baowu_news.activity.XiangQingActivity;
import com.renrirex.baowu_news.utils.downtime.DownTimer;
import com.renrirex.baowu_news.utils.downtime.DownTimerListener;
import com.bumptech.glide.Glide;

import io.reactivex.disposables.Disposable;

public class SplashFragment extends BaseFragment implements DownTimerListener {
    private static String mKey = "TotalTime";
    private long mTotalTime = 10;
    private boolean mIsFinish = false;//是否已经结束了倒计时
    ImageView ivSplash;
    TextView tvTime;
    String img;
    String url;
    private Disposable mSubscribe;
    private static final String TAG = "SplashFragment";
    DownTimer downTimer;
String token;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer when the fragment is destroyed, so no tick writes to a view that is
        // gone.
        stopCountDown();
        if (downTimer != null) {
            downTimer.stopDown();
        }
    }

    public SplashFragment() {

    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    /**
     * Packs img and url under the keys that initData reads back.
     */
    public static SplashFragment newInstance(String img, String url) {

        SplashFragment splashFragment = new SplashFragment();

        Bundle bundle = new Bundle();

        bundle.putString("image", img);
        bundle.putString("url", url);

        splashFragment.setArguments(bundle);

        return splashFragment;
    }

    @Override
    protected void initDataBeforeView(Bundle savedInstanceState) {
        super.initDataBeforeView(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong returns 0 when the key is absent, which is the case for arguments
            // built by newInstance(img, url).
            mTotalTime = bundle.getLong(mKey);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_splash;
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // A missing arguments bundle throws here; the exception is caught, leaving img and url
            // null.
            img = getArguments().getString("image");
            url = getArguments().getString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        ivSplash = (ImageView) v.findViewById(R.id.iv_splash);
        tvTime = (TextView) v.findViewById(R.id.tv_time);

        downTimer = new DownTimer();
        downTimer.setListener(this);
        downTimer.startDown(5000);

        try   {
            // Exceptions from Glide setup are caught and logged, and a load that fails shows
            // R.mipmap.image instead.
            Glide.with(getActivity())
                    .load(img)
                    .centerCrop()
                    .error(R.mipmap.image)
                    .into(ivSplash);

        }catch (Exception e){

            e.printStackTrace();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Tapping the countdown label skips the rest of the splash at once.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "setListener: tv");
                finish();
            }
        });

        ivSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title extra is the string "1".
                Intent intent = new Intent(getActivity(), XiangQingActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title",1+"");
                Log.i(TAG, "toPath: " + url);
                getActivity().startActivity(intent);
            }
        });
    }

    private void finish() {
        Log.i(TAG, "finish: wozoule");
        // Set before removal, so isFinish reports true even when no fragment manager is attached.
        mIsFinish = true;

        // getFragmentManager is null once the fragment is detached; then only the timer is
        // stopped.
        if (getFragmentManager() != null) {
            Fragment fragment = getFragmentManager().findFragmentByTag(mTag);
            if (fragment != null) {
                // commitAllowingStateLoss lets the removal go ahead after onSaveInstanceState, for
                // example when the timer ends while the app is in the background.
                getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_left_out)
                        .remove(fragment)
                        .commitAllowingStateLoss();
            }

        }
        // Stops ticks after a manual skip, so onTick no longer updates tvTime.
        downTimer.stopDown();

    }

    private void stopCountDown() {

        if (mSubscribe != null && !mSubscribe.isDisposed()) {
            mSubscribe.dispose();
            mSubscribe = null;
        }
    }

    /**
     * Lets the host check whether the splash has been dismissed.
     */
    public boolean isFinish() {
        return mIsFinish;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors the seconds: 4300 ms shows 跳过4 and 999 ms shows 跳过0.
        tvTime.setText("跳过" + millisUntilFinished / 1000);
    }

    @Override
    public void onFinish() {
        finish();
    }
}
