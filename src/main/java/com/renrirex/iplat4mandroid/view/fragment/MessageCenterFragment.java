/*
 * Loads to-do items and reminder messages for the current user from several remote services,
 * merges them into one list and shows it in a pull-to-refresh RecyclerView inside a parent
 * MessagesFragment. Each refresh clears every source list, hides the parent's badge dots and sends
 * the portal message request and the announcement request; each callback fills its own field list
 * and calls refreshIntegrationList, which rebuilds the merged list and reloads the adapter.
 * Replies are routed back by callback method name, so those public method names must stay in step
 * with the strings passed to IPlat4MBoundHelper. In selection mode rows can be checked, and
 * closeReminder sends close or delete requests for the checked rows and removes them. Every call
 * that reaches the parent casts getParentFragment() to MessagesFragment, so this fragment only
 * works as that fragment's child.
 */
package com.renrirex.iplat4mandroid.view.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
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

import com.example.lockdemo.util.Util;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.UIHelper;
import com.renrirex.iplat4mandroid.core.uitls.Utils;
import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mandroid.util.helper.AccessAppHelper;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.QQRefreshHeader;
import com.renrirex.iplat4m_base.utils.widget.pullrefresh.RefreshLayout;
import com.renrirex.iplat4mandroid.view.base.WrapContentLinearLayoutManager;
import com.renrirex.iplat4mandroid.view.beans.AnnouncementListBeans;
import com.renrirex.iplat4mandroid.view.beans.ForeignAffairs;
import com.renrirex.iplat4mandroid.view.beans.FriendApp;
import com.renrirex.iplat4mandroid.view.beans.GeneralCaseforDeletion;
import com.renrirex.iplat4mandroid.view.beans.Meeting;
import com.renrirex.iplat4mandroid.view.beans.MessageType;
import com.renrirex.iplat4mandroid.view.beans.ZXPTMsg;
import com.renrirex.iplat4mandroid.view.listener.DetectListener;
import com.renrirex.iplat4mlibrary.core.ei.agent.IPlat4MBoundHelper;
import com.bumptech.glide.Glide;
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

public class MessageCenterFragment extends Fragment implements DetectListener{

    /**
     * Type codes compared against the msgType of each portal data entry and the typeCode of each
     * message inside it.
     */
    public static final String BSW_YELLOWPAGE_FRIENDBACK = "BSW_YELLOWPAGE_FRIENDBACK";
    public static final String BSW_YELLOWPAGE_FRIEND = "BSW_YELLOWPAGE_FRIEND"; // 加好友
    public static final String SPES_TM_TASK = "SPES_TM_TASK";
    public static final String SPES_ABROAD_GROUPTASK = "SPES_ABROAD_GROUPTASK"; // 出访任务
    public static final String SPES_VM_TASK_CHAT = "SPES_VM_TASK_CHAT";
    public static final String SPES_MEETING_TASK = "SPES_MEETING_TASK"; // 会议
    /**
     * Values passed to notifyShowMsgType by the refresh layout's detector to pick which toggle
     * button of the parent is switched on.
     */
    public static final int MSG_TYPE_MSG = 0;
    public static final int MSG_TYPE_TODO = 1;
    private static final String TAG = "BaowuMsgFragment";
    private static final CharSequence NO_SUBMIT = "N";
    private static final CharSequence REMIND = "REMIND";

    private RecyclerView mInfoRV;
    private InfoAdapter mInfoAdapter;
    private PackageManager mPackageManager;
    /**
     * Set in getZXPTMsgListCallBack when a data entry's msgType matches the friend, meeting or
     * abroad code; bindInfo and the meeting click read them, so rows of those kinds depend on the
     * matching field having been set first.
     */
    private MessageType mFriendMessageType;
    private MessageType mMeetingMessageType;
    private MessageType mAffairsMessageType;
    private MessageType mNoSubmitMessageType;
    private MessageType mSubWebMessageType;
    private RefreshLayout refreshLayout;
    /**
     * Friend requests, filled from portal messages with the friend type code or by
     * loadFriendsCallBack.
     */
    private List<FriendApp> mFriendAppList = new ArrayList<>();
    private List<MessageType> mtList = new ArrayList<>();
    /**
     * Merged rows in display order, rebuilt by integrationList and copied into the adapter's own
     * list; single and batch deletes remove items from it as well.
     */
    private List<Object> mIntegrationList = new ArrayList<>();
    /**
     * False from the start of each refresh until half a second after the portal reply has been
     * turned into rows; read through isCompleted.
     */
    private boolean mCompleted = false;
    private String mTodoType = "";
    /**
     * Paging values put into the loadFriends query string; with these defaults the first call asks
     * for offset 0 and limit 10.
     */
    private int offset = 0;
    private int limit = 10;
    /**
     * Choose which kinds integrationList includes: to-do kinds when the first is set, reminders
     * (non-to-do general items and announcements) when the second is set.
     */
    private boolean mIsTodoShow = true;
    private boolean mIsReminderShow = false;
    /**
     * Position in mNoSubmitMessageTypeList of the type whose loadVM reply is awaited; advanced by
     * loadVMCallBack.
     */
    private int mCurrentNoSubmissionIndex = 0;

    public InfoAdapter getInfoAdapter() {
        return mInfoAdapter;
    }

    /**
     * Only replaces the field; the RecyclerView keeps whatever adapter initView attached, while
     * every later list update in this class goes to the adapter held here.
     */
    public void setInfoAdapter(InfoAdapter infoAdapter) {
        mInfoAdapter = infoAdapter;
    }

    /**
     * Overseas trip tasks, appended by retrieveOverseasTripCallBack and emptied only by clearList.
     */
    List<ForeignAffairs> mForeignAffairsList = new ArrayList<>();
    /**
     * Most recent successfully parsed portal reply.
     */
    private ZXPTMsg mZXPTMsg;
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to set mCompleted
     * after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Announcements; replaced with the parsed list by getAnnouncementListCallBack whenever the
     * reply holds at least one item.
     */
    private List<AnnouncementListBeans.DataBean.ListBean> mListBeanList = new ArrayList<>();
    /**
     * Selection state kept by onCheckedChanged: checked announcements and the checked holders;
     * closeReminder consumes and then clears both.
     */
    private List<AnnouncementListBeans.DataBean.ListBean> mListBeanDeleteList = new ArrayList<>();
    private List<InfoHolder> mInfoHolderDeleteList = new ArrayList<>();
    private List<Meeting> mMeetingList = new ArrayList<>();

    public boolean isTodoShow() {
        return mIsTodoShow;
    }

    /**
     * Only stores the flag; the shown rows change at the next refreshIntegrationList.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        initView(view);
        return view;
    }

    /**
     * Adapter over a mixed list of item objects; every row uses the same layout, and
     * InfoHolder.bindInfo chooses the content by the item's runtime type.
     */
    class InfoAdapter extends RecyclerView.Adapter<InfoHolder> {

        private List<Object> mInfoList;

        /**
         * Selection mode: when true, deletable rows show a checkbox instead of the delete icon.
         * Changing it does not redraw, so callers follow it with notifyDataSetChanged.
         */
        private boolean mIsShowBox = false;

        /**
         * Starts with its own empty list, so addAll copies items in rather than sharing
         * mIntegrationList; this is the constructor initView uses.
         */
        public InfoAdapter() {

            mInfoList = new ArrayList<>();

        }

        /**
         * Keeps the given list itself as its backing list, so changes made through the adapter
         * also change the caller's list.
         */
        public InfoAdapter(List<Object> infoList) {

            mInfoList = infoList;

        }

        public void setIsShowBox(boolean isShowBox) {
            mIsShowBox = isShowBox;
        }

        @Override
        public InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.info_list_element, parent, false);
            InfoHolder holder = new InfoHolder(view);
            // The holder is stored as the row view's tag so code holding only the view can get
            // back to it.
            holder.itemView.setTag(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(InfoHolder holder, int position) {
            holder.bindInfo(mInfoList.get(position), mIsShowBox);
        }

        @Override
        public int getItemCount() {
            return mInfoList.size();
        }

        /**
         * Empties the backing list and redraws everything; integrationList calls this before
         * addAll.
         */
        public final void clear() {
            mInfoList.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends and reports the new range as inserted; its start is the new size minus the added
         * count. Example: 3 rows, 4 added gives size 7 and an insert of 4 at position 3. A null
         * list is ignored.
         */
        public void addAll(List<Object> mIntegrationList) {

            if (mIntegrationList != null) {
                mInfoList.addAll(mIntegrationList);
                notifyItemRangeInserted(mInfoList.size() - mIntegrationList.size(), mIntegrationList.size());
            }

        }

        /**
         * Position comes from getLayoutPosition, which is negative when the row has no current
         * position, so such calls do nothing.
         */
        public void remove(int position) {

            if (position < 0) {
                return;
            }

            mInfoList.remove(position);

            notifyItemRemoved(position);

            // Rows after the removed one are rebound so their positions are current; example: 5
            // rows, removing position 1 leaves 4 and rebinds positions 1 to 3. Removing the last
            // row skips this because the position equals the new size.
            if (position != mInfoList.size()) {
                notifyItemRangeChanged(position, mInfoList.size() - position);
            }

        }
    }

    /**
     * One row; it remembers the bound item in mInfo, which the click handler and the checkbox
     * handler both act on, and it listens to both the delete icon and the row's clickable area.
     */
    private class InfoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private ImageView mTypeIconIV;
        private TextView mTypeTV;
        private ImageView mIconIV;
        private ImageView mDeleteIV;
        private TextView mSubjectTV;
        private TextView mCreationDateTV;

        private CheckBox mSelectCB;

        /**
         * Item currently shown by this holder; set on each bind, so a recycled holder refers to
         * its newest item.
         */
        private Object mInfo;

        public InfoHolder(View itemView) {
            super(itemView);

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
         * Runs one independent instanceof check per item kind; each branch sets the type label,
         * the small type icon, the loaded icon, the subject and date lines, and whether the
         * checkbox or delete icon is visible.
         */
        public void bindInfo(Object info, boolean isShowBox) {
            // Unchecking here fires onCheckedChanged before mInfo is replaced, so the item this
            // recycled holder showed before leaves the selection lists; a box that is already
            // unchecked fires nothing.
            if (isShowBox) {
                mSelectCB.setChecked(false);
            }
            mInfo = info;

            // Overseas trip rows are never deletable or selectable, so both the delete icon and
            // the checkbox are hidden.
            if (mInfo instanceof ForeignAffairs) {

                mTypeIconIV.setImageResource(R.drawable.daiban);

                mTypeTV.setText(mAffairsMessageType.getMcMessageTypeName());

                mDeleteIV.setVisibility(View.GONE);

                mSelectCB.setVisibility(View.GONE);

                Glide.with(getContext())
                        .load(mAffairsMessageType.getIconPathUrl())
                        .into(mIconIV);

                // Keys into the trip's field map; the first gives the subject and the next five
                // make up the second line.
                String[] foreignAffairsContent = new String[]{"groupname", "leadername", "membernum", "visitdate", "visitnation", "numofday", "isurge"};
                Map<String, String> fieldValueList = ((ForeignAffairs) mInfo).getFieldValueList();

                mSubjectTV.setText(fieldValueList.get(foreignAffairsContent[0]));

                // Example: leader X, 3 members, date D, nation N, 7 days gives "X3人  D 赴N 7天". A
                // key the map lacks yields the text null in that spot.
                mCreationDateTV.setText(fieldValueList.get(foreignAffairsContent[1]) + fieldValueList.get(foreignAffairsContent[2]) + "人  " +
                        fieldValueList.get(foreignAffairsContent[3]) + " 赴" + fieldValueList.get(foreignAffairsContent[4]) + " " +
                        fieldValueList.get(foreignAffairsContent[5]) + "天");

                String isurge = fieldValueList.get(foreignAffairsContent[6]);

            }

            // Meeting rows take their label from the meeting and their icon from
            // mMeetingMessageType, and cannot be deleted or selected.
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

            // Friend request rows work like meeting rows, with the icon from mFriendMessageType.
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

            // Announcements use a fixed local icon and are always deletable: the checkbox in
            // selection mode, the delete icon otherwise.
            if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {

                mTypeIconIV.setImageResource(R.drawable.xiaoxi);

                mTypeTV.setText("公告");

                if (isShowBox) {

                    // The box was already unchecked at the top of bindInfo, while mInfo still held
                    // the previous item, so onCheckedChanged dropped that item and this holder from
                    // the selection lists. Each rebind in box mode starts unselected.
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

            // Rows for message types that carry an external page link; the subject line repeats
            // the type name and the date line is empty.
            if (mInfo instanceof MessageType) {

                mTypeIconIV.setImageResource(R.drawable.daiban);

                mTypeTV.setText(((MessageType) mInfo).getMcMessageTypeName());

                if (isShowBox) {

                    // Same to-do test as for general items: to-do types never get a checkbox.
                    if (TextUtils.equals(((MessageType) mInfo).getTodoType().toLowerCase(), getString(R.string.todo_type))) {

                        mSelectCB.setVisibility(View.GONE);

                    } else {

                        mSelectCB.setChecked(false);

                        mSelectCB.setVisibility(View.VISIBLE);

                    }

                    mDeleteIV.setVisibility(View.GONE);

                } else {

                    mSelectCB.setVisibility(View.GONE);

                    if(TextUtils.equals(((MessageType) mInfo).getTodoType(),getString(R.string.todo_type))){//待办类型隐藏删除按钮
                        mDeleteIV.setVisibility(View.GONE);
                    }else {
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

        @Override
        public void onClick(View view) {

            // The delete icon and the row area share this handler and are told apart by view id.
            switch (view.getId()) {
                case R.id.iv_delete:

                    // The row leaves the adapter first; the lines after then drop the item from
                    // the field lists, so a later rebuild of the merged list does not bring it
                    // back.
                    mInfoAdapter.remove(getLayoutPosition());

                    // The parent's message dot stays visible while any row of any kind remains.
                    if (mInfoAdapter.getItemCount() > 0) {
                        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
                    } else {
                        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
                    }

                    // closeAnnouncement takes a list, so the single announcement is wrapped in
                    // one.
                    if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {

                        List<AnnouncementListBeans.DataBean.ListBean> listBeanList = new ArrayList<>();
                        listBeanList.add((AnnouncementListBeans.DataBean.ListBean) mInfo);
                        closeAnnouncement(listBeanList);

                        mListBeanList.remove(mInfo);
                        mIntegrationList.remove(mInfo);

                    }

                    // deleteGCD also removes the item from mGcdList, so the second removal just
                    // finds nothing.
                    if (mInfo instanceof GeneralCaseforDeletion) {

                        List<GeneralCaseforDeletion> gcdList = new ArrayList<>();
                        gcdList.add((GeneralCaseforDeletion) mInfo);
                        deleteGCD(gcdList);

                        mGcdList.remove(mInfo);
                        mIntegrationList.remove(mInfo);

                    }

                    break;
                // Opens a detail screen chosen by the item's kind, passing the item in a Bundle as
                // a Serializable under a key each screen reads.
                case R.id.rl_onclick:


                    if (mInfo instanceof ForeignAffairs) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("foreignaffairs", (ForeignAffairs) mInfo);
                        UIHelper.showForeignAffairsDetails(getActivity(), bundle);

                    } else if (mInfo instanceof FriendApp) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("friendApp", (FriendApp) mInfo);
                        UIHelper.showFriendDetails(getActivity(), bundle);

                    } else if (mInfo instanceof AnnouncementListBeans.DataBean.ListBean) {

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listBean", (AnnouncementListBeans.DataBean.ListBean) mInfo);
                        UIHelper.showMessageDetails(getActivity(), bundle);

                    } else if (mInfo instanceof Meeting) {

                        // Meeting details also receive the meeting message type, which may still
                        // be null if no meeting-type entry came in the portal reply.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messageTypes", mMeetingMessageType);
                        bundle.putSerializable("meeting", (Meeting) mInfo);
                        UIHelper.showMeetingDetails(getActivity(), bundle);

                    } else if (mInfo instanceof GeneralCaseforDeletion) {

                        //查找对应appcode
                        ZXPTMsg.DataBean.AppUrlschemaBean appUrlschema = ((GeneralCaseforDeletion) mInfo).getMessageType().getAppUrlschema();
                        // Three outcomes: no app mapping opens the general case screen; a mapping
                        // with a non-empty Android code opens that app through AccessAppHelper; an
                        // empty code, or any exception in this block, falls through to the hint
                        // toast below.
                        try {
                            //判断有没有映射appcode
                            if (appUrlschema == null) {

                                //没有则走原来流程
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("gcd", (GeneralCaseforDeletion) mInfo);
                                UIHelper.showGeneralCase(getActivity(), bundle);
                                return;

                            } else {
                                String appCode = appUrlschema.getAndroid();
                                Log.d("=======appCode=======", appCode);
                                if (!TextUtils.isEmpty(appCode)) {
                                    new AccessAppHelper(getActivity()).requestAccessApp(appCode);
                                    return;
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Util.toast(getActivity(), getString(R.string.just_hint_info));

                    } else if (mInfo instanceof MessageType) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("messageTypes", (MessageType) mInfo);
                        UIHelper.showSubmissionWebView(getActivity(), bundle);

                    } else {

                        // Reached only by an item of a kind none of the branches above handles.
                        Util.toast(getActivity(), getString(R.string.just_hint_info));

                    }
                    break;
            }

        }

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

    @Override
    public void onStart() {
        super.onStart();
        onRefreshing();
    }

    /**
     * Counts to-do and reminder items to light the parent's dots, appends the visible kinds in a
     * fixed order and reloads the adapter. It only appends, so callers must empty mIntegrationList
     * first, as refreshIntegrationList does.
     */
    private void integrationList() {

        int todoCount = 0;
        int reminderCount = 0;

        for (GeneralCaseforDeletion gcd : mGcdList) {

            if (TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {
                todoCount++;
            } else {
                reminderCount++;
            }

        }

        // Example: 2 to-do and 3 other general items, 1 meeting and 4 announcements give a to-do
        // count of 3 and a reminder count of 7.
        todoCount = todoCount + mForeignAffairsList.size()
                + mMeetingList.size()
                + mFriendAppList.size()
                + mSubWebMessageTypeList.size();

        reminderCount = reminderCount + mListBeanList.size();

        // The dots are only switched on here; onRefreshing is what hides them.
        if (todoCount > 0) {
            ((MessagesFragment) getParentFragment()).getTodoDotQBV().setVisibility(View.VISIBLE);
        }

        if (reminderCount > 0) {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
        }

        // Order of to-do rows: overseas trips, meetings, friend requests and linked message types,
        // followed by general items in list order.
        if (mIsTodoShow) {

            /* 待办 */
            if (mForeignAffairsList.size() > 0) {

                mIntegrationList.addAll(mForeignAffairsList);

            }

            if (mMeetingList.size() > 0) {

                mIntegrationList.addAll(mMeetingList);

            }

            if (mFriendAppList.size() > 0) {

                mIntegrationList.addAll(mFriendAppList);

            }

            if (mSubWebMessageTypeList.size() > 0) {

                mIntegrationList.addAll(mSubWebMessageTypeList);

            }

        }

        // A general item is dropped when the flag for its kind is off; for example a to-do item
        // with to-do rows hidden is not shown, even if reminders are shown.
        for (GeneralCaseforDeletion gcd : mGcdList) {

            if (mIsTodoShow && TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {

                mIntegrationList.add(gcd);

            } else if (mIsReminderShow && !TextUtils.equals(gcd.getMessageType().getTodoType().toLowerCase(), getString(R.string.todo_type))) {

                mIntegrationList.add(gcd);

            }

        }

        /* 消息 */
        for (AnnouncementListBeans.DataBean.ListBean listBean : mListBeanList) {

            if (mIsReminderShow) {

                mIntegrationList.add(listBean);

            }

        }

        // The adapter keeps its own list, so it is emptied and refilled with copies of the merged
        // items.
        mInfoAdapter.clear();

        mInfoAdapter.addAll(mIntegrationList);

    }

    /**
     * Requests the user's announcements; the service path is the user id, the fixed segments 1 and
     * 0, then the current time.
     */
    private void getAnnouncementList() {

        Date date = new Date(System.currentTimeMillis());
        // "%20" is literal pattern text, an encoded space, because the timestamp goes into a URL
        // path. "HH" is the 24-hour field, so 14:05:09 is written as "14:05:09".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        String pBelongto = simpleDateFormat.format(date);

        JSONObject urljson = new JSONObject();
        JSONObject attr = new JSONObject();
        try {
            urljson.put("attr", attr);
            attr.put("parameter_encryptdata", "false");
            attr.put("parameter_compressdata", "true");
            attr.put("projectName", "annoncement");
            attr.put("serviceName", "/getAnnouncementList/" + UserSession.getUserSession().getUserId() + "/" + 1 + "/" + "0" + "/" + pBelongto);
            attr.put("methodName", "");
            attr.put("requestType", "get");
            // 返回的数据格式
            attr.put("datatype", "json/json");
            // 物理服务编码
            attr.put("serviceCode", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The helper is given this fragment and the callback's name as a string, so the name must
        // match the public method below.
        IPlat4MBoundHelper.getInstance().callService(urljson, this, "getAnnouncementListCallBack");

    }

    /**
     * Stops the pull-to-refresh animation first, so it ends even when the reply is rejected or
     * unreadable.
     */
    public void getAnnouncementListCallBack(JSONObject replay) {

        Log.i(TAG, "replay = " + replay);

        refreshLayout.refreshComplete();

        try {

            // getInt throws JSONException when status is missing or not a number, which ends the
            // callback below without touching the list.
            int status = replay.getInt("status");

            if (status == -1) {

                return;

            }

        } catch (JSONException e) {

            e.printStackTrace();

            return;

        }

        // Gson maps the whole reply onto AnnouncementListBeans; fields the class lacks are
        // ignored.
        AnnouncementListBeans announcementListBeans = new Gson().fromJson(replay.toString(), AnnouncementListBeans.class);

        if (announcementListBeans != null && announcementListBeans.getData() != null && announcementListBeans.getData().getList() != null
                && announcementListBeans.getData().getList().size() > 0) {

            // Keeps the parsed list itself; an empty or missing list leaves mListBeanList as
            // clearList left it at the start of the refresh.
            mListBeanList = announcementListBeans.getData().getList();

        }

        // The merged list is rebuilt from whatever has arrived so far; whichever of the two
        // refresh callbacks returns last produces the complete list.
        refreshIntegrationList();

    }

    /**
     * 获取门户上的待办信息，列表
     */
    private void getZXPTMsgList() {
        JSONObject json = new JSONObject();
        JSONObject attr = new JSONObject();
        try {
            json.put("attr", attr);
            attr.put("parameter_encryptdata", "false"); //是否加密
            attr.put("parameter_compressdata", "true");  //请求的参数是否压缩
            attr.put("projectName", "messcenter");
            attr.put("serviceName", "getzxptMsg/"+ UserSession.getUserSession().getUserId());
            attr.put("methodName", "");
            attr.put("requestType", "get");
            // 返回的数据格式
            attr.put("datatype", "json/json");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through the anonymous call variant, unlike the announcement request.
        IPlat4MBoundHelper.getInstance().callServiceAnonymous(json, this, "getZXPTMsgListCallBack");

    }

    /**
     * 门户上的待办信息，回调
     */
    public void getZXPTMsgListCallBack(JSONObject replay) {
        // Like the announcement callback, it first stops the refresh animation, then accepts only
        // a status equal to the success string, showing the server's msg text when it is not
        // blank.
        Log.i(TAG, "getZXPTMsgListCallBack = " + replay);
        refreshLayout.refreshComplete();

        try {
            if (!replay.getString("status").equals(IPlat4MApp.context().getResources().getString(R.string.success))) {
                if (!Utils.isNullEmptyBlank(replay.getString("msg"))) IPlat4MApp.showToast(replay.getString("msg"));

                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        String temp = replay.toString();
        // An empty string where Gson expects an object would fail the whole parse, so these fields
        // are rewritten to null first; a schema equal to SPES_PARTY_FEE is also nulled, which
        // sends those items down the no-mapping path.
        temp = temp.replaceAll("\"appUrlschema\":\"\"", "\"appUrlschema\":null");
        temp = temp.replaceAll("\"appUrlschema\":\"SPES_PARTY_FEE\"", "\"appUrlschema\":null");
        temp = temp.replaceAll("\"submitRule\":\"\"", "\"submitRule\":null");
        Gson gson = new Gson();
        try {
            // On a parse failure nothing is rebuilt and mCompleted stays false.
            mZXPTMsg = gson.fromJson(temp, ZXPTMsg.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Each data entry becomes one MessageType holding its icon, links, app mapping, to-do kind
        // and submit rules; that object is shared by every row made from the entry.
        for (ZXPTMsg.DataBean dataBean : mZXPTMsg.getData()) {
            MessageType messageType = new MessageType();
            messageType.setIsSubmit(dataBean.getIsSubmit());//是否表单
            messageType.setIconPathUrl(Utils.replaceBlank(dataBean.getIconPath()));//图标
            messageType.setSubmitUrl(dataBean.getSubmitUrl());//链接
            messageType.setDetailRequestUrl(Utils.replaceBlank(dataBean.getDetailRequestUrl()));
            messageType.setMcMessageTypeName(dataBean.getMcMessageTypeName());//名称
            messageType.setHtmlPath(dataBean.getHtmlPath());//外link
            messageType.setAppUrlschema(dataBean.getAppUrlschema());//url

            messageType.setTodoType(dataBean.getTodoType());

            if (dataBean.getSubmitRule() != null) {
                messageType.setLsSubmitRules(dataBean.getSubmitRule().getSubmitRule());//表单权限
            }

            // The app name is copied only when present and not empty.
            if (dataBean.getAppCname() != null && !TextUtils.isEmpty(dataBean.getAppCname())) {
                messageType.setAppCName(dataBean.getAppCname());
            }

            // Entries without a msgType add no rows at all.
            if (dataBean.getMsgType() != null) {

                // Remembers the type objects needed when binding and opening special rows; an
                // abroad entry also starts the overseas trip request, whose rows arrive in a later
                // callback.
                switch (dataBean.getMsgType()) {
                    case SPES_ABROAD_GROUPTASK://出访任务

                        mAffairsMessageType = messageType;

                        retrieveOverseasTrip();

                        break;
                    case SPES_MEETING_TASK://会议任务

                        mMeetingMessageType = messageType;

                        break;
                    case BSW_YELLOWPAGE_FRIEND://加好友

                        mFriendMessageType = messageType;

                        break;
                }

                // The blank check runs first so a null to-do kind is never lower-cased; every
                // entry that fails it, including blank kinds, takes the else branch and becomes
                // general items.
                if (!Utils.isNullEmptyBlank(messageType.getTodoType()) && TextUtils.equals(messageType.getTodoType().toLowerCase(), getString(R.string.todo_type))) {

                    //外部链接字符串
                    String widgetURL = messageType.getHtmlPath();

                    // With no external page, or the literal text null in any case, the entry's
                    // messages become individual rows; otherwise the type itself is one row.
                    if (Utils.isNullEmptyBlank(widgetURL) || widgetURL.equalsIgnoreCase("null")) {

                        for (ZXPTMsg.DataBean.MessagesBean item : dataBean.getMessages()) {
                            // An empty message list adds nothing.
                            if (messageType.getAppUrlschema() != null) {
                                //映射到应用的待办只取第一条
                                GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                                gcd.setMessageType(messageType);
                                gcd.setMsgNo(item.getMsgNo());
                                gcd.setSubject(item.getSubject());
                                gcd.setCreationDate(item.getCreationDate());
                                gcd.setFrom(item.getFrom());
                                gcd.setUrl(item.getUrl());
                                mGcdList.add(gcd);
                                break;

                            } else {

                                // Switching on a null String throws NullPointerException, so each
                                // message here needs a type code; codes other than these two add
                                // no row.
                                switch (item.getTypeCode()) {
                                    case SPES_MEETING_TASK:

                                        Meeting meeting = new Meeting();

                                        meeting.setMsgNo(item.getMsgNo());
                                        meeting.setBody(item.getBody());
                                        meeting.setTypeName(item.getTypeName());
                                        meeting.setTypeCode(item.getTypeCode());
                                        meeting.setReadStatus(item.getReadStatus());
                                        meeting.setFrom(item.getFrom());
                                        meeting.setTo(item.getTo());
                                        meeting.setSubject(item.getSubject());
                                        meeting.setCreationDate(item.getCreationDate());
                                        meeting.setIdentification(item.getIdentification());
                                        meeting.setProxy(item.getProxy());
                                        meeting.setUrl(item.getUrl());

                                        mMeetingList.add(meeting);

                                        break;
                                    case BSW_YELLOWPAGE_FRIEND:

                                        FriendApp friendApp = new FriendApp();

                                        friendApp.setSubject(item.getSubject());
                                        friendApp.setBody(item.getBody());
                                        friendApp.setCreationDate(item.getCreationDate());
                                        friendApp.setMsgNo(item.getMsgNo());
                                        // The requester's id is taken from the message's from
                                        // field.
                                        friendApp.setFriendEmpId(item.getFrom());
                                        friendApp.setTypeName(item.getTypeName());

                                        mFriendAppList.add(friendApp);

                                        break;
                                }

                            }
                        }

                    } else {

                        //有外链,直接显示
                        mSubWebMessageTypeList.add(messageType);

                    }


                } else {

                    for (ZXPTMsg.DataBean.MessagesBean item : dataBean.getMessages()) {

                        GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                        gcd.setMessageType(messageType);
                        gcd.setMsgNo(item.getMsgNo());
                        gcd.setSubject(item.getSubject());
                        gcd.setCreationDate(item.getCreationDate());
                        gcd.setFrom(item.getFrom());
                        gcd.setUrl(item.getUrl());
                        mGcdList.add(gcd);

                    }

                }

            }

        }

        refreshIntegrationList();

        // mCompleted turns true half a second after the rebuild; on every early return above it
        // stays false.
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
     * Types walked one by one by the loadVM request chain, indexed by mCurrentNoSubmissionIndex.
     */
    private List<MessageType> mNoSubmitMessageTypeList = new ArrayList<>();

    /**
     * Message types with an external page, each shown as a single row.
     */
    private List<MessageType> mSubWebMessageTypeList = new ArrayList<>();

    /**
     * Asks for the user's message types: the URL is the resource string plus the user id, placed
     * in the urlAddress of the request's attr block.
     */
    private void loadMessageTypes() {

        String urlAddress = getResources().getString(R.string.urlforMessageType) + UserSession.getUserSession().getUserId();

        String json = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlAddress + "\"},\"data\":{}}";

        IPlat4MBoundHelper.getInstance().callService(json, this, "loadMessageTypesCallBack");

    }

    /**
     * General items built from the portal reply or from loadVM replies; selected ones are gathered
     * in the second list until closeReminder sends them.
     */
    private List<GeneralCaseforDeletion> mGcdList = new ArrayList<>();
    private List<GeneralCaseforDeletion> mGcdListfordelete = new ArrayList<>();

    /**
     * Replaces the {empId} placeholder in the resource URL with the user id and sends a GET
     * through the helper.
     */
    private void retrieveOverseasTrip() {

        String urlforForeignAffairs = getResources().getString(R.string.urlforforeignaffairapplicationlist);
        urlforForeignAffairs = urlforForeignAffairs.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());

        Log.d("BaowuMsgFragment", "======urlforForeignAffairs=====" + urlforForeignAffairs);
        String jsonStringForForeignAffairs = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlforForeignAffairs + "\"},\"data\":{}}";

        IPlat4MBoundHelper.getInstance().callService(jsonStringForForeignAffairs, this, "retrieveOverseasTripCallBack");
    }

    /**
     * Turns each resultlist entry into a trip whose field map later feeds bindInfo, then rebuilds
     * the merged list. A failed status shows a toast and rebuilds nothing.
     */
    public void retrieveOverseasTripCallBack(String result) {

        Log.d("BaowuMsgFragment", "======OverSeasTrip_JSON_CallBack=====" + result);

        try {

            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccessful = jsonObject.getString("status").equals(getResources().getString(R.string.success));
            if (!isSuccessful) {

                Toast.makeText(getContext(), "获取待办失败。", Toast.LENGTH_SHORT).show();

            } else {
                JSONObject objData = jsonObject.getJSONObject("data");

                // Field labels from keymap are merged into one map; a null conversion of any entry
                // aborts the callback with a toast.
                JSONArray keymapArray = objData.getJSONArray("keymap");
                Map<String, String> mapFieldLabel = new HashMap<>();
                Map<String, String> mapTemp;

                for (int i = 0; i < keymapArray.length(); i++) {

                    JSONObject jsonObject1 = keymapArray.getJSONObject(i);
                    mapTemp = Utils.covertJSONObjecttoMap(jsonObject1);
                    if (mapTemp == null) {
                        Toast.makeText(getContext(), "keyMap：数据异常。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    mapFieldLabel.putAll(mapTemp);

                }

                JSONArray resultListArray = objData.getJSONArray("resultlist");
                Map<String, String> mapFieldValue = new HashMap<>();

                // A row whose conversion returns null aborts with a toast; trips appended before
                // it stay in the list but no rebuild happens.
                for (int i = 0; i < resultListArray.length(); i++) {
                    JSONObject jsonObject1 = resultListArray.getJSONObject(i);
                    mapTemp = Utils.covertJSONObjecttoMap(jsonObject1);
                    if (mapTemp == null) {
                        Toast.makeText(getContext(), "resultList：数据异常。", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ForeignAffairs foreignAffairs = new ForeignAffairs();
                    foreignAffairs.setFieldValueList(mapTemp);
                    mForeignAffairsList.add(foreignAffairs);

                }

                refreshIntegrationList();

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Fetches one page of friend requests; with offset 0 and limit 10 the URL ends in
     * "?offset=0&limit=10" before {empId} is replaced.
     */
    private void loadFriends() {

        String urlforforeignaffairs = null;

        try {

            urlforforeignaffairs = getResources().getString(R.string.urlforfriendapplicationlist)
                    + "?offset=" + offset + "&limit=" + limit;
            UserSession userSession = UserSession.getUserSession();
            urlforforeignaffairs = urlforforeignaffairs
                    .replaceAll("\\{empId\\}", userSession.getUserId());

            JSONObject attJson = new JSONObject();
            attJson.put("methodName", "");
            attJson.put("projectName", "");
            attJson.put("serviceName", "");
            attJson.put("parameter_compressdata", "true");
            attJson.put("parameter_encryptdata", "false");
            attJson.put("datatype", "json/json");
            attJson.put("requestType", "get");
            attJson.put("urlAddress", urlforforeignaffairs);
            // 封装body对象
            JSONObject dataJson = new JSONObject();
            // 封装URL对象
            JSONObject urlJson = new JSONObject();
            urlJson.put("attr", attJson);
            urlJson.put("data", dataJson);

            IPlat4MBoundHelper.getInstance().callService(urlJson, this, "loadFriendsCallBack");

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * The list is emptied before the status check, so a failed reply leaves no friend requests.
     * The merged list is not rebuilt here; new entries appear at the next refreshIntegrationList.
     */
    public void loadFriendsCallBack(JSONObject json) {

        Log.i(TAG, "loadDealsCallBack = " + json.toString());

        try {

            mFriendAppList.clear();
            boolean isSuccessful = json.getString("status").equals(getResources().getString(R.string.success));

            if (!isSuccessful) {

                return;

            }

            JSONObject objData = json.getJSONObject("data");

            JSONArray mesArray = objData.getJSONArray("messages");

            for (int i = 0; i < mesArray.length(); i++) {

                FriendApp friendApp = new FriendApp();

                JSONObject obj = mesArray.getJSONObject(i);

                // A missing field throws and stops the loop, keeping only the requests parsed
                // before it.
                friendApp.setSubject(obj.getString("subject"));

                friendApp.setBody(obj.getString("body"));

                friendApp.setCreationDate(obj.getString("creationDate"));

                friendApp.setMsgNo(obj.getString("msgNo"));

                //加好友发送人的id信息
                friendApp.setFriendEmpId(obj.getString("from"));

                mFriendAppList.add(friendApp);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * 加载会议
     */
    private void loadMeetings() {

        try {

            // Always asks for the first ten meetings.
            String urlforMeetingList = getResources().getString(R.string.urlforMeetingList) + "?offset=0&limit=10";

            UserSession userSession = UserSession.getUserSession();
            urlforMeetingList = urlforMeetingList.replaceAll("\\{empId\\}", UserSession.getUserSession().getUserId());
            String json = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\"" + urlforMeetingList + "\"},\"data\":{}}";

            IPlat4MBoundHelper.getInstance().callService(json, this, "loadMeetingsCallBack");

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Unlike the friend callback, the meeting list is emptied only after a successful status; the
     * merged list is not rebuilt here either.
     */
    public void loadMeetingsCallBack(String json) {

        Log.i(TAG, "loadMeetingsCallBack = " + json.toString());

        try {

            JSONObject object = new JSONObject(json);
            boolean isSuccessful = object.getString("status").equals(getResources().getString(R.string.success));

            if (!isSuccessful) {

                return;

            }

            mMeetingList.clear();

            JSONObject objData = object.getJSONObject("data");
            JSONArray mesArray = objData.getJSONArray("messages");

            for (int i = 0; i < mesArray.length(); i++) {

                JSONObject obj = mesArray.getJSONObject(i);

                Meeting meeting = new Meeting();

                meeting.setMsgNo(obj.getString("msgNo"));
                meeting.setBody(obj.getString("body"));
                meeting.setTypeName(obj.getString("typeName"));
                meeting.setTypeCode(obj.getString("typeCode"));
                meeting.setReadStatus(obj.getString("readStatus"));
                meeting.setFrom(obj.getString("from"));
                meeting.setTo(obj.getString("to"));
                meeting.setSubject(obj.getString("subject"));
                meeting.setCreationDate(obj.getString("creationDate"));
                meeting.setIdentification(obj.getString("identification"));
                meeting.setProxy(obj.getString("proxy"));
                meeting.setUrl(obj.getString("url"));

                mMeetingList.add(meeting);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Fills both the {empId} and {messageTypeCode} placeholders, the latter from the given type's
     * code, and asks for the first ten messages of that type.
     */
    private void loadVM(MessageType messageType) {

        String urlforJTable = null;
        String json = null;

        urlforJTable = getResources().getString(R.string.urlforscretarylist) + "?offset=0&limit=10";
        UserSession userSession = UserSession.getUserSession();
        urlforJTable = urlforJTable
                .replaceAll("\\{empId\\}", userSession.getUserId())
                .replaceAll("\\{messageTypeCode\\}", messageType.getMcMessageType());

        json = "{\"attr\":{\"prop1\":\"prop1\",\"prop2\":\"prop2\",\"projectName\":\"\",\"datatype\":\"json/json\",\"serviceName\":\"\",\"methodName\":\"\",\"requestType\":\"get\",\"parameter_encryptdata\":\"false\",\"parameter_compressdata\":\"true\",\"urlAddress\":\""
                + urlforJTable + "\"},\"data\":{}}";

        IPlat4MBoundHelper.getInstance().callService(json, this, "loadVMCallBack");

    }

    /**
     * Credits the reply to the type at the current index, then requests the next type, so at most
     * one loadVM request is pending. Example: with three types replies go to indexes 0, 1 and 2,
     * after which the index is 3 and the chain stops.
     */
    public void loadVMCallBack(String jsonString) {

        Log.i(TAG, "loadVMCallBack jsonString = " + jsonString);

        getVMData(jsonString, mNoSubmitMessageTypeList.get(mCurrentNoSubmissionIndex));

        mCurrentNoSubmissionIndex++;

        if (mCurrentNoSubmissionIndex < mNoSubmitMessageTypeList.size()) {

            loadVM(mNoSubmitMessageTypeList.get(mCurrentNoSubmissionIndex));

        }

    }

    /**
     * Appends one general item per message, all sharing the given type; a failed status shows a
     * toast, and nothing here rebuilds the merged list.
     */
    private void getVMData(String res, MessageType mt) {

        try {

            JSONObject object = new JSONObject(res);
            boolean isSuccessful = object.getString("status").equals(getResources().getString(R.string.success));

            if (!isSuccessful) {

                Toast.makeText(getContext(), "网络异常，请稍后再试。。。", Toast.LENGTH_LONG).show();

                return;

            }

            JSONObject objData = object.getJSONObject("data");
            JSONArray mesArray = objData.getJSONArray("messages");

            for (int i = 0; i < mesArray.length(); i++) {

                GeneralCaseforDeletion gcd = new GeneralCaseforDeletion();
                JSONObject obj = mesArray.getJSONObject(i);

                gcd.setMessageType(mt);
                gcd.setMsgNo(obj.getString("msgNo"));
                gcd.setSubject(obj.getString("subject"));
                gcd.setCreationDate(obj.getString("creationDate"));
                gcd.setFrom(obj.getString("from"));
                gcd.setUrl(obj.getString("url"));

                mGcdList.add(gcd);

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wires pull-to-refresh to onRefreshing, makes this fragment the layout's detector so it
     * receives notifyShowMsgType, and attaches an empty adapter that later refreshes fill.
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
        QQRefreshHeader refreshHeader = new QQRefreshHeader(getContext());
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setDetectorListener(this);
        mInfoRV = (RecyclerView) view.findViewById(R.id.baowu_recycle_view);
        mInfoRV.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mInfoAdapter = new InfoAdapter();
        mInfoRV.setAdapter(mInfoAdapter);
    }

    /**
     * integrationList only appends, so the merged list is emptied first.
     */
    public void refreshIntegrationList() {
        mIntegrationList.clear();
        integrationList();
    }

    /**
     * Only empties the source lists; the rows on screen stay until the next rebuild and no request
     * is sent.
     */
    public void initData() {
        clearList();
    }

    /**
     * Leaves the selection lists, the adapter and mNoSubmitMessageTypeList untouched.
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
     * Dots are hidden before loading because integrationList can only turn them on; both requests
     * then run at once and each callback rebuilds the list when it returns.
     */
    public void onRefreshing() {
        mCompleted = false;
        ((MessagesFragment) getParentFragment()).getTodoDotQBV().setVisibility(View.GONE);
        ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
        clearList();
        getZXPTMsgList();
        getAnnouncementList();
    }

    @Override
    public void notifyShowMsgType(int msgType) {
        switch (msgType) {
            case MSG_TYPE_MSG:

                ((MessagesFragment) getParentFragment()).getMessageTB().setChecked(true);
                ((MessagesFragment) getParentFragment()).getMessageTB().callOnClick();
                break;
            case MSG_TYPE_TODO:
                if (!((MessagesFragment) getParentFragment()).getTodoTB().isChecked()) {
                    ((MessagesFragment) getParentFragment()).getTodoTB().setChecked(true);
                    ((MessagesFragment) getParentFragment()).getTodoTB().callOnClick();
                } else {
                    ((MessagesFragment) getParentFragment()).getScheduleTB().setChecked(true);
                    ((MessagesFragment) getParentFragment()).getScheduleTB().callOnClick();
                }

                break;
        }
    }

    /**
     * Does nothing before initView has created the adapter; otherwise redraws every row so
     * checkboxes appear or disappear.
     */
    public void setShowBox(boolean isShowBox) {

        if (mInfoAdapter != null) {

            mInfoAdapter.setIsShowBox(isShowBox);

            mInfoAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Sends close requests for checked announcements and delete requests for checked general
     * items, removes them from the source and merged lists, deletes their rows, then leaves
     * selection mode.
     */
    public void closeReminder() {

        closeAnnouncement(mListBeanDeleteList);

        for (AnnouncementListBeans.DataBean.ListBean listBean : mListBeanDeleteList) {

            mListBeanList.remove(listBean);
            mIntegrationList.remove(listBean);

        }

        deleteGCD(mGcdListfordelete);

        for (GeneralCaseforDeletion gcd : mGcdListfordelete) {

            mGcdList.remove(gcd);
            mIntegrationList.remove(gcd);

        }

        // Sorts holders by layout position, highest first.
        Collections.sort(mInfoHolderDeleteList, new Comparator<InfoHolder>() {
            @Override
            public int compare(InfoHolder infoHolder, InfoHolder t1) {

                if (infoHolder.getLayoutPosition() > t1.getLayoutPosition()) {

                    return -1;

                } else if (infoHolder.getLayoutPosition() == t1.getLayoutPosition()) {

                    return 0;

                }

                return 1;

            }
        });

        // Removing from the highest position down means each removal shifts only rows below it,
        // none of which are still waiting, so every stored position still names the right row.
        // Example: checked rows at 1, 4 and 2 are removed as 4, 2, 1.
        for (InfoHolder infoHolder : mInfoHolderDeleteList) {

            mInfoAdapter.remove(infoHolder.getLayoutPosition());

        }

        // Selections are cleared only after all rows are gone, because the loop above reads the
        // holder list.
        mListBeanDeleteList.clear();
        mGcdListfordelete.clear();
        mInfoHolderDeleteList.clear();

        mInfoAdapter.setIsShowBox(false);

        mInfoAdapter.notifyDataSetChanged();

        // Same dot rule as a single delete: visible while any row remains.
        if (mInfoAdapter.getItemCount() > 0) {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.VISIBLE);
        } else {
            ((MessagesFragment) getParentFragment()).getMessageDotQBV().setVisibility(View.GONE);
        }

    }

    public boolean isCompleted() {
        return mCompleted;
    }

    /**
     * Sends one PUT per item, filling {msgNo} and {empCode} in the resource URL; each item leaves
     * mGcdList before its request goes out. An exception stops the loop, so later items are
     * neither removed nor sent.
     */
    private void deleteGCD(List<GeneralCaseforDeletion> gcdList) {

        try {

            String urlforOperatingData = null;
            String json;

            for (int i = 0; i < gcdList.size(); i++) {

                Log.i(TAG, i + ":" + gcdList.get(i).getMsgNo());
                urlforOperatingData = getResources().getString(R.string.urlforfriendapplicationelimination)
                        .replaceAll("\\{msgNo\\}", gcdList.get(i).getMsgNo())
                        .replaceAll("\\{empCode\\}", UserSession.getUserSession().getUserId());
                JSONObject urlJson = new JSONObject();
                JSONObject attJson = new JSONObject();
                JSONObject dataJson = new JSONObject();
                attJson.put("methodName", "");
                attJson.put("projectName", "");
                attJson.put("serviceName", "");
                attJson.put("parameter_compressdata", "true");
                attJson.put("parameter_encryptdata", "false");
                attJson.put("datatype", "json/json");
                attJson.put("requestType", "put");
                attJson.put("urlAddress", urlforOperatingData);
                attJson.put("argsType", "body");
                urlJson.put("attr", attJson);
                urlJson.put("data", dataJson);

                Log.i(TAG, "deleteGCD!:" + i + ":" + urlJson.toString());
                mGcdList.remove(gcdList.get(i));
                IPlat4MBoundHelper.getInstance().callServiceAnonymous(urlJson, this, "deletGCD_success");

            }

        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Runs once per successful delete reply, so deleting three items shows three toasts.
     */
    public void deletGCD_success(JSONObject json) {

        System.out.println("deletGCD_success:" + json.toString());
        Toast.makeText(getContext(), "删除成功。", Toast.LENGTH_SHORT).show();

    }

    /**
     * One close request per announcement, each built by
     * MessageDetailFragment.getCloseAnnouncementJson; an empty list sends nothing.
     */
    private void closeAnnouncement(List<AnnouncementListBeans.DataBean.ListBean> gcdList) {

        for (int i = 0; i < gcdList.size(); i++) {

            JSONObject json = MessageDetailFragment.getCloseAnnouncementJson(UserSession.getUserSession().getUserId(), gcdList.get(i));
            IPlat4MBoundHelper.getInstance().callService(json, this, "closeAnnouncementCallBack");

        }

    }

    /**
     * Close replies are only logged; rows were already removed before the requests went out.
     */
    public void closeAnnouncementCallBack(JSONObject replay) {

        Log.i(TAG, "replay = " + replay);

    }

    /**
     * Collects the names of all installed packages, flag 0 asking for no extra details, and
     * reports whether the given name is among them; needs mPackageManager to be non-null.
     */
    private boolean detectInstalledPackage(String packageName) {

        List<PackageInfo> pinfos = mPackageManager.getInstalledPackages(0);

        List<String> packages = new ArrayList<>();

        if (pinfos != null) {

            for (int i = 0; i < pinfos.size(); i++) {

                String pkgName = pinfos.get(i).packageName;
                Log.d("=====packageName=====", pkgName);
                packages.add(pkgName);

            }

        }

        boolean mPackageInstalled = packages.contains(packageName);

        Log.d(TAG, "=======containthisPackage======" + mPackageInstalled);

        return mPackageInstalled;

    }

}
