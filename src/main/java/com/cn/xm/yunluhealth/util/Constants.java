package com.cn.xm.yunluhealth.util;

/** Values shared at run time. */
public class Constants {
    /** Device id sent with login and token renewal: the first 10 characters of DeviceUuidFactory's UUID. */
    public static String devId = "";
    /** 1 while the IM socket is signed in (the heartbeat runs only then), 0 after it closes. */
    public static int beat = 0;
}
