/*
 * Immutable value describing one call from a page script into native code. It holds the API name,
 * the success and error callback names, a parameter string and the call's invoke ID, all fixed at
 * construction. Because it is Serializable, it can be carried in an Intent or Bundle.
 */
package com.velnevik.icolleague.utils.entity;

import java.io.Serializable;

/**
 * 一次js调用：emm-services://?apiname=&oncallback=&errorcallback=&invokeID=&param=
 */
public class EMMJSMethod implements Serializable {

    private final String apiName;
    private final String onCallback;
    private final String errorCallback;
    private final String param;
    private final String invokeID;

    public EMMJSMethod(String apiName, String onCallback, String errorCallback, String param, String invokeID) {
        this.apiName = apiName;
        this.onCallback = onCallback;
        this.errorCallback = errorCallback;
        this.param = param;
        this.invokeID = invokeID;
    }

    public String getApiName() {
        return apiName;
    }

    public String getOnCallback() {
        return onCallback;
    }

    public String getParam() {
        return param;
    }

    public String getInvokeID() {
        return invokeID;
    }
}
