/*
 * Keeps one UUID for this app on this device. The first construction derives it and saves its text
 * in a private preferences file, and later constructions read that text back, so getDeviceUuid
 * gives the same value on every run while the file lasts.
 */
package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.UUID;

/** A UUID that stays the same for this device: made from ANDROID_ID (random without one) and saved. */
public class DeviceUuidFactory {
    private static final String FILE = "device_id";
    private static final String KEY = "device_id";
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY, null);
        if (saved != null) {
            uuid = UUID.fromString(saved);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A usable ANDROID_ID gives a name-based UUID, so the same id always yields the same
            // UUID; a missing id, or this one listed value, gets a random UUID instead.
            uuid = androidId != null && !"9774d56d682e549c".equals(androidId)
                    ? UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))) : UUID.randomUUID();
            prefs.edit().putString(KEY, uuid.toString()).commit();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
