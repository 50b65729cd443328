package com.evrera.uaandroid.bean.res;

/**
 * The signed-in user as kept in preferences.
 */
public class Res_User {
}
