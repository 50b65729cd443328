/*
 * Event object carrying the signing outcome flag plus the agreement number and bank id strings.
 */
package com.evrera.uaandroid.bean.event;

/**
 * Result of the Alipay agreement signing: isSucc 1 for success, 0 otherwise.
 */
public class AvoidResultEvent {
    public int isSucc;
    public String signNo;
    public String bankId;

    public AvoidResultEvent(int isSucc, String signNo, String bankId) {
        this.isSucc = isSucc;
        this.signNo = signNo;
        this.bankId = bankId;
    }
}
