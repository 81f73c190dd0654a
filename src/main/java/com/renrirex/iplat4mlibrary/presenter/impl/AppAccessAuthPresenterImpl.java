/*
 * Connects a view to the access-auth model. It creates the model with itself as the listener and
 * forwards lookups to it. Results go to the view's openApp, which receives null on any failure, so
 * the view must handle null.
 */
package com.renrirex.iplat4mlibrary.presenter.impl;

import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;
import com.renrirex.iplat4mlibrary.model.AppAccessAuthModel;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;
import com.renrirex.iplat4mlibrary.model.impl.AppAccessAuthModelImpl;
import com.renrirex.iplat4mlibrary.presenter.AppAccessAuthPresenter;
import com.renrirex.iplat4mlibrary.presenter.OnAppAccessAuthInfoListener;
import com.renrirex.iplat4mlibrary.view.AppAccessAuthView;

public class AppAccessAuthPresenterImpl implements AppAccessAuthPresenter,OnAppAccessAuthInfoListener {
    private AppAccessAuthView mAppAccessAuthView;
    private AppAccessAuthModel mAppAccessAuthModel;
    public AppAccessAuthPresenterImpl (AppAccessAuthView mAppAccessAuthView){
        this.mAppAccessAuthView = mAppAccessAuthView;
        // Passing this makes the model's onSuc and onFail calls land back in this presenter.
        this.mAppAccessAuthModel = new AppAccessAuthModelImpl(this);
    }
    @Override
    public void getAppAccessAuthInfo(String appCode) {

        this.mAppAccessAuthModel.getAppAccessAuthInfo(appCode);
    }

    @Override
    public void onSuc(int requestCode,AppInfo appInfo) {
        this.mAppAccessAuthView.openApp(appInfo);
    }

    @Override
    public void onFail(int requestCode,EiInfo recEi) {
        // The request code and reply are dropped, so the view cannot tell failure causes apart.
        this.mAppAccessAuthView.openApp(null);
    }
}
