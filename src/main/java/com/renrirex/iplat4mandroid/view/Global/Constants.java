package com.renrirex.iplat4mandroid.view.Global;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide values of the personal schedule pages (not view.Constants).
 */
public class Constants {

    /** Activities that showed a schedule page; the calendar adds its own on every initView. */
    public static List<Activity> activityList = new ArrayList<Activity>();

    /** The user whose schedules are synced; "" until the calendar fills it from the UserSession. */
    public static String currentUserId = "";
}
