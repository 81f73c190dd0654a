/*
 * Shows the mobile number from the fragment arguments and, when the "isBinded" flag is "0", offers
 * two actions: binding a number typed into a dialog, or opening the edit screen. initBundle fills
 * mIsBinded and mMobile, and initView reads them, so the arguments must be read before the view is
 * built. A bind request goes through IPlat4MBoundHelper to service MM06, method
 * bindMobileByMobile. Its reply arrives in bindMobileByMobileCallBack. A successful reply that
 * carries a message shows a dialog, and confirming that dialog closes this screen.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.core.utils.json.EiInfo2Json;

import java.util.Map;

public class FlowAllowanceConfirmFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "FlowAllowanceConfirm";

    private static final CharSequence MOBILE_NOT_BUNDLE = "0";
    private static final String MOBILE_UNBUNDLE = "0";
    private static final String RESULT_FALSE = "false";
    private static final String BIND_MOBILE = "bindMobile";

    // 当前 Fragment 展示的手机号码
    private String mMobile = "";
    // 是否已绑定手机号码
    private String mIsBinded = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_flow_allowance_confirm, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // initView calls equalsIgnoreCase on mIsBinded, so the "isBinded" key must be present in
        // the arguments.
        mIsBinded = bundle.getString("isBinded");
        mMobile = bundle.getString("mobile");
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        //限制展示文案和按钮
        if (mIsBinded.equalsIgnoreCase(MOBILE_UNBUNDLE) ) {
            TextView tvNotice = (TextView)view.findViewById(R.id.tv_bundled_phone_notice);
            tvNotice.setText(String.format(getContext().getResources().getString(R.string.unbundle_notice_1),
                    UserSession.getUserSession().getUserName()));

            // 绑定按钮点击操作
            view.findViewById(R.id.tv_bundle_phone).setOnClickListener(this);
            view.findViewById(R.id.tv_edit_phone).setOnClickListener(this);
            view.findViewById(R.id.tv_bundle_phone).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_edit_phone).setVisibility(View.VISIBLE);
        }

        TextView textView = (TextView)view.findViewById(R.id.tv_bundled_phone);

        // 设置当前 Fragment 中需要展示的手机号码
        textView.setText(Utils.replaceWithStar(mMobile));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 绑定手机号码按钮，点击执行事件
            case R.id.tv_bundle_phone:
                showAlertDialog();
                break;

            // Both ids take the same branch. This screen is popped first, then a bundle with the
            // same "isBinded" and "mobile" keys read by initBundle is handed to
            // UIHelper.showFlowAllowance.
            case R.id.tv_change_phone:
            case R.id.tv_edit_phone: {
                getActivity().onBackPressed();
                Bundle bundle = new Bundle();
                bundle.putString("isBinded", mIsBinded);
                bundle.putString("mobile", mMobile);
                UIHelper.showFlowAllowance(getContext(), bundle);
            }
                break;

            default:
                break;
        }
    }

    // 展示输入绑定手机号码的弹出框
    private void showAlertDialog(){
        // The dialog is shown before its window content is set to alert_dialog. The buttons and
        // field are looked up on the dialog after that, so they come from that window content.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialog, null);
        dialog.setView(view);

        dialog.show();
        dialog.getWindow().setContentView(R.layout.alert_dialog);

        Button buttonA = (Button) dialog.findViewById(R.id.btn_add);
        Button buttonC = (Button) dialog.findViewById(R.id.btn_cancel);

        final EditText etContent = (EditText) dialog.findViewById(R.id.et_phone);

        /**
         * 添加
         */
        buttonA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String editText = etContent.getText().toString();

                // Blank input gets an inline error on the field and keeps the dialog open. An
                // invalid number shows a toast and also keeps it open. Only a number accepted by
                // Utils.isMobileNO sends the request and dismisses the dialog.
                if (Utils.isNullEmptyBlank(editText)) {
                    etContent.setError("输入内如不能为空");
                } else {
                    if (Utils.isMobileNO(editText)) {
                        bindMobileByMobile(editText);
                        dialog.dismiss();
                    } else {
                        IPlat4MApp.showToast(R.string.please_input_correct_phone_no);
                    }
                }
            }
        });

        /**
         * 取消
         */
        buttonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    // 绑定手机号码
    private void bindMobileByMobile(String editText){
        // The request names project platmbs, service MM06 and method bindMobileByMobile, carries
        // the typed number under "bindMobile", and is sent compressed and unencrypted.
        EiInfo eiInfo = new EiInfo();
        eiInfo.set("projectName", "platmbs");
        eiInfo.set("serviceName", "MM06");
        eiInfo.set("methodName", "bindMobileByMobile");
        eiInfo.set(BIND_MOBILE, editText);
        eiInfo.set("parameter_compressdata", "true");
        eiInfo.set("parameter_encryptdata", "false");
        // The reply goes to the method named by this string, so the string and
        // bindMobileByMobileCallBack must be renamed together.
        IPlat4MBoundHelper.getInstance().callService(eiInfo, this, "bindMobileByMobileCallBack");
    }

    /**
     * Acts only on status 1 with a non-null attribute map. A "result" of "false" shows the server
     * message as a toast. Any other value shows the message in a dialog, unless the message is
     * blank, and confirming the dialog pops this screen.
     */
    public void bindMobileByMobileCallBack(EiInfo eiInfo){
        Log.i(TAG, "bindMobileByMobileCallBack = " + EiInfo2Json.toJsonString(eiInfo));
        if(eiInfo.getStatus() == 1){
            Map<String, String> map = eiInfo.getAttr();

            if (map != null) {
                if (map.get("result").equals(RESULT_FALSE)) { // 如果返回的是 false
                    IPlat4MApp.showToast(eiInfo.getMsg()); // 返回提示信息
                } else {
                    String msg = eiInfo.getMsg(); // 返回提示信息
                    if (!Utils.isNullEmptyBlank(msg)) {
                        new AlertDialog.Builder(getContext())
                                .setTitle("提示")
                                .setIcon(R.mipmap.baowu_icon)
                                .setMessage(msg)
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        getActivity().onBackPressed();
                                    }
                                }).create().show();
                    }
                }
            }
        }
    }
}
