/*
 * Shows one merged list of to-do items, messages and announcements, rebuilt from two service
 * replies on every start and every pull-to-refresh. onRefreshing clears the per-kind source lists
 * and fires getZXPTMsgList and getAnnouncementList in parallel. Each request names a public
 * callback on this fragment, and each callback fills its lists and calls refreshIntegrationList.
 * That method merges the lists into mIntegrationList, filtered by mIsTodoShow and mIsReminderShow,
 * and replaces the adapter contents. InfoHolder binds each row by the runtime type of its item,
 * opens detail screens, and handles both single deletes and checkbox multi-deletes, which
 * closeReminder completes; the parent fragment must be a MessagesFragment, because the badge and
 * tab code casts to it.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.AppUtl;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.ui.activity.HtmlActivity;
import com.renrirex.iplat4mandroid.view.base.WrapContentLinearLayoutManager;
import com.renrirex.iplat4mandroid.view.beans.AnnouncementListBeans;
import com.renrirex.iplat4mandroid.view.beans.ForeignAffairs;
import com.renrirex.iplat4mandroid.view.beans.FriendApp;
import com.renrirex.iplat4mandroid.view.beans.GeneralCaseforDeletion;
import com.renrirex.iplat4mandroid.view.beans.Meeting;
import com.renrirex.iplat4mandroid.view.beans.MessageType;
import com.renrirex.iplat4mandroid.view.beans.ZXPTMsg;
import com.renrirex.iplat4mandroid.view.listener.DetectListener;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.entity.AppStatus;
import com.renrirex.iplat4mlibrary.presenter.AppAccessAuthPresenter;
import com.renrirex.iplat4mlibrary.presenter.impl.AppAccessAuthPresenterImpl;
import com.renrirex.iplat4mlibrary.presenter.impl.AppStatusPresenterImpl;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;
import com.renrirex.iplat4mlibrary.view.AppStatusView;
import com.bumptech.glide.Glide;
import com.example.lockdemo.util.Util;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaowuMsgFragment extends Fragment implements AppAccessAuthView, AppStatusView, DetectListener {

    private static final String TAG = "BaowuMsgFragment";
    /**
     * Type codes used for routing; the reply handler compares SPES_ABROAD_GROUPTASK,
     * SPES_MEETING_TASK and BSW_YELLOWPAGE_FRIEND against each entry's msgType and each message's
     * typeCode.
     */
    public static final String SPES_MEETING_TASK = "SPES_MEETING_TASK";
    public static final String SPES_TM_TASK = "SPES_TM_TASK";
    public static final String SPES_ABROAD_GROUPTASK = "SPES_ABROAD_GROUPTASK";
    public static final String BSW_YELLOWPAGE_FRIEND = "BSW_YELLOWPAGE_FRIEND";
    public static final String BSW_YELLOWPAGE_FRIENDBACK = "BSW_YELLOWPAGE_FRIENDBACK";
    public static final String SPES_VM_TASK_CHAT = "SPES_VM_TASK_CHAT";


    /**
     * Last parsed service reply; each getZXPTMsgListCallBack replaces it, and only its data list
     * is read afterwards.
     */
    private ZXPTMsg mZXPTMsg;

    private MessageType mSubWebMessageType;
    /**
     * Values accepted by notifyShowMsgType, which picks the parent tab to check; any other value
     * is ignored.
     */
    public static final int MSG_TYPE_MSG = 0;
    public static final int MSG_TYPE_TODO = 1;
    /**
     * Per-kind MessageType kept from the latest reply so bindInfo and onClick can use its name and
     * icon URL for ForeignAffairs, Meeting and FriendApp rows; each is assigned only when the
     * reply contains an entry of that msgType.
     */
    private MessageType mAffairsMessageType;
    private MessageType mMeetingMessageType;
    private MessageType mFriendMessageType;
    private MessageType mNoSubmitMessageType;
    /**
     * Announcements from the latest announcement reply; the callback replaces this reference and
     * does not append to it.
     */
    private List<AnnouncementListBeans.DataBean.ListBean> mListBeanList = new ArrayList<>();
    private List<FriendApp> mFriendAppList = new ArrayList<>();
    /**
     * Filled by retrieveOverseasTripCallBack, one entry per resultlist element, and cleared on
     * refresh.
     */
    List<ForeignAffairs> mForeignAffairsList = new ArrayList<>();
    /**
     * Queue of types walked in order by loadVMCallBack, with mCurrentNoSubmissionIndex marking the
     * type whose reply is pending.
     */
    private List<MessageType> mNoSubmitMessageTypeList = new ArrayList<>();
    private List<MessageType> mSubWebMessageTypeList = new ArrayList<>();
    private List<MessageType> mtList = new ArrayList<>();
    private List<Meeting> mMeetingList = new ArrayList<>();
    /**
     * Merged rows handed to the adapter, in this order: foreign affairs, meetings, friend
     * requests, web-submission types, general cases, then announcements.
     */
    private List<Object> mIntegrationList = new ArrayList<>();
    private List<GeneralCaseforDeletion> mGcdList = new ArrayList<>();

    /**
     * General cases ticked in checkbox mode; closeReminder sends the deletes and then empties this
     * list.
     */
    private List<GeneralCaseforDeletion> mGcdListfordelete = new ArrayList<>();
    /**
     * False while a refresh is running; set true 500 ms after the message-centre reply has been
     * processed, and read through isCompleted.
     */
    boolean mCompleted = false;

    private RecyclerView mInfoRV;
    private InfoAdapter mInfoAdapter;
    private RefreshLayout refreshLayout;

    private String mTodoType = "";
    /**
     * Paging values appended to the friend-list URL by loadFriends; with the defaults the query is
     * "?offset=0&limit=10".
     */
    private int offset = 0;
    private int limit = 10;

    private boolean mIsTodoShow = true;
    private boolean mIsReminderShow = false;

    private static final CharSequence NO_SUBMIT = "N";
    private static final CharSequence REMIND = "REMIND";
    /**
     * Index into mNoSubmitMessageTypeList of the type whose secretary-list reply is awaited;
     * loadVMCallBack advances it.
     */
    private int mCurrentNoSubmissionIndex = 0;
    /**
     * Announcements ticked in checkbox mode, waiting for closeReminder.
     */
    private List<AnnouncementListBeans.DataBean.ListBean> mListBeanDeleteList = new ArrayList<>();
    /**
     * Holders whose checkbox is ticked; closeReminder uses their layout positions to remove rows
     * from the adapter.
     */
    private List<InfoHolder> mInfoHolderDeleteList = new ArrayList<>();

    /**
     * Both presenters get this fragment as their view, so their results come back through openApp
     * and openOrDownloadAPP.
     */
    private AppAccessAuthPresenter appAccessAuthPresenter = new AppAccessAuthPresenterImpl(BaowuMsgFragment.this);
    private AppStatusPresenterImpl appStatusPresenter = new AppStatusPresenterImpl(this);
    /**
     * Read by detectInstalledPackage, so it must be assigned before that method runs.
     */
    private PackageManager mPackageManager;

    /**
     * Created with the fragment, so it posts to the thread that constructed it; used only for the
     * delayed completion flag.
     */
    private Handler handler = new Handler();


    public InfoAdapter getInfoAdapter() {
        return mInfoAdapter;
    }

    public void setInfoAdapter(InfoAdapter infoAdapter) {
        mInfoAdapter = infoAdapter;
    }

    public boolean isTodoShow() {
        return mIsTodoShow;
    }

    /**
     * Changing either flag has no visible effect until refreshIntegrationList rebuilds the merged
     * list.
     */
    public void setTodoShow(boolean todoShow) {
        mIsTodoShow = todoShow;
    }

    public boolean isReminderShow() {
        return mIsReminderShow;
    }

    public void setReminderShow(boolean reminderShow) {
        mIsReminderShow = reminderShow;
    }


    /**
     * Inflates the layout and wires the refresh layout and the list before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baowu_msg, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        // A full reload runs on every start, so returning from a detail screen fetches fresh data
        // and drops any checkbox selection on screen.
        super.onStart();
        onRefreshing();
    }


    /**
     * Appends to mIntegrationList without clearing it, so callers go through
     * refreshIntegrationList, which clears it first; otherwise rows would repeat. It also sets the
     * parent's badge dots, which it can only turn on.
     */
    private void integrationList() {
        int todoLength = 0;
        int msgLength = 0;
        for (GeneralCaseforDeletion gcd : mGcdList) {
            if (TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {
                todoLength++;
            } else {
                msgLength++;
            }
        }
        todoLength += mForeignAffairsList.size() + mMeetingList.size() + mFriendAppList.size() + mSubWebMessageTypeList.size();
        msgLength += mListBeanList.size();
        // Dots are only made visible here; onRefreshing hides them before each reload, so they
        // reflect the latest data.
        if (todoLength > 0) {
            ((MessagesFragment) getParentFragment()).getTodoDotQBV().setVisibility(View.VISIBLE);
        }
        if (msgLength > 0) {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
        }
        if (mIsTodoShow) {
            for (ForeignAffairs fa : mForeignAffairsList) {
                mIntegrationList.add(fa);
            }
            for (Meeting mt : mMeetingList) {
                mIntegrationList.add(mt);
            }
            for (FriendApp fa : mFriendAppList) {
                mIntegrationList.add(fa);
            }
            for (MessageType mt : mSubWebMessageTypeList) {
                mIntegrationList.add(mt);
            }
        }
        for (GeneralCaseforDeletion gcd : mGcdList) {
            if ((mIsTodoShow && TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) ||
                    (mIsReminderShow && !TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type)))) {
                mIntegrationList.add(gcd);
            }
        }

        // Announcements are reminder rows and appear only when mIsReminderShow is true.
        for (AnnouncementListBeans.DataBean.ListBean lb : mListBeanList) {
            if (mIsReminderShow) {
                mIntegrationList.add(lb);
            }
        }
        // clear notifies a full data change, and addAll then reports the new items as a range
        // inserted from position 0.
        mInfoAdapter.clear();
        mInfoAdapter.addAll(mIntegrationList);
    }

    /**
     * Requests the announcement list for the current user; the path ends with the current local
     * time as the cut-off.
     */
    private void getAnnouncementList() {
        // In this pattern "%20" contains no pattern letters, so it is printed as is; the timestamp
        // therefore reaches the URL path with the space between date and time already
        // percent-encoded.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String curDateStr = formatter.format(curDate);
        JSONObject paramJSON = new JSONObject();
        try {
            JSONObject attr = new JSONObject();
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "true");
            attr.put("projectName", "annoncement");
            // Path shape: /getAnnouncementList/{userId}/1/0/{timestamp}.
            attr.put("serviceName", "/getAnnouncementList/" + UserSession.getUserSession().getUserId() + "/1/0/" + curDateStr);
            attr.put("methodName", "");
            attr.put("requestType", "get");
            attr.put("datatype", "json/json");
            attr.put("serviceCode", "");
            paramJSON.put("attr", attr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback is named by a string, so this literal and the name of the public method
        // below must stay in step.
        IPlat4MBoundHelper.getInstance().callService(paramJSON, BaowuMsgFragment.this, "getAnnouncementListCallBack");
    }

    /**
     * Stops the refresh spinner before anything else, so it stops even on a failed reply. A -1
     * status or a missing status key returns early, and the announcement list stays as
     * onRefreshing left it (empty).
     */
    @ErrorHandling
    public void getAnnouncementListCallBack(JSONObject replay) {
        Log.i(TAG, "replay = " + replay);
        refreshLayout.refreshComplete();
        try {
            if (replay.getInt("status") == -1) {
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        Gson gson = new Gson();
        AnnouncementListBeans listBeans = gson.fromJson(replay.toString(), AnnouncementListBeans.class);
        // The parsed list replaces mListBeanList only when it has at least one item; an empty
        // reply keeps the list cleared at refresh start, and the merged list is rebuilt either
        // way.
        if (listBeans != null && listBeans.getData() != null && listBeans.getData().getList() != null &&
                listBeans.getData().getList().size() > 0) {
            mListBeanList = listBeans.getData().getList();
        }
        refreshIntegrationList();
    }

    /**
     * Builds the message-centre request for the current user; unlike the announcement request it
     * goes through callServiceAnonymous, and its reply drives most of the rows.
     */
    private void getZXPTMsgList() {
        JSONObject paramJSON = new JSONObject();
        try {
            JSONObject attr = new JSONObject();
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "true");
            attr.put("projectName", "messcenter");
            attr.put("serviceName", "getzxptMsg/" + UserSession.getUserSession().getUserId());
            attr.put("methodName", "");
            attr.put("requestType", "get");
            attr.put("datatype", "json/json");
            paramJSON.put("attr", attr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(paramJSON, BaowuMsgFragment.this, "getZXPTMsgListCallBack");
    }

    @ErrorHandling
    public void getZXPTMsgListCallBack(JSONObject replay) {
        Log.i(TAG, "getZXPTMsgListCallBack = " + replay);
        refreshLayout.refreshComplete();
        try {
            String status = replay.getString("status");
            // A status other than the success string ends processing; the server's msg is shown as
            // a toast only when it is not blank.
            if (!status.equals(IPlat4MApp.context().getResources().getString(R.string.success))) {
                if (!Utils.isNullEmptyBlank(replay.getString("msg"))) {
                    IPlat4MApp.showToast(replay.getString("msg"));
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        String result = replay.toString();
        // appUrlschema maps to an object type, so an empty string cannot be read into it;
        // rewriting it to null lets Gson leave the field null. The SPES_PARTY_FEE value is nulled
        // the same way, so those types go down the no-app paths below.
        result = result.replaceAll("\"appUrlschema\":\"\"", "\"appUrlschema\":null");
        result = result.replaceAll("\"appUrlschema\":\"SPES_PARTY_FEE\"", "\"appUrlschema\":null");
        // submitRule is also an object field, so an empty string there is rewritten to null, which
        // the null check further down depends on.
        result = result.replaceAll("\"submitRule\":\"\"", "\"submitRule\":null");

        Gson gson = new Gson();
        try {
            // A parse failure returns before any list or view changes, leaving the lists from the
            // refresh cleared.
            mZXPTMsg = gson.fromJson(result, ZXPTMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        List<ZXPTMsg.DataBean> dataList = mZXPTMsg.getData();
        for (ZXPTMsg.DataBean dt : dataList) {
            // One MessageType per data entry, shared by every row built from that entry's
            // messages.
            MessageType mt = new MessageType();
            mt.setIsSubmit(dt.getIsSubmit());
            mt.setIconPathUrl(Utils.replaceBlank(dt.getIconPath()));
            mt.setSubmitUrl(dt.getSubmitUrl());
            mt.setDetailRequestUrl(Utils.replaceBlank(dt.getDetailRequestUrl()));
            mt.setMcMessageTypeName(dt.getMcMessageTypeName());
            mt.setHtmlPath(dt.getHtmlPath());
            mt.setAppUrlschema(dt.getAppUrlschema());
            mt.setTodoType(dt.getTodoType());
            // Submit rules are copied only when present, because reading them goes through the
            // nested object.
            if (dt.getSubmitRule() != null) {
                mt.setLsSubmitRules(dt.getSubmitRule().getSubmitRule());
            }
            // The app name is set only when it is non-empty; otherwise the MessageType keeps
            // whatever value it starts with.
            if (dt.getAppCname() != null && !TextUtils.isEmpty(dt.getAppCname())) {
                mt.setAppCName(dt.getAppCname());
            }

            // 按消息类型分别处理
            if (dt.getMsgType() != null) {
                // Entries without a msgType are skipped entirely. This switch only remembers the
                // MessageType for three kinds; the abroad kind also starts a separate request
                // whose reply adds ForeignAffairs rows later.
                switch (dt.getMsgType()) {
                    case BaowuMsgFragment.SPES_ABROAD_GROUPTASK:
                        mAffairsMessageType = mt;
                        // One request goes out per matching entry, and each reply appends to
                        // mForeignAffairsList and rebuilds the list on its own.
                        retrieveOverseasTrip();
                        break;
                    case BaowuMsgFragment.SPES_MEETING_TASK:
                        mMeetingMessageType = mt;
                        break;
                    case BaowuMsgFragment.BSW_YELLOWPAGE_FRIEND:
                        mFriendMessageType = mt;
                        break;
                    default:
                        break;
                }
                if (!Utils.isNullEmptyBlank(mt.getTodoType()) && TextUtils.equals(mt.getTodoType().toLowerCase(), getString(R.string.todo_type))) {
                    String htmlPath = mt.getHtmlPath();
                    if (!Utils.isNullEmptyBlank(htmlPath) && !htmlPath.equalsIgnoreCase("null")) {
                        mSubWebMessageTypeList.add(mt);
                    } else {
                        List<ZXPTMsg.DataBean.MessagesBean> mbList = dt.getMessages();
                        for (ZXPTMsg.DataBean.MessagesBean mb : mbList) {
                            if (mt.getAppUrlschema() != null) {
                                GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                                gcd.setMessageType(mt);
                                gcd.setMsgNo(mb.getMsgNo());
                                gcd.setSubject(mb.getSubject());
                                gcd.setCreationDate(mb.getCreationDate());
                                gcd.setFrom(mb.getFrom());
                                gcd.setUrl(mb.getUrl());
                                mGcdList.add(gcd);
                                break;
                            }
                            // Without a schema, each message's typeCode decides the row kind:
                            // friend codes become FriendApp, meeting codes become Meeting, and any
                            // other code adds nothing.
                            switch (mb.getTypeCode()) {
                                case BaowuMsgFragment.BSW_YELLOWPAGE_FRIEND:
                                    FriendApp friend = new FriendApp();
                                    friend.setSubject(mb.getSubject());
                                    friend.setBody(mb.getBody());
                                    friend.setCreationDate(mb.getCreationDate());
                                    friend.setMsgNo(mb.getMsgNo());
                                    friend.setFriendEmpId(mb.getFrom());
                                    friend.setTypeName(mb.getTypeName());
                                    mFriendAppList.add(friend);
                                    break;
                                case BaowuMsgFragment.SPES_MEETING_TASK:
                                    Meeting m = new Meeting();
                                    m.setMsgNo(mb.getMsgNo());
                                    m.setBody(mb.getBody());
                                    m.setTypeName(mb.getTypeName());
                                    m.setTypeCode(mb.getTypeCode());
                                    m.setReadStatus(mb.getReadStatus());
                                    m.setFrom(mb.getFrom());
                                    m.setTo(mb.getTo());
                                    m.setSubject(mb.getSubject());
                                    m.setCreationDate(mb.getCreationDate());
                                    m.setIdentification(mb.getIdentification());
                                    m.setProxy(mb.getProxy());
                                    m.setUrl(mb.getUrl());
                                    mMeetingList.add(m);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    List<ZXPTMsg.DataBean.MessagesBean> mbList = dt.getMessages();
                    for (ZXPTMsg.DataBean.MessagesBean mb : mbList) {
                        GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                        gcd.setMessageType(mt);
                        gcd.setMsgNo(mb.getMsgNo());
                        gcd.setSubject(mb.getSubject());
                        gcd.setCreationDate(mb.getCreationDate());
                        gcd.setFrom(mb.getFrom());
                        gcd.setUrl(mb.getUrl());
                        mGcdList.add(gcd);
                    }
                }
            }
        }
        // Rebuilds once after all entries are sorted; rows from the overseas-trip requests sent
        // above arrive in later rebuilds.
        refreshIntegrationList();
        // The flag flips on the handler 500 ms later, so isCompleted turns true only after that
        // delay, not as soon as the list is rebuilt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mCompleted = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * The URL is the resource string with the user id appended, and it is concatenated straight
     * into the JSON text, so the URL must not contain characters that need JSON escaping.
     */
    private void loadMessageTypes() {
        String urladdress;

        urladdress = getResources().getString(R.string.urlforMessageType);
        String userName = UserSession.getUserSession().getUserId();
        urladdress += userName;
        String jsonString = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urladdress + "\"},\"data\":{}}";
        IPlat4MBoundHelper.getInstance().callService(jsonString, BaowuMsgFragment.this, "loadMessageTypesCallBack");
    }

    /**
     * Fills the {empId} placeholder of the configured URL and embeds the result in a GET request
     * body built as literal JSON text.
     */
    private void retrieveOverseasTrip() {
        String urlAddress = getResources().getString(R.string.urlforforeignaffairapplicationlist);
        urlAddress = urlAddress.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());
        Log.d(TAG, "======urlforForeignAffairs=====" + urlAddress);
        String jsonString = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlAddress + "\"},\"data\":{}}";
        IPlat4MBoundHelper.getInstance().callService(jsonString, BaowuMsgFragment.this, "retrieveOverseasTripCallBack");
    }

    /**
     * Merges the keymap objects into one map, then turns each resultlist object into a
     * ForeignAffairs row holding its field map. A null conversion shows a toast and returns,
     * keeping the rows already appended and skipping the rebuild. Any other failure is only
     * logged.
     */
    @ErrorHandling
    public void retrieveOverseasTripCallBack(String jsonStr) {
        Log.d(TAG, "======OverSeasTrip_JSON_CallBack=====" + jsonStr);
        try {
            JSONObject json = new JSONObject(jsonStr);
            String resultJson = json.getString("status");
            if (resultJson.equals(getResources().getString(R.string.success))) {
                JSONObject json_data = json.getJSONObject("data");
                JSONArray jsonArray_keyMap = json_data.getJSONArray("keymap");
                Map<String, String> keyMap_fieldDesc = new HashMap<>();
                Map<String, String> foreignAffairs = new HashMap<>();
                for (int i = 0; i < jsonArray_keyMap.length(); i++) {
                    JSONObject jsonelement = jsonArray_keyMap.getJSONObject(i);
                    Map<String, String> keyMap_fieldDesc_element = Utils.covertJSONObjecttoMap(jsonelement);
                    if (keyMap_fieldDesc_element == null) {
                        Toast.makeText(getContext(), "keyMap：数据异常。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    foreignAffairs.putAll(keyMap_fieldDesc_element);
                }

                JSONArray jsonArray_resultlist = json_data.getJSONArray("resultlist");
                Map<String, String> keyMap_fieldValue = new HashMap<>();
                // Rows are appended, not replaced, so several replies in one refresh accumulate;
                // onRefreshing is what empties the list. For example, 3 resultlist objects add 3
                // rows.
                for (int i = 0; i < jsonArray_resultlist.length(); i++) {
                    JSONObject jsonelement = jsonArray_resultlist.getJSONObject(i);
                    keyMap_fieldValue = Utils.covertJSONObjecttoMap(jsonelement);
                    if (keyMap_fieldValue == null) {
                        Toast.makeText(getContext(), "resultList：数据异常。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ForeignAffairs foreignaffairs = new ForeignAffairs();
                    foreignaffairs.setFieldValueList(keyMap_fieldValue);
                    mForeignAffairsList.add(foreignaffairs);
                }
                refreshIntegrationList();

            } else {
                Toast.makeText(getContext(), "获取待办失败。", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The paging query is appended before the placeholder is filled, so the {empId} in the base
     * URL is still replaced; for example, offset 0 and limit 10 add "?offset=0&limit=10".
     */
    private void loadFriends() {
        try {
            String urlAddress;
            UserSession.getUserSession();
            urlAddress = getResources().getString(R.string.urlforfriendapplicationlist);
            urlAddress += "?offset=" + offset + "&limit=" + limit;
            urlAddress = urlAddress.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());

            JSONObject json_loaddata = new JSONObject();
            JSONObject json_loaddata_attr = new JSONObject();
            json_loaddata_attr.put("methodName", "");
            json_loaddata_attr.put("projectName", "");
            json_loaddata_attr.put("serviceName", "");
            json_loaddata_attr.put("parameter_compressdata", "true");
            json_loaddata_attr.put("parameter_encryptdata", "false");
            json_loaddata_attr.put("datatype", "json/json");
            json_loaddata_attr.put("requestType", "get");
            json_loaddata_attr.put("urlAddress", urlAddress);
            JSONObject json_loaddata_data = new JSONObject();
            json_loaddata.put("attr", json_loaddata_attr);
            json_loaddata.put("data", json_loaddata_data);
            IPlat4MBoundHelper.getInstance().callService(json_loaddata, BaowuMsgFragment.this, "loadFriendsCallBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the friend list before checking the status, so a failed reply leaves it empty. It
     * does not rebuild mIntegrationList; the new rows show up at the next refreshIntegrationList.
     */
    @ErrorHandling
    public void loadFriendsCallBack(JSONObject json) {
        Log.i(TAG, "loadDealsCallBack = " + json.toString());
        try {
            mFriendAppList.clear();
            String status = json.getString("status");
            if (status.equals(getResources().getString(R.string.success))) {
                JSONObject json_data = json.getJSONObject("data");
                JSONArray json_array = json_data.getJSONArray("messages");
                // A message missing any of the five keys throws, which ends the loop and keeps the
                // friends already added.
                for (int i = 0; i < json_array.length(); i++) {
                    FriendApp friend = new FriendApp();
                    JSONObject object = json_array.getJSONObject(i);
                    friend.setSubject(object.getString("subject"));
                    friend.setBody(object.getString("body"));
                    friend.setCreationDate(object.getString("creationDate"));
                    friend.setMsgNo(object.getString("msgNo"));
                    friend.setFriendEmpId(object.getString("from"));
                    mFriendAppList.add(friend);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always requests the first page of 10 meetings, whatever the offset and limit fields hold.
     */
    private void loadMeetings() {
        String urlAddress;

        try {
            urlAddress = getResources().getString(R.string.urlforMeetingList);
            urlAddress += "?offset=" + 0 + "&limit=" + 10;
            UserSession.getUserSession();
            urlAddress = urlAddress.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());
            String jsonString = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlAddress + "\"},\"data\":{}}";
            IPlat4MBoundHelper.getInstance().callService(jsonString, BaowuMsgFragment.this, "loadMeetingsCallBack");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears and refills the meeting list only on a success status; every listed key is required,
     * and a missing one stops the loop with the earlier rows kept. No rebuild runs here.
     */
    @ErrorHandling
    public void loadMeetingsCallBack(String jsonString) {
        Log.i(TAG, "loadMeetingsCallBack = " + jsonString.toString());
        try {
            JSONObject json = new JSONObject(jsonString);
            String status = json.getString("status");
            if (status.equals(getResources().getString(R.string.success))) {
                mMeetingList.clear();
                JSONObject json_data = json.getJSONObject("data");
                JSONArray json_array = json_data.getJSONArray("messages");
                for (int i = 0; i < json_array.length(); i++) {
                    JSONObject json_object = json_array.getJSONObject(i);
                    Meeting m = new Meeting();
                    m.setMsgNo(json_object.getString("msgNo"));
                    m.setBody(json_object.getString("body"));
                    m.setTypeName(json_object.getString("typeName"));
                    m.setTypeCode(json_object.getString("typeCode"));
                    m.setReadStatus(json_object.getString("readStatus"));
                    m.setFrom(json_object.getString("from"));
                    m.setTo(json_object.getString("to"));
                    m.setSubject(json_object.getString("subject"));
                    m.setCreationDate(json_object.getString("creationDate"));
                    m.setIdentification(json_object.getString("identification"));
                    m.setProxy(json_object.getString("proxy"));
                    m.setUrl(json_object.getString("url"));
                    mMeetingList.add(m);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills both the {empId} and {messageTypeCode} placeholders; the type code comes from the
     * MessageType passed in, which is also the one the reply will be tagged with.
     */
    private void loadVM(MessageType messageType) {
        String urlAddress = getResources().getString(R.string.urlforscretarylist);
        urlAddress += "?offset=" + 0 + "&limit=" + 10;
        UserSession.getUserSession();
        urlAddress = urlAddress.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());
        urlAddress = urlAddress.replaceAll("\\{messageTypeCode\\}", messageType.getMcMessageType());
        String jsonString = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlAddress + "\"},\"data\":{}}";
        IPlat4MBoundHelper.getInstance().callService(jsonString, BaowuMsgFragment.this, "loadVMCallBack");
    }

    /**
     * Requests run one at a time: this reply is applied to the type at the current index, the
     * index moves on, and the next request is sent only if types remain. For a queue of 3 this
     * makes three requests in list order and leaves the index at 3, so the first loadVM must start
     * with a valid index.
     */
    @ErrorHandling
    public void loadVMCallBack(String jsonString) {
        Log.i(TAG, "loadVMCallBack jsonString = " + jsonString);
        getVMData(jsonString, mNoSubmitMessageTypeList.get(mCurrentNoSubmissionIndex));
        mCurrentNoSubmissionIndex++;
        if (mCurrentNoSubmissionIndex < mNoSubmitMessageTypeList.size()) {
            loadVM(mNoSubmitMessageTypeList.get(mCurrentNoSubmissionIndex));
        }
    }

    /**
     * Adds one general-case row per message, each tagged with the given type; a non-success status
     * only shows a toast, and nothing here rebuilds the merged list.
     */
    private void getVMData(String jsonString, MessageType mt) {
        try {
            JSONObject json = new JSONObject(jsonString);
            String status = json.getString("status");
            if (status.equals(getResources().getString(R.string.success))) {
                JSONObject json_data = json.getJSONObject("data");
                JSONArray json_array = json_data.getJSONArray("messages");
                for (int i = 0; i < json_array.length(); i++) {
                    GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                    JSONObject json_element = json_array.getJSONObject(i);
                    gcd.setMessageType(mt);
                    gcd.setMsgNo(json_element.getString("msgNo"));
                    gcd.setSubject(json_element.getString("subject"));
                    gcd.setCreationDate(json_element.getString("creationDate"));
                    gcd.setFrom(json_element.getString("from"));
                    gcd.setUrl(json_element.getString("url"));
                    mGcdList.add(gcd);
                }
            } else {
                Toast.makeText(getContext(), "网络异常，请稍后再试。。。", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * No work here; view setup happens in initView, called from onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Creates the adapter that integrationList later fills; a pull on the refresh layout runs the
     * same reload as onStart, and the fragment is registered as its detector listener.
     */
    public void initView(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.view_refresh);
        if (refreshLayout != null) {
            refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(boolean isPullDown) {
                    onRefreshing();
                }
            });
        }
        QQRefreshHeader header = new QQRefreshHeader(getContext());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setDetectorListener(BaowuMsgFragment.this);
        mInfoRV = (RecyclerView) view.findViewById(R.id.baowu_recycle_view);
        // Vertical, non-reversed list.
        mInfoRV.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), WrapContentLinearLayoutManager.VERTICAL, false));
        mInfoAdapter = new InfoAdapter();
        mInfoRV.setAdapter(mInfoAdapter);
    }

    /**
     * The clear comes first because integrationList only appends.
     */
    public void refreshIntegrationList() {
        mIntegrationList.clear();
        integrationList();
    }

    /**
     * Empties the source lists without reloading or touching the adapter.
     */
    public void initData() {
        clearList();
    }

    /**
     * Leaves untouched the adapter rows, the checkbox selections, the secretary queue and the
     * remembered per-kind MessageType fields.
     */
    private void clearList() {
        mtList.clear();
        mFriendAppList.clear();
        mMeetingList.clear();
        mListBeanList.clear();
        mIntegrationList.clear();
        mGcdList.clear();
        mSubWebMessageTypeList.clear();
        mForeignAffairsList.clear();
    }

    /**
     * 下拉刷新：清空列表，重新加载消息和公告。
     */
    public void onRefreshing() {
        // The dots are hidden first because integrationList can only turn them on. Both requests
        // then run at once, and each callback rebuilds the list, so rows can appear in two steps.
        mCompleted = false;
        ((MessagesFragment) getParentFragment()).getTodoDotQBV().setVisibility(View.GONE);
        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
        clearList();
        getZXPTMsgList();
        getAnnouncementList();
    }

    /**
     * Acts on the status presenter's answer: 0 with app info hands off to AppUtl with an intent
     * aimed at HtmlActivity, 1 shows a toast that the app is unavailable, and other values do
     * nothing.
     */
    @Override
    public void openOrDownloadAPP(int callMethod, AppStatus appStatus) {
        switch (callMethod) {
            case 0:
                AppInfo appInfo = appStatus.getAppInfo();
                if (appInfo != null) {
                    Intent comeOutIntent = new Intent();
                    comeOutIntent.setClass(getContext(), HtmlActivity.class);
                    AppUtl appUtl = new AppUtl();
                    appUtl.openOrDownloadAPP(appStatusPresenter, appInfo, getContext(), comeOutIntent);
                }
                break;
            case 1:
                Toast.makeText(getContext(),"应用检修中，当前无法使用！",Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Reached from the access presenter after a general-case click; null app info gets a toast,
     * and otherwise the status check runs, which answers through openOrDownloadAPP.
     */
    @Override
    public void openApp(AppInfo appInfo) {
        if (appInfo == null){
            Toast.makeText(getContext(), "您尚未授权访问！", Toast.LENGTH_LONG).show();
        } else {
            appStatusPresenter.getAppStatus(appInfo);
        }
    }

    @Override
    public void notifyShowMsgType(int showMsgType) {
        switch (showMsgType) {
            case BaowuMsgFragment.MSG_TYPE_MSG:
                ((MessagesFragment) getParentFragment()).getMessageTB().setChecked(true);
                ((MessagesFragment) getParentFragment()).getMessageTB().callOnClick();
                break;
            case BaowuMsgFragment.MSG_TYPE_TODO:
                if (!((MessagesFragment) getParentFragment()).getTodoTB().isChecked()) {
                    ((MessagesFragment) getParentFragment()).getTodoTB().setChecked(true);
                    ((MessagesFragment) getParentFragment()).getTodoTB().callOnClick();
                } else {
                    ((MessagesFragment) getParentFragment()).getScheduleTB().setChecked(true);
                    ((MessagesFragment) getParentFragment()).getScheduleTB().callOnClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles checkbox mode and rebinds every row so each one picks the right checkbox and delete
     * icon.
     */
    public void setShowBox(boolean isShow) {
        if (mInfoAdapter != null) {
            mInfoAdapter.setIsShowBox(isShow);
            mInfoAdapter.notifyDataSetChanged();
        }
    }


    /**
     * One list row. mInfo holds the bound item, and both the click handling and the checkbox
     * handling branch on its runtime type.
     */
    private class InfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private ImageView mTypeIconIV;
        private TextView mTypeTV;
        private ImageView mIconIV;
        private ImageView mDeleteIV;
        private TextView mSubjectTV;
        private TextView mCreationDateTV;
        private CheckBox mSelectCB;
        private Object mInfo;

        public InfoHolder(View itemView) {
            super(itemView);
            // Taps are caught on the rl_onclick container; the delete icon has its own listener.
            itemView.findViewById(R.id.rl_onclick).setOnClickListener(this);
            mTypeIconIV = (ImageView) itemView.findViewById(R.id.iv_type_icon);
            mTypeTV = (TextView) itemView.findViewById(R.id.tv_type);
            mIconIV = (ImageView) itemView.findViewById(R.id.iv_icon);
            mDeleteIV = (ImageView) itemView.findViewById(R.id.iv_delete);
            mSubjectTV = (TextView) itemView.findViewById(R.id.tv_subject);
            mCreationDateTV = (TextView) itemView.findViewById(R.id.tv_datetime);
            mSelectCB = (CheckBox) itemView.findViewById(R.id.cb_select);
            mDeleteIV.setOnClickListener(this);
            mSelectCB.setOnCheckedChangeListener(this);
        }

        /**
         * Exactly one branch applies per item, because the checked types are separate classes.
         * Unknown types keep whatever the recycled row last showed.
         */
        public void bindInfo(Object info, boolean isShowBox) {
            mSelectCB.setChecked(false);
            mInfo = info;
            if (mInfo instanceof ForeignAffairs) {
                mTypeIconIV.setImageResource(R.drawable.daiban);
                mTypeTV.setText(mAffairsMessageType.getMcMessageTypeName());
                mDeleteIV.setVisibility(View.GONE);
                mSelectCB.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(mAffairsMessageType.getIconPathUrl())
                        .into(mIconIV);
                // The second line joins fields without separators around the count; for example,
                // leadername A, membernum 5, visitdate D, visitnation N and numofday 7 give "A5人
                // D 赴N 7天", and a missing key prints as "null".
                String[] fieldForDisplay = new String[]{"groupname", "leadername", "membernum", "visitdate", "visitnation", "numofday", "isurge"};
                Map<String, String> keyMap_fieldValue = ((ForeignAffairs) mInfo).getFieldValueList();
                mSubjectTV.setText(keyMap_fieldValue.get(fieldForDisplay[0]));
                mCreationDateTV.setText((keyMap_fieldValue.get(fieldForDisplay[1])) +
                        (keyMap_fieldValue.get(fieldForDisplay[2])) + "人  " +
                        (keyMap_fieldValue.get(fieldForDisplay[3])) + " 赴" +
                        (keyMap_fieldValue.get(fieldForDisplay[4])) + " " +
                        (keyMap_fieldValue.get(fieldForDisplay[5])) + "天");
                String s = keyMap_fieldValue.get(fieldForDisplay[6]);
            }
            // Meeting and friend rows take their icon from the MessageType remembered for that
            // kind, and like foreign-affair rows they hide both delete controls.
            if (mInfo instanceof Meeting) {
                mTypeIconIV.setImageResource(R.drawable.daiban);
                mTypeTV.setText(((Meeting) mInfo).getTypeName());
                mDeleteIV.setVisibility(View.GONE);
                mSelectCB.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(mMeetingMessageType.getIconPathUrl())
                        .into(mIconIV);
                mSubjectTV.setText(((Meeting) mInfo).getSubject());
                mCreationDateTV.setText(((Meeting) mInfo).getCreationDate());
            }
            if (mInfo instanceof FriendApp) {
                mTypeIconIV.setImageResource(R.drawable.daiban);
                mTypeTV.setText(((FriendApp) mInfo).getTypeName());
                mDeleteIV.setVisibility(View.GONE);
                mSelectCB.setVisibility(View.GONE);
                Glide.with(getContext())
                        .load(mFriendMessageType.getIconPathUrl())
                        .into(mIconIV);
                mSubjectTV.setText(((FriendApp) mInfo).getSubject());
                mCreationDateTV.setText(((FriendApp) mInfo).getCreationDate());
            }
            // Announcements use a fixed icon; they show a checkbox in box mode and a delete icon
            // otherwise.
            if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {
                mTypeIconIV.setImageResource(R.drawable.xiaoxi);
                mTypeTV.setText("公告");
                if (isShowBox) {
                    // The checkbox was already cleared at the top of bindInfo, while mInfo still
                    // held the previous item. If a recycled holder was checked, onCheckedChanged
                    // fired there and the holder left mInfoHolderDeleteList, so a newly bound row
                    // never starts selected.
                    mSelectCB.setChecked(false);
                    mSelectCB.setVisibility(View.VISIBLE);
                    mDeleteIV.setVisibility(View.GONE);
                } else {
                    mSelectCB.setVisibility(View.GONE);
                    mDeleteIV.setVisibility(View.VISIBLE);
                }
                Glide.with(getContext())
                        .load(R.drawable.ic_my_message)
                        .into(mIconIV);
                mSubjectTV.setText(((AnnouncementListBeans.DataBean.ListBean) mInfo).getTitle());
                mCreationDateTV.setText(((AnnouncementListBeans.DataBean.ListBean) mInfo).getPubdatestr());
            }
            if (mInfo instanceof GeneralCaseforDeletion) {
                mTypeIconIV.setImageResource(R.drawable.jinji);
                mTypeTV.setText(((GeneralCaseforDeletion) mInfo).getMessageType().getMcMessageTypeName());
                if (isShowBox) {
                    if (TextUtils.equals(((GeneralCaseforDeletion) mInfo).getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {
                        mDeleteIV.setVisibility(View.GONE);
                        mSelectCB.setVisibility(View.GONE);
                    } else {
                        mSelectCB.setChecked(false);
                        mSelectCB.setVisibility(View.VISIBLE);
                        mDeleteIV.setVisibility(View.GONE);
                    }
                } else {
                    mSelectCB.setVisibility(View.GONE);
                    if (TextUtils.equals(((GeneralCaseforDeletion) mInfo).getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {
                        mDeleteIV.setVisibility(View.GONE);
                    } else {
                        mDeleteIV.setVisibility(View.VISIBLE);
                    }
                }
                Glide.with(getContext())
                        .load(((GeneralCaseforDeletion) mInfo).getMessageType().getIconPathUrl())
                        .into(mIconIV);
                mSubjectTV.setText(((GeneralCaseforDeletion) mInfo).getSubject());
                mCreationDateTV.setText(((GeneralCaseforDeletion) mInfo).getCreationDate());
            }
            if (mInfo instanceof MessageType) {
                mTypeIconIV.setImageResource(R.drawable.daiban);
                mTypeTV.setText(((MessageType) mInfo).getMcMessageTypeName());
                if (isShowBox) {
                    mSelectCB.setChecked(false);
                    mSelectCB.setVisibility(View.VISIBLE);
                    mDeleteIV.setVisibility(View.GONE);
                } else {
                    mSelectCB.setVisibility(View.GONE);
                    if (TextUtils.equals(((MessageType) mInfo).getTodoType(), getString(R.string.todo_type))) {
                        mDeleteIV.setVisibility(View.GONE);
                    } else {
                        mDeleteIV.setVisibility(View.VISIBLE);
                    }
                }
                Glide.with(getContext())
                        .load(((MessageType) mInfo).getIconPathUrl())
                        .into(mIconIV);
                mSubjectTV.setText(((MessageType) mInfo).getMcMessageTypeName());
                mCreationDateTV.setText("");
            }
        }

        /**
         * Opens the detail screen that matches the item type, passing the item in a Serializable
         * bundle. For a general case with an app schema and a non-empty Android code, access is
         * checked through the presenter; with no schema, the general-case screen opens. A schema
         * with an empty code falls through to the hint toast, as does any type not handled here.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_onclick:
                    if (mInfo instanceof ForeignAffairs) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("foreignaffairs", (ForeignAffairs) mInfo);
                        UIHelper.showForeignAffairsDetails(getActivity(), bundle);
                        break;
                    }
                    if (mInfo instanceof FriendApp) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendApp", (FriendApp) mInfo);
                        UIHelper.showFriendDetails(getActivity(), bundle);
                        break;
                    }
                    if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listBean", (AnnouncementListBeans.DataBean.ListBean) mInfo);
                        UIHelper.showMessageDetails(getActivity(), bundle);
                        break;
                    }
                    if (mInfo instanceof Meeting) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messageTypes", mMeetingMessageType);
                        bundle.putSerializable("meeting", (Meeting) mInfo);
                        UIHelper.showMeetingDetails(getActivity(), bundle);
                        break;
                    }
                    if (mInfo instanceof GeneralCaseforDeletion) {
                        ZXPTMsg.DataBean.AppUrlschemaBean appUrlSchema = ((GeneralCaseforDeletion) mInfo).getMessageType().getAppUrlschema();
                        try {
                            if (appUrlSchema != null) {
                                String appCode = appUrlSchema.getAndroid();
                                Log.d("=======appCode=======", appCode);
                                if (!TextUtils.isEmpty(appCode)) {
                                    appAccessAuthPresenter.getAppAccessAuthInfo(appCode);
                                    break;
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("gcd", (GeneralCaseforDeletion) mInfo);
                                UIHelper.showGeneralCase(getActivity(), bundle);
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (mInfo instanceof MessageType) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messageTypes", (MessageType) mInfo);
                        UIHelper.showSubmissionWebView(getActivity(), bundle);
                        break;
                    }
                    Util.toast(getActivity(), getString(R.string.just_hint_info));
                    break;
                // The adapter row goes first, and the message dot then follows the remaining row
                // count of any kind. After that the server is told, and the item is removed from
                // its source list and from the merged list so the next rebuild does not bring it
                // back.
                case R.id.iv_delete:
                    mInfoAdapter.remove(getLayoutPosition());
                    if (mInfoAdapter.getItemCount() > 0) {
                        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
                    } else {
                        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
                    }
                    if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {
                        List<AnnouncementListBeans.DataBean.ListBean> listBeanList = new ArrayList<>();
                        listBeanList.add((AnnouncementListBeans.DataBean.ListBean) mInfo);
                        closeAnnouncement(listBeanList);
                        mListBeanList.remove(mInfo);
                        mIntegrationList.remove(mInfo);
                    }
                    if (mInfo instanceof GeneralCaseforDeletion) {
                        List<GeneralCaseforDeletion> gcdList = new ArrayList<>();
                        gcdList.add((GeneralCaseforDeletion) mInfo);
                        deleteGCD(gcdList);
                        mGcdList.remove(mInfo);
                        mIntegrationList.remove(mInfo);
                    }
                    break;
            }
        }

        /**
         * Mirrors the tick into the holder list and the matching per-type delete list. Unticking
         * removes the entries again, so only rows still ticked when closeReminder runs are
         * deleted.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                mInfoHolderDeleteList.add(this);
                if (mInfo instanceof GeneralCaseforDeletion) {
                    mGcdListfordelete.add((GeneralCaseforDeletion) mInfo);
                }
                if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {
                    mListBeanDeleteList.add((AnnouncementListBeans.DataBean.ListBean) mInfo);
                }
            } else {
                mInfoHolderDeleteList.remove(this);
                if (mInfo instanceof GeneralCaseforDeletion) {
                    mGcdListfordelete.remove((GeneralCaseforDeletion) mInfo);
                }
                if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {
                    mListBeanDeleteList.remove((AnnouncementListBeans.DataBean.ListBean) mInfo);
                }
            }
        }
    }

    /**
     * The default constructor gives the adapter its own list; the other one keeps the list passed
     * in, so changes on either side show in both.
     */
    class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {

        private boolean mIsShowBox = false;
        private List<Object> mInfoList;

        public InfoAdapter() {
            mInfoList = new ArrayList<>();
        }

        public InfoAdapter(List<Object> infoList) {
            mInfoList = infoList;
        }

        public void setIsShowBox(boolean isShowBox) {
            mIsShowBox = isShowBox;
        }

        /**
         * Each holder is stored as its item view's tag, so code holding only the view can get back
         * to the holder.
         */
        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_list_element, parent, false);
            InfoHolder holder = new InfoHolder(view);
            if (holder != null) {
                holder.itemView.setTag(holder);
            }
            return holder;
        }

        /**
         * Passes the adapter's current box mode, so a setIsShowBox change reaches only rows bound
         * after it.
         */
        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            holder.bindInfo(mInfoList.get(position), mIsShowBox);

        }

        @Override
        public int getItemCount() {
            return mInfoList.size();
        }

        public final void clear() {
            mInfoList.clear();
            notifyDataSetChanged();
        }

        /**
         * The insert range is computed after adding; for example, 3 rows plus 2 items report 2
         * rows inserted at position 3. A null argument does nothing.
         */
        public void addAll(List<Object> items) {
            if (items != null) {
                mInfoList.addAll(items);
                notifyItemRangeInserted(mInfoList.size() - items.size(), items.size());
            }
        }

        /**
         * Negative positions such as RecyclerView.NO_POSITION are ignored. Rows after the removed
         * one are marked changed so they rebind; for example, 5 rows minus position 1 marks
         * positions 1 to 3, while removing the last row marks nothing.
         */
        public void remove(int position) {
            if (position >= 0) {
                mInfoList.remove(position);
                notifyItemRemoved(position);
                if (position != mInfoList.size()) {
                    notifyItemRangeChanged(position, mInfoList.size() - position);
                }
            }
        }

    }

    /**
     * True only after a finished message-centre load plus its 500 ms delay; onRefreshing resets
     * it.
     */
    public boolean isCompleted() {
        return mCompleted;
    }

    /**
     * Completes a checkbox delete. It sends the server calls, drops the items from the source and
     * merged lists, removes the ticked rows from the adapter, then leaves box mode and resets the
     * message dot from the rows left.
     */
    public void closeReminder() {
        closeAnnouncement(mListBeanDeleteList);
        for (AnnouncementListBeans.DataBean.ListBean lb : mListBeanDeleteList) {
            mListBeanList.remove(lb);
            mIntegrationList.remove(lb);
        }
        deleteGCD(mGcdListfordelete);
        for (GeneralCaseforDeletion gcd : mGcdListfordelete) {
            mGcdList.remove(gcd);
            mIntegrationList.remove(gcd);
        }

        // 按位置从后往前删除，避免位置错乱
        Collections.sort(mInfoHolderDeleteList, new Comparator<InfoHolder>() {
            @Override
            public int compare(InfoHolder o1, InfoHolder o2) {
                // Returns -1 when o1 sits further down, which sorts holders by descending
                // position; ticked rows at 2, 5 and 7 are removed as 7, 5 and then 2, so each
                // earlier position is still valid.
                return o1.getLayoutPosition() > o2.getLayoutPosition() ? -1 : o1.getLayoutPosition() == o2.getLayoutPosition() ? 0 : 1;
            }
        });
        for (InfoHolder ih : mInfoHolderDeleteList) {
            mInfoAdapter.remove(ih.getLayoutPosition());
        }
        // The selections are cleared only after the removals, because the loops above iterate over
        // them.
        mListBeanDeleteList.clear();
        mGcdListfordelete.clear();
        mInfoHolderDeleteList.clear();
        mInfoAdapter.setIsShowBox(false);
        mInfoAdapter.notifyDataSetChanged();
        if (mInfoAdapter.getItemCount() > 0) {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
        } else {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
        }
    }


    /**
     * Sends one PUT per case, with {msgNo} and {empCode} filled into the configured URL and an
     * empty data object. Each case is dropped from mGcdList before its request goes out. An
     * exception stops the remaining cases; 3 cases give 3 requests and up to 3 success toasts.
     */
    private void deleteGCD(List<GeneralCaseforDeletion> gcdListfordelete) {
        try {
            for (int i = 0; i < gcdListfordelete.size(); i++) {
                Log.i(TAG, i + ":" + gcdListfordelete.get(i).getMsgNo());
                String url;
                url = getResources().getString(R.string.urlforfriendapplicationelimination);
                url = url.replaceAll("\\{msgNo\\}", gcdListfordelete.get(i).getMsgNo());
                url = url.replaceAll("\\{empCode\\}", UserSession.getUserSession().getUserId());

                JSONObject json_eliminate = new JSONObject();
                JSONObject json_eliminate_attr = new JSONObject();
                JSONObject json_eliminate_data = new JSONObject();
                json_eliminate_attr.put("methodName", "");
                json_eliminate_attr.put("projectName", "");
                json_eliminate_attr.put("serviceName", "");
                json_eliminate_attr.put("parameter_compressdata", "true");
                json_eliminate_attr.put("parameter_encryptdata", "false");
                json_eliminate_attr.put("datatype", "json/json");
                json_eliminate_attr.put("requestType", "put");
                json_eliminate_attr.put("urlAddress", url);
                json_eliminate_attr.put("argsType", "body");
                json_eliminate.put("attr", json_eliminate_attr);
                json_eliminate.put("data", json_eliminate_data);
                Log.i(TAG, "deleteGCD!:" + i + ":" + json_eliminate.toString());
                mGcdList.remove(gcdListfordelete.get(i));
                IPlat4MBoundHelper.getInstance().callServiceAnonymous(json_eliminate, BaowuMsgFragment.this, "deletGCD_success");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once per successful delete request, so deleting several cases shows several toasts.
     */
    @ErrorHandling
    public void deletGCD_success(JSONObject json) {
        System.out.println("deletGCD_success:" + json.toString());
        Toast.makeText(getContext(), "删除成功。", Toast.LENGTH_SHORT).show();
    }

    /**
     * Uses the request body that MessageDetailFragment builds for closing an announcement, so both
     * screens close announcements the same way; one request is sent per item.
     */
    private void closeAnnouncement(List<AnnouncementListBeans.DataBean.ListBean> listBeanList) {
        for (int i = 0; i < listBeanList.size(); i++) {
            JSONObject paramJSON = MessageDetailFragment.getCloseAnnouncementJson(UserSession.getUserSession().getUserId(), listBeanList.get(i));
            IPlat4MBoundHelper.getInstance().callService(paramJSON, BaowuMsgFragment.this, "closeAnnouncementCallBack");
        }
    }

    /**
     * Only logs the reply; the item has already left the lists before this runs.
     */
    @ErrorHandling
    public void closeAnnouncementCallBack(JSONObject replay) {
        Log.i(TAG, "replay = " + replay);
    }


    /**
     * Gets the installed packages with no extra flags and checks for an exact package-name match
     * with appCode; when the system returns null, the result is false.
     */
    private boolean detectInstalledPackage(String appCode) {
        List<PackageInfo> pinfo = mPackageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                Log.d("=====packageName=====", pn);
                pName.add(pn);
            }
        }
        boolean result = pName.contains(appCode);
        Log.d(TAG, "=======containthisPackage======" + result);
        return result;
    }

}
