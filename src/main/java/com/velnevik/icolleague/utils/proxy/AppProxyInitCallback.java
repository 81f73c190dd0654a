/*
 * Receives the outcome of AppProxy initialization: either success, or an error code with a
 * description.
 */
package com.velnevik.icolleague.utils.proxy;

public interface AppProxyInitCallback {

    public void onSuccess();

    public void onFailure(int errorCode,String description);

}
