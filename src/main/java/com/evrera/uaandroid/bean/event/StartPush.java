/*
 * Empty marker event; posting it asks for push setup to start.
 */
package com.evrera.uaandroid.bean.event;

public class StartPush {
}
