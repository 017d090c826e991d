package com.cn.xm.twoversion.yunluhealth.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.graphics.Point;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.db.DBConfig;
import com.cn.xm.yunluhealth.dao.MyDatabase;
import com.cn.xm.yunluhealth.imservice.manage.IMHeartBeatManager;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail;
import com.lidroid.xutils.DbUtils;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The application: opens both local databases, sets up NoHttp and the IM managers, keeps the open
 * activities, the chosen province/city ids and the last location.
 */
public class BaseApplication extends Application {

    public static BaseApplication mInstance;
    /** xUtils database of tv/db (yunluUser.db). */
    public static DbUtils db;

    /** Last location fix, null until one arrives. */
    public LocationInfo locationInfo;

    /** x = province id, y = city id. */
    private final Point point = new Point();
    private final List<Activity> activities = new ArrayList<Activity>();

    public static BaseApplication baseInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // The IM socket writes frames on the calling (often the UI) thread.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
        db = DbUtils.create(new DBConfig(this).getConfig());
        MyDatabase.init(this);
        NoHttp.initialize(this);
        // Must be ready before the IM server's first login reply (2002) arrives.
        IMSocketManager.newInstance().startManager(this);
        IMHeartBeatManager.instance().startManager(this);
    }

    @Override
    public void onTerminate() {
        MyDatabase.unInit();
        db.close();
        super.onTerminate();
    }

    public ActivityManager getActivityManager() {
        return (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(int provinceId, int cityId) {
        point.set(provinceId, cityId);
    }

    public void addActivity(Activity activity) {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a.isFinishing() || a.isDestroyed()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    /** Finishes every open activity. */
    public void removeAllActivity() {
        for (Activity a : activities) {
            a.finish();
        }
        activities.clear();
    }

    /** Finishes an open doctor page, so the one about to start replaces it. */
    public void goDoctor_detail() {
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a instanceof Doctor_detail) {
                a.finish();
                it.remove();
            }
        }
    }

    /**
     * Looks for the device's location: the last known fix at once, then one fresh fix. Each fix is
     * stored in locationInfo (with its place names when a geocoder knows them) and announced to
     * the handler as what=0. Without location permission or provider nothing is sent.
     */
    public void startLocation(final Handler handler) {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = lm == null ? null : lm.getBestProvider(new Criteria(), true);
        if (provider == null) {
            return;
        }
        try {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null) {
                onLocation(last, handler);
            }
            lm.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(location, handler);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /** Place names are looked up off the main thread; the city is "" when unknown. */
    private void onLocation(final Location location, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                LocationInfo info = new LocationInfo();
                info.setLatitude(location.getLatitude());
                info.setLongitude(location.getLongitude());
                info.setCity("");
                try {
                    List<Address> found = Geocoder.isPresent() ? new Geocoder(BaseApplication.this, Locale.CHINA)
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1) : null;
                    if (found != null && !found.isEmpty()) {
                        Address a = found.get(0);
                        info.setCity(a.getLocality() != null ? a.getLocality() : "");
                        info.setProvince(a.getAdminArea());
                        info.setDistrict(a.getSubLocality());
                        info.setCountry(a.getCountryName());
                        info.setAddress(a.getAddressLine(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                locationInfo = info;
                handler.sendEmptyMessage(0);
            }
        }.start();
    }
}
