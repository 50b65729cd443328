/*
 * Data holder for a third-party login, with private string fields behind plain getters and
 * setters. The four-argument constructor fills the account type, token and display name, and
 * copies openId into both openId and identification. Every other field stays null until it is set.
 */
package com.evrera.uaandroid.bean.req;

/**
 * Third-party login data that the page receives.
 */
public class Req_ThirdLogin {
    private String accountTypeId;
    private String accessToken;
    /**
     * Kept as text; this class never parses it as a date.
     */
    private String endDate;
    private String identification;
    private String openId;
    private String displayName;
    private String sex;
    private String avator;
    private String address;
    private String loginSource;

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public Req_ThirdLogin() {
    }

    public Req_ThirdLogin(String accountTypeId, String openId, String accessToken, String displayName) {
        this.accountTypeId = accountTypeId;
        // identification starts equal to openId, and setIdentification can later change it on its
        // own.
        this.identification = openId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.displayName = displayName;
    }

    public String getAccountTypeId() {
        return accountTypeId;
    }

    public void setAccountTypeId(String accountTypeId) {
        this.accountTypeId = accountTypeId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * loginSource has a getter but no setter, so only code inside this class can assign it.
     */
    public String getLoginSource() {
        return loginSource;
    }
}
