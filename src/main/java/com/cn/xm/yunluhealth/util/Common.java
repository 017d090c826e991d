/*
 * Static helpers shared by several screens: Logcat output under one tag, current-time text,
 * parsing and comparison of server time strings, completion of relative image paths, decimal price
 * sums and launching of question detail screens. The voice-answer purchase check is a chain: an
 * isBuy variant pulls ids from its bean, checkBuy calls Apis.isBuy, and on status 0 price calls
 * Apis.doctor_price. Every outcome passes through setState, which writes one text into both the
 * TextView and the bean. Replies arrive through callbacks after the call returns, so the label
 * keeps its old text until then.
 */
package com.cn.xm.yunluhealth.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.Doctor_details;
import com.cn.xm.twoversion.yunluhealth.bean.Price;
import com.cn.xm.twoversion.yunluhealth.bean.Price_has;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.twoversion.yunluhealth.http.RequestUrls;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Sayhealth2;
import com.cn.xm.yunluhealth.entity.SayhealthFragments;
import com.cn.xm.yunluhealth.entity.Sayhealths;
import com.cn.xm.yunluhealth.entity.SpecialDetial;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail_Doctor;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

import java.io.Closeable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: logging, time text, image URLs, and the "doctor says" purchase check and detail
 * screens used by several lists.
 */
public class Common {

    private static final String TAG = "yunlu";
    /** Patterns of getCurrentTimeDate; 4 is the one of Login.ll_expired_time. */
    private static final String[] PATTERNS = {"yyyyMMddHHmmss", "yyyy-MM-dd", "HH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy-MM-dd HH:mm:ss"};
    /**
     * Label text of every failed check: network failure, unparsable reply, or an unhandled status.
     */
    private static final String RETRY = "重新获取";

    public static void print(String msg) {
        // String.valueOf makes a null message log as the text "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void print(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Logs at an android.util.Log level (values below VERBOSE log as debug). */
    public static void printf(int level, String msg) {
        // Levels outside VERBOSE..ASSERT, above as well as below, fall back to DEBUG; for example
        // level 0 or 9 logs as debug.
        Log.println(level >= Log.VERBOSE && level <= Log.ASSERT ? level : Log.DEBUG, TAG, String.valueOf(msg));
    }

    /** A relative path from the server becomes an address on the server; full URLs pass unchanged. */
    public static String hasHttp(String url) {
        // Null and empty values come back unchanged, and the scheme test is case-sensitive.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) return url;
        // One leading slash is dropped before the path is appended, so "/img/a.jpg" and
        // "img/a.jpg" give the same address.
        return RequestUrls.URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * total plus price (a negative price takes it off), added in decimal so that selecting and
     * deselecting items leaves no float rounding remainder in a running total.
     */
    public static float addPrice(float total, float price) {
        // Float.toString gives the shortest decimal text of each float, so the sum is exact in
        // decimal and rounded to float only once; 12.5 plus -2.3 gives 10.2.
        return new BigDecimal(Float.toString(total)).add(new BigDecimal(Float.toString(price))).floatValue();
    }

    /** Closes c if there is one, ignoring a failure to close. */
    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            // Any Exception from close, not only IOException, is swallowed.
            c.close();
        } catch (Exception ignored) {
        }
    }

    public static String getCurrentTimeDate(int format) {
        // An index outside 0..4, such as -1 or 7, falls back to the full date-time pattern at
        // index 4. A new formatter is made per call because SimpleDateFormat is not thread-safe.
        String pattern = format >= 0 && format < PATTERNS.length ? PATTERNS[format] : PATTERNS[4];
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    private static Date parseTime(String s) {
        if (TextUtils.isEmpty(s)) return null;
        // Longest pattern first: parse reads only a leading match, so trying the date-only pattern
        // first would accept a full timestamp and drop its time.
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s.trim());
            } catch (ParseException ignored) {
            }
        }
        // No pattern matched; callers treat null as unreadable.
        return null;
    }

    /** 1 when a is before b, 2 when a is after b, 3 when equal, 0 when either is unreadable. */
    public static int timeCompare(String a, String b) {
        Date da = parseTime(a), db = parseTime(b);
        if (da == null || db == null) return 0;
        // Compares to the millisecond; a time given with ":00" seconds equals the same time given
        // without seconds, since missing seconds parse as zero.
        return da.before(db) ? 1 : da.after(db) ? 2 : 3;
    }

    /** b - a as {days, hours, minutes}; {-1,-1,-1} when either is unreadable. */
    public static long[] dateDiff(String a, String b) {
        Date da = parseTime(a), db = parseTime(b);
        if (da == null || db == null) return new long[]{-1, -1, -1};
        // Seconds are dropped and division truncates toward zero, so 1565 minutes gives {1, 2, 5},
        // and b 90 minutes before a gives {0, -1, -30}.
        long minutes = (db.getTime() - da.getTime()) / 60000;
        return new long[]{minutes / 1440, minutes % 1440 / 60, minutes % 60};
    }

    // ---- purchase check of a voice answer (label "X元听听" / "未支付" / "已购买" / "重新获取") ----

    public static void isBuy(Context context, SayhealthFragments.CommentBean.ListBean item, int cId, TextView money,
                             String token, String uid) {
        SayhealthFragments.CommentBean.ListBean.ArticleBean a = item.getArticle();
        // A missing article passes null ids, which sends checkBuy to the platform price.
        checkBuy(context, item, cId, money, token, uid, a == null ? null : a.getU_role(), a == null ? null : a.getU_id(),
                a == null ? null : a.getA_deid(), item.getU_id());
    }

    public static void isBuy1(Context context, Sayhealths.ResultBean item, int cId, TextView money, String token, String uid) {
        Sayhealths.ResultBean.ArticleBean a = item.getArticle();
        checkBuy(context, item, cId, money, token, uid, a == null ? null : a.getU_role(), a == null ? null : a.getU_id(),
                a == null ? null : a.getA_deid(), item.getU_id());
    }

    public static void isBuy3(Context context, Sayhealth2.DataBean.ListBean item, int cId, TextView money, String token, String uid) {
        // Here the answerer id comes from the nested comment, so an unanswered item gets the
        // platform price.
        checkBuy(context, item, cId, money, token, uid, item.getU_role(), item.getU_id(), item.getA_deid(),
                item.getComment() == null ? null : item.getComment().getU_id());
    }

    private static void setState(Object item, TextView label, String text) {
        label.setText(text);
        // Items of any other type only get the label text; the three known beans also keep the
        // same text as the label.
        if (item instanceof SayhealthFragments.CommentBean.ListBean) ((SayhealthFragments.CommentBean.ListBean) item).setState(text);
        else if (item instanceof Sayhealths.ResultBean) ((Sayhealths.ResultBean) item).setState(text);
        else if (item instanceof Sayhealth2.DataBean.ListBean) ((Sayhealth2.DataBean.ListBean) item).setState(text);
    }

    /**
     * Apis.isBuy: status 0 (no order) shows the price: the doctor's own o601 price when the user asked the
     * question of a designated doctor, else the platform o602 price; status 1 shows the order state.
     */
    private static void checkBuy(final Context context, final Object item, int cId, final TextView label, final String token,
                                 final String uid, final String askerRole, final String askerId, final String aDeid,
                                 final String answerer) {
        // Integer.parseInt(uid) in the arguments runs before the request, so a null or non-numeric
        // uid throws here to the caller and no callback runs.
        Apis.isBuy(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    JSONObject object = new JSONObject(json);
                    // A reply without an integer status throws and ends in the catch below.
                    int status = object.getInt("status");
                    if (status == 0) {
                        // The doctor's price applies only when the asker is not a doctor, the
                        // current user is the asker, a_deid is not "0" and an answerer id is
                        // known; any failed test gives the platform price. A non-numeric answerer
                        // throws and sets the retry label.
                        if (!"doctor".equals(askerRole) && uid.equals(askerId) && !"0".equals(aDeid) && answerer != null) {
                            price(item, label, token, "o601", Integer.parseInt(answerer), "Doctor/get_service_price", "doctor_id");
                        } else {
                            // Owner id 0 goes with the parameter name is_platform_price.
                            price(item, label, token, "o602", 0, "General/get_service_items", "is_platform_price");
                        }
                    } else if (status == 1) {
                        Price_has has = new Gson().fromJson(json, Price_has.class);
                        // Any other o_status leaves the label as it was; a missing data object
                        // throws and sets the retry label.
                        if ("0".equals(has.getData().getO_status())) setState(item, label, "未支付");
                        else if ("8".equals(has.getData().getO_status())) setState(item, label, "已购买");
                    } else {
                        // Any status other than 0 or 1 ends with the retry label, whatever prompt
                        // or toast follows.
                        setState(item, label, RETRY);
                        if (status == 2001) reLogin(context, "您的账号已在另外一台机子登陆！请重新登陆！");
                        else if (status == -4 || status == -5) reLogin(context, "登录过期，请重新登录");
                        else UIHelper.showToast(context, object.optString("info"));
                    }
                } catch (Exception e) {
                    // Catches JSON, Gson, number-format and null-data failures alike and shows the
                    // retry label.
                    setState(item, label, RETRY);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure shows the retry label; no prompt is shown.
                setState(item, label, RETRY);
            }
        }, token, cId, Integer.parseInt(uid));
    }

    private static void price(final Object item, final TextView label, String token, final String siId, int ownerId,
                              final String route, String idName) {
        Apis.doctor_price(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                try {
                    // The route chooses the reply layout: a doctor's price list or the platform's
                    // item list.
                    if (route.equals("Doctor/get_service_price")) {
                        for (Price.DataBean p : new Gson().fromJson(json, Price.class).getData()) {
                            // Each entry whose si_id matches sets the label, so the last match
                            // wins and no match leaves the label unchanged. ".00" is removed:
                            // "30.00" shows "30元听听" while "30.50" stays as is.
                            if (siId.equals(p.getSi_id())) setState(item, label, p.getDsp_ordermoney().replace(".00", "") + "元听听");
                        }
                    } else {
                        for (Price_plat.DataBean.ListBean p : new Gson().fromJson(json, Price_plat.class).getData().getList()) {
                            if (siId.equals(p.getSi_id())) setState(item, label, p.getSi_platform_price().replace(".00", "") + "元听听");
                        }
                    }
                } catch (RuntimeException e) {
                    // Covers Gson syntax errors and a null data or list, which throw unchecked
                    // exceptions.
                    setState(item, label, RETRY);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                setState(item, label, RETRY);
            }
        }, token, ownerId, siId, route, idName);
    }

    /** The re-login prompt of the screens: closes the IM link and opens the login screen. */
    private static void reLogin(final Context context, String msg) {
        UIHelper.Showscustomdialog(context, "温馨提示：", msg, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The close broadcast goes out before the login screen opens, and only when the
                // user confirms the dialog.
                context.sendBroadcast(new Intent("com.cn.xm.yunluhealth.closetcp"));
                start(context, new Intent(context, LoginActivity.class));
                dialog.dismiss();
            }
        });
    }

    // ---- question detail screens ----

    private static String or(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK or Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Opens QuestionDetail (a question without a designated doctor). */
    private static void openQuestion(Context context, String content, String aId, String isAnswer, String aPurl) {
        Intent intent = new Intent(context, QuestionDetail.class);
        intent.putExtra("content", content);
        intent.putExtra("a_id", aId);
        // Empty values get defaults here: the answered flag "1" and the picture path "".
        intent.putExtra("a_isanswer", or(isAnswer, "1"));
        intent.putExtra("a_purl", or(aPurl, ""));
        start(context, intent);
    }

    /**
     * Opens QuestionDetail_Doctor. q = {a_id, a_isanswer, a_purl, at_id, a_deid, u_id (asker), a_ctime, a_did, a_hid};
     * c = {c_id, voice_url, doctor_id, isfree, num, voicetime}; d = {name, doctor, head, keshi, profession, hospital}.
     */
    private static final String[] DOCTOR_KEYS = {"a_id", "a_isanswer", "a_purl", "at_id", "a_deid", "u_id", "time", "a_did",
            "a_hid", "c_id", "voice_url", "doctor_id", "isfree", "num", "voicetime", "name", "doctor", "head", "keshi",
            "profession", "hospital"};

    /**
     * Opens QuestionDetail_Doctor. q = {a_id, a_isanswer, a_purl, at_id, a_deid, u_id (asker), a_ctime, a_did, a_hid};
     * c = {c_id, voice_url, doctor_id, isfree, num, voicetime}; d = {name, doctor, head, keshi, profession, hospital}.
     * Missing values go as "" since the screen compares them.
     */
    private static void openDoctorQuestion(Context context, String content, String[] q, String[] c, String[] d) {
        // The arrays are changed in place; q needs at least 9 entries and c and d at least 6, and
        // null entries are allowed. Defaults: answered flag "1", isfree "100".
        q[1] = or(q[1], "1");
        // The creation time goes out under the key "time", index 6 of DOCTOR_KEYS, after
        // conversion by DateUtils.getStringDateCommon.
        q[6] = TextUtils.isEmpty(q[6]) ? "" : DateUtils.getStringDateCommon(q[6]);
        c[3] = or(c[3], "100");
        // hasHttp keeps null as null; the loop below turns it into "".
        d[2] = hasHttp(d[2]);
        Intent intent = new Intent(context, QuestionDetail_Doctor.class);
        intent.putExtra("content", or(content, ""));
        String[] values = new String[DOCTOR_KEYS.length];
        // Offsets 0, 9 and 15 with lengths 9, 6 and 6 cover all 21 keys of DOCTOR_KEYS in order;
        // changing either side needs the other to match.
        System.arraycopy(q, 0, values, 0, 9);
        System.arraycopy(c, 0, values, 9, 6);
        System.arraycopy(d, 0, values, 15, 6);
        for (int i = 0; i < values.length; i++) {
            intent.putExtra(DOCTOR_KEYS[i], or(values[i], ""));
        }
        start(context, intent);
    }

    public static void goQuestionDetailClass(Context context, String content, SayhealthFragments.CommentBean.ListBean.ArticleBean a) {
        // The article's a_status is sent as a_isanswer.
        openQuestion(context, content, a.getA_id(), a.getA_status(), a.getA_purl());
    }

    public static void goQuestionDetailDoctorClass(Context context, String content, SayhealthFragments.CommentBean.ListBean.ArticleBean a,
                                                   SayhealthFragments.CommentBean.ListBean c) {
        // Slots are positional: the comment text goes in voice_url, the comment's user id in
        // doctor_id, the audience count in num; de_name fills both name and doctor, and hospital
        // is empty.
        openDoctorQuestion(context, content,
                new String[]{a.getA_id(), a.getA_status(), a.getA_purl(), a.getAt_id(), a.getA_deid(), a.getU_id(), a.getA_ctime(), a.getA_did(), a.getA_hid()},
                new String[]{c.getC_id(), c.getC_conent(), c.getU_id(), c.getC_isfree(), c.getC_audience(), c.getC_voicetime()},
                new String[]{c.getDe_name(), c.getDe_name(), c.getAvatar(), c.getD_name(), c.getP_name(), ""});
    }

    public static void goQuestionDetailClass1(Context context, String content, Sayhealths.ResultBean.ArticleBean a) {
        openQuestion(context, content, a.getA_id(), a.getA_status(), a.getA_purl());
    }

    public static void goQuestionDetailDoctorClass1(Context context, String content, Sayhealths.ResultBean.ArticleBean a,
                                                    Sayhealths.ResultBean c, Doctor_details doctor) {
        // A missing doctor or data gives six nulls, which all go out as empty extras.
        Doctor_details.DataBean d = doctor == null ? null : doctor.getData();
        openDoctorQuestion(context, content,
                new String[]{a.getA_id(), a.getA_status(), a.getA_purl(), a.getAt_id(), a.getA_deid(), a.getU_id(), a.getA_ctime(), a.getA_did(), a.getA_hid()},
                new String[]{c.getC_id(), c.getC_conent(), c.getU_id(), c.getC_isfree(), c.getC_audience(), c.getC_voicetime()},
                d == null ? new String[6] : new String[]{d.getDe_rname(), d.getDe_rname(), d.getDe_photo(),
                        d.getD() == null ? "" : d.getD().getD_name(), d.getP() == null ? "" : d.getP().getP_name(),
                        d.getH() == null ? "" : d.getH().getH_name()});
    }

    public static void goQuestionDetailClass3(Context context, String content, Sayhealth2.DataBean.ListBean a) {
        openQuestion(context, content, a.getA_id(), a.getA_status(), a.getA_purl());
    }

    public static void goQuestionDetailDoctorClass3(Context context, String content, Sayhealth2.DataBean.ListBean a,
                                                    Sayhealth2.DataBean.ListBean.CommentBean c) {
        // Without a comment, every comment slot is null, so isfree becomes "100" and the rest
        // empty; name still comes from the item's ue_rname.
        openDoctorQuestion(context, content,
                new String[]{a.getA_id(), a.getA_status(), a.getA_purl(), a.getAt_id(), a.getA_deid(), a.getU_id(), a.getA_ctime(), a.getA_did(), a.getA_hid()},
                c == null ? new String[6] : new String[]{c.getC_id(), c.getC_conent(), c.getU_id(), c.getC_isfree(), c.getC_audience(), c.getC_voicetime()},
                c == null ? new String[]{a.getUe_rname(), "", "", "", "", ""} // not answered yet
                        : new String[]{a.getUe_rname(), c.getDe_rname(), c.getDe_photo(), c.getD_name(), c.getP_name(), c.getH_name()});
    }

    public static void goQuestionDetailClass4(Context context, String content, SpecialDetial.HotArticleBean a) {
        // This bean supplies a_isanswer directly instead of a status.
        openQuestion(context, content, a.getA_id(), a.getA_isanswer(), a.getA_purl());
    }

    public static void goQuestionDetailDoctorClass4(Context context, String content, SpecialDetial.HotArticleBean a,
                                                    SpecialDetial.HotArticleBean.CommentBean c) {
        // HotArticleBean gives no a_did or a_hid here, so both go as empty strings.
        openDoctorQuestion(context, content,
                new String[]{a.getA_id(), a.getA_isanswer(), a.getA_purl(), a.getAt_id(), a.getA_deid(), a.getU_id(), a.getA_ctime(), "", ""},
                new String[]{c.getC_id(), c.getC_conent(), c.getU_id(), c.getC_isfree(), c.getC_audience(), c.getC_voicetime()},
                new String[]{c.getDe_rname(), c.getDe_rname(), c.getDe_photo(), c.getD_name(), c.getP_name(), c.getH_name()});
    }
}
