/*
 * Holds one eagerly created shared instance whose constructor takes two IPlat4MHelper references
 * from IPlat4MHelper.getIPlat4MHelper() and starts each. callService copies the current session's
 * user ID and token into the default helper's http agent before delegating, so every call carries
 * the latest login. callServiceAnonymous and loginAsyn delegate without that copy.
 */
package com.renrirex.iplat4mlibrary.core.ei.agent;

import com.renrirex.iplat4mandroid.login.UserSession;
import com.renrirex.iplat4mlibrary.IPlat4MHelper;

public class IPlat4MBoundHelper {
    /**
     * Created during class initialization, so both helpers are already started by the time
     * getInstance first returns.
     */
    private static final IPlat4MBoundHelper mInstance = new IPlat4MBoundHelper();
    private final IPlat4MHelper mIPlat4MHelper;
    private final IPlat4MHelper mIPlat4MAnonymousHelper;

    public void callService(Object info, Object callBack,
                               String serviceName) {
        mIPlat4MHelper.getServiceAgent().httpAgent
                .setUserID(UserSession.getUserSession().getUserId());
        mIPlat4MHelper.getServiceAgent().httpAgent.setUsertokenid(UserSession.getUserSession().getUserTokenId());
        mIPlat4MHelper.getServiceAgent().callService(info, callBack, serviceName);
    }


    public void callServiceAnonymous(Object info, Object callBack,
                                     String serviceName) {
        mIPlat4MAnonymousHelper.getServiceAgent().callService(info, callBack, serviceName);
    }


    public IPlat4MBoundHelper() {
        //default Helper
        mIPlat4MHelper = IPlat4MHelper.getIPlat4MHelper();
        mIPlat4MHelper.start();

        //Anonymous Helper
        mIPlat4MAnonymousHelper = IPlat4MHelper.getIPlat4MHelper();
        mIPlat4MAnonymousHelper.start();
    }

    public static IPlat4MBoundHelper getInstance() {
        return mInstance;
    }

    /**
     * 异步登录
     * @param t
     * @param callBack
     * @param serviceName
     */

    public void loginAsyn(Object t, Object callBack,
                                     String serviceName) {
        mIPlat4MHelper.getServiceAgent().loginAsyn(t, callBack, serviceName);
    }

}
