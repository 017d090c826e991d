/*
 * Owns the lifetime of the IM managers: creating the service starts the socket and heartbeat
 * managers, and bound clients reach them through the binder's getService. Both getters return the
 * managers' shared instances rather than fields of this service.
 */
package com.cn.xm.yunluhealth.imservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.cn.xm.yunluhealth.imservice.manage.IMHeartBeatManager;
import com.cn.xm.yunluhealth.imservice.manage.IMMessageManager;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;

/**
 * The IM service screens bind to (through IMServiceConnector) to reach the socket and message
 * managers.
 */
public class IMService extends Service {

    public class IMServiceBinder extends Binder {
        public IMService getService() {
            return IMService.this;
        }
    }

    private final IBinder binder = new IMServiceBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        IMSocketManager.newInstance().startManager(getApplicationContext());
        IMHeartBeatManager.instance().startManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed; the intent may then be null,
        // and it is not read here.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public IMSocketManager getCommunication() {
        return IMSocketManager.newInstance();
    }

    public IMMessageManager getMessageManager() {
        return IMMessageManager.instance();
    }
}
