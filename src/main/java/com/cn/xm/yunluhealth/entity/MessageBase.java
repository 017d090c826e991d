/*
 * Describes one message record as a row of an ORMLite-managed table: each field marked
 * @DatabaseField becomes a column, so whatever is set through the getters and setters is what gets
 * written and read back. The class also implements Serializable, so the same instance can be
 * passed whole through Java serialization. No accessor checks or converts anything; each one reads
 * or writes a single field directly. toString dumps all eighteen stored values for logging.
 */
package com.cn.xm.yunluhealth.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

//消息基类
public class MessageBase implements Serializable {
    /**
     * Fixed version id for Java serialization; if it is changed, instances serialized earlier can
     * no longer be read back into this class.
     */
    private static final long serialVersionUID = 1L;

    @DatabaseField
    private String roleType;      //消息类型－》各种圈的名字英文缩写   （yyj－孕育知识　hdq－患病求助 ）

    @DatabaseField
    private String roleID;                     //  类型对应文章ID

    /**
     * canBeNull = false makes ORMLite declare this column NOT NULL, so persisting a message whose
     * topicID was never set fails at the database. It is the only column in this class with that
     * constraint.
     */
    @DatabaseField(canBeNull = false)
    private String topicID;                      //消息所在组ID  或用户ID

    @DatabaseField
    private String topicType;                   // 消息组类型，group和user

    @DatabaseField
    private String chatType;

    @DatabaseField
    private String content;                      //消息内容

    @DatabaseField
    private String contentType;

    /**
     * Primitive long, so an instance whose setCreatTime was never called holds 0 rather than null.
     * Callers cannot tell an unset time from time zero.
     */
    @DatabaseField
    private long creatTime;             //聊天消息创建时间

    @DatabaseField
    private String userID;                 //发消息用户ID

    @DatabaseField
    private String userImage;               //用户头像

    @DatabaseField
    private String userName;                //用户姓名

    @DatabaseField
    private String doctorID;                 //别用户ID

    @DatabaseField
    private String doctorImage;               //别用户头像

    @DatabaseField
    private String doctorName;                //别用户姓名

    /**
     * These float and int columns are primitives: when never set they hold 0 and are stored as 0,
     * never as an empty column.
     */
    @DatabaseField
    private float ConnetIamgeWidth;

    @DatabaseField
    private float ConnetIamgeHeight;

    @DatabaseField
    private int ConnetVioceTime;

    @DatabaseField
    private int chatCount;

    public int getChatCount() {
        return chatCount;
    }

    public void setChatCount(int chatCount) {
        this.chatCount = chatCount;
    }

    public float getConnetIamgeWidth() {
        return ConnetIamgeWidth;
    }

    public void setConnetIamgeWidth(float connetIamgeWidth) {
        ConnetIamgeWidth = connetIamgeWidth;
    }

    public float getConnetIamgeHeight() {
        return ConnetIamgeHeight;
    }

    public void setConnetIamgeHeight(float connetIamgeHeight) {
        ConnetIamgeHeight = connetIamgeHeight;
    }

    public int getConnetVioceTime() {
        return ConnetVioceTime;
    }

    public void setConnetVioceTime(int connetVioceTime) {
        ConnetVioceTime = connetVioceTime;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public String getTopicType() {
        return topicType;
    }

    public void setTopicType(String topicType) {
        this.topicType = topicType;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserImage() {
        return userImage;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDoctorID() {
        return doctorID;
    }

    public void setDoctorID(String doctorID) {
        this.doctorID = doctorID;
    }

    public String getDoctorImage() {
        return doctorImage;
    }

    public void setDoctorImage(String doctorImage) {
        this.doctorImage = doctorImage;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    /**
     * Lists every stored field, but not in declaration order. A field added to the class shows up
     * here only if it is also added to this concatenation.
     */
    @Override
    public String toString() {
        return "MessageBase{" +
                "topicID='" + topicID + '\'' +
                ", topicType='" + topicType + '\'' +
                ", roleType='" + roleType + '\'' +
                ", roleID='" + roleID + '\'' +
                ", chatType='" + chatType + '\'' +
                ", content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", creatTime=" + creatTime +
                ", userID='" + userID + '\'' +
                ", userImage='" + userImage + '\'' +
                ", userName='" + userName + '\'' +
                ", doctorID='" + doctorID + '\'' +
                ", doctorImage='" + doctorImage + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", ConnetIamgeWidth=" + ConnetIamgeWidth +
                ", ConnetIamgeHeight=" + ConnetIamgeHeight +
                ", ConnetVioceTime=" + ConnetVioceTime +
                ", chatCount=" + chatCount +
                '}';
    }
}
