package com.cn.xm.yunluhealth.imservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainActivity to keep the app's process alive for the IM connection; the system restarts
 * it (START_STICKY) when it is killed.
 */
public class SupportService2 extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
