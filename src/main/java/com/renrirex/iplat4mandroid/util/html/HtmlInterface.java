/*
 * Callbacks a hosting web screen gives HtmlPlugin to adjust its chrome and supply the app code
 * that namespaces cached data.
 */
package com.renrirex.iplat4mandroid.util.html;

import org.json.JSONObject;

public interface HtmlInterface {

    void setTitle(String strTitle);

    void setHeader(JSONObject headerInfo);

    void setForbidBack(boolean isForbid);

    void setBuiltInZoomControls(boolean builtInZoomControls);

    void setStatusBarColor(String color);

    String getAppCode();
}
