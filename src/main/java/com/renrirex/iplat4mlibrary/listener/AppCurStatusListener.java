package com.renrirex.iplat4mlibrary.listener;

/**
 * 当前应用状态通知（由传给 IPlat4MHelper.install 的 Context 实现）。
 */
public interface AppCurStatusListener {

    /** 当前应用未被授权 */
    void notifyNotAuth();
}
