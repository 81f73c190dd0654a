/*
 * Shows one incoming friend application and lets the signed-in employee either approve it into a
 * chosen friend group or reject it. Creating the view binds the widgets and at once requests the
 * employee's friend groups. That response fills mFriendgroupList and then writes the verification
 * text and styles both buttons. Tapping the group row opens a popup of radio buttons built from
 * that list, and picking one stores its guid for approval. Approval is two chained requests,
 * approve and then place the friend in the group, while rejection is a single request; after a
 * success status each ends with a toast and a back press.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.FriendApp;
import com.renrirex.iplat4mandroid.view.beans.FriendGroup;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendDetailFragment extends BaseFragment implements
        View.OnClickListener{

    private static final String TAG = "FriendDetailFragment";
    /**
     * Application shown on this page, read from the "friendApp" bundle entry in initBundle; its
     * message number, applicant id and body feed every request and the verification text.
     */
    private FriendApp mFriend = null;
    /**
     * Groups parsed from the group-list response. They are cleared in initBundle, appended to by
     * fillFriendGroup, and read each time the popup is built.
     */
    private List<FriendGroup> mFriendgroupList = new ArrayList<FriendGroup>();
    /**
     * mGuid holds the application's message number, mFriendEmpId the applicant and mEmpId the
     * signed-in user. mFriendGroupSelectedGuid stays empty until a radio button in the popup is
     * chosen, and the approve click checks for exactly that emptiness.
     */
    private String mEmpId = "", mGuid = "", mFriendGroupSelectedGuid = "", mFriendEmpId = "";
    private TextView mVerifyMessageTV, mFriendGroupTV;
    private RelativeLayout mFriendgroupRL;
    private Button mApproveBT, mRejectBT;
    /**
     * Current group popup. It is assigned at the end of openPopupWindow and dismissed by both the
     * close button and a group choice.
     */
    private PopupWindow mPW;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_detail,
                container, false);
        initView(view);
        initData();
        // The group request goes out as soon as the view exists. Its callback writes to
        // mVerifyMessageTV and the buttons, so initView above must already have bound them.
        getFriendGroupInfo();
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initView(View v) {
        mVerifyMessageTV = (TextView) v
                .findViewById(R.id.tv_verifyMessage_value);
        mFriendgroupRL = (RelativeLayout) v
                .findViewById(R.id.rl_friendgroup);
        mApproveBT = (Button) v
                .findViewById(R.id.btn_approve);
        mRejectBT = (Button) v
                .findViewById(R.id.btn_reject);
        mFriendGroupTV = (TextView) v
                .findViewById(R.id.tv_friendgroup_value);

        mFriendgroupRL.setOnClickListener(this);
        mApproveBT.setOnClickListener(this);
        mRejectBT.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // The lines below dereference this object, so the bundle must carry a FriendApp under
        // "friendApp".
        mFriend = (FriendApp) bundle.getSerializable("friendApp");
        //清空分组列表，重新获取
        mFriendgroupList.clear();
        //提取出要消息，便于后续处理
        mGuid = mFriend.getMsgNo();
        mFriendEmpId = mFriend.getFriendEmpId();
        //获取登录员工信息，方面后续处理
        mEmpId = UserSession.getUserSession().getUserId();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_approve:
                // 需要先选择分组
                if (mFriendGroupSelectedGuid.equals("")) {
                    Toast.makeText(getContext(), "同意之前，请选择好友分组。", Toast.LENGTH_LONG).show();
                    return;
                }
                // 同意
                approveFriendApplication();
                break;
            case R.id.btn_reject:
                // Rejection needs no group, so it is sent at once.
                rejectFriendApplication();
                break;
            case R.id.rl_friendgroup:
                openPopupWindow();
                break;
            default:
                break;
        }
    }

    /************************** 拒绝方法 **********************************/
    private void rejectFriendApplication() {
        // Builds an attr/data envelope: attr carries transport settings and the rejection URL from
        // resources, and data carries the user, the applicant and the application number. If
        // building the JSON throws, the exception is printed and nothing is sent.
        try {
            String urlStr = getResources().getString(R.string.urlforfriendapplicationrejection);

            JSONObject jsonObject = new JSONObject();

            JSONObject attrObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            attrObject.put("methodName", "");
            attrObject.put("projectName", "");
            attrObject.put("serviceName", "");
            attrObject.put("parameter_compressdata", "true");
            attrObject.put("parameter_encryptdata", "false");
            attrObject.put("datatype", "json/json");
            attrObject.put("requestType", "post");
            attrObject.put("urlAddress", urlStr);
            attrObject.put("argsType", "body");

            dataObject.put("loginName", mEmpId);
            dataObject.put("memberId_str", mFriend.getFriendEmpId());
            dataObject.put("inviteNo_str", mGuid);

            jsonObject.put("attr", attrObject);
            jsonObject.put("data", dataObject);

            // The helper receives this fragment and the callback's name as a string, so renaming
            // rejectFriendApplicationCallBack also requires changing this literal.
            IPlat4MBoundHelper.getInstance().callService(jsonObject, this,
                    "rejectFriendApplicationCallBack");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the rejection response. Any status other than the success string returns quietly and
     * leaves the page open.
     */
    public void rejectFriendApplicationCallBack(JSONObject json_reject) {
        System.out.println(json_reject.toString());
        try {
            if (!json_reject.getString("status").equals(
                    getResources().getString(R.string.success))) {
                return;
            }

            // The fetched object is not used, but getJSONObject throws when "data" is absent. Such
            // a response therefore lands in the catch, with no toast and no back press.
            json_reject.getJSONObject("data");
            Toast.makeText(getContext(), "处理成功", Toast.LENGTH_LONG).show();
            //退出该页面
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /************************** 拒绝方法结束 **********************************/


    /************************** 同意方法 **********************************/
    private void approveFriendApplication() {
        // Uses the same envelope as the rejection request, but with the approval URL. The chosen
        // group is not sent here; it goes in arrangeFriendGroup once this call succeeds.
        try {

            String urlStr = getResources().getString(R.string.urlforfriendapplicationapproval);

            JSONObject jsonObject = new JSONObject();

            JSONObject attrObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            attrObject.put("methodName", "");
            attrObject.put("projectName", "");
            attrObject.put("serviceName", "");
            attrObject.put("parameter_compressdata", "true");
            attrObject.put("parameter_encryptdata", "false");
            attrObject.put("datatype", "json/json");
            attrObject.put("requestType", "post");
            attrObject.put("urlAddress", urlStr);
            attrObject.put("argsType", "body");

            dataObject.put("loginName", mEmpId);
            dataObject.put("memberId_str", mFriend.getFriendEmpId());
            dataObject.put("inviteNo_str", mGuid);

            jsonObject.put("attr", attrObject);
            jsonObject.put("data", dataObject);

            IPlat4MBoundHelper.getInstance().callService(jsonObject, this,
                    "approveFriendApplicationCallBack");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a success status moves on to the group placement request. Otherwise the page stays as
     * it is and no further request is made.
     */
    public void approveFriendApplicationCallBack(JSONObject json_approve) {
        Log.i(TAG, "json_approve jsonstring:" + json_approve.toString());
        try {
            if (!json_approve.getString("status").equals(
                    getResources().getString(R.string.success))) {
                return;
            }

            //继续执行添加好友至分组功能
            arrangeFriendGroup();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /************************** 同意方法结束 **********************************/


    /************************** 同意后添加好友至分组 **********************************/
    private void arrangeFriendGroup() {

        // Third request of the approval path, run only from approveFriendApplicationCallBack. It
        // sends the signed-in user as userLabel, the applicant as coguCode and the guid the popup
        // stored as cogrGuid.
        JSONObject json = null;
        //获取URL
        String urlStr = getResources().getString(R.string.urlforfriendgroupsettlement);
        try {
            json = new JSONObject();

            JSONObject attrObj = new JSONObject();
            JSONObject dataObj = new JSONObject();

            attrObj.put("methodName", "");
            attrObj.put("projectName", "");
            attrObj.put("serviceName", "");
            attrObj.put("parameter_compressdata",
                    "true");
            attrObj.put("parameter_encryptdata", "false");

            attrObj.put("datatype", "json/json");
            attrObj.put("requestType", "post");
            attrObj.put("urlAddress", urlStr);
            attrObj.put("argsType", "body");

            dataObj.put("userLabel",mEmpId);
            dataObj.put("coguCode",mFriendEmpId);
            dataObj.put("cogrGuid",mFriendGroupSelectedGuid);
            dataObj.put("type","0");
            dataObj.put("checkAddFriendsInfo","");

            json.put("attr", attrObj);
            json.put("data", dataObj);

            System.out.println("friendgroup: " + json.toString());

            IPlat4MBoundHelper.getInstance()
                    .callService(json, this, "arrangeFriendGroupCallBack");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * End of the approval path. On success the user sees a toast and the page closes; any other
     * status returns with no feedback.
     */
    public void arrangeFriendGroupCallBack(JSONObject json) {
        System.out.println(json.toString());
        try {
            if (!json.getString("status").equals(
                    getResources().getString(R.string.success))) {
                return;
            }

            Toast.makeText(getContext(), "处理成功", Toast.LENGTH_LONG).show();
            //退出该页面
            getActivity().onBackPressed();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取好友分组信息
    private void getFriendGroupInfo() {
        // 取得联系人分组信息
        try {
            // Unlike the three action requests, this one addresses the backend by method, project
            // and service names with no URL, and it asks for datatype json/xml.
            JSONObject json = new JSONObject();

            JSONObject attrObj = new JSONObject();
            attrObj.put("methodName", "queryOrgListByOrgCode");
            attrObj.put("projectName", "spesmobile");
            attrObj.put("serviceName", "yellowPage");

            attrObj.put("parameter_compressdata",
                    "true");
            attrObj.put("parameter_encryptdata", "false");

            attrObj.put("datatype", "json/xml");

            JSONObject dataObj = new JSONObject();
            dataObj.put("empId", mEmpId);
            dataObj.put("groupGuid", "");
            dataObj.put("type", "privateContact");

            json.put("attr", attrObj);
            json.put("data", dataObj);



            IPlat4MBoundHelper.getInstance().callService(json, this,
                    "getFriendGroupInfoCallBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parsing comes before rendering, but rendering does not depend on the parse succeeding. The
     * verification text and buttons are therefore set from mFriend in every case.
     */
    public void getFriendGroupInfoCallBack(JSONObject json_contact) {
        Log.i(TAG, "friend group jsonstring:" + json_contact.toString());

        // 返回信息显示
        fillFriendGroup(json_contact);
        fillDataToScreen();

    }

    private void fillFriendGroup(JSONObject json_contact) {
        try {
            // 对返回的结果进行解析
            if (!json_contact.getString("status").equals(
                    getResources().getString(R.string.success))) {
                // A failed group query leaves the page, because approval needs a group chosen from
                // this list.
                Toast.makeText(getContext(), "获取详细信息异常，请稍后再试。", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
                return;
            }

            JSONObject jsonDataObj = json_contact.getJSONObject("data");
            // Expects data.resultList to be an array of objects holding cogrGuid, cogrName and
            // cogrSubset strings. getString throws on a missing key, so parsing stops at that
            // entry while the groups already added stay in the list.
            JSONArray jsonArray = jsonDataObj.getJSONArray("resultList");

            int arraylenth = jsonArray.length();

            for (int i = 0; i < arraylenth; i++) {

                FriendGroup friendGroup = new FriendGroup();

                JSONObject subjsonOb = jsonArray.getJSONObject(i);

                friendGroup.setCogrGuid(subjsonOb.getString("cogrGuid"));

                friendGroup.setCogrName(subjsonOb.getString("cogrName"));

                friendGroup.setCogrSubset(subjsonOb.getString("cogrSubset"));

                // Appends without checking for duplicates; the list is emptied only in initBundle.
                mFriendgroupList.add(friendGroup);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fillDataToScreen() {
        // The body is split on semicolons and the second piece is shown. For example, "a;hello"
        // gives ["a", "hello"] and shows "hello". Both "abc" and "abc;" give a single piece,
        // because String.split drops trailing empty strings, so the text is cleared.
        if (mFriend.getBody().split(";").length > 1){
            mVerifyMessageTV.setText(mFriend.getBody().split(";")[1]
                    .toString());
        }else {
            mVerifyMessageTV.setText("");
        }

        //按钮设置
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both buttons share this one params object, so they get the same wrap-content size and
        // 20-pixel margins on every side.
        params.setMargins(20,20,20,20);

        mApproveBT.setLayoutParams(params);
        mApproveBT.setBackgroundColor(getResources().getColor(R.color.button_blue));
        mApproveBT.setText("同意");
        mApproveBT.setTextColor(getResources().getColor(R.color.popupwindowtextWhite));
        mApproveBT.setTextSize(18);

        mRejectBT.setLayoutParams(params);
        mRejectBT.setBackgroundColor(getResources().getColor(R.color.button_blue));
        mRejectBT.setText("拒绝");
        mRejectBT.setTextColor(getResources().getColor(R.color.popupwindowtextWhite));
        mRejectBT.setTextSize(18);
    }

    /**
     * Builds a new popup each time the group row is tapped, with one radio button per entry of
     * mFriendgroupList.
     */
    private void openPopupWindow() {
        // 弹出分组选择
        LayoutInflater mLayoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 引入窗口配置文件
        final View view = mLayoutInflater.inflate(
                R.layout.friendgroup_list, null);
        // 获取自定义btnclose
        ImageButton img = (ImageButton) view
                .findViewById(R.id.img_friendgrouplist_exit_popupwindow);
        // 关闭事件
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPW.dismiss();
            }
        });

        // 获取自定义RadioGroup
        RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.rg_friendgroup);
        // 获取之前好友分组信息
        if (mFriendgroupList == null || mFriendgroupList.size() <= 0) {
            // With no groups loaded, the method returns before the popup is created, so the tap
            // shows nothing.
            return;
        }

        //根据获取到的分组信息，动态设置
        for (int i = 0; i < mFriendgroupList.size(); i++) {
            RadioButton rb_temp = new RadioButton(getContext());
            rb_temp.setText(mFriendgroupList.get(i).getCogrName());
            // The tag carries the whole FriendGroup, so the change listener can read its guid
            // without another lookup.
            rb_temp.setTag(mFriendgroupList.get(i));
            rb_temp.setTextColor(getResources().getColor(R.color.popupwindowbgBlack));
            rb_temp.setPadding(80,0,0,0);
            rb_temp.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // 默认选中
            if (mFriendGroupTV.getText().equals(rb_temp.getText()))
                rb_temp.setChecked(true);
            else
                rb_temp.setChecked(false);

            // Each button is checked or unchecked before it is added and before the listener is
            // registered. Preselecting the group already shown in mFriendGroupTV therefore does
            // not fire the listener or close the popup.
            radioGroup.addView(rb_temp);
        }

        // 注册事件
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    // 重写事件（回调函数）
                    @Override
                    public void onCheckedChanged(RadioGroup arg0, int arg1) {// arg0为RadioGroup,arg1为当前点击选中的RadioButton的ID
                        // The buttons were created without ids of their own; the checked id that
                        // the RadioGroup reports is used to find the button again inside the popup
                        // view.
                        int rb_id = arg0
                                .getCheckedRadioButtonId();// 获得当前选中的RadioButton的ID
                        // 根据ID获取RadioButton的实例
                        RadioButton rb = (RadioButton) view.findViewById(rb_id);
                        // 修改mFriendGroupSelectedGuid
                        mFriendGroupSelectedGuid = ((FriendGroup) rb.getTag()).getCogrGuid();
                        // 对于fragment中的控件赋值为被选中的值
                        mFriendGroupTV.setText(rb.getText());
                        mPW.dismiss();
                    }
                });

        // The popup has a fixed size of 672 by 540 pixels, and focusable is set to true. mPW is
        // assigned only here, after both listeners that dismiss it are registered but before
        // either can fire.
        mPW = new PopupWindow(view, 672, 540, true);
        mPW.showAtLocation(view, Gravity.CENTER, 0, 0);
        mPW.update();


    }

}
