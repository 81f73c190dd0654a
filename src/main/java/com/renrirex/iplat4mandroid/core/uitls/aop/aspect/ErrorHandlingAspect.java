/*
 * Runs a method annotated with ErrorHandling first, then passes each of its EiInfo, String or
 * JSONObject arguments to the matching ResultStatusHandlers routine, and returns the method's own
 * result.
 */
package com.renrirex.iplat4mandroid.core.uitls.aop.aspect;

import com.renrirex.iplat4mandroid.core.uitls.monitorNetwork.ResultStatusHandlers;
import com.renrirex.iplat4mlibrary.core.ei.eiinfo.EiInfo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.json.JSONObject;

/**
 *
 * 切片，处理错误
 */
@Aspect
public class ErrorHandlingAspect {
    /**
     * Point Cut
     */
    @Pointcut("execution(@com.renrirex.iplat4mandroid.core.uitls.aop.annotation.ErrorHandling * *(..))")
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
        Object[] args = joinPoint.getArgs();

        // Proceeding first means the handlers run only after a normal return; if the method
        // throws, no argument is inspected.
        Object proceed = joinPoint.proceed();
        // Null arguments and arguments of any other type match no branch and are ignored.
        for (Object arg : args) {
            if (arg instanceof EiInfo){
                ResultStatusHandlers.disposeException((EiInfo)arg);
            }else if (arg instanceof String){
                ResultStatusHandlers.disposeExceptionString((String)arg);
            }else if (arg instanceof JSONObject){
                ResultStatusHandlers.disposeExceptionStringJSONObject((JSONObject)arg);
            }

        }

        // Returns the value captured from proceed, not anything produced by the handlers.
        return proceed;
    }

}
