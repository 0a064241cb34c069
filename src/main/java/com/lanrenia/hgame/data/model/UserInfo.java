package com.lanrenia.hgame.data.model;

/**
 * The user the page reports through the JavaScript bridge.
 */
public class UserInfo {
    private String userID;
    private String loginType;

    public String getUserID() {
        return userID;
    }

    public String getLoginType() {
        return loginType;
    }

    @Override
    public String toString() {
        return "UserInfo{userID='" + userID + "', loginType='" + loginType + "'}";
    }
}
