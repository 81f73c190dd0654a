/*
 * Logs an app-jump record before any method annotated with AppJump runs, then lets the method
 * proceed unchanged. Each AppInfo argument becomes one JSON log line written through CrashHandler.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.aspect;

import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.core.uitls.aop.bean.GoToApp;
import com.renrirex.iplat4mandroid.view.beans.LogBeans;
import com.renrirex.iplat4mlibrary.model.entity.AppInfo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * <p>AppJumpAspect织入器，任何使用注解为AppJump的方法都会被织入此代码，
 * 用来记录用户从哪些应用中跳转到其他应用的场景</p>
 * <p>
 *
 */
@Aspect
public class AppJumpAspect {

    /**
     * Point Cut
     */
    @Pointcut("execution(@com.renrirex.iplat4mandroid.core.uitls.aop.annotation.AppJump * *(..))")
    public void methodAnnotatedWithPageAccess() {
    }

    /**
     * AOP Do The Work
     *
     * @param joinPoint - join ponit
     * @return Object
     */
    @Around("methodAnnotatedWithPageAccess()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        // Every argument is scanned, so a method taking two AppInfo values writes two entries;
        // arguments of other types are skipped.
        Object[] args = joinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof AppInfo) {
                AppInfo info = ((AppInfo) arg);
                //记录原始信息
                GoToApp goToApp = new GoToApp();
                // Only the target app code is set here; the entry time stays null.
                goToApp.setTargetApp(info.getAppCode());
                LogBeans logBeans = new LogBeans();
                logBeans.setSceneNo("1.1");
                // Any device type containing "H" is labelled H5, so "H5" gives "H5应用" while
                // "android" gives "android应用".
                logBeans.setLogContent((info.getAppDeviceType().contains("H")?"H5":"android")+"应用");
                logBeans.setLogDesc(info.getAppName());
                logBeans.setSceneInfo(goToApp.toJson());
                // The entry is written before proceed, so it exists even if the advised method
                // then throws.
                CrashHandler.getInstance().writeFile("\r\n"+logBeans.toJson()+"\n");
            }
        }
        return joinPoint.proceed();
    }

}
