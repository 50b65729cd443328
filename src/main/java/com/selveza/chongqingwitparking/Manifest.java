/*
 * Holds this package's custom permission name as a string constant.
 */
package com.selveza.chongqingwitparking;

public final class Manifest {
    public static final class permission {
        public static final String chongqingwitparking = "getui.permission.GetuiService.com.selveza.chongqingwitparking";
    }
}
