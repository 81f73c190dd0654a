/*
 * Shows one meeting's details and lets the user answer, cancel or close it. initBundle picks one
 * of two entry paths from the "origin" value: a Schedule from SchedulesInOneDayFragment, or a
 * MessageType plus Meeting otherwise. Either path calls loadMeetingDetail, which fills a URL
 * template and calls the platform service. Its callback parses the reply into mJsonData and two
 * lists, and showContent then builds value rows, attachment links and buttons. The buttons lead to
 * submitDecision, cancelMeeting or clearApplication, whose callbacks toast and leave the page on
 * success. mDecision collects the message number, employee id, meeting id, operation code and
 * opinion across these steps.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.services.FileService;
import com.renrirex.iplat4mandroid.services.impl.FileServiceImpl;
import com.renrirex.iplat4mandroid.view.base.BaseFragment;
import com.renrirex.iplat4mandroid.view.beans.Attachments;
import com.renrirex.iplat4mandroid.view.beans.Decision;
import com.renrirex.iplat4mandroid.view.beans.Meeting;
import com.renrirex.iplat4mandroid.view.beans.MessageType;
import com.renrirex.iplat4mandroid.view.beans.ResultListInterpreter;
import com.renrirex.iplat4mandroid.view.beans.Schedule;
import com.renrirex.iplat4mandroid.view.beans.SubmitRules;
import com.renrirex.iplat4mandroid.view.fragment.schedule.SchedulesInOneDayFragment;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MeetingDetailFragment";

    private TextView mFieldTV, mValueTV, mFilenameTV, mFilesNofileTV;
    private RelativeLayout mNeedInputTextRL;
    private String mGuidEmpid, mEmpId, origin;
    private JSONObject mJsonData;
    private LinearLayout mSubmitButtonLL, mAattachmentsLL;
    /**
     * Reused as scratch references: each loop pass in showContent points them at a newly inflated
     * row or attachment view.
     */
    private View mFileview, mTableRow;

    /**
     * Both lists are only appended to, never cleared, so every parsed reply adds its rows and
     * attachments after any earlier ones.
     */
    List<ResultListInterpreter> mResultListInterpreterList = new ArrayList<>();
    List<Attachments> mAttachmentsList = new ArrayList<>();
    private TableLayout mGenInfoTL;
    private Button mCancelMeetingBT;
    private MessageType mMessageType;
    private Meeting mMeeting;
    private Schedule schedule;
    private FileService mFileService = new FileServiceImpl();
    private EditText mOpinionsET = null;
    /**
     * Filled piece by piece: msgNo and empid in loadMeetingDetail, meetingid and the attendee
     * label in getDetailData, and the operation code and opinion from button handlers or
     * cancelMeeting. submitDecision then reads these values back.
     */
    private Decision mDecision = new Decision();
    public static boolean mFromOrgPeopleAct;

    /**
     * Stays empty on the schedule path. On the meeting path showContent sets it to the second
     * comma-separated part of the meeting body, and its first letter then picks the buttons shown
     * and the oOrU format sent.
     */
    private String mButtonDecision = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_meeting_detail, container, false);
        // showContent reaches these views from the service callback, so initView has to have run
        // before the reply arrives.
        initView(rootView);
        initData();


        return rootView;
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
    public void initView(View view) {
        mGenInfoTL = (TableLayout) view.findViewById(R.id.tl_genInfo);
        mAattachmentsLL = (LinearLayout) view.findViewById(R.id.ll_attachments);
        mFilesNofileTV = (TextView) view.findViewById(R.id.tv_files_nofile);
        mNeedInputTextRL = (RelativeLayout) view.findViewById(R.id.ll_needInputText);
        mCancelMeetingBT = (Button) view.findViewById(R.id.btn_cancelMeeting);
        mOpinionsET = (EditText) view.findViewById(R.id.et_inputText);
        mSubmitButtonLL = (LinearLayout) view.findViewById(R.id.ll_submitButton);
    }

    @Override
    protected void initBundle(android.os.Bundle bundle) {
        super.initBundle(bundle);
        // The origin string alone selects the entry path. A missing or blank value falls to the
        // else branch, which then needs the "messageTypes" and "meeting" entries.
        origin = (String) bundle.getSerializable("origin");
        mEmpId = UserSession.getUserSession().getUserId();

        if (!Utils.isNullEmptyBlank(origin) && origin.equals("SchedulesInOneDayFragment")) {
            String urlMeetingDetailInfo = getResources().getString(R.string.urlforMeetingDetail);
            Log.i(TAG, "detailRequestUrl:" + urlMeetingDetailInfo);
            schedule = (Schedule) bundle.getSerializable("schedule");

            // Builds the same "guid,empid" shape as the meeting path. For example, resource "R1"
            // and user "E42" give "R1,E42".
            loadMeetingDetail(urlMeetingDetailInfo, schedule.getResource() + "," + mEmpId);
        } else {
            mMessageType = (MessageType) bundle.getSerializable("messageTypes");
            mMeeting = (Meeting) bundle.getSerializable("meeting");
            // The body must hold at least two comma-separated parts. showContent later reads the
            // second part again as the button decision.
            mGuidEmpid = mMeeting.getBody();

            String urlMeetingDetailInfo = mMessageType.getDetailRequestUrl();
            Log.i(TAG, "detailRequestUrl:" + urlMeetingDetailInfo);

            loadMeetingDetail(urlMeetingDetailInfo, mGuidEmpid);
        }
    }

    private void loadMeetingDetail(String urlMeetingDetailInfo, String guid_empid) {
        // Splitting happens twice on the same string. Input with no comma makes the index-1 lookup
        // throw ArrayIndexOutOfBoundsException.
        String guid = guid_empid.split(",")[0];
        String empid = guid_empid.split(",")[1];

        // On the schedule path empid is deliberately not stored yet; cancelMeeting sets it, with a
        // "U_" prefix, just before submitting.
        if (!Utils.isNullEmptyBlank(origin) && origin.equals("SchedulesInOneDayFragment")) {
            mDecision.setMsgNo(schedule.getResource());
        } else {
            mDecision.setMsgNo(mMeeting.getMsgNo());
            mDecision.setEmpid(empid);
        }

        // replaceAll removes every "U_", not only a leading one. For body "G7,U_E42" this gives
        // guid "G7", empid "U_E42" and userLabel "E42".
        String userLabel = empid.replaceAll("U_", "");
        // Both placeholders are replaced everywhere in the template, and the braces are escaped
        // because replaceAll takes a regular expression.
        String detailInfoUrl = urlMeetingDetailInfo.replaceAll("\\{guid\\}", guid).replaceAll("\\{userLabel\\}", userLabel);

        Log.i(TAG, "detailRequestUrl-after: " + detailInfoUrl);

        String submitType = "get";
        // Assembled by string concatenation, so the URL is inserted into the JSON unescaped. The
        // empty data object fits a plain GET.
        String requestData = "{\"attr\":"
                + "{\"prop1\":\"prop1\","
                + "\"prop2\":\"prop2\","
                + "\"projectName\":\"\","
                + "\"datatype\":\"json/json\","
                + "\"serviceName\":\"\","
                + "\"methodName\":\"\","
                + "\"requestType\":\"" + submitType + "\","
                + "\"parameter_encryptdata\":\"false\","
                + "\"parameter_compressdata\":\"true\","
                + "\"urlAddress\":\"" + detailInfoUrl + "\"}," + "\"data\":{}}";

        // The callback is given by name as a string rather than as a reference, so this argument
        // and the public method's name must be renamed together.
        IPlat4MBoundHelper.getInstance().callService(requestData, this,
                "loadMeetingDetailCallBack");
    }

    /**
     * Parsing has to finish first because showContent reads mJsonData and both lists. If parsing
     * fails, the page has already been asked to go back, but showContent still runs.
     */
    public void loadMeetingDetailCallBack(String json_string) {
        Log.d(TAG, "loadMeetingDetailData_success: "+json_string);
        getDetailData(json_string);

        showContent();

    }

    private void getDetailData(String json_string) {
        try {
            JSONObject jsonObject = new JSONObject(json_string);
            // A status other than the success resource returns quietly. mJsonData and both lists
            // then stay as they were, so showContent shows no rows and the no-file hint.
            if (!jsonObject.getString("status").equals(getResources().getString(R.string.success)))
                return;
            mJsonData = jsonObject.getJSONObject("data");

            String meetingId = mJsonData.getString("meetingid");
            mDecision.setMeetingid(meetingId);

            String CanHuiLabel = mJsonData.getString("canhuiPersonLabel");
            mDecision.setCanhuiPersonLabel(CanHuiLabel);

            // Each entry describes one displayed row: name is the key to look up in mJsonData,
            // description is the label, and ordernum sets the position.
            JSONArray resultListInterpreterArr = mJsonData.getJSONArray("resultListInterpreter");
            for (int i = 0; i < resultListInterpreterArr.length(); i++) {
                ResultListInterpreter _resultListInterpreter = new ResultListInterpreter();
                JSONObject object = resultListInterpreterArr.getJSONObject(i);
                _resultListInterpreter.setOrdernum(object.getString("ordernum"));
                _resultListInterpreter.setName(object.getString("name"));
                _resultListInterpreter.setDescription(object.getString("description"));
                mResultListInterpreterList.add(_resultListInterpreter);
            }

            mResultListInterpreterList = bubbleSort(mResultListInterpreterList);// 按照ordernum排序

            // Every listed key is read with getString, so an entry missing any of them throws
            // JSONException and ends in the catch below.
            JSONArray attachemntsArr = mJsonData.getJSONArray("attachemnts");
            for (int j = 0; j < attachemntsArr.length(); j++) {
                JSONObject object = attachemntsArr.getJSONObject(j);
                Attachments attachments = new Attachments();
                attachments.setAttachmentGuid(object.getString("attachmentGuid"));
                attachments.setAttachmentName(object.getString("attachmentName"));
                attachments.setAttachmentType(object.getString("attachmentType"));
                attachments.setAttachmentUrl(object.getString("attachmentUrl"));
                attachments.setAttachmentSize(object.getString("attachmentSize"));
                mAttachmentsList.add(attachments);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, including a missing key or malformed JSON, shows this toast and
            // leaves the page.
            Toast.makeText(getContext(), "该数据异常无法处理。", Toast.LENGTH_LONG).show();
            getActivity().onBackPressed();
        }
    }

    /**
     * Sorts the list in place and returns that same list. Each outer pass swaps the smallest
     * remaining ordernum into position i. Two whole-number values are compared numerically, so "9"
     * sorts before "10"; other values are compared as case-insensitive strings.
     */
    private List<ResultListInterpreter> bubbleSort(List<ResultListInterpreter> mResultListInterpreterList) {
        for (int i = 0; i < mResultListInterpreterList.size(); i++) {
            for (int j = i; j < mResultListInterpreterList.size(); j++) {
                String ORDERNUM_A = mResultListInterpreterList.get(i).getOrdernum();
                String ORDERNUM_B = mResultListInterpreterList.get(j).getOrdernum();
                if (compareOrdernum(ORDERNUM_A, ORDERNUM_B) > 0) {
                    ResultListInterpreter ORDERNUM_TEMP = mResultListInterpreterList.get(i);
                    mResultListInterpreterList.set(i, mResultListInterpreterList.get(j));
                    mResultListInterpreterList.set(j, ORDERNUM_TEMP);
                }
            }
        }
        return mResultListInterpreterList;
    }

    /**
     * Falls back to string order when either value is not a whole number. For example, "10"
     * against "9a" compares as text, so "10" comes first because '1' sorts before '9'.
     */
    private static int compareOrdernum(String a, String b) {
        try {
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }


    private void showContent() {
        try {
            // display the general information;
            for (int i = 0; i < mResultListInterpreterList.size(); i++) {

                // Each row is inflated without a root, so it has no parent until it is added to
                // the table.
                mTableRow = LayoutInflater.from(getContext()).inflate(R.layout.meeting_detail_geninfo, null);

                mFieldTV = (TextView) mTableRow.findViewById(R.id.tv_field);
                mValueTV = (TextView) mTableRow.findViewById(R.id.tv_value);

                mFieldTV.setText(mResultListInterpreterList.get(i).getDescription() + ": ");

                // Rows whose key is absent, or whose value reads as "null" in any case, keep an
                // empty value. org.json's getString turns a JSON null into the text "null", which
                // is why the text is checked.
                if (mJsonData.has(mResultListInterpreterList.get(i).getName())) {
                    if (!(mJsonData.getString(mResultListInterpreterList.get(i).getName()).toLowerCase()).equals("null")) {
                        mValueTV.setText(mJsonData.getString(mResultListInterpreterList.get(i).getName()));
                    }
                }

                if (mTableRow != null) {
                    // addView throws IllegalStateException for a view that already has a parent.
                    // This block clears every child of such a parent, not just this row.
                    ViewGroup parent = (ViewGroup) mTableRow.getParent();
                    if (parent != null) {
                        parent.removeAllViews();
                    }
                }

                mGenInfoTL.addView(mTableRow);
            }

            // load attachments or show the no-file hint
            if (mAttachmentsList.size() > 0 && mAttachmentsList != null) {
                mFilesNofileTV.setVisibility(View.GONE);
                for (int m = 0; m < mAttachmentsList.size(); m++) {
                    mFileview = LayoutInflater.from(getContext())
                            .inflate(R.layout.filelist_element, null);
                    mFilenameTV = (TextView) mFileview.findViewById(R.id.tv_filename);
                    // The Attachments object is kept as the view's tag, so the click listener
                    // below finds the file that was clicked without capturing the loop index.
                    mFileview.setTag(mAttachmentsList.get(m));
                    mFilenameTV.setText(((Attachments) mAttachmentsList.get(m)).getAttachmentName());
                    mFilenameTV.setTextColor(getResources().getColor(R.color.title_underline_lightblue));
                    mFileview.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Attachments attachment = (Attachments) v.getTag();
                            String fileType = attachment.getAttachmentType();
                            // The attachment type alone picks between the zip viewer and the
                            // ordinary file viewer. Both receive the same Bundle under the key
                            // "attachments".
                            boolean isZip = mFileService.isFileIsZip(fileType);
                            if (isZip) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("attachments", attachment);
                                UIHelper.showZipFileAttachment(getActivity(),
                                        bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("attachments", attachment);
                                UIHelper.showFileAttachment(getActivity(), bundle);
                            }
                        }
                    });

                    if (mFileview != null) {
                        ViewGroup parent = (ViewGroup) mFileview.getParent();
                        if (parent != null) {
                            parent.removeAllViews();
                        }
                    }
                    mAattachmentsLL.addView(mFileview);
                }
            } else {
                mFilesNofileTV.setVisibility(View.VISIBLE);
            }

            // opinion input, submit buttons or close button
            boolean showSubmitButton = true;
            // The schedule path shows only the cancel button and turns off the opinion box and
            // submit buttons through showSubmitButton.
            if (!Utils.isNullEmptyBlank(origin) && origin.equals("SchedulesInOneDayFragment")) {
                mNeedInputTextRL.setVisibility(View.GONE);
                mCancelMeetingBT.setVisibility(View.VISIBLE);
                mCancelMeetingBT.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            cancelMeeting();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                showSubmitButton = false;
            } else {
                // For body "G7,N_E42" this gives "N_E42", which selects the single close button
                // below.
                mButtonDecision = mMeeting.getBody().split(",")[1];
            }


            // The opinion box is hidden for an "N" decision or on the schedule path. Otherwise it
            // shows only when the message type's needInputText is exactly "Y".
            if (mButtonDecision.startsWith("N") || showSubmitButton == false) {

                mNeedInputTextRL.setVisibility(View.GONE);

            } else {
                mNeedInputTextRL.setVisibility(View.VISIBLE);

                if (!Utils.isNullEmptyBlank(origin) && origin.equals("SchedulesInOneDayFragment")) {
                    mNeedInputTextRL.setVisibility(View.GONE);
                } else {
                    if ("Y".equals(mMessageType.getNeedInputText())) {// 意见输入框是否显示
                        mNeedInputTextRL.setVisibility(View.VISIBLE);
                    } else {
                        mNeedInputTextRL.setVisibility(View.GONE);
                    }
                }

            }

            // Only a decision starting with "N" gets the close button wired to clearApplication.
            // Any other value, including the empty string the schedule path leaves, goes to the
            // rule-driven buttons.
            if (mButtonDecision.startsWith("N")) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // setMargins takes pixels, so these 20 margins do not scale with screen density.
                // setTextSize(18) below is in scaled pixels.
                linearParams.setMargins(20, 20, 20, 20);

                Button submitButton = new Button(getContext());
                submitButton.setLayoutParams(linearParams);
                submitButton.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.selection));
                submitButton.setText("关闭待办");
                submitButton.setTextColor(getResources().getColor(R.color.popupwindowtextWhite));
                submitButton.setTextSize(18);
                submitButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            clearApplication();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mSubmitButtonLL.addView(submitButton);
            } else {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                linearParams.setMargins(20, 20, 20, 20);

                // One LayoutParams object is shared by every button. Each SubmitRules entry yields
                // one button, added in list order.
                List<SubmitRules> lsButtons = mMessageType.getLsSubmitRules();
                for (int n = 0; n < lsButtons.size(); n++) {
                    Button button = new Button(getContext());
                    button.setLayoutParams(linearParams);
                    // The tag carries the rule's operation code, so one listener body works for
                    // every button and reads the code back when clicked.
                    button.setTag(lsButtons.get(n).getOpTypeCode());
                    button.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.selection));

                    button.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The opinion is read at click time, so whatever is in the input box
                            // then is what gets submitted.
                            String opTypeCode = v.getTag().toString();
                            mDecision.setOpTypeCode(opTypeCode);
                            String opinion = mOpinionsET.getText().toString();
                            mDecision.setOpinions(opinion);
                            try {
                                submitDecision();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    button.setText(lsButtons.get(n).getOpTypeCName());
                    button.setTextColor(getResources().getColor(R.color.popupwindowtextWhite));
                    button.setTextSize(18);
                    mSubmitButtonLL.addView(button);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void cancelMeeting() throws Exception {
        // "P_" does not start with "O", so submitDecision sends the plain employee id. With mEmpId
        // "E42", oOrU is "U_E42" and opType is "0".
        mButtonDecision = "P_";
        mDecision.setOpTypeCode("0");
        mDecision.setEmpid("U_" + mEmpId);
        submitDecision();
    }

    private void clearApplication() throws Exception { // 取消申请

        String urlMeetingDetail = getResources().getString(R.string.urlforfriendapplicationelimination);
        // msgNo comes from mDecision, so this needs loadMeetingDetail to have run. empCode is the
        // session user id, not the id parsed from the meeting body.
        String detailInfoUrl = urlMeetingDetail.replaceAll("\\{msgNo\\}", mDecision.getMsgNo()).replaceAll("\\{empCode\\}", mEmpId);

        String submitType = "put";

        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject attrObject = new JSONObject();
            JSONObject dataObject = new JSONObject();

            attrObject.put("methodName", "");
            attrObject.put("projectName", "");
            attrObject.put("serviceName", "");
            attrObject.put("parameter_compressdata", "true");
            attrObject.put("parameter_encryptdata", "false");
            attrObject.put("datatype", "json/json");
            attrObject.put("requestType", submitType);
            attrObject.put("urlAddress", detailInfoUrl);
            attrObject.put("argsType", "body");

            jsonObject.put("attr", attrObject);
            jsonObject.put("data", dataObject);

            // Unlike the other calls, the request goes in as a JSONObject and the PUT carries an
            // empty data body; clearApplicationCallBack accordingly takes a JSONObject.
            IPlat4MBoundHelper.getInstance().callService(jsonObject, this, "clearApplicationCallBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A success status toasts and leaves the page; any other status keeps the user here with a
     * retry hint. A reply without "status" is only logged.
     */
    public void clearApplicationCallBack(JSONObject jsonObj) {
        try {
            String status = jsonObj.getString("status");
            if (status.equals(getResources().getString(R.string.success))) {
                Toast.makeText(getContext(), "您已成功反馈", Toast.LENGTH_LONG).show();
                getActivity().onBackPressed();
            } else {
                Toast.makeText(getContext(), "处理失败，请稍后再试。", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void submitDecision() throws Exception {

        String urlSubmitDecision = getResources().getString(R.string.urlforsubmitmeetingdecision);

        JSONObject jsonData = new JSONObject();
        jsonData.put("msgNo", mDecision.getMsgNo());
        jsonData.put("meetingid", mDecision.getMeetingid());

        UserSession userSession = UserSession.getUserSession();

        // An "O" decision appends the current user to the stored id. For example, body "G7,O_E10"
        // with session user "E42" sends oOrU "O_E10_E42".
        if (mButtonDecision.startsWith("O")) { // append the current user id
            jsonData.put("oOrU", mDecision.getEmpid() + "_" + userSession.getUserId());
        } else {
            jsonData.put("oOrU", mDecision.getEmpid());
        }

        jsonData.put("opType", mDecision.getOpTypeCode());

        // "".equals(null) is false, so the null test still runs. An opinion that is empty or was
        // never set, as after cancelMeeting, is replaced with a fixed placeholder before sending.
        if ("".equals(mDecision.getOpinions()) || mDecision.getOpinions() == null) {
            mDecision.setOpinions("无");
        }
        jsonData.put("opinion", mDecision.getOpinions());

        // The POST sends jsonData as the request body, marked by argsType "body", while the attr
        // block carries the transport settings.
        String attr = "{\"attr\":" + "{\"prop1\":\"prop1\","
                + "\"prop2\":\"prop2\","
                + "\"argsType\":\"body\","
                + "\"projectName\":\"\","
                + "\"datatype\":\"json/json\","
                + "\"serviceName\":\"\","
                + "\"methodName\":\"\","
                + "\"requestType\":\"post\","
                + "\"parameter_encryptdata\":\"false\","
                + "\"parameter_compressdata\":\"true\","
                + "\"urlAddress\":\"" + urlSubmitDecision + "\"}," + "\"data\":" + jsonData.toString() + "}";

        IPlat4MBoundHelper.getInstance().callService(attr, this, "submitDecisionCallBack");
    }

    public void submitDecisionCallBack(String json_string) {
        // 将取出来的JSONString数据转化为JSONObject
        Log.i(TAG, "submitDecisionCallBack json_string = " + json_string);
        try {
            JSONObject jsonObject = new JSONObject(json_string);
            String status = jsonObject.getString("status");
            if (status.equals(getResources().getString(R.string.success))) {
                Toast.makeText(getContext(), "您已成功反馈", Toast.LENGTH_LONG).show();
                // Only the schedule path sets this static flag on SchedulesInOneDayFragment, and
                // it is set before going back to that screen.
                if (!Utils.isNullEmptyBlank(origin) && origin.equals("SchedulesInOneDayFragment"))
                    SchedulesInOneDayFragment.flag = true;
                getActivity().onBackPressed();
            } else {
                Toast.makeText(getContext(), "处理失败，请稍后再试。", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        view.getId();
    }
}
