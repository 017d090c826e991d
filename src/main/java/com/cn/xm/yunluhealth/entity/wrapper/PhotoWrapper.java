package com.cn.xm.yunluhealth.entity.wrapper;

/**
 * Response of a profile photo upload: data.photo is the new photo's address.
 */
public class PhotoWrapper extends EntityWrapper {
    private Photo data;

    public Photo getData() {
        return data;
    }

    /**
     * The uploaded photo.
     */
    public static class Photo {
        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
