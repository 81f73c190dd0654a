/*
 * Runs the approve-or-reject step of a foreign affairs approval task. When the view is built, it
 * asks the service helper for the task's handling data: whether rejection is allowed, a list of
 * usual comments and the next-step options. The reply callback stores that data in fields and then
 * wires the dialogs and buttons. Approving or rejecting posts the task ids, the user id, the
 * chosen transition and the comment. On success it sets ForeignAffairsDetailFragment.ifhandled and
 * goes back. groupguid and taskId from initBundle must be set before initView runs, because the
 * first request URL is built from them.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForeignAffairsExamNFragment extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "ForeignAffairsExamN";
	protected static final int TASK_LOOP_COMPLETE = 0;
	EditText et_comment;
	Button btn_usualComments;
	LinearLayout LL_decisionArea;
	RelativeLayout rl_nextStepChoice;
	TextView tv_nextstepchosen;
	AlertDialog.Builder alertDialog;

	Button mYesBT;
	Button mNoBT;

	private String groupguid;
	private String taskId;

	private ProgressDialog pBar;
	/**
	 * Set from the reply's canreturn field. It decides whether the No button shows and whether Yes
	 * needs a next step chosen first.
	 */
	private boolean rejectFlagButton = false;
	/**
	 * Stays empty until the user taps an option in the next-step dialog. It is sent as
	 * transitionName by both approve and reject.
	 */
	String chosenTransition = "";
	/**
	 * Parallel to selectedNextSteps_DisplayName, index for index: the display name is shown and
	 * the Name at the same index is sent.
	 */
	String[] selectedNextSteps_Name;
	String[] selectedNextSteps_DisplayName;
	String[] selectedcomments;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView runs before initData, and initView already starts the network request.
		View view = inflater.inflate(R.layout.foreignaffairsdetail_handle, container, false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initView(View view) {
		et_comment = view.findViewById(R.id.et_comment);
		btn_usualComments = view.findViewById(R.id.btn_usualComments);
		rl_nextStepChoice = view.findViewById(R.id.rl_nextStepChoice);
		tv_nextstepchosen = view.findViewById(R.id.tv_nextstepchosen);

		mYesBT = view.findViewById(R.id.buttonYes);
		mNoBT = view.findViewById(R.id.buttonNo);
		// Buttons and dialogs get their listeners only in the reply callback, so they do nothing
		// until the reply arrives.
		getHandleList();
	}

	/**
	 * 获取审批环节数据
	 */
	private void getHandleList() {

		String result_url = getResources().getString(R.string.urlforforeignaffairhandlist);
		// replaceAll takes a regex, so the braces are escaped to match the literal {methodName},
		// {groupguid} and {taskId} placeholders.
		String urlforcheckinfo = result_url.replaceAll("\\{methodName\\}", "getGroupwork");
		urlforcheckinfo = urlforcheckinfo.replaceAll("\\{groupguid\\}", groupguid);
		urlforcheckinfo = urlforcheckinfo.replaceAll("\\{taskId\\}", taskId);
		Log.d(TAG, "======urlforforeignaffairhandlist_element=====" + urlforcheckinfo);

		// The attr block tells the helper how to call the service, with the finished URL in
		// urlAddress. The data block is empty for this get.
		String sendData
				= "{\"attr\":{"
				+ "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\","
				+ "\"projectName\":\""+""+"\","
				+ "\"datatype\":\"json/json\","
				+ "\"serviceName\":\""+""+"\","
				+ "\"methodName\":\""+""+"\","
				+ "\"requestType\":\""+"get"+"\","


				+ "\"parameter_encryptdata\":\""+"false"+"\","
				+ "\"parameter_compressdata\":\""+"true"+"\","
				+ "\"urlAddress\":\""+urlforcheckinfo+"\""
				+ "},"
				+ "\"data\":{"
				+ ""
				+ "}"
				+ "}";


		// The name passed matches the public method getHandleList_success below, which takes the
		// reply as a String.
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(sendData, this, "getHandleList_success");
	}


	public void getHandleList_success(String result) {
		Log.d(TAG, "==getHandleList_success====" + result);
		try {
			JSONObject resultObject = new JSONObject(result);
			String statusStr = resultObject.getString("status");
			// Only status "1" is treated as a usable reply. Parse failures here are printed and
			// shown to the user.
			if (statusStr.equals("1")) {
				getHandleData(resultObject);
				fillDataToScreen();
			} else {
				Toast.makeText(getContext(), "服务器有些异常。", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(getContext(), "数据解析异常. Ex:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 获取审批环节展示内容
	 *
	 * @param resultObject
	 * @throws Exception
	 */
	private void getHandleData(JSONObject resultObject) throws Exception {
		// The payload sits two levels deep, under data.data.
		JSONObject jsonObject = resultObject.getJSONObject("data");
		jsonObject = jsonObject.getJSONObject("data");
		// Only the value 1 allows rejection; 0 or any other int hides the No button.
		int signFlag = jsonObject.getInt("canreturn");
		if (signFlag == 1) {
			rejectFlagButton = true;
		} else {
			rejectFlagButton = false;
		}
		JSONArray jsonArray_comment = jsonObject.getJSONArray("comment");
		Log.d("===String[]_comment=", "" + jsonArray_comment.length());
		selectedcomments = new String[jsonArray_comment.length()];
		for (int i = 0; i < jsonArray_comment.length(); i++) {
			Log.d("------111-----", jsonArray_comment.getString(i));
			selectedcomments[i] = jsonArray_comment.getString(i);
		}
		JSONArray jsonArray_option = jsonObject.getJSONArray("options");
		Log.d(TAG, "====jsonArray_option=====" + jsonArray_option.length());
		// With no options the row is hidden and the two option arrays are not allocated here.
		if (jsonArray_option.length() <= 0) {
			rl_nextStepChoice.setVisibility(View.GONE);
		} else {
			rl_nextStepChoice.setVisibility(View.VISIBLE);
			selectedNextSteps_Name = new String[jsonArray_option.length()];
			selectedNextSteps_DisplayName = new String[jsonArray_option.length()];
		}
		if (jsonArray_option.length() > 0) {
			for (int i = 0; i < jsonArray_option.length(); i++) {
				JSONObject opt = jsonArray_option.getJSONObject(i);
				// For example, an option {Name:"t1", DisplayName:"Submit"} puts "t1" and "Submit"
				// at index 0 of the two arrays.
				selectedNextSteps_Name[i] = opt.getString("Name");
				selectedNextSteps_DisplayName[i] = opt.getString("DisplayName");
			}
		}
	}

	/**
	 * 赋值控件
	 */
	private void fillDataToScreen() {
		initialUsualCommentsData();
		intialSubmitControls();
	}

	/**
	 * 初始化审批环节按钮
	 */
	private void intialSubmitControls() {
		// Yes is set up the same way in both branches. The only difference is whether No is wired
		// or hidden. The tags "Y" and "N" are what the shared listener dispatches on.
		if (rejectFlagButton) {
			mYesBT.setBackgroundColor(Color.BLUE);
			mYesBT.setTextColor(Color.WHITE);
			mYesBT.setTag("Y");
			mYesBT.setOnClickListener(listener);

			mNoBT.setBackgroundColor(Color.RED);
			mNoBT.setTextColor(Color.WHITE);
			mNoBT.setTag("N");
			mNoBT.setOnClickListener(listener);
		} else {
			mYesBT.setBackgroundColor(Color.BLUE);
			mYesBT.setTextColor(Color.WHITE);
			mYesBT.setTag("Y");
			mYesBT.setOnClickListener(listener);

			mNoBT.setVisibility(View.GONE);
		}
		final AlertDialog nextStepChoiceDialog;
		// The dialog marks item 0 as checked, but chosenTransition is set only when an item is
		// tapped. A tap shows the display name and stores the Name from the same index.
		nextStepChoiceDialog = new AlertDialog.Builder(getContext())
				.setTitle("请选择下一步选项")
				.setSingleChoiceItems(selectedNextSteps_DisplayName, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_nextstepchosen.setText(selectedNextSteps_DisplayName[which]);
						chosenTransition = selectedNextSteps_Name[which];
						dialog.dismiss();
					}
				})
				.create();
		rl_nextStepChoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextStepChoiceDialog.show();
			}
		});
	}


	private void initialUsualCommentsData() {
		final AlertDialog usualCommentsDialog;
		// Picking a usual comment replaces whatever is typed in et_comment rather than appending
		// to it.
		usualCommentsDialog = new AlertDialog.Builder(getContext())
				.setTitle("请选择常用语批示")
				.setSingleChoiceItems(selectedcomments, 0, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						et_comment.setText(selectedcomments[which]);
						dialog.dismiss();
					}
				})
				.create();
		// An empty comment list hides the button; its click listener is still attached below.
		if (selectedcomments.length <= 0) {
			btn_usualComments.setVisibility(View.GONE);
		}
		btn_usualComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				usualCommentsDialog.show();
			}
		});
	}

	/**
	 * Shared by Yes and No: tag "Y" approves and any other tag rejects. A next step is required
	 * only when rejection is allowed. For example, with canreturn 1 and nothing picked, a toast
	 * asks for a choice. With canreturn 0, approve goes ahead with an empty transitionName.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag().toString().equalsIgnoreCase("Y")) {
				if (rejectFlagButton && "".equals(chosenTransition)) {
					Toast.makeText(getContext(), "请选择下一步选项。", Toast.LENGTH_LONG).show();
				} else {
					approveThisApplication();
				}
			} else {
				rejectThisApplication();
			}
		}
	};

	/**
	 * 同意申请
	 */
	protected void approveThisApplication() {

		String handle_url = getResources().getString(R.string.urlforforeignaffairapprove);
		// Approval needs a non-blank comment; whitespace alone counts as blank after trim.
		if (et_comment.getText().toString().trim().equals("")) {
			Toast.makeText(getContext(), "请输入审批意见。", Toast.LENGTH_SHORT).show();
			return;
		}
		Log.d(TAG, "======approveThisApplication_element=====" + handle_url);
		// The comment goes through JSONObject.quote, so quotes and line breaks typed by the user
		// keep the body valid JSON.
		String transferHuiqianStepData
				= "{\"attr\":{"
				+ "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\","
				+ "\"projectName\":\""+""+"\","
				+ "\"datatype\":\"json/json\","
				+ "\"serviceName\":\""+""+"\","
				+ "\"methodName\":\""+""+"\","
				+ "\"requestType\":\""+"post"+"\","
				+ "\"parameter_encryptdata\":\""+"false"+"\","
				+ "\"parameter_compressdata\":\""+"true"+"\","
				+ "\"urlAddress\":\""+handle_url+"\","
				+ "\"argsType\":\""+"body"+"\""
				+ "},"
				+ "\"data\":{"
				+ "\"groupguid\":\""+groupguid+"\","
				+ "\"taskId\":\""+taskId+"\","
				+ "\"userLabel\":\""+UserSession.getUserSession().getUserId()+"\","
				+ "\"transitionName\":\""+chosenTransition+"\","
				+ "\"comment\":"+JSONObject.quote(et_comment.getText().toString())
				+ "}"
				+ "}";


		// The reply comes back through approveThisApplication_success.
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(transferHuiqianStepData, this, "approveThisApplication_success");
	}

	public void approveThisApplication_success(String result) {
		Log.d(TAG, "==approveThisApplication_success====" + result);
		try {
			JSONObject resultObject = new JSONObject(result);
			String statusStr = resultObject.getString("status");
			// errorMsg and result are checked separately, so a reply carrying both shows two
			// toasts. Only result equal to "success", in any case, closes the screen.
			if (statusStr.equals("1")) {
				JSONObject jsonObject = resultObject.getJSONObject("data");
				if (jsonObject.has("errorMsg")) {
					Toast.makeText(getContext(), jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				}
				if (jsonObject.has("result") && "success".equalsIgnoreCase(jsonObject.getString("result"))) {
					Toast.makeText(getContext(), "处理成功。", Toast.LENGTH_SHORT).show();
					// The flag is set before going back, so the detail fragment can see that the
					// task was handled.
					ForeignAffairsDetailFragment.ifhandled = true;
					getActivity().onBackPressed();
				}
			} else {
				Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getContext(), "数据解析异常. Ex:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * 拒绝申请
	 */
	protected void rejectThisApplication() {

		// Reject sends the same fields as approve to a different URL and does not check the
		// comment, so an empty comment and an empty transitionName can be sent.
		String reject_str = getResources().getString(R.string.urlforforeignaffairreject);
		Log.d(TAG, "======rejectThisApplication_element=====" + reject_str);
		String huiqianRejectStepData
				= "{\"attr\":{"
				+ "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\","
				+ "\"projectName\":\""+""+"\","
				+ "\"datatype\":\"json/json\","
				+ "\"serviceName\":\""+""+"\","
				+ "\"methodName\":\""+""+"\","
				+ "\"requestType\":\""+"post"+"\","
				+ "\"parameter_encryptdata\":\""+"false"+"\","
				+ "\"parameter_compressdata\":\""+"true"+"\","
				+ "\"urlAddress\":\""+reject_str+"\","
				+ "\"argsType\":\""+"body"+"\""
				+ "},"
				+ "\"data\":{"
				+ "\"groupguid\":\""+groupguid+"\","
				+ "\"taskId\":\""+taskId+"\","
				+ "\"userLabel\":\""+UserSession.getUserSession().getUserId()+"\","
				+ "\"transitionName\":\""+chosenTransition+"\","
				+ "\"comment\":"+JSONObject.quote(et_comment.getText().toString())
				+ "}"
				+ "}";


		IPlat4MBoundHelper.getInstance().callServiceAnonymous(huiqianRejectStepData, this, "rejectThisApplication_success");
	}

	public void rejectThisApplication_success(String result) {
		Log.d(TAG, "==rejectThisApplication_success====" + result);
		try {
			JSONObject resultObject = new JSONObject(result);
			String statusStr = resultObject.getString("status");
			if (statusStr.equals("1")) {
				JSONObject jsonObject = resultObject.getJSONObject("data");
				if (jsonObject.has("errorMsg")) {
					// A fixed message is shown here instead of the server's errorMsg text.
					Toast.makeText(getContext(), "处理不成功", Toast.LENGTH_SHORT).show();
				}
				if (jsonObject.has("result") && "success".equalsIgnoreCase(jsonObject.getString("result"))) {
					Toast.makeText(getContext(), "处理成功。", Toast.LENGTH_SHORT).show();
					ForeignAffairsDetailFragment.ifhandled = true;
					getActivity().onBackPressed();
				}
			} else {
				Toast.makeText(getContext(), "网络异常", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(getContext(), "数据解析异常. Ex:" + e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	/**
	 * The bundle keys groupguid and taskId feed the request URL and both post bodies.
	 */
	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		groupguid = bundle.getString("groupguid");
		taskId = bundle.getString("taskId");
	}
}
