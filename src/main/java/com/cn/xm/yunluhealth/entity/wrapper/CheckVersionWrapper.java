package com.cn.xm.yunluhealth.entity.wrapper;

/**
 * Version check response: data holds the newest version and whether upgrading is required.
 */
public class CheckVersionWrapper extends EntityWrapper {
    private Version data;

    public Version getData() {
        return data;
    }

    /**
     * Newest app version: vint like "2.4.0", srcdes the release notes, isupgrade "1" when the update is
     * required.
     */
    public static class Version {
        private String vint;
        private String srcdes;
        private String isupgrade;

        public String getVint() {
            return vint;
        }

        public String getSrcdes() {
            return srcdes;
        }

        public String getIsupgrade() {
            return isupgrade;
        }
    }
}
