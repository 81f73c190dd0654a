package com.renrirex.iplat4mandroid.core.uitls.aop.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>方法注解FavourApp，注解在方法上面，就能把这个方法织入代码，
 * 用来记录用户获取收藏应用列表的场景</p>
 *
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface FavourApp {
}
