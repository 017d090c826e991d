/*
 * Serializable holder for four strings, an int and a boolean, each read and written through a
 * getter and setter, plus a toString that prints them all.
 */
package com.cn.xm.twoversion.yunluhealth.bean;

import java.io.Serializable;

public class ShareInfo implements Serializable {
    /**
     * Keeping this fixed lets previously serialized instances be read after compatible field
     * changes; changing it makes reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Package-private and non-transient, so these fields can be set directly from the same package
     * and all of them are written when an instance is serialized.
     */
    String url;
    String shareTitle;
    String shareDescription;
    String sharePreviewPicture;
    /**
     * sharePlatform is an int and isShowWeiBo a boolean, so before any setter runs they read as 0
     * and false.
     */
    int sharePlatform;
    boolean isShowWeiBo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public String getSharePreviewPicture() {
        return sharePreviewPicture;
    }

    public void setSharePreviewPicture(String sharePreviewPicture) {
        this.sharePreviewPicture = sharePreviewPicture;
    }

    public int getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(int sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    /**
     * The accessor pair isShowWeiBo and setShowWeiBo follows the JavaBeans boolean pattern for a
     * property named showWeiBo, while the field itself is named isShowWeiBo. Code that maps by
     * field name and code that maps by accessors therefore see different names.
     */
    public boolean isShowWeiBo() {
        return isShowWeiBo;
    }

    public void setShowWeiBo(boolean showWeiBo) {
        isShowWeiBo = showWeiBo;
    }

    /**
     * Strings are quoted and the int and boolean are not, so an unset instance ends with
     * sharePlatform=0, isShowWeiBo=false.
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                ", url='" + url + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareDescription='" + shareDescription + '\'' +
                ", sharePreviewPicture='" + sharePreviewPicture + '\'' +
                ", sharePlatform=" + sharePlatform +
                ", isShowWeiBo=" + isShowWeiBo +
                '}';
    }
}
