/*
 * Shows a six-digit one-time password on six digit wheels, with a countdown to the next password.
 * The seed is the current time string from TimeUtil joined to the user id; OTPUtil hashes it and
 * derives the password, and each digit sets one wheel. A daemon Timer ticks once a second on its
 * own thread, decrements count and posts a message to a CustomHandler on the main thread. The
 * handler updates the countdown text and progress bar; at zero it regenerates the password and
 * restarts the count. Wheel listeners copy the six digits into the status text, and tapping the
 * rest text starts a manual NTP sync task.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.widget.SyncBaoSteelStoreNTP;
import com.renrirex.otp.timesync.security.BroadCastNetState;
import com.renrirex.otp.timesync.security.OTPUtil;
import com.renrirex.otp.timesync.security.TimeUtil;
import com.renrirex.wheel.widget.NumericWheelAdapter;
import com.renrirex.wheel.widget.OnWheelChangedListener;
import com.renrirex.wheel.widget.OnWheelScrollListener;
import com.renrirex.wheel.widget.WheelView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class OTPClientFragment extends BaseFragment {

    public static final String TAG = "OTPClientFragment";

    private static final String FIX = "";

    /**定时器状态*/
    private static final int TIMER_RUNNING = 0;	 //状态是计数
    /**
     * These are the Message.what codes sent by onTimer and read by CustomHandler; onTimer sends
     * only RUNNING and OVER.
     */
    private static final int TIMER_OVER = 1;	//状态是结束
    private static final int TIMER_RESET = 2;	//状态是重置

    /**最大时间*/
    private static final int MAXTIME = 60;
    /**mKey:变为userId*/
    private String mKey = UserSession.getUserSession().getUserId();
    /**开启，handler*/
    private Handler handler = null;
    /**
     * Created by resumeTimer only while null, so later resumes keep the running timer; onDestroy
     * cancels it and sets it back to null.
     */
    private Timer timer = null;
    /**
     * Seconds left in the current password period. It is decremented on the timer thread and reset
     * to MAXTIME on the main thread by initOTP and by the handler at TIMER_OVER.
     */
    protected int count = 0;
    private TextView textTime = null;

    private TextView mStatusText;
    public TextView mRestTV;
    /**mProgBar进度*/
    private ProgressBar mProgBar = null;

    /**手指滚动密码指，触发事件*/
    private boolean wheelScrolled = false;
    /**随着滚轮停止后和滚动时的状态显示*/
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        // While a finger scroll is in progress, changedListener skips its per-step updates; the
        // status text is then set once when scrolling finishes.
        public void onScrollingStarted(WheelView wheel) {
            wheelScrolled = true;
        }
        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            updateStatus();
        }
    };
    /**值变化监听器*/
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
                updateStatus();
            }
        }
    };
    /**
     * Reassigned to a fresh Message on every tick, because a Message can't be sent again while it
     * is still queued.
     */
    private Message message;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.otp_layout,container,false);
        return view;
    }

    @Override
    public void initData() {
        super.initData();

        // Registers the receiver for connectivity-change broadcasts on the host activity.
        registerConnectivityReceiver(new BroadCastNetState());
    }

    /** 注册一个网络变化的广播接收器	 */
    private void registerConnectivityReceiver(BroadCastNetState receiver) {
        IntentFilter localBroadcastIntentFilter = new IntentFilter();
        localBroadcastIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, localBroadcastIntentFilter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);

        // initView must run first so the rest text and status views exist before initData runs.
        initData();
    }

    @Override
    public void initView(View view) {
        //选择进度显示显示进度
        this.mProgBar = (ProgressBar)view.findViewById(R.id.probar);
        mProgBar.setVisibility(View.VISIBLE);//revVisibility.GONE可以不显示
        //倒计时
        this.textTime = (TextView) view.findViewById(R.id.otp_refer);
        // Before the first tick, the countdown shows the full MAXTIME of 60.
        textTime.setText(getTimerContent(String.valueOf(MAXTIME)));

        mRestTV = (TextView) view.findViewById(R.id.tv_rest);
        mStatusText = (TextView) view.findViewById(R.id.pwd_status);


        mRestTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /**执行手动校准NTP*/
                mRestTV.setEnabled(false);
                // The rest text is disabled before the sync task starts; nothing in this class
                // enables it again.
                Toast.makeText(getContext(), "开始校准...", Toast.LENGTH_SHORT).show();

                new SyncBaoSteelStoreNTP(OTPClientFragment.this).execute(10000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the wheels straight to the new digits without animation and resets count. It must
        // run after the view exists, because the wheels are looked up through the activity.
        initOTP();

        /**重建handler,防止内存泄漏*/
        this.handler = new CustomHandler(this);

        // Starts the one-second timer only if none is running yet.
        resumeTimer();
    }

    public void initOTP(){
        this.count = MAXTIME;
        String currentTime = TimeUtil.getCurrentTime();
        // Two calls within the same time value and for the same user give the same seed, and so
        // the same password.
        String seed = currentTime + mKey;
        try {
            String hash = OTPUtil.genHash(seed);
            //取6位动态密码

            String otp = OTPUtil.genPassword(hash);

            // Each character is parsed as one digit 0–9 and used as the wheel index. A password
            // shorter than six characters or with a non-digit throws, which is caught below; any
            // wheels not yet set keep their old values.
            initWheel(R.id.passw_1, Integer.valueOf(otp.substring(0,1)));
            initWheel(R.id.passw_2, Integer.valueOf(otp.substring(1,2)));
            initWheel(R.id.passw_3, Integer.valueOf(otp.substring(2,3)));
            initWheel(R.id.passw_4, Integer.valueOf(otp.substring(3,4)));
            initWheel(R.id.passw_5, Integer.valueOf(otp.substring(4,5)));
            initWheel(R.id.passw_6, Integer.valueOf(otp.substring(5,6)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unlike initOTP, this animates each wheel to its new digit, adds no listeners and leaves
     * count alone; the handler resets count itself after calling it.
     */
    protected void resetOTP(){
        String currentTime = TimeUtil.getCurrentTime();
        String seed = currentTime + mKey;
        try {
            String hash = OTPUtil.genHash(seed);
            //取6位动态密码

            String otp = OTPUtil.genPassword(hash);

            setWheelVale(R.id.passw_1, Integer.valueOf(otp.substring(0,1)));
            setWheelVale(R.id.passw_2, Integer.valueOf(otp.substring(1,2)));
            setWheelVale(R.id.passw_3, Integer.valueOf(otp.substring(2,3)));
            setWheelVale(R.id.passw_4, Integer.valueOf(otp.substring(3,4)));
            setWheelVale(R.id.passw_5, Integer.valueOf(otp.substring(4,5)));
            setWheelVale(R.id.passw_6, Integer.valueOf(otp.substring(5,6)));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**得到定时器定时的字串*/
    protected SpannableStringBuilder getTimerContent(String count){

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String word1 = "密码将在";
        String word2 = "  ";

        // Pads the number field to a steady width: "59" gives "  59", while "9" gives "  " + "
        // 9", which is "    9".
        word2= word2 + ( count.length()>1?""+(count):"  "+count);
        String word3 = "  秒后刷新";

        int start = 0;
        // Spans are placed by running offsets: word1 covers [0,4), word2 the next word2.length()
        // characters, and word3 the rest; only word2 is coloured orange.
        int end = word1.length();

        builder.append(word1);

        //设置尺寸
        builder.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start=end;
        end+=word2.length();
        builder.append(word2);
        //设置尺寸
        builder.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_900)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start=end;
        end+=word3.length();
        builder.append(word3);
        //设置尺寸
        builder.setSpan(new AbsoluteSizeSpan(16, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;

    }
    /**更新密码的状态*/
    private void updateStatus() {
        mStatusText.setText(getAllCode());
    }


    private void initWheel(int id, int num) {
        WheelView wheel = getWheel(id);
        // The adapter range 0–9 makes each item index equal to the digit it shows, which
        // setCurrentItem and getAllCode depend on.
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        wheel.setCurrentItem(num);

        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);

        wheel.setCyclic(true);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
    }

    private WheelView getWheel(int id) {
        // Looks the wheel up in the host activity's view hierarchy, so this only works after the
        // fragment's view is attached.
        return (WheelView) getActivity().findViewById(id);
    }
    /**将wheel滚动到指定值*/

    private void setWheelVale(int id,int nun) {
        WheelView wheel = getWheel(id);
        if (wheel.getCurrentItem() != nun) {
            // Scrolls by the signed difference between the target and the current digit; for
            // example, from 7 to 2 it scrolls -5 items.
            wheel.scroll(nun - wheel.getCurrentItem(), 500);
        }
    }

    /**
     * Returns current wheel value
     */
    private String getAllCode() {
        //6指，生成密码
        String id1 = (""+getWheel(R.id.passw_1).getCurrentItem());

        String id2 = (""+getWheel(R.id.passw_2).getCurrentItem());

        String id3 = (""+getWheel(R.id.passw_3).getCurrentItem());

        String id4 = (""+getWheel(R.id.passw_4).getCurrentItem());

        String id5 = (""+getWheel(R.id.passw_5).getCurrentItem());

        String id6 = (""+getWheel(R.id.passw_6).getCurrentItem());
        // Joins the six wheel indices in order, for example 4,0,7,1,9,3 gives "407193".
        return id1+id2+id3+id4+id5+id6;
    }

    private class CustomHandler extends Handler {
        WeakReference<OTPClientFragment> mOTPClientFragment;
        CustomHandler(OTPClientFragment aFragment) {
            // The weak reference lets the fragment be collected even while messages are still
            // queued for this handler.
            mOTPClientFragment = new WeakReference<OTPClientFragment>(aFragment);
        }
        @Override
        public void handleMessage(Message msg) {
            OTPClientFragment theFragment =  mOTPClientFragment.get();
            switch (msg.what) {
                case TIMER_RUNNING:
                    theFragment.textTime.setText(getTimerContent( String.valueOf(msg.arg1)));
                    // Progress uses integer division: with 45 seconds left, 100 - 4500/60 gives
                    // 100 - 75, which is 25 percent.
                    theFragment.mProgBar.setProgress(100 - (msg.arg1*100/MAXTIME));

                    break;
                case TIMER_OVER:
                    //初始化下一次的，重置密码
                    resetOTP();
                    count = MAXTIME;

                    textTime.setText(theFragment.getTimerContent( String.valueOf(msg.arg1)));
                    mProgBar.setProgress(100 - (msg.arg1*100/MAXTIME));

                    break;
                case TIMER_RESET:
                    resumeTimer();
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**重置，计时器*/
    private void resumeTimer(){
        if(this.timer == null){
            count = MAXTIME;
            // Passing true makes it a daemon thread. A zero delay fires the first tick at once, so
            // the display moves from 60 to 59 almost at once.
            this.timer = new Timer(true);
            TimerTask task = new TimerTask() {
                public void run() {
                    onTimer();
                }
            };//代表每秒执行一次
            this.timer.schedule(task, 0, 1000L);
        }
    }

    private void onTimer() {
        this.message = new Message();
        // The pre-decrement means count 60 sends 59, and count 1 sends 0, which is sent as
        // TIMER_OVER.
        this.message.arg1 = --count;//减一秒
        this.message.what = TIMER_RUNNING;
        if(count <= 0){
            this.message.what = TIMER_OVER;
        }
        // Runs on the timer thread; the handler was created in onResume on the main thread, so
        // handleMessage runs there and can touch the views.
        handler.sendMessage(this.message);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /**取消计时器*/
        timer.cancel();
        timer.purge();
        // Setting it to null lets a later resumeTimer call create a new timer.
        timer = null;
    }
}
