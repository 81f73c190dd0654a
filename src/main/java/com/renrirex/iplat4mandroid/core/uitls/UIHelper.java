/*
 * Launches the app's screens by starting a hosting activity, either the tablet or the phone
 * variant, with an intent that names the page to show and may carry an argument bundle. Each show
 * method fixes one SimpleBackPage and delegates to showSimpleBack, except showGroupApp, which uses
 * showSimpleBackTitle to also pass the bundle's group name as a page-name extra.
 * getSimpleBackClass picks the activity class at every launch. Two separate helpers convert
 * between dip and pixels using the display density.
 */
package com.renrirex.iplat4mandroid.core.uitls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velnevik.icolleague.utils.DeviceUtils;
import com.renrirex.iplat4mandroid.view.SimpleBackActivity;
import com.renrirex.iplat4mandroid.view.SimpleBackActivityPad;
import com.renrirex.iplat4mandroid.view.beans.SimpleBackPage;

/**
 * Opens the app's pages in a SimpleBack activity.
 */
public class UIHelper {

    /**
     * Sends only the page extra, as the value returned by getValue() rather than the enum itself;
     * no new-task flag is added, so the caller is expected to pass an Activity context.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page) {
        Intent intent = new Intent(context, getSimpleBackClass());
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form plus the args extra; a null args is stored as a null extra
     * instead of failing, so callers such as showMessageDetails may pass null.
     */
    public static void showSimpleBack(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, getSimpleBackClass());
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        context.startActivity(intent);
    }

    public static void showSimpleBackTitle(Context context, SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(context, getSimpleBackClass());
        intent.putExtra("BUNDLE_KEY_ARGS", args);
        intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
        // args must not be null here or getString throws NullPointerException; if args has no
        // "groupName" key, the page-name extra is sent as null.
        intent.putExtra("BUNDLE_KEY_ARGS_PAGE_NAME", args.getString("groupName"));
        context.startActivity(intent);
    }

    /**
     * Evaluated anew on each launch, so every show method picks the phone or tablet host from
     * DeviceUtils.isTablet() at call time.
     */
    private static Class getSimpleBackClass() {
        return DeviceUtils.isTablet() ? SimpleBackActivityPad.class : SimpleBackActivity.class;
    }

    public static void showSetting(Context context) {
        showSimpleBack(context, SimpleBackPage.SETTING);
    }

    public static void showMessage(Context context) {
        showSimpleBack(context, SimpleBackPage.MESSAGES);
    }

    public static void showMessageDetails(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.MESSAGEDETAILS, bundle);
    }

    public static void showMeetingDetails(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.MEETINGDETAILS, bundle);
    }


    public static void showSubmissionWebView(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.SUBMISSONWEBVIEW, bundle);
    }


    public static void showFileAttachment(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FILEATTACHMENT, bundle);
    }

    public static void showZipFileAttachment(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.ZIPFILEATTACHMENT, bundle);
    }

    public static void showOTPClientFragment(Context context) {
        showSimpleBack(context, SimpleBackPage.OPTCLIENT);
    }

    public static void showSchedule(Context context) {
        showSimpleBack(context, SimpleBackPage.SCHEDULE);
    }

    public static void showNewSchedule(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.NEWSCHEDULE, bundle);
    }

    public static void showSchedulesInOneDay(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.SCHEDULESINONEDAY, bundle);
    }

    public static void showSchedulesDetail(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.SCHEDULEDETAIL, bundle);
    }

    /**
     * showGroupDetails
     *
     * @param context
     */
    public static void showGroupDetails(Context context) {
        showSimpleBack(context, SimpleBackPage.APPLISTINGROUP);
    }

    /**
     * showDeviceBundle
     *
     * @param context
     */
    public static void showDeviceBundle(Context context) {
        showSimpleBack(context, SimpleBackPage.DEVICEBUNDLE);
    }

    /**
     * show App in group
     *
     * @param context
     * @param bundle
     */
    public static void showGroupApp(Context context, Bundle bundle) {
        // The only caller of the titled variant, so its bundle must be non-null and should hold
        // "groupName".
        showSimpleBackTitle(context, SimpleBackPage.GROUPAPP, bundle);
    }

    /**
     * showForeignAffairsDetails
     *
     * @param context
     * @param bundle
     */
    public static void showForeignAffairsDetails(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FOREIGNAFFAIRSDETAILS, bundle);
    }

    /**
     * showForeignAffairsExamN
     *
     * @param context
     * @param bundle
     */
    public static void showForeignAffairsExamN(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FOREIGNAFFAIRSDETAILSEXAN, bundle);
    }

    public static void showWorkAppStoreEdit(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.WORKAPPSTOREEDIT, bundle);
    }

    public static void showFriendDetails(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FRIENDETAILS, bundle);
    }

    public static void showAppstoreOutside(Context context) {
        showSimpleBack(context, SimpleBackPage.APPSTOREOUTSIDE);
    }

    public static void showCustomHome(Context context) {
        showSimpleBack(context, SimpleBackPage.CUSTOMHOME);
    }

    public static void showFlowAllowance(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FLOWALLOWANCE, bundle);
    }

    public static void showFlowAllowanceConfirm(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FLOWALLOWANCECONFIRM, bundle);
    }

    public static void showFlowAllowanceVerify(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.FLOWALLOWANCEVERIFY, bundle);
    }

    /**
     * Converts a dip value to pixels.
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Multiplies by the screen density and adds 0.5 before the int cast so non-negative input
        // rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px, and 10 dp
        // gives 15.5, truncated to 15 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Converts a pixel value to dip.
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding: 10 px at density 1.5 gives 6.67 + 0.5 = 7.17,
        // truncated to 7 dp, so a round trip through both methods need not return the starting
        // value.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showGestureSettings(Context context) {
        showSimpleBack(context, SimpleBackPage.GESTURESETTINGS);
    }

    public static void showFingerSettings(Context context) {
        showSimpleBack(context, SimpleBackPage.FINGERSETTINGS);
    }

    public static void showGeneralCase(Context context, Bundle bundle) {
        showSimpleBack(context, SimpleBackPage.GENERALCASE, bundle);
    }

}
