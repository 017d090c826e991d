package com.cn.xm.yunluhealth.imservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds IMService for one screen. Binding goes through the application context, so connect and
 * disconnect may be given different contexts; disconnect and unbindService do nothing when not bound.
 */
public abstract class IMServiceConnector {

    private IMService imService;
    private Context boundContext;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (!(service instanceof IMService.IMServiceBinder)) {
                return; // no binder, as Android does for a service that gives none
            }
            imService = ((IMService.IMServiceBinder) service).getService();
            onIMServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            imService = null;
            IMServiceConnector.this.onServiceDisconnected();
        }
    };

    public abstract void onIMServiceConnected();

    public abstract void onServiceDisconnected();

    public IMService getIMService() {
        return imService;
    }

    public void connect(Context context) {
        Context app = context.getApplicationContext();
        if (boundContext == null && app.bindService(new Intent(app, IMService.class), connection, Context.BIND_AUTO_CREATE)) {
            boundContext = app;
        }
    }

    public void disconnect(Context context) {
        if (boundContext != null) {
            boundContext.unbindService(connection);
            boundContext = null;
            imService = null;
        }
    }

    /** Unbinds (if bound) and stops the service, as on logout. */
    public void unbindService(Context context) {
        disconnect(context);
        context.stopService(new Intent(context, IMService.class));
    }
}
