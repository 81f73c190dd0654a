/*
 * Drives the login screen: it collects an account and password, rewrites some seven-character
 * accounts before handing them to the user presenter, and shows the presenter's results through
 * the UserView callbacks. onCreateView binds the views and listeners, asks the presenter for the
 * stored user, whose name is mapped back into the account field, and fetches a notice text through
 * an anonymous service call. Login failures arrive in showError, which picks a dialog by status
 * code and, for the two device-binding statuses, can send a binding request whose reply lands in
 * registerCallback. The last rewritten account is kept in a field so that binding request reuses
 * it. Outside release builds, a left fling opens the server configuration screen.
 */
package com.renrirex.iplat4mandroid.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.renrirex.iplat4mlibrary.core.utils.ToastUtils;
import com.renrirex.iplat4m_base.utils.widget.loadingdialog.LoadingDialogHelper;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.AppContext;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.ei.service.APNManager;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.model.entity.UserInfo;
import com.renrirex.iplat4mandroid.presenter.impl.UserPresenterImpl;
import com.renrirex.iplat4mandroid.ui.activity.config.ServiceConfigActivity;
import com.renrirex.iplat4mandroid.util.helper.ComponentHelper;
import com.renrirex.iplat4mandroid.util.log.LogHelper;
import com.renrirex.iplat4mandroid.view.UserView;
import com.renrirex.iplat4mlibrary.core.constant.EiConstant;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlock;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiBlockMeta;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiColumn;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.uitls.NetWorkUtil;
import com.renrirex.iplat4mlibrary.core.utils.TelUtils;
import com.renrirex.iplat4mlibrary.login.IPlat4MLoginInputFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆主界面，提供用户输入信息并处理
 */
public class LoginFragment extends Fragment implements UserView, GestureDetector.OnGestureListener,
        View.OnTouchListener {

    private static final String TAG = "LoginFragment";
    /**
     * Prefixes and lengths shared by transformAccount and unTransformAccount: a seven-character
     * account starting with W0 or W1 becomes a six-character one starting with D or E, and the
     * reverse mapping only fires on length six.
     */
    private static final String WU_GANG_START_WITH = "W";
    private static final String WU_GANG_START_WITH_W0 = "W0";
    private static final String WU_GANG_START_WITH_W1 = "W1";
    private static final String WU_GANG_START_WITH_D = "D";
    private static final String WU_GANG_START_WITH_E = "E";
    private static final int WU_GANG_ID_LENGTH = 7;
    private static final int WU_GANG_ID_CHANGED_LENGTH = 6;
    private UserPresenterImpl mUserPresenter;
    /**
     * Set on each login click that passes the empty checks and the network-type check;
     * registerDeviceToServer sends it as userId, so a binding request always uses the account last
     * submitted in its rewritten form.
     */
    private String accountTransformed;
    /**
     * Created in onCreateView and fed only by onTouch; of the gesture callbacks only onFling acts.
     */
    private GestureDetector mDetector;
    private AppCompatTextView tvNoticeInfo;
    private AppCompatTextView tvOutsideAppStore;
    private AppCompatButton btnLogin;
    private AppCompatImageView ivClearAccount;
    private AppCompatImageView ivClearPassword;
    private AppCompatEditText etAccount;
    private AppCompatEditText etPassword;
    private AppCompatTextView tvHelpCenter;
    private AppCompatTextView tvCustomerServiceTel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // 手势监听类
        mDetector = new GestureDetector(requireContext(), this);
        view.setOnTouchListener(this);
        // Since onDown returns false, the root must consume ACTION_DOWN in its own touch handling
        // by being long-clickable; otherwise the later move and up events would not reach onTouch
        // and onFling could never fire.
        view.setLongClickable(true);
        // The presenter keeps this fragment as its UserView and reports back through showLoading,
        // showError, setUserInfo, clearUserPwd and enterMainScreen.
        mUserPresenter = new UserPresenterImpl(this);
        // initView must run before initListener, whose listeners capture the view fields; both run
        // before getUserInfo, because setUserInfo writes into etAccount and etPassword.
        initView(view);
        initListener();
        mUserPresenter.getUserInfo();
        getNoticeInfo();
        return view;
    }

    private void initView(View view) {
        etAccount = view.findViewById(R.id.login_edit_account);
        etPassword = view.findViewById(R.id.login_edit_pwd);
        // Only the account field is filtered; the password accepts any input.
        etAccount.setFilters(new InputFilter[]{new IPlat4MLoginInputFilter()});
        tvNoticeInfo = view.findViewById(R.id.tv_notice_info);
        tvOutsideAppStore = view.findViewById(R.id.tv_app_store_outside);
        btnLogin = view.findViewById(R.id.login_btn_login);
        ivClearAccount = view.findViewById(R.id.iv_login_clear_account);
        ivClearPassword = view.findViewById(R.id.iv_login_clear_password);
        tvHelpCenter = view.findViewById(R.id.tv_help_center);
        tvCustomerServiceTel = view.findViewById(R.id.tv_customer_service_tel);
        View ivTestFlag = view.findViewById(R.id.iv_test_flag);
        // The test flag is visible in every non-release build, the same condition that enables the
        // configuration fling.
        ivTestFlag.setVisibility(AppContext.isRelease() ? View.GONE : View.VISIBLE);
        AppCompatTextView tvAppVersion = view.findViewById(R.id.tv_app_version);
        // TextUtils.isEmpty also covers null, so a missing version falls back to the fixed label
        // v1.0.0.
        tvAppVersion.setText(!TextUtils.isEmpty(IPlat4MApp.getCurrentVersion()) ? "v" + IPlat4MApp.getCurrentVersion() : "v1.0.0");
        setCustomerServiceTel();
    }

    private void initListener() {
        // Clearing the text also fires the watcher below, which hides the clear icon again.
        ivClearAccount.setOnClickListener(v -> etAccount.setText(""));
        ivClearPassword.setOnClickListener(v -> etPassword.setText(""));
        etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 账号变化之前执行操作
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 账号正在改变时执行操作
            }

            // The icon follows the trimmed text, so an account of only spaces keeps it hidden;
            // INVISIBLE keeps its layout space so the field does not shift.
            @Override
            public void afterTextChanged(Editable s) {
                // 账号改变后执行操作
                if (s.toString().trim().length() > 0) {
                    ivClearAccount.setVisibility(View.VISIBLE);
                } else {
                    ivClearAccount.setVisibility(View.INVISIBLE);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //密码改变前执行的操作
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //密码改变中执行的操作
            }

            // Unlike the account watcher this counts untrimmed length, so a password of spaces
            // still shows the clear icon.
            @Override
            public void afterTextChanged(Editable s) {
                //密码改变之后执行的操作
                if (s.length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 登陆按钮点击事件， 会判断用户名和密码是否为空和APN接入类型
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = etAccount.getEditableText().toString();
                String password = etPassword.getEditableText().toString();
                // Only empty strings are rejected here; whitespace is not trimmed, so the first
                // failing check decides which single toast is shown.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showShort(requireActivity(), "请输入账号");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort(requireContext(), "请输入密码");
                    return;
                }

                Log.d(getClass().getName(), Thread.currentThread().getName()
                        + ":LoginButton onClick  enter!");
                // A checkNetworkType result of 5 stops the login: only the nettypeswitch layout is
                // shown in a dialog, and the user must press login again after switching networks.
                APNManager apnManager = new APNManager(getActivity());
                // 如果是5，说明所连接的是wap,则显示手机应该切换的网络类型
                if (apnManager.checkNetworkType() == 5) {
                    LayoutInflater inflaterDl = LayoutInflater.from(requireActivity());
                    View layout = inflaterDl.inflate(R.layout.nettypeswitch, null);
                    new AlertDialog.Builder(getActivity()).setIcon(
                            R.mipmap.baowu_icon).setTitle("请参照图示切换网络类型：")
                            .setView(layout)
                            .setNegativeButton("确定",
                                    new DialogInterface.OnClickListener() {

                                        // The listener does nothing; the dialog closes on its own
                                        // when the button is pressed.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                    Log.v(TAG, "Current network is CTWAP");
                } else {
                    // The account is rewritten only for the request; the field keeps what the user
                    // typed.
                    accountTransformed = transformAccount(username);
                    // 登陆传递的参数是处理换之后的账号
                    mUserPresenter.login(getActivity(), new UserInfo(accountTransformed, password));
                }
            }
        });
        tvHelpCenter.setOnClickListener(v -> {
            ComponentHelper.openHelpCenter(requireActivity());
        });
        tvOutsideAppStore.setOnClickListener(v -> {
            UIHelper.showAppstoreOutside(requireActivity());
        });
    }

    /**
     * 设置客服热线
     */
    private void setCustomerServiceTel() {
        // Builds a single text of the prefix followed by both numbers joined by one separator,
        // then puts a clickable span over each number.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("客服热线：");
        // The first number starts right after the prefix; with a five-character prefix and
        // ten-digit numbers the spans cover [5,15) and [16,26).
        int start = builder.length();
        String[] phones = new String[]{"8001234567", "4001234567"};
        builder.append(TextUtils.join("、", phones));

        for (String phone : phones) {
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Each span captures its own loop value, so each number dials itself.
                    ComponentHelper.openDial(requireContext(), phone);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //设置文件颜色
                    ds.setColor(ContextCompat.getColor(requireContext(), R.color.txt_blue));
                    // 设置无下划线
                    ds.setUnderlineText(false);
                }
            };
            // Span boundaries are exclusive at both ends, so typing next to a number would not
            // extend the clickable range.
            int end = start + phone.length();
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Adding one skips the single-character separator inserted by TextUtils.join; a longer
            // separator would shift every later span.
            start = end + 1;
        }
        // ClickableSpan only receives taps when the TextView has LinkMovementMethod.
        tvCustomerServiceTel.setMovementMethod(LinkMovementMethod.getInstance());
        tvCustomerServiceTel.setText(builder);
        // A transparent highlight stops the pressed link from showing a coloured background.
        tvCustomerServiceTel.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * 对账号进行转换
     */
    private String transformAccount(String username) {
        // Example: W012345 has length seven and prefix W0, so substring(2) gives 12345 and the
        // result is D12345; W112345 becomes E12345. Any other length, or a W not followed by 0 or
        // 1, is returned unchanged.
        if (username.length() == WU_GANG_ID_LENGTH && username.startsWith(WU_GANG_START_WITH)) {
            if (username.startsWith(WU_GANG_START_WITH_W0)) {
                String substring = username.substring(2);
                return WU_GANG_START_WITH_D + substring;
            } else if (username.startsWith(WU_GANG_START_WITH_W1)) {
                return WU_GANG_START_WITH_E + username.substring(2);
            }
        }
        return username;
    }

    /**
     * 对账号进行反转换
     */
    private String unTransformAccount(String username) {
        // Example: E12345 becomes W112345 and D12345 becomes W012345. Any six-character D or E
        // account is mapped, including one typed that way, so the field then shows the W form.
        if (username.startsWith(WU_GANG_START_WITH_E) && username.length() == WU_GANG_ID_CHANGED_LENGTH) {
            username = WU_GANG_START_WITH_W1 + username.substring(1);
        } else if (username.startsWith(WU_GANG_START_WITH_D) && username.length() == WU_GANG_ID_CHANGED_LENGTH) {
            username = WU_GANG_START_WITH_W0 + username.substring(1);
        }
        return username;
    }

    @Override
    public void showLoading() {
        // Visibility of the loading dialog is left to the presenter, which is expected to call
        // hideLoading before showError or enterMainScreen.
        LoadingDialogHelper.showLoadingView(requireContext());
    }

    @Override
    public void hideLoading() {
        LoadingDialogHelper.dismissLoadingView();
    }

    @Override
    public void showError(EiInfo eiInfo) {
        // The status codes below are the values this switch handles; any other value falls to the
        // default dialog with the server's message.
        int status = eiInfo.getStatus();
        String message = eiInfo.getMsg();
        // 设备未绑定(-6)和绑定审核中(-8)保留密码，其他均清除密码
        if (status != -6 && status != -8) {
            clearUserPwd();
        }
        // Each case only configures the builder; the dialog is shown once after the switch.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        // 根据服务的状态的处理提示用户
        switch (status) {
            case -6:
                // Login log codes here: 0 when the prompt appears, 1 when the user accepts
                // binding, 2 when the user declines.
                LogHelper.saveLoginLog(status, "0");
                builder.setTitle("设备未绑定，是否绑定?").setMessage(message).setCancelable(false)
                        .setPositiveButton(R.string.txt_yes, (dialog, which) -> {
                            LogHelper.saveLoginLog(status, "1");
                            // Binding reuses accountTransformed from the login attempt that
                            // produced this error.
                            registerDeviceToServer();
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.txt_no, (dialog, which) -> {
                            LogHelper.saveLoginLog(status, "2");
                            dialog.dismiss();
                        });
                break;
            // 设备绑定请求正在审核!
            case -8:
                LogHelper.saveLoginLog(status, "0");
                // A pending review can be replaced by sending the same binding request again.
                builder.setTitle("设备绑定请求正在审核!").setIcon(R.mipmap.baowu_icon).setMessage(message)
                        .setCancelable(false).setPositiveButton("重新绑定", (dialog, which) -> {
                            LogHelper.saveLoginLog(status, "1");
                            registerDeviceToServer();
                            dialog.dismiss();
                        })
                        .setNegativeButton(R.string.txt_cancel, (dialog, which) -> {
                            LogHelper.saveLoginLog(status, "2");
                            dialog.dismiss();
                        });
                break;
            case -5:
                builder.setTitle("密码错误,请重新输入!").setIcon(R.mipmap.baowu_icon)
                        .setMessage(message)
                        .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                break;
            case -1:
                Log.v(TAG, "-1 访问服务器失败");
                // A -1 is split by local connectivity: when offline, confirming opens the wireless
                // settings screen instead of only closing.
                if (!NetWorkUtil.isNetWorkAvailable(requireActivity())) {
                    builder.setTitle("示例平台").setMessage("网络连接异常,请检查网络!")
                            .setPositiveButton(R.string.txt_sure, (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)));
                } else {
                    Log.v(TAG, "网络正常，服务器返回-1");
                    builder.setTitle("示例平台").setMessage(message)
                            .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                }
                break;
            case -2:
                builder.setTitle("用户名错误,请重新输入!").setMessage(message)
                        .setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
                break;
            case -11:
                builder.setTitle("用户未激活").setMessage(message)
                        .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                break;
            case -12:
                builder.setTitle("用户名或密码错误").setMessage(message)
                        .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                break;
            case -13:
                builder.setTitle("用户没有系统登录权限").setMessage(message)
                        .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                break;
            default:
                Log.v(TAG, "进入异常的其他错误状态" + status);
                builder.setTitle("示例平台").setMessage(message)
                        .setPositiveButton(R.string.txt_sure, (dialog, which) -> dialog.dismiss());
                break;
        }
        // The icon is set here for every case, so icons set earlier in the switch are repeated or
        // replaced; cases without setCancelable(false) can be dismissed with back.
        builder.setIcon(R.mipmap.baowu_icon).show();
        Log.d(getClass().getName(), Thread.currentThread().getName()
                + ":LoginButton onClick  end!");
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        String account = userInfo.getUserName();
        // An empty or null stored name leaves both fields untouched; otherwise the name is mapped
        // back to its typed form and focus jumps to the password.
        if (!TextUtils.isEmpty(account)) {
            account = unTransformAccount(account);
            etAccount.setText(account);
            etPassword.requestFocus();
        }
    }

    @Override
    public void clearUserPwd() {
        // Called from showError for every status except the two binding ones, and available to the
        // presenter through UserView.
        etPassword.setText("");
    }

    private void registerDeviceToServer() {
        // Builds an anonymous call to ML00.bindingUserAndDevice with a single row whose four
        // columns are placed at positions 0 to 3 in the block meta.
        EiInfo parentEiInfo = new EiInfo();
        parentEiInfo.set("projectName", "platmbs");
        parentEiInfo.set("serviceName", "ML00");
        parentEiInfo.set("methodName", "bindingUserAndDevice");
        // 是否采用压缩传送数据
        parentEiInfo.set("parameter_compressdata", "true");
        // 是否采用加密传送数据
        parentEiInfo.set("parameter_encryptdata", "false");
        String clientType = "android";
        // The OS release string is sent as the client version.
        String clientVersion = Build.VERSION.RELEASE;
        parentEiInfo.set("parameter_clienttypeid", clientType);
        parentEiInfo.set("parameter_clienidtversion", clientVersion);
        // 前台输入参数的头部存储
        EiBlockMeta meta = new EiBlockMeta();
        EiColumn eiColumn = new EiColumn("userId");
        eiColumn.setPos(0);
        meta.addMeta(eiColumn);
        eiColumn = new EiColumn("deviceId");
        eiColumn.setPos(1);
        meta.addMeta(eiColumn);
        eiColumn = new EiColumn("deviceType");
        eiColumn.setPos(2);
        meta.addMeta(eiColumn);
        // 设置全局唯一码
        eiColumn = new EiColumn("globaldeviceid");
        eiColumn.setPos(3);
        meta.addMeta(eiColumn);
        // 根据meta来设置
        parentEiInfo.addBlock(EiConstant.resultBlock).addBlockMeta(meta);

        // 数据
        Map<String, String> rowData = new HashMap<String, String>();

        // The same device identifier fills both deviceId and globaldeviceid.
        String deviceId = TelUtils.getDeviceIdOrUUID(requireContext());
        rowData.put("userId", accountTransformed);
        rowData.put("deviceId", deviceId);
        rowData.put("deviceType", clientType);
        rowData.put("globaldeviceid", deviceId);

        // 设置数据
        parentEiInfo.getBlock(EiConstant.resultBlock).addRow(rowData);
        // 向服务器发送数据
        LoadingDialogHelper.showLoadingViewMsg(requireContext(), "设备绑定中，请稍等...");
        // The loading dialog stays up until registerCallback dismisses it; the reply is routed to
        // the method named by the string, so the name and the string must stay in step.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(parentEiInfo,
                this, "registerCallback");
    }

    /**
     * Only status 1 gives the success title; any other status gives the failure title, and the
     * server's message is shown either way. The button has no listener, so it only closes the
     * dialog.
     */
    public void registerCallback(EiInfo paramEiInfo) {
        LoadingDialogHelper.dismissLoadingView();
        new AlertDialog.Builder(requireContext())
                .setTitle(paramEiInfo.getStatus() == 1 ? "绑定申请成功" : "绑定申请失败").setIcon(R.mipmap.baowu_icon)
                .setMessage(paramEiInfo.getMsg())
                .setPositiveButton(R.string.txt_sure, null).create().show();
    }

    @Override
    public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX,
                           float velocityY) {
        // Release builds never react to flings, so the configuration screen is unreachable there.
        if (AppContext.isRelease()) {
            return false;
        }
        // Only horizontal distance counts, in raw pixels, not dp. Example: a fling from x=300 to
        // x=150 gives 150, which is over 120, so the configuration screen opens; a rightward fling
        // gives a negative difference and is ignored.
        float beginX = startEvent.getX();
        float endX = endEvent.getX();
        // 非发布版向左滑动超过120像素进入服务器配置界面
        if (beginX - endX > 120) {
            Intent intent = new Intent(requireActivity(), ServiceConfigActivity.class);
            startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves ACTION_DOWN to the long-clickable root view, which keeps the rest
        // of the gesture coming.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the root goes to the detector; the result is whatever the matching
        // gesture callback returns.
        return mDetector.onTouchEvent(event);
    }

    // 登录界面获取通知消息
    public void getNoticeInfo() {
        // Anonymous call to MP50.getNotice with compression and encryption both off; the reply is
        // routed to getNoticeInfoCallback by name.
        EiInfo proxyEiinfo = new EiInfo();
        Log.i("调用getNoticeInfo", "调用getNoticeInfo");
        proxyEiinfo.set("projectName", "platmbs");
        proxyEiinfo.set("serviceName", "MP50");
        proxyEiinfo.set("methodName", "getNotice");
        proxyEiinfo.set("parameter_compressdata", "false");
        proxyEiinfo.set("parameter_encryptdata", "false");
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(proxyEiinfo,
                this, "getNoticeInfoCallback");
    }

    /**
     * Status -1 is only logged, status 1 fills the notice, and any other status is ignored.
     */
    public void getNoticeInfoCallback(EiInfo tmpeieinfo) {
        Log.i("调用getNoticeCallback", "调用getNoticeInfoCallback");
        // 服务调用失败
        if (tmpeieinfo.getStatus() == -1) {
            Log.i("服务getNoticeCallback调用失败", "服务getNoticeInfoCallback调用失败");
        } else if (tmpeieinfo.getStatus() == 1) {
            Log.i("服务getNoticeCallback调用成功", "服务getNoticeInfoCallback调用成功");
            // 从返回信息中抽取出返回报文中的记录
            EiBlock receivedEiBlock = tmpeieinfo.getBlock("result");
            // A missing block is logged; an empty block leaves the notice text unchanged.
            if (receivedEiBlock == null) {
                Log.v(TAG, "receivedEiBlock is null!");
            } else if (receivedEiBlock.getRowCount() > 0) {
                Log.v("receivedEiBlock非空!", "receivedEiBlock非空");
                Log.v("receivedEiBlock", "有匹配项");
                Log.v(TAG, (String) receivedEiBlock.getCell(0,
                        "noticeContent"));
                // Only the first row's noticeContent cell is shown, cast to String.
                tvNoticeInfo.setText((String) receivedEiBlock.getCell(0, "noticeContent"));
            }
        }
    }

    @Override
    public void enterMainScreen() {
        // The login activity is finished after the hand-off so back does not return to it.
        IPlat4MApp.getApp().enterMainScreen(getActivity());
        requireActivity().finish();// 当验证成功时,关闭登录页面
    }


    /**
     * Builds a request to MPAM03.delete with one row of deviceId and the session's userId; columns
     * get no explicit positions, unlike the binding request.
     */
    public void unBound(Context context) {
        EiInfo parentEiInfo = new EiInfo();
        parentEiInfo.set("serviceName", "MPAM03");
        parentEiInfo.set("projectName", "platmbs");
        parentEiInfo.set("methodName", "delete");
        parentEiInfo.set("requestType", "post");

        // 前台输入参数的头部
        EiBlockMeta parentMeta = new EiBlockMeta();
        parentMeta.addMeta(new EiColumn("deviceId"));
        parentMeta.addMeta(new EiColumn("userId"));

        EiBlock block = new EiBlock("result");
        block.addBlockMeta(parentMeta);

        Map<String, String> valueMap = new HashMap<String, String>();
        valueMap.put("deviceId", TelUtils.getDeviceIdOrUUID(context));
        valueMap.put("userId", UserSession.getUserSession().getUserId());
        block.addRow(valueMap);

        parentEiInfo.addBlock(block);

        // Unlike the other calls, this one uses callService rather than callServiceAnonymous and
        // passes the given context, not this fragment, with the callback name.
        IPlat4MBoundHelper.getInstance().callService(parentEiInfo, context,
                "unBoundCallBack");

    }

    public void unBoundCallBack(EiInfo parentEiInfo) {
        // Only status 1 is checked; any other status passes through with nothing done.
        if (parentEiInfo.getStatus() == 1) {
            //手机解绑成功
            parentEiInfo.getMsg();
        }
    }
}
