/*
 * Shows one general case message passed in the bundle as "gcd", filling in its title, date and
 * subject. The close button sends a request that removes the message on the server and then leaves
 * the page. The view is inflated in onCreateView and bound in onViewCreated. initView reads mGcd,
 * so initBundle must have stored it by then.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.GeneralCaseforDeletion;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GeneralCaseDetailFragment extends BaseFragment implements
        View.OnClickListener{
    private TextView mTitleTV, mPubDateTV, mContentTV;
    private Button mCloseBtn;
    private GeneralCaseforDeletion mGcd;

    private final String TAG = "GeneralCaseDetail";



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_general_case_detail,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
        initData();
    }

    @Override
    public void initView(View v) {
        mTitleTV = (TextView) v.findViewById(R.id.tv_title);
        mPubDateTV = (TextView) v.findViewById(R.id.tv_pub_date);
        mContentTV = (TextView) v.findViewById(R.id.tv_detail_abstract);

        // The title comes from the message type's name. The date line is the publish_date
        // resource, a space, and the creation date as given.
        mTitleTV.setText(mGcd.getMessageType().getMcMessageTypeName());
        mPubDateTV.setText(getString(R.string.publish_date) + " "
                + mGcd.getCreationDate());
        mContentTV.setText(mGcd.getSubject());

        mCloseBtn = (Button) v.findViewById(R.id.btn_close);
        mCloseBtn.setOnClickListener(this);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        mGcd = (GeneralCaseforDeletion)bundle.getSerializable("gcd");
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_close:
                // Wrapped in a one-element list because deleteGCD handles any number of messages.
                List<GeneralCaseforDeletion> list = new ArrayList<GeneralCaseforDeletion>();
                list.add(mGcd);

                // Nothing waits for the response; the page closes straight after, so the callback
                // may run once this fragment is gone.
                deleteGCD(list);
                // 对一般申请消息，进行销毁处理。
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }


    /**
     * Sends one PUT per message, with the message number and user id placed into the URL template
     * and an empty data object as the body.
     */
    private void deleteGCD(List<GeneralCaseforDeletion> list) {
        JSONObject json = null;
        // 销毁消息
        try {
            for (int i = 0; i < list.size(); i++) {

                Log.i(TAG, i + ":" + list.get(i).getMsgNo());
                // 获取后台URL，加入当前消息序号msgNo，当前员工编号empCode
                String urlStr = getResources()
                        .getString(R.string.urlforfriendapplicationelimination)
                        .replaceAll("\\{msgNo\\}", list.get(i).getMsgNo())
                        .replaceAll("\\{empCode\\}",
                                UserSession.getUserSession().getUserId());

                // 连接服务器接口，且关闭

                json = new JSONObject();

                // replaceAll treats its first argument as a regular expression, which is why the
                // braces are escaped. For example, a msgNo of "7" turns "a{msgNo}b" into "a7b". A
                // $ or backslash in the inserted values would be read as replacement syntax.
                JSONObject attrObj = new JSONObject();
                attrObj.put("methodName", "");
                attrObj.put("projectName", "");
                attrObj.put("serviceName", "");

                attrObj.put("parameter_compressdata",
                        "true");
                attrObj.put("parameter_encryptdata", "false");

                attrObj.put("datatype", "json/json");
                attrObj.put("requestType", "put");
                attrObj.put("urlAddress", urlStr);
                attrObj.put("argsType", "body");

                JSONObject dataObj = new JSONObject();

                json.put("attr", attrObj);
                json.put("data", dataObj);

                Log.i(TAG, "deleteGCD!:" + i + ":" + json.toString());
                // An exception ends the loop, so later messages in the list are not sent. The
                // string passed here must match the public method name deletGCD_success exactly.
                IPlat4MBoundHelper.getInstance().callServiceAnonymous(json,
                        this, "deletGCD_success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deletGCD_success(JSONObject json) {
        System.out.println("deletGCD_success:" + json.toString());
        // The response can arrive after the back press has removed this fragment. In that case
        // getContext() returns null and no toast is shown.
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), "删除成功。", Toast.LENGTH_SHORT).show();
    }

}
