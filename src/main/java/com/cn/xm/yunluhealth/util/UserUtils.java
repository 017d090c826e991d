package com.cn.xm.yunluhealth.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.TokenWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The logged-in user: the Login of the last sign-in is kept in SharedPreferences as Gson text.
 * getToken hands out its access token, renewing an expired one first.
 */
public class UserUtils {

    private static final String FILE = "user_login";
    private static final String KEY = "login";
    /** Callbacks waiting for a renewal already on its way; null when none is running. */
    private static List<TokenCallback> waiting;

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void setLogin(Context context, Login login) {
        prefs(context).edit().putString(KEY, new Gson().toJson(login)).commit();
    }

    /** The stored login, or null when no one is logged in. */
    public static Login getLogin(Context context) {
        String json = prefs(context).getString(KEY, null);
        if (TextUtils.isEmpty(json)) return null;
        try {
            return new Gson().fromJson(json, Login.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void logout(Context context) {
        prefs(context).edit().remove(KEY).commit();
    }

    /**
     * Calls back getToken(accessToken, u_id). The token is "false" when no one is logged in or an
     * expired token could not be renewed (then u_id is the stored one, or "" without a login).
     */
    public static void getToken(final Context context, TokenCallback callback) {
        final Login login = getLogin(context);
        if (login == null || TextUtils.isEmpty(login.getLl_access_token())) {
            callback.getToken("false", login == null || login.getU_id() == null ? "" : login.getU_id());
            return;
        }
        if (Common.timeCompare(Common.getCurrentTimeDate(4), login.getLl_expired_time()) != 2) {
            callback.getToken(login.getLl_access_token(), login.getU_id());
            return;
        }
        if (waiting != null) {
            waiting.add(callback);
            return;
        }
        waiting = new ArrayList<TokenCallback>();
        waiting.add(callback);
        LocationInfo location = BaseApplication.baseInstance() == null ? null : BaseApplication.baseInstance().locationInfo;
        Apis.replaceAccessToken(login.getU_id(), login.getLl_access_token(),
                location != null ? "" + location.getLongitude() : "",
                location != null ? "" + location.getLatitude() : "", Constants.devId,
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        super.onSuccess(json);
                        String token = "false";
                        try {
                            TokenWrapper wrapper = new Gson().fromJson(json, TokenWrapper.class);
                            if ("1".equals(wrapper.getStatus()) && wrapper.getData() != null) {
                                login.setLl_access_token(wrapper.getData().getLl_access_token());
                                login.setLl_expired_time(wrapper.getData().getLl_expired_time());
                                login.setMessage(wrapper.getData().getMessage());
                                logout(context);
                                setLogin(context, login);
                                token = login.getLl_access_token();
                                if (Constants.beat == 1) {
                                    // the IM session signed in with the old token: sign in again
                                    IMSocketManager.newInstance().close();
                                    IMSocketManager.newInstance().connect();
                                }
                            }
                        } catch (RuntimeException e) {
                            Common.print("UserUtils", "token renewal answer unreadable: " + e);
                        }
                        finish(token, login.getU_id());
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        finish("false", login.getU_id());
                    }
                });
    }

    private static void finish(String token, String uid) {
        List<TokenCallback> callbacks = waiting;
        waiting = null;
        for (TokenCallback cb : callbacks) {
            cb.getToken(token, uid);
        }
    }

    /** Whole years since a "yyyy-MM-dd" birthday; 0 when it is missing or unreadable. */
    public static int birthdayToAge(String birthday) {
        Date date = DateTimeUtil.parseDateStr(birthday);
        if (date == null) return 0;
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) age--;
        return Math.max(age, 0);
    }
}
