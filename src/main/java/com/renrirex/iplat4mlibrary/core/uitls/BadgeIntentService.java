/*
 * Handles push-notification intents on a worker thread and keeps an app icon badge count.
 * onHandleIntent acts only when the "appCode" extra matches this app's package name. It then
 * increments a static counter and reads the message and a push-info map from the extras. On MIUI
 * it posts a notification whose tap opens appCode's launcher activity; on other systems it applies
 * the count through ShortcutBadger. In both cases it posts a PushInfoEvent when the event bus is
 * registered. getMainAct and getNotificationTitleText feed notifyXiaoMi the target activity and
 * the title.
 */
package com.renrirex.iplat4mlibrary.core.uitls;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrirex.iplat4mlibrary.R;
import com.renrirex.iplat4mlibrary.core.uitls.eventbus.Iplat4mEventBus;
import com.renrirex.iplat4mlibrary.core.uitls.eventbus.PushInfoEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONObject;

public class BadgeIntentService extends IntentService {

    private static final String LOGTAG = BadgeIntentService.class.getSimpleName();

    /**
     * Static, so it lasts as long as the process and is shared by every instance; nothing in this
     * class resets it.
     */
    private static int mBadgeCount = 0;

    private NotificationManager mNotificationManager;

    /**
     * Supplies PendingIntent request codes and notification ids, so each notification gets its own
     * intent and does not replace an earlier one.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public BadgeIntentService() {
        super(BadgeIntentService.class.getSimpleName());
    }

    public static int getmBadgeCount() {
        return mBadgeCount;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String appCode = intent.getStringExtra("appCode");
            String appPackageName = getApplicationContext().getApplicationInfo().packageName;

            if (appCode.equalsIgnoreCase(appPackageName)) {
                mBadgeCount++;
                String message = intent.getStringExtra("notification_MESSAGE");
                Bundle bundle = intent.getExtras();
                // Starts as an empty map so the notification and the event still get a map when
                // the extras carry no push info.
                HashMap<String, String> pushInfoHashMap = new HashMap<String, String>();
                if ((bundle != null) && (bundle.getSerializable("notification_PushInfo") != null) ) {
                    pushInfoHashMap = (HashMap<String, String>) bundle.getSerializable("notification_PushInfo");
                }

                if (TeleUtils.isMIUI()) {
                    //小米
                    intent.getIntExtra("pendingIntentID", 0);
                    int notificationID = intent.getIntExtra("notification_ID", 0);
                    int notificationDefaults = intent.getIntExtra("notificationDefaults", 0);
                    String notificationAPIKEY = intent.getStringExtra("notification_API_KEY");
                    String notificationTITLE = intent.getStringExtra("notification_TITLE");
                    String notificationURI = intent.getStringExtra("notification_URI");
                    // The int id is turned into a String by concatenation, e.g. 7 becomes "7", and
                    // that String is what the launch intent carries.
                    notifyXiaoMi(notificationDefaults, "" + notificationID, notificationAPIKEY, notificationTITLE, message, notificationURI, appCode, pushInfoHashMap);
                } else {
                    //其他系统
                    ShortcutBadger.applyCount(getApplicationContext(), mBadgeCount);
                }

                if (Iplat4mEventBus.isRegister()) {
                    Iplat4mEventBus.post(new PushInfoEvent(pushInfoHashMap));
                }
            }
        }
    }

    public void notifyXiaoMi(int notificationDefaults, String notificationID, String notificationAPIKEY, String notificationTITLE, String message, String notificationURI, String appCode, HashMap<String, String> pushInfoHashMap) {
        // The title comes from the push info's parameterMap; the notification_TITLE extra is only
        // forwarded in the launch intent.
        Notification.Builder builder = new Notification.Builder(getApplicationContext())
                .setContentText(message)
                .setContentTitle(getNotificationTitleText(pushInfoHashMap))
                .setSmallIcon(R.mipmap.baowu_icon)
                .setDefaults(notificationDefaults)
                .setWhen(System.currentTimeMillis());

        String mainAct = getMainAct(appCode);

        // When appCode has no launcher activity, no notification or toast is shown.
        if (!TextUtils.isEmpty(mainAct)) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("notification_ID", notificationID);
            intent.putExtra("notification_API_KEY", notificationAPIKEY);
            intent.putExtra("notification_TITLE", notificationTITLE);
            intent.putExtra("notification_MESSAGE", message);
            intent.putExtra("notification_URI", notificationURI);
            intent.putExtra("notification_PushInfo", pushInfoHashMap);
            // An explicit component makes the tap open appCode's main activity even when appCode
            // is another installed package.
            intent.setComponent(new ComponentName(appCode, mainAct));
            // FLAG_UPDATE_CURRENT with a random request code keeps each notification's extras
            // apart instead of overwriting a shared PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), random.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            Notification notification;
            // Notification.Builder.build() exists only from API 16; older releases use
            // getNotification().
            if (Build.VERSION.SDK_INT < 16) {
                notification = builder.getNotification();
            } else {
                notification = builder.build();
            }
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(random.nextInt(), notification);

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Lists every launcher activity on the device and returns the first one whose package equals
     * appCode, or "" when none match.
     */
    public String getMainAct(String appCode) {
        PackageManager pkm = getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> list = pkm.queryIntentActivities(mainIntent, PackageManager.GET_ACTIVITIES);
        String mainAct = "";
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            if (resolveInfo.activityInfo.packageName.equals(appCode)) {
                mainAct = list.get(i).activityInfo.name;
                break;
            }
        }
        return mainAct;
    }

    /**
     * Reads "apptitle" from the JSON string stored under "parameterMap". A missing key gives ""
     * through optString, and a missing or malformed parameterMap ends in the catch, so the result
     * is "" in those cases.
     */
    public String getNotificationTitleText(HashMap<String, String> pushInfoHashMap) {
        String apptitle = "";
        try {
            String parameterMap = (String) pushInfoHashMap.get("parameterMap");
            //解析pushInfo里面的parameterMap， 格式例如：{"comeFrom":"appCenter","appmessage":"更换app图标通知","apptitle":"iOS支付","apptype":"3"}
            JSONObject jsonObject = new JSONObject(parameterMap);
            apptitle = jsonObject.optString("apptitle");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (apptitle == null) {
            apptitle = "";
        }
        return apptitle;
    }

}
