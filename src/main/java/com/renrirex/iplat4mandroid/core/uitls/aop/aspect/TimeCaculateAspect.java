/*
 * Records app usage duration: methods annotated with TimeCaculate run unchanged through the around
 * advice, and after a normal return their long result is logged as scene 4.1 together with the
 * app's package name.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.aspect;

import com.renrirex.iplat4mandroid.application.IPlat4MApp;
import com.renrirex.iplat4mandroid.core.uitls.CrashHandler;
import com.renrirex.iplat4mandroid.core.uitls.aop.bean.TimeCaculate;
import com.renrirex.iplat4mandroid.view.beans.LogBeans;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * <p>TimeCaculateAspect织入器，任何使用注解为TimeCaculate的方法都会被织入此代码，
 * 用来记录应用的使用时长</p>
 * <p>
 *
 */
@Aspect
public class TimeCaculateAspect {

    /**
     * Point Cut
     */
    @Pointcut("execution(@com.renrirex.iplat4mandroid.core.uitls.aop.annotation.TimeCaculate * *(..))")
    public void methodAnnotatedWithTimeCaculate() {
    }

    /**
     * AOP Do The Work
     *
     * @param joinPoint - join ponit
     * @return Object
     */
    @Around("methodAnnotatedWithTimeCaculate()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        // Only proceeds; all logging is done in doAfterReturning.
        return joinPoint.proceed();
    }

    /**
     * Binding the result as long limits this advice to join points whose return value fits a long,
     * and it is skipped when the method throws.
     */
    @AfterReturning(pointcut = "methodAnnotatedWithTimeCaculate()",returning = "result")
    public void doAfterReturning(long result) throws Exception {
        LogBeans logBeans = new LogBeans();
        logBeans.setSceneNo("4.1");
        TimeCaculate timeCaculate = new TimeCaculate();
        timeCaculate.setAppUseDuration(result);
        timeCaculate.setAppCode(IPlat4MApp.context().getPackageName());
        logBeans.setSceneInfo(timeCaculate.toJson());
        // A zero or negative duration builds the entry but writes nothing, so 0 is dropped while
        // 1500 is logged.
        if (result>0) {
            CrashHandler.getInstance().writeFile("\r\n" + logBeans.toJson() + "\n");
        }
    }

}
