/*
 * Event holding one client id string, set by assigning the public field.
 */
package com.evrera.uaandroid.bean.event;

public class ClientId {
    public String clientid;
}
