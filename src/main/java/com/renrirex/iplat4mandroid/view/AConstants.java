/*
 * Shared string and number constants for app codes, display names (in Chinese), web addresses,
 * token endpoints, customer service numbers and default-open-app keys. Every member is public
 * static final, so readers get them directly without an instance.
 */
package com.renrirex.iplat4mandroid.view;

public class AConstants {
    public static final String WORK_GROUP_CODE = "baowuwork";
    public static final String WORK_GROUP_NAME = "常用应用";
    public static final String STUDY_APP_CODE = "baowumooc.course";
    public static final String MING_LU_APP_CODE_RELEASE = "com.qqtech.imclient";

    /**
     * The next several string values are identical to their constant names. This suggests they are
     * used as storage or lookup keys rather than shown to users.
     */
    public static final String NOT_FIRST_GET_ZONE_APP_LIST = "_NOT_FIRST_GET_ZONE_APP_LIST";
    public static final String DEFAULT_OPEN_APP_URL = "DEFAULT_OPEN_APP_URL";
    public static final String DEFAULT_OPEN_APP_CODE = "DEFAULT_OPEN_APP_CODE";
    public static final String DEFAULT_OPEN_APP_ICON = "DEFAULT_OPEN_APP_ICON";
    public static final String DEFAULT_OPEN_APP_FLAG = "DEFAULT_OPEN_APP_FLAG";
    /**
     * The production token endpoint is paired with a test-environment endpoint on the next line.
     */
    public static final String EPALT_TOKEN_URL = "http://auth.example/base-security-service/oauth/token";
    public static final String EPALT_TEST_TOKEN_URL = "http://auth-test.example/base-security-service/oauth/token";

    public static final String DEFAULT_OPEN_APP_ORIENTATION = "DEFAULT_OPEN_APP_ORIENTATION";
    public static final String DEFAULT_OPEN_APP_NAME = "DEFAULT_OPEN_APP_NAME";
    public static final String DEFAULT_OPEN_APP_AUTH_TYPE = "DEFAULT_OPEN_APP_AUTH_TYPE";
    public static final String DEFAULT_APP_STATE = "DEFAULT_APP_STATE";
    /**
     * One week in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. This is below the int
     * maximum of about 2.147 billion, so it does not overflow.
     */
    public static final int REMIND_TIME = 7 * 24 * 60 * 60 * 1000;

    /**
     * Two customer service phone numbers, stored as digit strings.
     */
    public static final String CUSTOMER_SERVICE_TEL_1= "4000000001";
    public static final String CUSTOMER_SERVICE_TEL_2= "8000000002";
    public static final String MING_LU_APP_CODE = "com.renrirex.yellowPageForAndroid";

    public static final String REMIND_QUICK_LOGIN = "remind_quick_login";

    public static final String KEY_ARGS = "args";
    public static final String NO_CAMERA_PERMISSION = "缺少相机权限，请到设置中打开相应权限";

    /**
     * The share, feedback and help-center entries each come as a trio of app code, display name
     * and web address.
     */
    public static final String APP_CODE_SHARE_BAOWU = "com.renrirex.share";
    public static final String APP_NAME_SHARE_BAOWU = "分享集团";
    public static final String APP_ADDRESS_SHARE_BAOWU = "https://mobile.example/iPlatMBS/appstore/html5/com.renrirex.share/com.renrirex.share/groupShare.html";
    public static final String APP_CODE_FEEDBACK = "com.renrirex.feedback";
    public static final String APP_NAME_FEEDBACK = "意见反馈";
    /**
     * The feedback page has a separate address for the development environment on the next line.
     */
    public static final String APP_ADDRESS_FEEDBACK = "https://portal.example/mobile-appstore/feedback/index.html?4mnavbar=hidden";
    public static final String APP_ADDRESS_FEEDBACK_TEST = "https://portal-dev.example/mobile-appstore/feedback/index.html?4mnavbar=hidden";
    public static final String APP_CODE_HELP_CENTER = "com.renrirex.help.center";
    public static final String APP_NAME_HELP_CENTER = "常见问题";
    public static final String APP_ADDRESS_HELP_CENTER = "https://docs.example/media/backstage/itom/mobileapp/release/faq/faq.html?4mnavbar=hidden";
}
