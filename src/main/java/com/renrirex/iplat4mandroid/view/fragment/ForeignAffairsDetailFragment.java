/*
 * Shows the detail of one record passed in the fragment bundle as nine expandable sections, each a
 * row with an icon and a title. Tapping a row toggles its table, and on the first open the
 * fragment fetches that section through IPlat4MBoundHelper, passing the name of a public callback
 * method that receives the reply string. Each callback parses the JSON into shared lists and maps,
 * then renders into the row at viewIndex. methodLoadStatus stops a refetch once a section has
 * shown data. The approval menu item and the ACTION_APPROVAL broadcast both open the exam screen
 * with groupguid and taskId, and some activity names let the user add a member by employee number.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.IsEffectiveClick;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.services.FileService;
import com.renrirex.iplat4mandroid.services.impl.FileServiceImpl;
import com.renrirex.iplat4mandroid.util.helper.FileServiceHelper;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mandroid.view.beans.ForeignAffairs;
import com.renrirex.iplat4mandroid.view.beans.ForeignAffairsAdvices;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForeignAffairsDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String TAG = "ForeignAffairsDetail";
	protected static final int TASK_LOOP_COMPLETE = 0;
	private ForeignAffairs foreignaffairs;
	public LinearLayout mForeignaffairsElementsLL;
	/**
	 * Section titles, indexed in step with detailinfoicons and methodNames, so all three arrays
	 * must keep the same length and order. Index 1 is the person section that can show the add
	 * button, index 2 is attachments and index 3 is advices.
	 */
	private String[] detailinfos = { "团组信息", "人员信息", "附件信息", "处理信息",
			"邀请单位信息", "工作计划", "移动费列表", "参加部门列表", "发往单位" };
	private final int[] detailinfoicons = { R.drawable.groupname,
			R.drawable.groupattendants, R.drawable.tourgroupdoc,
			R.drawable.leaderscomments, R.drawable.entititiesinvited,
			R.drawable.workplans, R.drawable.communicationexpenses,
			R.drawable.groupentitiesattendants, R.drawable.entitiessentto };
	private String chosenMethodName;
	/**
	 * Each name becomes the tag of its row, the key in methodLoadStatus and the value put into the
	 * {methodName} slot of the element URL.
	 */
	private String[] methodNames = { "getAbroad", "getPerson",
			"getFile", "getAdvice", "getGroupinfo", "getWorkplan", "getMovefee",
			"getGroupJoin", "getTounit" };
	private String[] attFieldsValues = { "attName", "attExtend", "attPath" };
	/**
	 * Activity names for which the person section shows its add button. activityName is compared
	 * with each of these.
	 */
	private String[] activityNameValues = { "DeptChief", "CompanyOffice",
			"BFProject" };
	/**
	 * False until a section's reply has rendered at least one item. The listener fetches only
	 * while the flag is false, so sections that came back empty or failed are fetched again on the
	 * next open.
	 */
	private Map<String, Boolean> methodLoadStatus = new HashMap<String, Boolean>();
	/**
	 * Maps a field name to its display label, filled from the keymap array of a reply.
	 */
	private Map<String, String> keyMap = new HashMap<String, String>();
	private Map<String, String> fieldValueMap = new HashMap<String, String>();
	/**
	 * One map per record for the current non-attachment, non-advice section. Each map goes from
	 * field name to value text.
	 */
	private List<Map<String, String>> fieldValueMapList = new ArrayList<Map<String, String>>();
	/**
	 * Advices whose flowType is "1"; the next list holds every other flowType.
	 */
	private List<ForeignAffairsAdvices> fa_flowtype0List = new ArrayList<ForeignAffairsAdvices>();
	private List<ForeignAffairsAdvices> fa_flowtype1List = new ArrayList<ForeignAffairsAdvices>();
	/**
	 * Filled by processFileAttData and read by fillFileAttDataToScreen.
	 */
	private List<Attachments> attachmentsList = new ArrayList<Attachments>();

	/**
	 * Field names in the order they are shown; processDatafromInterface rebuilds it for each
	 * reply.
	 */
	List<String> fieldNameList = new ArrayList<String>();
	/**
	 * Section rows in display order, so a list index matches the index into the three section
	 * arrays.
	 */
	List<View> subViewList = new ArrayList<View>();
	private ProgressDialog pBar;
	/**
	 * Index of the last tapped row. Every callback renders into this row, which is why a reply
	 * lands in whichever section was tapped most recently.
	 */
	private int viewIndex = 0;
	// 转发消息处理的传值所需字段
	private String groupguid = "";
	private String taskId = "";
	private String activityName = "";
	private boolean status = false;
	/**
	 * Broadcast action the fragment listens for while its view exists.
	 */
	public static final String ACTION_APPROVAL = "android.permission.ACTION_APPROVAL";
	private String currentMethodName = "";
	/**
	 * Static, so it outlives this instance; onStart reads it and resets it.
	 */
	public static boolean ifhandled = false;

	/**
	 * Any broadcast with ACTION_APPROVAL opens the exam screen with the same two values the
	 * approval menu item sends.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = new Bundle();
			bundle.putString("groupguid", groupguid);
			bundle.putString("taskId", taskId);
			UIHelper.showForeignAffairsExamN(getActivity(), bundle);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The order matters: the receiver is registered before the rows are built, initView must
		// find the container before fillElementsInfoToScreen uses it, and initialMethodStatus must
		// fill the map before any row can be tapped.
		this.setHasOptionsMenu(true);
		View localView = inflater.inflate(
				R.layout.fragment_foreign_affairs_detail, container, false);

		IntentFilter intentFilter = new IntentFilter(
				ACTION_APPROVAL);
		// From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
		// from this app reach it. Older versions use the overload without flags. onDestroyView
		// undoes this registration.
		if (Build.VERSION.SDK_INT >= 33) requireActivity().registerReceiver(broadcastReceiver,
				intentFilter, Context.RECEIVER_NOT_EXPORTED); else requireActivity().registerReceiver(broadcastReceiver, intentFilter);

		initView(localView);
		initData();
		initialMethodStatus();
		fillElementsInfoToScreen();
		return localView;
	}

	@Override
	public void initData() {
		super.initData();
		// Clears the records left from an earlier view, so a recreated view starts empty.
		fieldValueMapList.clear();
	}

	@Override
	public void initView(View view) {
		mForeignaffairsElementsLL = (LinearLayout) view
				.findViewById(R.id.ll_foreignaffairs_elements);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		// The record's field map supplies the three routing values. A missing key leaves the value
		// null, and a null activityName matches none of activityNameValues, so the add button
		// stays hidden.
		foreignaffairs = (ForeignAffairs) bundle.getSerializable("foreignaffairs");
		Map<String, String> fieldValueList = foreignaffairs.getFieldValueList();
		groupguid = fieldValueList.get("groupguid");
		taskId = fieldValueList.get("taskId");
		activityName = fieldValueList.get("activityName");
	}

	/**
	 * Every name in methodNames needs an entry here, because the listener unboxes the lookup into
	 * a boolean and a missing key would throw.
	 */
	private void initialMethodStatus() {
		methodLoadStatus.put("getAbroad", false);
		methodLoadStatus.put("getFile", false);
		methodLoadStatus.put("getAdvice", false);
		methodLoadStatus.put("getPerson", false);
		methodLoadStatus.put("getTounit", false);
		methodLoadStatus.put("getGroupinfo", false);
		methodLoadStatus.put("getWorkplan", false);
		methodLoadStatus.put("getMovefee", false);
		methodLoadStatus.put("getGroupJoin", false);

	}

	private void fillElementsInfoToScreen() {
		// Removes existing rows first, so calling this again rebuilds the list without duplicating
		// rows.
		mForeignaffairsElementsLL.removeAllViews();
		subViewList.clear();
		for (int i = 0; i < detailinfos.length; i++) {
			View eachelement = LayoutInflater.from(getContext()).inflate(
					R.layout.foreignaffairs_detailelement, null);

			ImageView elementicon = (ImageView) eachelement
					.findViewById(R.id.imgv_icon);
			TextView elementname = (TextView) eachelement
					.findViewById(R.id.tv_elements);
			TextView addBut = (TextView) eachelement.findViewById(R.id.tv_add);// ---新增成员功能部分
			// For example, with activityName "CompanyOffice" and i = 1, "DeptChief" fails and
			// hides the button, then "CompanyOffice" matches, shows it and breaks. For every other
			// index, each name either fails or reaches the else branch, so the button ends hidden.
			for (String activityNameValue : activityNameValues) {
				Log.d("===activityNameValues==", activityNameValue);
				Log.d("===activityName==", activityName);
				if (activityNameValue.equals(activityName)) {
					// --仅“人员信息”一项在上述环节可新增成员
					if (i == 1) {
						addBut.setVisibility(View.VISIBLE);
						addBut.setOnClickListener(addMemberListener);
						break;
					}else{
						addBut.setVisibility(View.GONE);
					}
				} else {
					addBut.setVisibility(View.GONE);
				}
			}
			ImageView imgv_arrow = (ImageView) eachelement
					.findViewById(R.id.imgv_arrow);

			int icon_id = detailinfoicons[i];
			elementicon.setBackgroundDrawable(getResources().getDrawable(
					icon_id));
			elementname.setText(detailinfos[i]);
			// The tag lets the shared listener find both the row index and the method to fetch.
			eachelement.setTag(methodNames[i]);
			eachelement.setOnClickListener(listener);

			subViewList.add(eachelement);
			mForeignaffairsElementsLL.addView(eachelement);

		}

	}

	View.OnClickListener addMemberListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			enterNewEmployee();
		}

	};

	// 进入输入新工号页面，点击确定按钮
	protected void enterNewEmployee() {
		// The typed text goes to addNewMemberstoTeam as it stands, including an empty string, and
		// cancel only closes the dialog.
		final EditText et_employee = new EditText(getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("请输入工号").setView(et_employee)
				.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String interfaceParam = et_employee.getText().toString();
						dialog.dismiss();
						addNewMemberstoTeam(interfaceParam);
					}
				}).setNegativeButton("取 消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();

	}

	// 用所输工号调用接口，将成员加入团组
	protected void addNewMemberstoTeam(String empNo) {

		// The attr block sets a POST request with a JSON body to the add-member URL from
		// resources. JSONObject.quote adds the surrounding quotes and escapes the typed number,
		// while groupguid, taskId and the session user id are placed between literal quotes as
		// they stand.
		String argString = "{\"attr\":{" + "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\"," + "\"projectName\":\"\","
				+ "\"datatype\":\"json/json\"," + "\"serviceName\":\"\","
				+ "\"methodName\":\"\","
				+ "\"requestType\":\"post\","
				+ "\"parameter_encryptdata\":\"false\","
				+ "\"parameter_compressdata\":\"false\"," + "\"urlAddress\":"
				+ "\"" + getResources().getString(R.string.urlforforeignaffairaddNewMember) + "\","
				+ "\"argsType\":\"body\"" + "}," + "\"data\":"
				+ "{" 
				+ "\"personlabel\":" + JSONObject.quote(empNo) + "," // ---人员工号
				+ "\"groupguid\":\"" + groupguid + "\","
				+ "\"taskId\":\"" + taskId + "\"," //---任务ID
				+ "\"userLabel\":\"" + UserSession.getUserSession().getUserId() + "\"" //---登录人的工号
				+ "}" + "}";
		// The last argument must match the name of the public callback method below.
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(argString, this,
				"addNewMemberstoTeamCallBack");

	}

	/**
	 * No progress dialog is opened for this call, and methodLoadStatus is not reset, so an already
	 * loaded person section keeps its earlier rows after a successful add.
	 */
	public void addNewMemberstoTeamCallBack(String result) {
		Log.d(TAG, "==resultOnNewMembers===" + result);
		//---1.判断status	 ---2.判断data里的result:是error还是success
		JSONObject wholejsonObject;
		try {
			wholejsonObject = new JSONObject(result);
			String status = wholejsonObject.getString("status");
			// Status "1" means the call went through. data.result then decides the outcome:
			// "error", in any letter case, shows data.data.errorMsg, and any other value counts as
			// success. A parse error prints the stack trace and shows the data error toast.
			if (status.equals("1")) {
				JSONObject jsonObject = wholejsonObject.getJSONObject("data");
				String success = jsonObject.getString("result");
				if (success.equalsIgnoreCase("error")) {
					Toast.makeText(getContext(),
							jsonObject.getJSONObject("data").getString("errorMsg"),
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getContext(), "添加成功",
							Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getContext(), "数据异常，请稍后再试。",
						Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getContext(), "数据异常，请稍后再试。",
					Toast.LENGTH_SHORT).show();

		}

	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag search sets viewIndex to the row's position. For example, tapping the
			// attachments row, tagged "getFile", gives viewIndex 2.
			String subviewtag = v.getTag().toString();
			for (int i = 0; i < subViewList.size(); i++) {
				if (subviewtag.equals(subViewList.get(i).getTag().toString())) {
					viewIndex = i;
					break;
				}
			}
			// Only the tapped row's own table is toggled. Closing it keeps its content, so
			// reopening a loaded section shows the earlier rows without a request.
			TableLayout tableLayout = (TableLayout) v
					.findViewById(R.id.tl_foreignaffairs);
			if (tableLayout.getVisibility() == View.VISIBLE) {
				tableLayout.setVisibility(View.GONE);
			} else {
				tableLayout.setVisibility(View.VISIBLE);
			}

			if (tableLayout.getVisibility() == View.VISIBLE) {
				status = methodLoadStatus.get(subviewtag);
				chosenMethodName = subviewtag;
				// Dispatch chooses the parser by section: attachments and advices have their own
				// reply shapes, and the other seven sections share the keymap and data format.
				if (status == false) {
					// The replies are rendered into the section of viewIndex, so the page waits
					// behind this dialog until the reply has arrived.
					pBar = ProgressDialog.show(getContext(), null, "正在加载...");

					if (chosenMethodName.equals(methodNames[2])) {// ---附件信息
						loadFileAttList(subviewtag);
					} else if (chosenMethodName.equals(methodNames[3])) {// ---处理信息
						loadAdviceList(subviewtag);
					} else {
						loadChosenInfo(subviewtag);

					}

				}
			}
		}
	};

	protected void loadFileAttList(String subviewtag) {
		// The element URL template from resources has its {methodName} and {groupguid}
		// placeholders replaced through regex replaceAll.
		String url = getResources().getString(R.string.urlforforeignaffairelements)
				.replaceAll("\\{methodName\\}", subviewtag)
				.replaceAll("\\{groupguid\\}", groupguid);
		Log.d(TAG, "======urlforForeignAffairs_element=====" + url);

		// A GET request with compressed data and an empty body; the section and group are carried
		// only in the URL.
		String argString = "{\"attr\":{" + "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\"," + "\"projectName\":\"\","
				+ "\"datatype\":\"json/json\"," + "\"serviceName\":\"\","
				+ "\"methodName\":\"\"," + "\"requestType\":\"get\","
				+ "\"parameter_encryptdata\":\"false\","
				+ "\"parameter_compressdata\":\"true\"," + "\"urlAddress\":"
				+ "\"" + url + "\"" + "}," + "\"data\":"
				+ "{" + "}" + "}";
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(argString, this,
				"loadFileAttListCallBack");

	}

	/**
	 * Status "1" parses and renders the attachments. Any other status, or an exception from
	 * parsing the reply or reading its status, sets message. The finally block always closes the
	 * dialog and, when message is set, replaces the section content with that text.
	 */
	public void loadFileAttListCallBack(String result) {

		Log.d(TAG, "======ForeignAffairs_Element_CallBack=====" + result);
		JSONObject wholejsonObject;
		String message = "";
		try {
			wholejsonObject = new JSONObject(result);
			String status = wholejsonObject.getString("status");
			if (status.equals("1")) {

				/**
				 * 获取数据，刷新页面
				 */
				processFileAttData(wholejsonObject);
				fillFileAttDataToScreen();

			} else {
				message = "接口异常，数据无法获取。";
				Toast.makeText(getContext(), "接口异常，数据无法获取。",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = "网络或接口异常，数据无法获取";

		} finally {
			pBar.dismiss();
			if (message.length() > 0) {
				TextView textView = new TextView(getContext());
				View eachelement = subViewList.get(viewIndex);
				TableLayout subView = (TableLayout) eachelement
						.findViewById(R.id.tl_foreignaffairs);
				subView.removeAllViews();
				// The later setText overrides this one, so the section shows the value of message.
				textView.setText("网络或接口异常，数据无法获取");
				subView.removeAllViews();
				textView.setText(message);
				if (subView != null) {
					subView.addView(textView);

				}
			}
		}
	}

	/**
	 * Builds the same request as loadFileAttList, but the reply goes to loadChosenInfoCallBack.
	 */
	protected void loadChosenInfo(String subviewtag) {

		String url = getResources().getString(R.string.urlforforeignaffairelements)
				.replaceAll("\\{methodName\\}", subviewtag)
				.replaceAll("\\{groupguid\\}", groupguid);
		Log.d(TAG, "======urlforForeignAffairs_element=====" + url);

		String argString = "{\"attr\":{" + "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\"," + "\"projectName\":\"\","
				+ "\"datatype\":\"json/json\"," + "\"serviceName\":\"\","
				+ "\"methodName\":\"\"," + "\"requestType\":\"get\","
				+ "\"parameter_encryptdata\":\"false\","
				+ "\"parameter_compressdata\":\"true\"," + "\"urlAddress\":"
				+ "\"" + url + "\"" + "}," + "\"data\":"
				+ "{" + "}" + "}";
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(argString, this,
				"loadChosenInfoCallBack");

	}

	/**
	 * Same status and message handling as loadFileAttListCallBack. The difference is that
	 * processDatafromInterface throws rather than swallowing errors, so a malformed body also ends
	 * in the message branch.
	 */
	public void loadChosenInfoCallBack(String result) {

		Log.d(TAG, "======ForeignAffairs_Element_CallBack=====" + result);
		JSONObject wholejsonObject;
		String message = "";
		try {
			wholejsonObject = new JSONObject(result);
			String status = wholejsonObject.getString("status");
			if (status.equals("1")) {

				/**
				 * 获取数据，刷新页面
				 * 
				 */
				fieldValueMapList.clear();
				fieldValueMap.clear();
				keyMap.clear();
				processDatafromInterface(wholejsonObject);
				fillDataToScreen();

			} else {
				message = "接口异常，数据无法获取。";
				Toast.makeText(getContext(), "接口异常，数据无法获取。",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = "网络或接口异常，数据无法获取";

		} finally {
			pBar.dismiss();
			if (message.length() > 0) {
				TextView textView = new TextView(getContext());
				View eachelement = subViewList.get(viewIndex);
				TableLayout subView = (TableLayout) eachelement
						.findViewById(R.id.tl_foreignaffairs);
				subView.removeAllViews();
				textView.setText("网络或接口异常，数据无法获取");
				subView.removeAllViews();
				textView.setText(message);
				if (subView != null) {
					subView.addView(textView);

				}
			}
		}
	}

	/**
	 * Same URL and request as the other loaders; only the callback differs.
	 */
	protected void loadAdviceList(String subviewtag) {
		String url = getResources().getString(R.string.urlforforeignaffairelements)
				.replaceAll("\\{methodName\\}", subviewtag)
				.replaceAll("\\{groupguid\\}", groupguid);
		Log.d(TAG, "======urlforForeignAffairs_element=====" + url);

		String argString = "{\"attr\":{" + "\"prop1\":\"prop1\","
				+ "\"prop2\":\"prop2\"," + "\"projectName\":\"\","
				+ "\"datatype\":\"json/json\"," + "\"serviceName\":\"\","
				+ "\"methodName\":\"\"," + "\"requestType\":\"get\","
				+ "\"parameter_encryptdata\":\"false\","
				+ "\"parameter_compressdata\":\"TRUE\"," + "\"urlAddress\":"
				+ "\"" + url + "\"" + "}," + "\"data\":" + "{" + "}" + "}";
		IPlat4MBoundHelper.getInstance().callServiceAnonymous(argString, this,
				"loadAdviceListCallBack");

	}

	/**
	 * Same status, message and finally handling as the other callbacks, using the advice parser
	 * and renderer.
	 */
	public void loadAdviceListCallBack(String result) {

		Log.d(TAG, "======ForeignAffairs_Element_CallBack=====" + result);
		JSONObject wholejsonObject;
		String message = "";
		try {
			wholejsonObject = new JSONObject(result);
			String status = wholejsonObject.getString("status");
			if (status.equals("1")) {
				/**
				 * 获取数据，刷新页面
				 */
				processAdviceData(wholejsonObject);
				fillAdviceDataToScreen();

			} else {
				message = "接口异常，数据无法获取。";
				Toast.makeText(getContext(), "接口异常，数据无法获取。",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = "网络或接口异常，数据无法获取";

		} finally {
			pBar.dismiss();
			if (message.length() > 0) {
				TextView textView = new TextView(getContext());
				View eachelement = subViewList.get(viewIndex);
				TableLayout subView = (TableLayout) eachelement
						.findViewById(R.id.tl_foreignaffairs);
				subView.removeAllViews();
				textView.setText("网络或接口异常，数据无法获取");
				subView.removeAllViews();
				textView.setText(message);
				if (subView != null) {
					subView.addView(textView);

				}
			}
		}
	}

	/**
	 * Adds one clickable row per attachment to the current section's table, with the Attachments
	 * object as the row tag. With no attachments the table shows only the no-info text, and the
	 * section stays unloaded, so it is fetched again on the next open.
	 */
	private void fillFileAttDataToScreen() {
		TableLayout subView = (TableLayout) subViewList.get(viewIndex)
				.findViewById(R.id.tl_foreignaffairs);
		for (int i = 0; i < attachmentsList.size(); i++) {
			Attachments attachments = attachmentsList.get(i);
			View eachelement = LayoutInflater.from(getContext()).inflate(
					R.layout.filelist_element, null);
			TextView filename = (TextView) eachelement
					.findViewById(R.id.tv_filename);
			filename.setText(attachments.getAttachmentName());
			eachelement.setTag(attachments);
			eachelement.setOnClickListener(new View.OnClickListener() {

				/**
				 * 点击附件时，如果是ZIP类型，则进入ZIP文件列表页面；文档或图片调用文件服务打开；其余类型提示无法查看
				 */
				@Override
				public void onClick(View v) {
					// A tap is dropped when isFastDoubleClick(500L) reports true.
					if (IsEffectiveClick.isFastDoubleClick(500L)) {
						return;
					}
					Attachments attachmentsTemp = (Attachments) v.getTag();
					String type = attachmentsTemp.getAttachmentType();
					// The zip check runs first, so a zip type goes to the zip list screen even if
					// another check would also accept it.
					FileService fileService = new FileServiceImpl();
					if (fileService.isFileIsZip(type)) {

						Bundle bundle = new Bundle();
						bundle.putSerializable("attachments", attachmentsTemp);
						UIHelper.showZipFileAttachment(getActivity(), bundle);

					} else if (fileService.isFileIsDocument(type)
							|| fileService.isFileIsImage(type)) {
						FileServiceHelper fileServiceHelper = new FileServiceHelper(
								getActivity());
						fileServiceHelper.callFileService(attachmentsTemp
								.getAttachmentUrl());
					} else {
						Toast.makeText(getContext(), "该文件类型无法在移动端查看.",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			subView.addView(eachelement);
		}

		// --如变量无附件，显示”暂时无信息“
		if (attachmentsList.size() <= 0) {
			TextView textView = new TextView(getContext());
			textView.setText("暂时无信息。");
			subView.removeAllViews();
			subView.addView(textView);
		} else {
			status = true;
			methodLoadStatus.put(chosenMethodName, status);
		}

	}

	/**
	 * Reads data.resultlist and maps attName, attExtend and attPath to name, type and url. Errors
	 * are caught here, so entries added before a bad element are kept and still rendered.
	 */
	private void processFileAttData(JSONObject wholejsonObject) {
		JSONObject dataJsonObject;
		JSONArray resultJsonArray;
		try {
			dataJsonObject = wholejsonObject.getJSONObject("data");

			// --将字段信息放在内存集合中
			resultJsonArray = dataJsonObject.getJSONArray("resultlist");
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject fieldJsonObject = resultJsonArray.getJSONObject(i);
				Attachments attachments = new Attachments();
				attachments.setAttachmentName(fieldJsonObject
						.getString("attName"));
				attachments.setAttachmentType(fieldJsonObject
						.getString("attExtend"));
				attachments.setAttachmentUrl(fieldJsonObject
						.getString("attPath"));
				attachmentsList.add(attachments);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Renders the two advice groups one after the other. Only the first row of each group shows a
	 * title, taken from that advice's flowTypeName. For example, two flowType "1" advices and one
	 * other give rows A1 with title, A2 without, then B1 with title.
	 */
	private void fillAdviceDataToScreen() {

		TableLayout subView = (TableLayout) subViewList.get(viewIndex)
				.findViewById(R.id.tl_foreignaffairs);
		// The section counts as loaded only when at least one advice exists in either group.
		int totalsize = fa_flowtype0List.size() + fa_flowtype1List.size();

		if (totalsize >= 1) {
			boolean istitleviewshow = true;
			// --填充flowType为“1”的意见列表
			for (int i = 0; i < fa_flowtype0List.size(); i++) {
				ForeignAffairsAdvices fa_flowtypes = fa_flowtype0List.get(i);
				View eachelement = LayoutInflater.from(getContext()).inflate(
						R.layout.foreignaffairs_adviceslist, null);
				RelativeLayout titleLayout = (RelativeLayout) eachelement
						.findViewById(R.id.rl_fa_advice_title);
				if (istitleviewshow) {
					titleLayout.setVisibility(View.VISIBLE);
					TextView tv_adviceflowtypename = (TextView) eachelement
							.findViewById(R.id.tv_fa_advices_title);
					tv_adviceflowtypename.setText(fa_flowtypes
							.getFlowTypeName());
					istitleviewshow = false;
				} else {
					titleLayout.setVisibility(View.GONE);
				}
				TextView suggestiontime = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_time);
				suggestiontime.setText(fa_flowtypes.getAdvicetime());
				TextView suggestperson = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_opera);
				suggestperson.setText(fa_flowtypes.getOpera());
				TextView suggestion = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_advices);
				suggestion.setText(fa_flowtypes.getAdvice());

				subView.addView(eachelement);
			}
			istitleviewshow = true;
			// --填充其余意见列表
			for (int i = 0; i < fa_flowtype1List.size(); i++) {
				ForeignAffairsAdvices fa_flowtypes = fa_flowtype1List.get(i);
				View eachelement = LayoutInflater.from(getContext()).inflate(
						R.layout.foreignaffairs_adviceslist, null);
				RelativeLayout titleLayout = (RelativeLayout) eachelement
						.findViewById(R.id.rl_fa_advice_title);
				if (istitleviewshow) {
					titleLayout.setVisibility(View.VISIBLE);
					TextView tv_adviceflowtypename = (TextView) eachelement
							.findViewById(R.id.tv_fa_advices_title);
					tv_adviceflowtypename.setText(fa_flowtypes
							.getFlowTypeName());
					istitleviewshow = false;
				} else {
					titleLayout.setVisibility(View.GONE);
				}
				TextView suggestiontime = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_time);
				suggestiontime.setText(fa_flowtypes.getAdvicetime());
				TextView suggestperson = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_opera);
				suggestperson.setText(fa_flowtypes.getOpera());
				TextView suggestion = (TextView) eachelement
						.findViewById(R.id.tv_fa_adviceinfo_advices);
				suggestion.setText(fa_flowtypes.getAdvice());
				subView.addView(eachelement);
			}

		}
		// --如无处理意见，显示”暂时无信息“
		if (totalsize <= 0) {
			TextView textView = new TextView(getContext());
			textView.setText("暂时无信息。");
			subView.removeAllViews();
			subView.addView(textView);
		} else {
			status = true;
			methodLoadStatus.put(chosenMethodName, status);
		}

	}

	/**
	 * Reads data.resultlist into ForeignAffairsAdvices objects. Entries whose flowType is "1" go
	 * to fa_flowtype0List and all others go to fa_flowtype1List, so the first group rendered is
	 * always flowType "1".
	 */
	private void processAdviceData(JSONObject wholejsonObject) {
		JSONObject dataJsonObject;
		JSONArray resultJsonArray;
		try {
			dataJsonObject = wholejsonObject.getJSONObject("data");

			// --将字段信息放在内存集合中
			resultJsonArray = dataJsonObject.getJSONArray("resultlist");
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject fieldJsonObject = resultJsonArray.getJSONObject(i);
				ForeignAffairsAdvices fa_advice = new ForeignAffairsAdvices();
				fa_advice.setAdvice(fieldJsonObject.getString("advice"));
				fa_advice.setOpera(fieldJsonObject.getString("opera"));
				fa_advice.setAdvicetime(fieldJsonObject
						.getString("advicetime"));
				fa_advice.setFlowType(fieldJsonObject.getString("flowType"));
				fa_advice.setFlowTypeName(fieldJsonObject
						.getString("flowTypeName"));
				// The list named 0 holds flowType "1" entries, despite its name.
				if ("1".equals(fieldJsonObject.getString("flowType"))) {
					fa_flowtype0List.add(fa_advice);

				} else
					fa_flowtype1List.add(fa_advice);

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * For each record, adds one row per field in fieldNameList order, with the label from keyMap
	 * and the value from the record. For example, 2 records with 3 fields give 6 rows, and the
	 * separator line shows on rows 3 and 6, closing each record.
	 */
	private void fillDataToScreen() {
		for (int index = 0; index < fieldValueMapList.size(); index++) {
			Map<String, String> map = fieldValueMapList.get(index);
			Log.d(TAG, "===map_fieldvalue_size====" + map.size());
			// --each element infos
			TableLayout subView = (TableLayout) subViewList.get(viewIndex)
					.findViewById(R.id.tl_foreignaffairs);
			for (int i = 0; i < fieldNameList.size(); i++) {
				View eachelement = LayoutInflater.from(getContext()).inflate(
						R.layout.foreignaffairs_eachelementdetailinfo, null);
				RelativeLayout rl = (RelativeLayout) eachelement
						.findViewById(R.id.rl_columnField);
				ViewGroup.LayoutParams lp = rl.getLayoutParams();
				// LayoutParams width is in pixels, so the label column's physical size varies with
				// screen density.
				lp.width = 108; // requested width
				String field = fieldNameList.get(i).toString();
				Log.d(TAG, "====filldatatoScreen==field==" + field);
				TextView tv_field = (TextView) eachelement
						.findViewById(R.id.tv_field);
				// Each field name needs a label in keyMap and a value in the record map, or
				// toString on null throws. The record maps built by processDatafromInterface
				// always hold every field name.
				tv_field.setText(keyMap.get(field).toString());
				String value = map.get(field).toString();
				Log.d(TAG, "====filldatatoScreen==value==" + value);
				TextView tv_value = (TextView) eachelement
						.findViewById(R.id.tv_value);
				tv_value.setText(value);
				if (i == fieldNameList.size() - 1) {
					View emptyLine = eachelement.findViewById(R.id.v_emptyline);
					emptyLine.setVisibility(View.VISIBLE);
				} else {
					View emptyLine = eachelement.findViewById(R.id.v_emptyline);
					emptyLine.setVisibility(View.GONE);
				}
				subView.addView(eachelement);

			}

		}
		// --如无数据，显示”暂时无信息“
		if (fieldValueMapList.size() <= 0) {
			TextView textView = new TextView(getContext());
			textView.setText("暂时无信息。");
			TableLayout subView = (TableLayout) subViewList.get(viewIndex)
					.findViewById(R.id.tl_foreignaffairs);
			subView.removeAllViews();
			subView.addView(textView);
		} else {
			status = true;
			methodLoadStatus.put(chosenMethodName, status);
		}
	}

	/**
	 * Builds keyMap and fieldNameList from data.keymap, using Utils for each entry's labels and
	 * field name. Records then come from data.data as a single object and from data.resultlist as
	 * an array, single object first when both exist. Any missing field, or a value equal to "null"
	 * in any case, becomes "". For example, fields [name, dept, phone] with {name:"x", dept:null}
	 * give {name:"x", dept:"", phone:""}.
	 */
	private void processDatafromInterface(JSONObject wholejsonObject)
			throws Exception {
		JSONObject dataJsonObject = wholejsonObject.getJSONObject("data");
		// --将键值对信息放在内存集合中
		JSONArray jsonArray_keymap = dataJsonObject.getJSONArray("keymap");
		Log.d(TAG, "==jsonArray_keymap_length==" + jsonArray_keymap.length());
		keyMap.clear();
		fieldNameList.clear();
		for (int i = 0; i < jsonArray_keymap.length(); i++) {
			JSONObject singleObject = jsonArray_keymap.getJSONObject(i);
			Map<String, String> singleMap = Utils
					.covertJSONObjecttoMap(singleObject);
			// --将数据库字段返回到数组集合中以便界面显示数据
			fieldNameList.add(Utils.getDBFieldNameFromJSONObject(singleObject));
			keyMap.putAll(singleMap);
		}
		Log.d(TAG, "==fieldNameList_length=" + fieldNameList.size());
		Log.d(TAG, "==keyMap_length=" + keyMap.size());

		// --将键值对应的值返回到数组集合中
		if (dataJsonObject.has("data")) {
			JSONObject fieldJsonObject = dataJsonObject.getJSONObject("data");
			// A new map for each record keeps the entries of fieldValueMapList separate. The class
			// field of the same name is not touched here.
			Map<String, String> fieldValueMap = new HashMap<String, String>();
			for (int i = 0; i < fieldNameList.size(); i++) {
				if (fieldJsonObject.has(fieldNameList.get(i).toString())) {
					// org.json's getString returns the text "null" for a JSON null, which is why
					// the comparison is made against that string.
					if (!fieldJsonObject.getString(
							fieldNameList.get(i).toString())
							.equalsIgnoreCase("null")) {
						fieldValueMap.put(fieldNameList.get(i).toString(),
								fieldJsonObject.getString(fieldNameList.get(i)
										.toString()));
						Log.d("====key===value=====", fieldNameList.get(i)
								.toString()
								+ ","
								+ fieldJsonObject.getString(fieldNameList
										.get(i).toString()));
					} else {
						fieldValueMap.put(fieldNameList.get(i).toString(), "");
						Log.d("====key===value=====", fieldNameList.get(i)
								.toString() + ", " + "‘’");
					}
				} else {
					fieldValueMap.put(fieldNameList.get(i).toString(), "");
				}
			}
			fieldValueMapList.add(fieldValueMap);
		}
		// --当data字段里的数据为数组集合时，将每一个对象取出来，转化为map后放在
		// 数组集合中
		if (dataJsonObject.has("resultlist")) {
			JSONArray resultJsonArray = dataJsonObject
					.getJSONArray("resultlist");
			for (int i = 0; i < resultJsonArray.length(); i++) {
				JSONObject fieldJsonObject = resultJsonArray.getJSONObject(i);
				Map<String, String> fieldValueMap = new HashMap<String, String>();
				for (int ii = 0; ii < fieldNameList.size(); ii++) {
					if (fieldJsonObject.has(fieldNameList.get(ii).toString())) {
						if (!fieldJsonObject.getString(
								fieldNameList.get(ii).toString())
								.equalsIgnoreCase("null")) {
							fieldValueMap.put(fieldNameList.get(ii).toString(),
									fieldJsonObject.getString(fieldNameList
											.get(ii).toString()));
							Log.d("====key===value=====", fieldNameList
									.get(ii).toString()
									+ ","
									+ fieldJsonObject.getString(fieldNameList
											.get(ii).toString()));
						} else {
							fieldValueMap.put(fieldNameList.get(ii).toString(),
									"");
							Log.d("====key===value=====", fieldNameList.get(ii)
									.toString() + ", " + "‘’");
						}
					} else {
						fieldValueMap.put(fieldNameList.get(ii).toString(), "");
					}
				}
				fieldValueMapList.add(fieldValueMap);
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so each view registers and unregisters the
		// receiver exactly once.
		requireActivity().unregisterReceiver(broadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The flag is reset before going back, so a later instance does not also close itself when
		// it starts.
		if (ifhandled == true) {
			ifhandled = false;
			getActivity().onBackPressed();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The approval item opens the exam screen with groupguid and taskId. Every item, this one
		// included, still goes to the base class's handling.
		if (item.getItemId() == R.id.action_approval) {
			Bundle bundle = new Bundle();
			bundle.putString("groupguid", groupguid);
			bundle.putString("taskId", taskId);
			UIHelper.showForeignAffairsExamN(getActivity(), bundle);
		}
		return super.onOptionsItemSelected(item);
	}

}
