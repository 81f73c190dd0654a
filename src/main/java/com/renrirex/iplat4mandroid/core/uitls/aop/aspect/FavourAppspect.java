package com.renrirex.iplat4mandroid.core.uitls.aop.aspect;

import com.renrirex.iplat4mandroid.model.entity.WorkAppInfo;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * <p>FavourAppspect织入器，任何使用注解为FavourApp的方法都会被织入此代码，
 * 用来记录用户获取收藏应用列表的场景</p>
 * <p>
 *
 */
@Aspect
public class FavourAppspect {

    /**
     * Matches any method carrying FavourApp, whatever its return type or parameters.
     */
    private static final String POINTCUT_METHOD =
            "execution(@com.renrirex.iplat4mandroid.core.uitls.aop.annotation.FavourApp * *(..))";

    /**
     * Point Cut
     */
    @Pointcut(POINTCUT_METHOD)
    public void methodAnnotatedWithFavourApp() {
    }

    /**
     * AOP Do The Work
     *
     * @param joinPoint - join ponit
     * @return Object
     */
    @Around("methodAnnotatedWithFavourApp()")
    public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        Object[] args = joinPoint.getArgs();

        for (Object arg : args) {
            if (arg instanceof WorkAppInfo) {

                break;
            }
        }

        // The advised method's result is passed back to the caller.
        return joinPoint.proceed();
    }

}
