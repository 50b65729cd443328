/*
 * Event holding one push message as a JSON object in a public field.
 */
package com.evrera.uaandroid.bean.event;

import org.json.JSONObject;

public class PushMessage {
    public JSONObject message;
}
