/*
 * Callback run on refresh, with an untyped payload chosen by the caller.
 */
package com.android.baosteel.lan.moduleApi;

public interface OnRefreshListener {

     void onRefresh(Object o);

}
