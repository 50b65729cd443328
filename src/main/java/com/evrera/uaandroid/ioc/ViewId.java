/*
 * Runtime marker on a field that InitView.InitAtyView fills with the matching view.
 */
package com.evrera.uaandroid.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户自动加载控件的id 作用于成员变量
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    /**
     * 0 means look the id up in R.id by the field's name.
     */
    int id() default 0;
}
