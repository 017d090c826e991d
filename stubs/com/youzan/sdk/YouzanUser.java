/*
 * Stand-in for the Youzan shop SDK's YouzanUser (com.youzan.sdk, not served by a registry): the
 * app's user as given to the shop.
 */
package com.youzan.sdk;

public class YouzanUser {

    private String userId;
    private int gender;
    private String nickName;
    private String telephone;
    private String userName;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
