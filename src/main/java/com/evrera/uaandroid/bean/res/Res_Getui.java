/*
 * Holds a push message's action key and untyped payload, and sorts the key into three groups: a
 * welcome message, payment or recharge notices, and parking entry or exit notices. Each check
 * compares the key with fixed strings, so a key matching none gives false from all three, and an
 * unset key makes them throw NullPointerException.
 */
package com.evrera.uaandroid.bean.res;

public class Res_Getui {
    private String actionEventKey;
    private Object content;

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public Boolean isSysMsg(){
        if(actionEventKey.equals("WelcomeNotify")){
            return Boolean.valueOf(true);
        }else{
            return Boolean.valueOf(false);
        }
    }

    /**
     * True for exactly five keys; any other key, including the parking and welcome ones, gives
     * false.
     */
    public Boolean isPayInfo(){
        if(actionEventKey.equals("OtherRechargeKey") ||
                actionEventKey.equals("UserArrearageKey") ||
                actionEventKey.equals("OtherByRechargeKey") ||
                actionEventKey.equals("SelfRechargeKey") ||
                actionEventKey.equals("TradeKey")){
            return Boolean.valueOf(true);
        }else{
            return Boolean.valueOf(false);
        }
    }

    public Boolean isParkingNotify(){
        if(actionEventKey.equals("ParkingIntoKey")
        || actionEventKey.equals("ParkingExitKey")){
            return Boolean.valueOf(true);
        }else{
            return Boolean.valueOf(false);
        }
    }

    public String getActionEventKey() {
        return actionEventKey;
    }

    public void setActionEventKey(String actionEventKey) {
        this.actionEventKey = actionEventKey;
    }
}
