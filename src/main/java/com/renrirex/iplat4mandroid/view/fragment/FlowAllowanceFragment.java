/*
 * Lets the user type a new mobile number. If Utils.isMobileNO accepts it, the number is passed
 * under the "mobile" key to UIHelper.showFlowAllowanceVerify; otherwise a toast asks for a correct
 * number. The notice depends on the "isBinded" argument. "0" gives the no-phone text with the user
 * name. Any other value gives the bound-phone text with the user name and the current number. A
 * clear icon is visible only while the field holds non-whitespace text.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;

public class FlowAllowanceFragment extends BaseFragment implements View.OnClickListener{
    public static final String TAG = "FlowAllowanceFragment";

    private ImageView mIvPhoneDel;
    private EditText mPhoneET;

    private static final CharSequence MOBILE_NOT_BUNDLE = "0";
    private static final String MOBILE_UNBUNDLE = "0";

    private String mIsBinded = "";

    private String mMobile = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_flow_allowance, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // These must be set before initView, which formats mMobile into the notice whenever the
        // flag is not "0".
        mIsBinded = bundle.getString("isBinded");
        mMobile = bundle.getString("mobile");
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mIvPhoneDel = (ImageView) view.findViewById(R.id.iv_phone_del);
        mIvPhoneDel.setOnClickListener(this);

        mPhoneET = (EditText)view.findViewById(R.id.et_phone);
        mPhoneET.setOnClickListener(this);

        // Keeps the clear icon in step with the field. For example, "  " trims to length 0 and
        // hides the icon, while "1" shows it. INVISIBLE keeps the icon's space in the layout.
        mPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (arg0.toString().trim().length() > 0) {
                    mIvPhoneDel.setVisibility(View.VISIBLE);
                } else {
                    mIvPhoneDel.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });

        view.findViewById(R.id.tv_bundle).setOnClickListener(this);
        TextView tvBundlingPhoneNotice = (TextView)view.findViewById(R.id.tv_bundling_phone_notice);

        // Calling equalsIgnoreCase on the constant means a null flag goes to the else branch
        // instead of throwing.
        if (MOBILE_UNBUNDLE.equalsIgnoreCase(mIsBinded)) {
            tvBundlingPhoneNotice.setText(String.format(getResources().getString(R.string.unbundle_no_phone),
                    UserSession.getUserSession().getUserName()));
        } else {
            tvBundlingPhoneNotice.setText(String.format(getResources().getString(R.string.have_bundle_phone),
                    UserSession.getUserSession().getUserName(), mMobile));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 清空输入的手机号码
            case R.id.iv_phone_del:
                // Setting empty text also fires afterTextChanged, which then hides the clear icon.
                mPhoneET.setText("");
                break;

            case R.id.tv_bundle:
                // 发送提交按钮，获取用户输入的 手机号码
                String mobile = mPhoneET.getText().toString();

                // 判断手机号码是否是正确格式的手机号，符合则跳转验证页面
                if (Utils.isMobileNO(mobile)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile);
                    UIHelper.showFlowAllowanceVerify(getActivity(), bundle);
                } else {
                    IPlat4MApp.showToast(R.string.please_input_correct_phone_no);
                }
                break;

                default:
                    break;

        }
    }
}
