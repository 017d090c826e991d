/*
 * Request body for the physical examination item list. It carries a token, the parent item id
 * pet_pid and pet_sex with the RequestBase app fields. Both ints start at 0, so an unset pet_sex
 * holds the value that the field comment gives for male.
 */
package com.cn.xm.twoversion.yunluhealth.bean.request;

/**
 * 体检列表
 */
public class RequestPhysicalExamination extends RequestBase {

    /**
     * access_token : <access_token>
     * pet_pid : 10000001
     * pet_sex : 1
     */

    String access_token;
    //体检项目父id 	是 	int 		10000001
    int pet_pid;
    //性别，1 女，0 男	是	int 		1
    int pet_sex;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getPet_pid() {
        return pet_pid;
    }

    public void setPet_pid(int pet_pid) {
        this.pet_pid = pet_pid;
    }

    public int getPet_sex() {
        return pet_sex;
    }

    public void setPet_sex(int pet_sex) {
        this.pet_sex = pet_sex;
    }
}
