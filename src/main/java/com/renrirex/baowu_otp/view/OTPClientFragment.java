/*
 * Shows a six-digit one-time password on six digit wheels, with a countdown to the next refresh.
 * After the view is created it reads the user id, binds the views, registers a connectivity
 * receiver and sets up the wheels. On resume it asks the server for an extra key; the callback
 * either shows an error dialog or starts a one-second timer and draws the first code. The timer
 * thread counts down in count and posts messages to a main-thread Handler, which redraws the
 * countdown and progress bar and regenerates the code when the count reaches zero. A button starts
 * a network time sync that redraws the code when it finishes.
 */
package com.renrirex.baowu_otp.view;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renrirex.baowu_otp.R;
import com.renrirex.otp.timesync.security.BroadCastNetState;
import com.renrirex.otp.timesync.security.OTPUtil;
import com.renrirex.baowu_otp.util.otp.OtpTimeUtil;
import com.renrirex.baowu_otp.util.wheel.NumericWheelAdapter;
import com.renrirex.baowu_otp.util.wheel.OnWheelChangedListener;
import com.renrirex.baowu_otp.util.wheel.OnWheelScrollListener;
import com.renrirex.baowu_otp.util.wheel.WheelView;
import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPClientFragment extends Fragment {
    public static final String TAG = "OTPClientFragment";
    private static final String FIX = "";
    /**
     * Length of one code period in seconds; the countdown text, the progress percentage and the
     * count resets all derive from it.
     */
    private static final int MAX_TIME = 60;
    /**
     * Message codes for CustomHandler: running redraws the countdown, over first regenerates the
     * code, and reset restarts the timer if it is stopped.
     */
    private static final int TIMER_RUNNING = 0;
    private static final int TIMER_OVER = 1;
    private static final int TIMER_RESET = 2;
    /**
     * Created anew in each onResume; the timer thread posts through whatever this field holds when
     * it ticks.
     */
    private Handler handler = null;
    private Timer timer = null;
    /**
     * Seconds left in the current period; onTimer decrements it on the timer thread and passes it
     * on as message arg1.
     */
    protected int count = 0;
    private TextView textTime = null;
    private ProgressBar mProgressBar = null;
    private WheelView wheelView1;
    private WheelView wheelView2;
    private WheelView wheelView3;
    private WheelView wheelView4;
    private WheelView wheelView5;
    private WheelView wheelView6;
    public TextView mRestTV;
    private TextView mStatusText;
    private String mUserID;
    /**
     * Set only by getExtraKeyCallBack; it keeps its earlier value when a later response has status
     * 1 but yields no key.
     */
    private String extraKey;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_otp_layout, container, false);
        return view;
    }

    public void initData() {
        // The receiver is registered on the hosting activity for connectivity changes; how it
        // handles them is up to BroadCastNetState.
        registerConnectivityReceiver(new BroadCastNetState());
    }

    private void registerConnectivityReceiver(BroadCastNetState broadCastNetState) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(broadCastNetState, filter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id is read first because getExtraKey and setOTP both embed it; initView must
        // run before initOTP, which configures the wheels that initView binds.
        mUserID = UserSession.getUserSession().getUserId();
        initView(view);
        initData();
        initOTP();
    }


    public void initView(View view) {
        // 时间
        mProgressBar = view.findViewById(R.id.probar);
        mProgressBar.setVisibility(View.VISIBLE);
        textTime = view.findViewById(R.id.otp_refer);
        // Starts the label at the full period, "密码将在  60  秒后刷新", before the timer's first tick.
        textTime.setText(getTimerContent(String.valueOf(MAX_TIME)));

        wheelView1 = view.findViewById(R.id.wheel_1);
        wheelView2 = view.findViewById(R.id.wheel_2);
        wheelView3 = view.findViewById(R.id.wheel_3);
        wheelView4 = view.findViewById(R.id.wheel_4);
        wheelView5 = view.findViewById(R.id.wheel_5);
        wheelView6 = view.findViewById(R.id.wheel_6);
        mRestTV = view.findViewById(R.id.tv_rest);
        mStatusText = view.findViewById(R.id.pwd_status);
        mRestTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncBaoSteelStoreNTP syncBaoSteelStoreNTP = new SyncBaoSteelStoreNTP(OTPClientFragment.this);
                // The button stays disabled until the sync task's onPostExecute enables it again,
                // so repeated taps cannot start overlapping syncs.
                mRestTV.setEnabled(false);
                ToastUtils.showShort(getContext(), "开始校准...");
                // 10000 is passed on to every host thread as its request timeout.
                syncBaoSteelStoreNTP.execute(10000);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The key is fetched on every resume; the countdown and the first code start only in the
        // callback, after a usable key arrives.
        getExtraKey();
        handler = new CustomHandler(this);
    }

    private void getExtraKey() {
        JSONObject json = new JSONObject();
        try {
            JSONObject operation = new JSONObject();
            operation.put("parameter_encryptdata", "false");
            operation.put("parameter_compressdata", "true");
            operation.put("projectName", "otp");
            // The username goes into the service name as a query string; the other attr entries
            // set the request options handed to IPlat4MBoundHelper.
            operation.put("serviceName", "mobileTokenExtraKeyValidate?username=" + mUserID);
            operation.put("methodName", "");
            operation.put("requestType", "get");
            operation.put("datatype", "json/json");
            json.put("attr", operation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is named by a string, so renaming getExtraKeyCallBack breaks this link
        // without a compile error.
        IPlat4MBoundHelper.getInstance().callService(json, this,"getExtraKeyCallBack");
    }

    public void getExtraKeyCallBack(JSONObject object) {
        // Starts at -1, so a missing or unreadable status falls through to the error dialog.
        int status = -1;
        try {
            status = object.getInt("status");
            if (status == 1) {
                String data = object.getString("data");
                // Only data of the form "SUCCESS:key", in any letter case, sets a key:
                // "success:ab12" gives "ab12", while "SUCCESS:a:b" (three parts) and "SUCCESS:"
                // (split drops the trailing empty part, leaving one) set nothing.
                if (data.contains(":")) {
                    String[] split = data.split(":");
                    if ("SUCCESS".equalsIgnoreCase(split[0]) && split.length == 2) {
                        extraKey = split[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The dialog cannot be cancelled, so its only exit is the button, which backs out of the
        // screen.
        if (status != 1 || TextUtils.isEmpty(extraKey)) {
            new AlertDialog.Builder(requireContext()).setIcon(R.mipmap.baowu_icon).
                    setTitle(R.string.alert).setMessage(R.string.otp_init_error).
                    setCancelable(false).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requireActivity().onBackPressed();
                }
            }).create().show();
        } else {
            // resumeTimer does nothing while a timer exists, so repeated resumes do not stack
            // timers.
            resumeTimer();
            setOTP();
        }
    }

    public void initOTP() {
        try {
            initWheel(wheelView1);
            initWheel(wheelView2);
            initWheel(wheelView3);
            initWheel(wheelView4);
            initWheel(wheelView5);
            initWheel(wheelView6);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOTP() {
        // The code input joins the current-time string, the user id and extraKey in that order.
        String ct = OtpTimeUtil.getCurrentTime(requireContext()) + mUserID + extraKey;
        try {
            String otpSeed = OTPUtil.genHash(ct);
            String otpStr = OTPUtil.genPassword(otpSeed);
            // Each of the first six characters must be a digit: a shorter or non-numeric password
            // throws, the catch only logs it, and wheels set before the failure keep their new
            // values while the rest stay unchanged.
            setWheelVale(wheelView1, Integer.parseInt(otpStr.substring(0, 1)));
            setWheelVale(wheelView2, Integer.parseInt(otpStr.substring(1, 2)));
            setWheelVale(wheelView3, Integer.parseInt(otpStr.substring(2, 3)));
            setWheelVale(wheelView4, Integer.parseInt(otpStr.substring(3, 4)));
            setWheelVale(wheelView5, Integer.parseInt(otpStr.substring(4, 5)));
            setWheelVale(wheelView6, Integer.parseInt(otpStr.substring(5, 6)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Scrolling flag
    private boolean wheelScrolled = false;

    // Scrolling listener
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
            // Stays true during a gesture scroll, so changedListener skips its per-item updates.
            wheelScrolled = true;
        }

        public void onScrollingFinished(WheelView wheel) {
            wheelScrolled = false;
            // The status text is refreshed once when the scroll settles, which covers the changes
            // skipped during it.
            updateStatus();
        }
    };


    // Wheel changed listener
    private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Outside a gesture scroll, each change refreshes the status at once.
            if (!wheelScrolled) {
                updateStatus();
            }
        }
    };

    /**
     * Builds three runs, each 16 dip: the black prefix "密码将在", the number in orange, and the black
     * suffix "  秒后刷新". Their span offsets are counted by hand.
     */
    protected SpannableStringBuilder getTimerContent(String time) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        int start = 0;
        int end = 4;

        String space = "  ";
        // "45" becomes "  45" (4 chars, span 4 to 8), while "7" becomes "    7" (5 chars, span 4
        // to 9).
        if (time.length() > 1) {
            space = space + "" + time;
        } else {
            space = space + "  " + time;
        }

        final String valueStr1 = space;
        spannable.append("密码将在");
        spannable.setSpan(new AbsoluteSizeSpan(16, true), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = end;
        end = start + valueStr1.length();
        spannable.append(valueStr1);
        spannable.setSpan(new AbsoluteSizeSpan(16, true), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_900)), start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = end;
        // 6 is the length of "  秒后刷新", two spaces plus four characters; changing that text needs
        // this count changed too.
        end = start + 6;
        spannable.append("  秒后刷新");
        spannable.setSpan(new AbsoluteSizeSpan(16, true), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.BLACK), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }


    private void updateStatus() {
        mStatusText.setText(getAllCode());
    }

    private void initWheel(WheelView wheel) {
        if (wheel != null) {
            // Each wheel gets its own adapter built from 0 and 9 and starts at item 0; all six
            // wheels share both listeners, so any of them can refresh the combined status.
            wheel.setAdapter(new NumericWheelAdapter(0, 9));
            wheel.setCurrentItem(0);

            wheel.addChangingListener(changedListener);
            wheel.addScrollingListener(scrolledListener);
            wheel.setCyclic(true);
            wheel.setInterpolator(new AnticipateOvershootInterpolator());
        }
    }

    private void setWheelVale(WheelView wheel, int value) {
        if (wheel != null && wheel.getCurrentItem() != value) {
            // Scrolls by the difference instead of setting the item: going from 7 to 2 passes -5
            // to scroll, with 500 as its second argument.
            wheel.scroll(value - wheel.getCurrentItem(), 500);
        }
    }

    private String getAllCode() {
        // String.valueOf on the first item makes every + a string concatenation, so items 1 to 6
        // give "123456" rather than the integer sum 21.
        return String.valueOf(wheelView1.getCurrentItem())
                + wheelView2.getCurrentItem() + wheelView3.getCurrentItem()
                + wheelView4.getCurrentItem() + wheelView5.getCurrentItem()
                + wheelView6.getCurrentItem();
    }

    private void resumeTimer() {
        if (timer == null) {
            // 根据本地时间差获取倒计时时间。
            count = MAX_TIME - OtpTimeUtil.getCurrentSecond(getContext()) + 1;
            // A daemon timer, so its thread does not keep the process alive; ticks run on that
            // thread, not the UI thread.
            timer = new Timer(true);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    onTimer();
                }
            };
            // First tick at once, then one every 1000 ms.
            timer.schedule(task, 0, 1000);
        }
    }

    private void onTimer() {
        // Runs on the timer thread, so all UI work is handed to handler as a message.
        Message message = new Message();
        message.arg1 = --count;
        message.what = TIMER_RUNNING;
        // At zero the message becomes TIMER_OVER with arg1 0, and count restarts from the clock:
        // if getCurrentSecond returns 0, count becomes 60 and the next tick shows 59.
        if (count <= 0) {
            count = MAX_TIME - OtpTimeUtil.getCurrentSecond(getContext());
            message.what = TIMER_OVER;
        }
        handler.sendMessage(message);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancel stops further ticks, purge drops the cancelled task from the queue, and
            // nulling the field lets resumeTimer build a new timer.
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private class CustomHandler extends Handler {
        WeakReference<OTPClientFragment> mOTPClientFragment;

        CustomHandler(OTPClientFragment service) {
            mOTPClientFragment = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case TIMER_RUNNING:

                    if (textTime != null) {
                        textTime.setText(getTimerContent(String.valueOf(msg.arg1)));
                    }
                    if (mProgressBar != null) {
                        // The bar shows the elapsed share of the period: arg1 45 gives 100 - 4500
                        // / 60 = 25.
                        mProgressBar.setProgress(100 - msg.arg1 * 100 / MAX_TIME);
                    }
                    break;

                case TIMER_OVER:
                    // The code is regenerated first, so the wheels start turning while the label
                    // shows 0 and the bar is full.
                    setOTP();
                    if (textTime != null) {
                        textTime.setText(getTimerContent(String.valueOf(msg.arg1)));
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setProgress(100 - msg.arg1 * 100 / MAX_TIME);
                    }
                    // 稍微延迟Message，等待滚轮转动。
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Message message = new Message();
                            // After 200 ms a running message with the full period resets the label
                            // to 60 and the bar to 0, whatever count holds.
                            message.arg1 = MAX_TIME;
                            message.what = TIMER_RUNNING;
                            handler.sendMessage(message);
                        }
                    }, 200);
                    break;

                case TIMER_RESET:
                    // Only takes effect when timer is null.
                    resumeTimer();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


}
