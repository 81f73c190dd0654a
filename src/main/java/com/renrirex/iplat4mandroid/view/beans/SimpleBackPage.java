/*
 * Enumerates pages, each tied to a numeric value, a title string resource and a fragment class. An
 * int value maps back to its constant through getPageByValue, after which getClz and getTitle
 * supply the fragment class and title resource. Values run from 9 to 41 with gaps, and several
 * pages share one title resource. Fields are mutable through public setters, and each constant is
 * a single shared instance.
 */
package com.renrirex.iplat4mandroid.view.beans;

import com.renrirex.baowu_otp.view.OTPClientFragment;
import com.renrirex.iplat4mandroid.R;
import com.renrirex.iplat4mandroid.ui.fragment.SettingsFragment;
import com.renrirex.iplat4mandroid.view.fragment.CustomHomeFragment;
import com.renrirex.iplat4mandroid.view.fragment.FileAttachmentFragment;
import com.renrirex.iplat4mandroid.view.fragment.FingerSettingsFragment;
import com.renrirex.iplat4mandroid.view.fragment.FlowAllowanceConfirmFragment;
import com.renrirex.iplat4mandroid.view.fragment.FlowAllowanceFragment;
import com.renrirex.iplat4mandroid.view.fragment.FlowAllowanceVerifyFragment;
import com.renrirex.iplat4mandroid.view.fragment.ForeignAffairsDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.ForeignAffairsExamNFragment;
import com.renrirex.iplat4mandroid.view.fragment.FragmentDeviceBundle;
import com.renrirex.iplat4mandroid.view.fragment.FriendDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.GeneralCaseDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.GestureSettingsFragment;
import com.renrirex.iplat4mandroid.view.fragment.GroupFragment;
import com.renrirex.iplat4mandroid.view.fragment.MeetingDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.MessageDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.MessagesFragment;
import com.renrirex.iplat4mandroid.view.fragment.SubmissionWebViewFragment;
import com.renrirex.iplat4mandroid.view.fragment.ZipFileAttachmentsFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.NewScheduleFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.ScheduleDetailFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.ScheduleFragment;
import com.renrirex.iplat4mandroid.view.fragment.schedule.SchedulesInOneDayFragment;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentAppStoreOutside;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkAppStore;
import com.renrirex.iplat4mandroid.view.fragment.work.FragmentWorkGroup;

/**
 * ActionBar返回的页面
 */
public enum SimpleBackPage {
    /**
     * Values start at 9 and skip 12, 13 and 26 to 29; as declared they are all distinct, so
     * getPageByValue finds at most one match.
     */
    CUSTOMHOME(9, R.string.custom_home, CustomHomeFragment.class),
    APPSTOREOUTSIDE(10, R.string.off_store_app, FragmentAppStoreOutside.class),
    DEVICEBUNDLE(11, R.string.device_bundle, FragmentDeviceBundle.class),

    /**
     * Shares group_detail_page_title with GROUPAPP, so the title alone does not identify the page.
     */
    APPLISTINGROUP(14, R.string.group_detail_page_title, FragmentWorkGroup.class),
    /**
     * 设置
     */
    SETTING(15, R.string.actionbar_title_setting, SettingsFragment.class),

    /**
     * 消息
     */
    MESSAGES(16, R.string.actionbar_title_message, MessagesFragment.class),
    /**
     * 消息明细
     */
    MESSAGEDETAILS(17, R.string.actionbar_title_message_details, MessageDetailFragment.class),

    /**
     * 参与人明细
     */
    FRIENDETAILS(18, R.string.actionbar_title_friend_details, FriendDetailFragment.class),


    /**
     * 会议消息明细
     */
    MEETINGDETAILS(19, R.string.actionbar_title_meeting_details, MeetingDetailFragment.class),

    /**
     * SUBMISSONWEBVIEW
     */
    SUBMISSONWEBVIEW(20, R.string.actionbar_title_submission_webview_details, SubmissionWebViewFragment.class),

    /**
     * FILEATTACHMENT
     */
    FILEATTACHMENT(21, R.string.actionbar_title_submission_file_attachment, FileAttachmentFragment.class),

    /**
     * ZIPFILEATTACHMENT
     */
    ZIPFILEATTACHMENT(22, R.string.actionbar_title_submission_zip_file_attachment, ZipFileAttachmentsFragment.class),

    /**
     * FOREIGNAFFAIRSDETAILS
     */
    FOREIGNAFFAIRSDETAILS(23, R.string.actionbar_title_foreign_affair_details, ForeignAffairsDetailFragment.class),

    /**
     * FOREIGNAFFAIRSDETAILSEXAN
     */
    FOREIGNAFFAIRSDETAILSEXAN(24, R.string.actionbar_title_foreign_affair_details, ForeignAffairsExamNFragment.class),


    /**
     * GROUPAPP
     */
    GROUPAPP(25, R.string.group_detail_page_title, GroupFragment.class),

    /**
     * App 维护界面
     */
    WORKAPPSTOREEDIT(30, R.string.subscribe_app_store_title, FragmentWorkAppStore.class),

    /**
     * 流程概览界面
     */
    FLOWALLOWANCE(31, R.string.security_phone, FlowAllowanceFragment.class),

    /**
     * 流程概览待办界面
     */
    FLOWALLOWANCECONFIRM(32, R.string.security_phone, FlowAllowanceConfirmFragment.class),


    /**
     * 流程概览可查看界面
     */
    FLOWALLOWANCEVERIFY(33, R.string.security_phone, FlowAllowanceVerifyFragment.class),


    /**
     * 双因子OTPCLIENT
     */
    OPTCLIENT(34, R.string.my_token, OTPClientFragment.class),


    /**
     * 个人日程
     */
    SCHEDULE(35, R.string.schedule, ScheduleFragment.class),

    /**
     * 个人新增日程
     */
    NEWSCHEDULE(36, R.string.newschedule, NewScheduleFragment.class),

    /**
     * 个人当天日程
     */
    SCHEDULESINONEDAY(37, R.string.newschedule, SchedulesInOneDayFragment.class),

    /**
     * 个人日程详情
     */
    SCHEDULEDETAIL(38, R.string.schedule_detail, ScheduleDetailFragment.class),

    /**
     * These two share R.string.device_lock. The three FLOWALLOWANCE pages share security_phone,
     * NEWSCHEDULE and SCHEDULESINONEDAY share newschedule, and MESSAGEDETAILS and GENERALCASE
     * share one title too.
     */
    GESTURESETTINGS(39, R.string.device_lock, GestureSettingsFragment.class),
    FINGERSETTINGS(40, R.string.device_lock, FingerSettingsFragment.class),

    /**
     * 一般公文详情
     */
    GENERALCASE(41, R.string.actionbar_title_message_details, GeneralCaseDetailFragment.class);

    /**
     * 页面标题多语言
     */
    private int title;
    /**
     * 页面值
     */
    private int value;
    /**
     * FragmentClass
     */
    private Class<?> clz;

    /**
     * 私有构造,防止被外部调用
     *
     * @param value
     * @param title
     * @param clz
     */
    private SimpleBackPage(int value, int title, Class<?> clz) {
        // Arguments arrive in the order written in each constant: value, then title resource id,
        // then fragment class.
        this.value = value;
        this.title = title;
        this.clz = clz;
    }

    /**
     * 定义一个get方法，而不是toString()
     */
    public int getTitle() {
        // Returns a string resource id, not text; it must be resolved through a Context.
        return title;
    }

    /**
     * Each enum constant is one instance per process, so this setter and the others change the
     * page for every caller until the process ends; a new process starts from the declared values.
     */
    public void setTitle(int title) {
        this.title = title;
    }

    public Class<?> getClz() {
        return clz;
    }

    /**
     * No type check is made, so any Class can be stored here.
     */
    public void setClz(Class<?> clz) {
        this.clz = clz;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changing a value can make two constants share it, after which getPageByValue returns the one
     * declared first.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public static SimpleBackPage getPageByValue(int value) {
        // Linear scan over values(), which returns a fresh array on each call; there are 27
        // constants. For example, getPageByValue(35) returns SCHEDULE.
        for (SimpleBackPage page : SimpleBackPage.values()) {
            if (page.getValue() == value) {
                return page;
            }
        }
        // An unknown value such as 12 yields null, so callers must check the result before calling
        // getClz.
        return null;
    }
}
