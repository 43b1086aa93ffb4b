/*
 * Holds the same five fields that the five-argument modifyUserInfo taking a path takes, plus a
 * currentStep counter starting at 1.
 */
package com.zenlemex.login.model;

public class InitInfoLocalData {

    public int currentStep = 1;

    public String nickName;
    public String birthday;
    public int gender;
    public String filePath;
    public String inviteCode;

}
