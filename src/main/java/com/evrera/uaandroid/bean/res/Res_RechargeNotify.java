/*
 * Carries a recharge notice as plain get/set pairs with no validation or logic: several account
 * and user id strings, an id, a message text and a Long message date.
 */
package com.evrera.uaandroid.bean.res;

public class Res_RechargeNotify{

    /**
     * A plain holder. Every field is a boxed type or String, so any value that is never set stays
     * null.
     */
    private String byPayAccountId;

    private String byUserId;

    private String id;

    private String msgContent;

    /**
     * Boxed Long rather than long, so an unset date stays null and callers that unbox it must
     * check for null first.
     */
    private Long msgDate;

    private String payAccountId;

    private String targetUserId;

    private String userId;

    /**
     * The field name starts with a capital letter while its accessors are getObjectId and
     * setObjectId, so tools that map by field name and tools that map by accessor see different
     * names.
     */
    private String ObjectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getObjectId() {
        return ObjectId;
    }

    public void setObjectId(String objectId) {
        // No this qualifier is needed because the field ObjectId and the parameter objectId differ
        // in case.
        ObjectId = objectId;
    }

    public String getPayAccountId() {
        return payAccountId;
    }

    public void setPayAccountId(String payAccountId) {
        this.payAccountId = payAccountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getByPayAccountId() {
        return byPayAccountId;
    }

    public void setByPayAccountId(String byPayAccountId) {
        this.byPayAccountId = byPayAccountId;
    }

    public String getByUserId() {
        return byUserId;
    }

    public void setByUserId(String byUserId) {
        this.byUserId = byUserId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public Long getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(Long msgDate) {
        this.msgDate = msgDate;
    }
}
