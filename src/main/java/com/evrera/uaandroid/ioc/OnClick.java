/*
 * Runtime marker on a method; InitView.InitOnclick reads its view ids and binds click listeners
 * that call the method.
 */
package com.evrera.uaandroid.ioc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户绑定点击事件 作用于方法
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
    int[] value();//一个监听事件可能用在不同的 view上 设置数组方便外部调用时 赋值使用
}
