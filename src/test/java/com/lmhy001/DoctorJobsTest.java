/*
 * Drives the app's doctor screens under Robolectric as a user would: searching and filtering the
 * doctor list, opening a doctor's home and its service rows, following, sending a heart and
 * booking help. Each job is then checked both on screen and in the backend's Store. User-level
 * helpers click views and wait with Ui.waitUntil for the asynchronous answers. View helpers bind
 * adapter rows on demand so their texts can be read. Backend helpers either read the Store's lists
 * as JSON under its lock or call its HTTP routes at the URL in the yunlu.url system property.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.xm.twoversion.yunluhealth.activity.TelConsultActivity;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.DoctorExaServiceActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.OrderQuickActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.PrivateDoctorActivity;
import com.cn.xm.yunluhealth.activity.SendHeartActivity;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AttenDoctorListActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.DoctorList;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Helpdoctor;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PayConsult;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import standin.backend.BackendServer;
import standin.backend.Store;

/**
 * Doctor jobs (issue 9): find a doctor, the doctor's home, follow, send a heart, ask for help finding
 * a doctor; then the rules they rest on. Tests that change what a user holds use a new account.
 */
@RunWith(AppTestRunner.class)
public class DoctorJobsTest {

    // ---- the jobs ----

    @Test
    public void findDoctorByKeywordHospitalAndDepartment() {
        // The search only reads data, so the fixed account is enough here.
        final DoctorList list = findDoctor(Ui.login("13800000001"));
        type(list, "陈静");
        // waitDoctors compares the toString of the adapter's name list, so the expected value
        // fixes both the set of doctors and their order.
        waitDoctors(list, "[陈静]");
        type(list, "张无忌");
        // With no match the data is empty, and position 0 binds the adapter's empty view, whose
        // text row() exposes.
        waitDoctors(list, "[]");
        assertTrue(Ui.texts(row(rv(list), 0)).contains("暂无数据"));
        type(list, "");
        waitDoctors(list, "[林海, 陈静, 王磊]"); // a page-1 answer that lands after the next request's is appended to it
        // pick opens the hospital filter dialog; choosing a hospital both narrows the list and
        // writes its name into the choose label.
        pick(list, R.id.rlHFiltrate, "厦门大学附属中山医院");
        waitDoctors(list, "[陈静]");
        assertEquals("厦门大学附属中山医院", ((TextView) list.findViewById(R.id.choose)).getText().toString());
        // The "all hospitals" entry lifts the hospital filter, so all three doctors return.
        pick(list, R.id.rlHFiltrate, "全部医院");
        waitDoctors(list, "[林海, 陈静, 王磊]");
        // The second filter narrows by department, independently of the hospital filter just
        // reset.
        pick(list, R.id.rlHFiltrate2, "外科");
        waitDoctors(list, "[王磊]");
        // The click goes to the row's "real" view, not the row itself; nextStarted gives the
        // intent the list started.
        row(rv(list), 0).findViewById(R.id.real).performClick();
        Intent home = Ui.nextStarted(list);
        assertEquals(Doctor_detail3.class.getName(), home.getComponent().getClassName());
        // The doctor id travels as a string extra, not an int.
        assertEquals("103", home.getStringExtra("doctor_id"));
    }

    @Test
    public void doctorHomeShowsServicesAndOpensEach() {
        // header(home) rebinds row 0 on every call, so each read sees the data present at that
        // moment.
        final Doctor_detail3 home = doctorHome(Ui.login(newUser()), "林海");
        Ui.waitUntil(() -> text(header(home), R.id.allQuestion).startsWith("已回答")); // the answers load after the doctor
        String shown = Ui.texts(header(home));
        // Each expected text is checked as a substring of all header texts joined by Ui.texts, so
        // order and layout don't matter.
        for (String s : new String[]{"内科-主任医师", "厦门市第一医院", "￥15.00/次", "￥3.00/分", "￥30.00/次", "￥40.00/次",
                "￥99.00/周", "￥2.00/次", "已回答了1个问题"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
        // tap checks the started screen's class; the money extra is the bare decimal, so the
        // "￥15.00/次" shown becomes "15.00".
        Intent i = tap(home, header(home), R.id.rlQuick, Helpdoctor.class);
        assertEquals("15.00", i.getStringExtra("money"));
        assertEquals("林海", i.getStringExtra("name"));
        assertEquals("30.00", tap(home, header(home), R.id.rlPtConsult, PayConsult.class).getStringExtra("money"));
        assertEquals("3.00", tap(home, header(home), R.id.rlTelConsult, TelConsultActivity.class).getStringExtra("money"));
        assertEquals("40.00", tap(home, header(home), R.id.rlExaService, DoctorExaServiceActivity.class).getStringExtra("money"));
        // The private-doctor row passes its monthly price in priceMonth, not the weekly price
        // shown in the header.
        assertEquals("299.00", tap(home, header(home), R.id.rlPrivateDoc, PrivateDoctorActivity.class).getStringExtra("priceMonth"));
        assertEquals("101", tap(home, header(home), R.id.rlSayDoc, Doctor_detail.class).getStringExtra("doctor_id"));
        // rl_love sits in the activity's own layout, not in the header row, so the decor view is
        // searched instead.
        assertEquals("101", tap(home, home.getWindow().getDecorView(), R.id.rl_love, SendHeartActivity.class).getStringExtra("doctorId"));
        // Tapping the portrait opens the album; its "1/1" counter means exactly one picture.
        header(home).findViewById(R.id.ivDoctorIcon).performClick();
        AlbumCircleActivity album = Ui.open(home, AlbumCircleActivity.class);
        assertTrue(Ui.texts(album.getWindow().getDecorView()).contains("1/1"));
    }

    @Test
    public void followShowsInFollowedListAndCancelThereUnfollows() {
        String tel = newUser();
        MainActivity main = Ui.login(tel);
        final String uid = uid(main);
        Doctor_detail3 home = doctorHome(main, "林海");
        // rl_attention also lives outside the header; the follow is confirmed in the Store, not on
        // screen.
        home.findViewById(R.id.rl_attention).performClick();
        Ui.waitUntil(() -> follows(uid).equals("[101]"));
        final AttenDoctorListActivity list = followedList(main);
        // rows counts the wrapped adapter only, so ListView header or footer views never count as
        // followed doctors.
        Ui.waitUntil(() -> rows(list) == 1);
        View row = rowOf(list, 0);
        assertTrue(Ui.texts(row).contains("林海"));
        // Cancelling from the row must both empty the list and remove the follow from the Store.
        row.findViewById(R.id.cancel).performClick();
        Ui.waitUntil(() -> rows(list) == 0);
        assertEquals("[]", follows(uid));
    }

    @Test
    public void sendHeartRunsToAlipayThenPaysFromTheWallet() {
        // This test uses the shared account, so its orders are found by count rather than by
        // get(0).
        MainActivity main = Ui.login("13800000001");
        final String uid = uid(main);
        final SendHeartActivity heart = sendHeart(doctorHome(main, "林海"));
        // tvTen picks the amount that later shows up as o_pmoney "10.00".
        heart.findViewById(R.id.tvTen).performClick();
        ((EditText) heart.findViewById(R.id.etMessage)).setText("谢谢林医生");
        // Counting earlier o501 orders first makes get(before) the order this run places, whatever
        // the account already holds.
        final int before = orders(uid, "o501").size();
        // The alipay path ends with a cancel toast, but the order has by then been stored unpaid
        // (status "0").
        pay(heart, R.id.alipay);
        Ui.waitUntil(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = orders(uid, "o501").get(before);
        assertEquals("101", order.get("o_did").getAsString());
        assertEquals("10.00", order.get("o_pmoney").getAsString());
        assertEquals("0", order.get("o_status").getAsString());
        assertEquals("谢谢林医生", order.getAsJsonArray("od").get(0).getAsJsonObject().get("od_content").getAsString());
        // A cancelled payment leaves the heart screen open for another try.
        assertFalse(heart.isFinishing());

        // Comparing whole cents avoids floating point: a balance of "25.50" becomes 2550.
        long wallet = cents(user(uid).get("wallet_price").getAsString());
        pay(heart, R.id.wallet);
        // The wallet asks for confirmation in an AlertDialog before it pays.
        confirm();
        Ui.waitUntil(heart::isFinishing);
        assertEquals(heart.getString(R.string.send_heart_success), ShadowToast.getTextOfLatestToast());
        // The wallet payment places a second order at before + 1 with status "8", and the balance
        // drops by 1000 cents, the 10.00 chosen above.
        assertEquals("8", orders(uid, "o501").get(before + 1).get("o_status").getAsString());
        assertEquals(wallet - 1000, cents(user(uid).get("wallet_price").getAsString()));
    }

    @Test
    public void helpFromDoctorHomePlacesO102ThatOrderQuickShows() {
        MainActivity main = Ui.login(newUser());
        final String uid = uid(main);
        Doctor_detail3 home = doctorHome(main, "林海");
        // The quick-help row carries the doctor's name and price into Helpdoctor.
        header(home).findViewById(R.id.rlQuick).performClick();
        Helpdoctor help = Ui.open(home, Helpdoctor.class);
        assertEquals("15.00 元", text(help, R.id.tv_money));
        assertEquals("林海", text(help, R.id.tvDoctorName));
        // The service-type choice (llType) is hidden when a doctor is already given.
        assertEquals(View.GONE, help.findViewById(R.id.llType).getVisibility());
        // The name field is prefilled with the ue_rname that newUser set on the profile.
        assertEquals("测试用户", text(help, R.id.etName));
        ((EditText) help.findViewById(R.id.et)).setText("头痛三天，想请林医生看看");
        ((EditText) help.findViewById(R.id.etTime)).setText("明天上午");
        help.findViewById(R.id.ok).performClick();
        // Helpdoctor's popup is already open after ok, so pay only picks the choice and confirms.
        pay(help, R.id.alipay);
        Dialog asked = waitDialog("支付取消！是否前往查看订单？");
        // get(0) is this test's order because the account is new.
        JsonObject order = orders(uid, "o102").get(0);
        assertEquals("101", order.get("o_did").getAsString());
        assertEquals("0", order.get("o_status").getAsString());
        // Answering yes leads to the order list, which opens on the unpaid tab.
        clickText(asked.getWindow().getDecorView(), "是");

        final OrderStatusActivity orders = Ui.open(help, OrderStatusActivity.class);
        // currentLv is private, so field reads it by reflection.
        final ListView unpaid = (ListView) field(orders, "currentLv");
        Ui.waitUntil(() -> rows(unpaid) == 1);
        // Position 0 is the order just placed; a null view is enough for the item listener.
        unpaid.performItemClick(null, 0, 0);
        OrderQuickActivity quick = Ui.open(orders, OrderQuickActivity.class);
        String shown = Ui.texts(quick.getWindow().getDecorView());
        // The order detail repeats the service, doctor, patient, symptoms, time and price given on
        // the help form.
        for (String s : new String[]{"帮约名医—指定", "林海", "测试用户", "头痛三天，想请林医生看看", "明天上午", "15.00 元"}) {
            assertTrue(s + " in\n" + shown, shown.contains(s));
        }
    }

    // ---- the rules they rest on ----

    @Test
    public void unfollowOnDoctorHomeTakesTheDoctorOffTheListOnReturn() {
        // A new account, so "[102]" below is its only follow.
        MainActivity main = Ui.login(newUser());
        final String uid = uid(main);
        doctorHome(main, "陈静").findViewById(R.id.rl_attention).performClick();
        Ui.waitUntil(() -> follows(uid).equals("[102]"));
        final AttenDoctorListActivity list = followedList(main);
        Ui.waitUntil(() -> rows(list) == 1);
        // The doctor's home is opened from the followed list this time, not from the search.
        rowOf(list, 0).findViewById(R.id.real).performClick();
        final Doctor_detail3 home = Ui.open(list, Doctor_detail3.class);
        Ui.waitUntil(() -> "陈静".equals(text(header(home), R.id.tvDoctorName)));
        home.findViewById(R.id.rl_attention).performClick();
        Ui.waitUntil(() -> follows(uid).equals("[]"));
        // Finishing the home, then restarting the list, plays a return to the list; the test
        // expects the list to reload on restart.
        home.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
        Ui.waitUntil(() -> rows(list) == 0);
    }

    @Test
    public void walletRefusesAHeartBeyondItsBalance() {
        // A new account starts with a wallet of 0.00.
        MainActivity main = Ui.login(newUser());
        final String uid = uid(main);
        SendHeartActivity heart = sendHeart(doctorHome(main, "林海"));
        // ok with no amount chosen gives a toast instead of the payment popup.
        heart.findViewById(R.id.ok).performClick();
        assertEquals("请先选择金额", ShadowToast.getTextOfLatestToast());
        heart.findViewById(R.id.tvOne).performClick();
        pay(heart, R.id.wallet);
        confirm();
        // The refusal toast quotes the balance; the order placed before that check stays unpaid
        // (status "0").
        Ui.waitUntil(() -> "余额不足，当前余额0.00元".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", orders(uid, "o501").get(0).get("o_status").getAsString());
        assertFalse(heart.isFinishing());
    }

    /** A search with no doctor offers to go straight to the platform, as SeeDoctorListActivity's empty result does. */
    @Test
    public void helpWithoutDoctorOffersO101AndO104AtPlatformPrices() {
        // A new account, so the o104 order below is at index 0.
        MainActivity main = Ui.login(newUser());
        final String uid = uid(main);
        DoctorList list = findDoctor(main);
        type(list, "张无忌");
        // The empty-search dialog's confirm button opens Helpdoctor directly.
        clickText(waitDialog("没有搜索到您查找的医生").getWindow().getDecorView(), list.getString(R.string.confirm));
        final Helpdoctor help = Ui.open(list, Helpdoctor.class);
        // No extras means no doctor, so the service-type choice is shown.
        assertNull(help.getIntent().getExtras());
        assertEquals(View.VISIBLE, help.findViewById(R.id.llType).getVisibility());
        // The default type costs 20.00; choosing "other" switches to 30.00, the price stored with
        // the o104 order.
        Ui.waitUntil(() -> "20.00 元".equals(text(help, R.id.tv_money)));
        help.findViewById(R.id.tvOther).performClick();
        Ui.waitUntil(() -> "30.00 元".equals(text(help, R.id.tv_money)));
        help.findViewById(R.id.ok).performClick();
        // An empty symptom field is refused with a toast before any payment.
        assertEquals("请输入您的症状和需求", ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.et)).setText("需要预约陪护");
        help.findViewById(R.id.ok).performClick();
        // The wxpay path fails in the test environment with a dialog, yet the order is already
        // stored unpaid.
        pay(help, R.id.wxpay);
        waitDialog("未安装微信，无法使用微信支付！是否前往查看订单？");
        JsonObject order = orders(uid, "o104").get(0);
        // o_did "0" marks an order placed without a doctor.
        assertEquals("0", order.get("o_did").getAsString());
        assertEquals("30.00", order.get("o_pmoney").getAsString());
        assertEquals("0", order.get("o_status").getAsString());
    }

    /** A paid private doctor (set up here by the test: the billing stand-ins never pay) gives one free quick help a week. */
    @Test
    public void privateDoctorGivesOneFreeHelpAWeek() throws Exception {
        MainActivity main = Ui.login(newUser());
        final String uid = uid(main);
        // Seconds since the epoch, the unit od_btime and od_etime use.
        long now = System.currentTimeMillis() / 1000;
        // Places an o401 (private doctor) order straight through the HTTP route; od_etime is
        // 604800 s (7 × 24 × 3600) after od_btime, one week.
        String pdd = post("Order/add_order", "access_token", UserUtils.getLogin(main).getLl_access_token(), "o_paytype", "1",
                "o_uid", uid, "o_did", "101", "si_id", "o401", "o_class", "Ordinary", "o_tmoney", "99.00", "o_pmoney", "99.00",
                "items", "[{\"od_num\":\"1\",\"od_uprice\":\"99.00\",\"od_btime\":\"" + now + "\",\"od_etime\":\"" + (now + 604800) + "\"}]")
                .getAsJsonObject("data").get("o_sn").getAsString();
        // paidByTest sets status "8" so the private-doctor service counts as bought.
        paidByTest(pdd);

        final Doctor_detail3 home = doctorHome(main, "林海");
        // With the service bought, quick help and plain consult read "免费", and the private-doctor
        // price reads "已购买".
        Ui.waitUntil(() -> "免费".equals(text(header(home), R.id.tvQuickPrice)));
        assertEquals("免费", text(header(home), R.id.tvPtConsultPrice));
        assertEquals("已购买", text(header(home), R.id.tvPrivateDocPrice));
        Intent asked = tap(home, header(home), R.id.rlQuick, Helpdoctor.class);
        // pdd_sn carries the private-doctor order number into the help form.
        assertEquals(pdd, asked.getStringExtra("pdd_sn"));
        // tap only checks the intent, so the test builds the screen from it itself.
        Helpdoctor help = Robolectric.buildActivity(Helpdoctor.class, asked).setup().get();
        assertEquals("免费", text(help, R.id.tv_money));
        ((EditText) help.findViewById(R.id.et)).setText("想请林医生帮忙约个检查");
        help.findViewById(R.id.ok).performClick();
        // A free request skips the payment popup; answering no stays on the form.
        clickText(waitDialog("提交成功！是否前往查看订单？").getWindow().getDecorView(), "否");
        JsonObject order = orders(uid, "o102").get(0);
        // The free help order is stored already paid (status "8") and linked to the private-doctor
        // order by pdd_sn.
        assertEquals("8", order.get("o_status").getAsString());
        assertEquals(pdd, order.get("pdd_sn").getAsString());
        // the home reloads on "orderSuccess": this week's free help is used, the quick help costs again
        Ui.waitUntil(() -> "￥15.00/次".equals(text(header(home), R.id.tvQuickPrice)));
    }

    // ---- what a user does ----

    private static DoctorList findDoctor(MainActivity main) {
        // Row 0 of the main screen's list holds the tile whose healabout view opens the doctor
        // list.
        final RecyclerView home = (RecyclerView) main.findViewById(R.id.rv_list);
        row(home, 0).findViewById(R.id.healabout).performClick();
        final DoctorList list = Ui.open(main, DoctorList.class);
        // Waits for the first page, recognised by a doctor known to be on it.
        Ui.waitUntil(() -> doctors(list).contains("林海"));
        return list;
    }

    /** From the home tile to the doctor's home, as a user finds the doctor by name. */
    private static Doctor_detail3 doctorHome(MainActivity main, final String name) {
        // Each call opens a fresh doctor list, searches and expects exactly one match by name.
        DoctorList list = findDoctor(main);
        type(list, name);
        waitDoctors(list, "[" + name + "]");
        row(rv(list), 0).findViewById(R.id.real).performClick();
        final Doctor_detail3 home = Ui.open(list, Doctor_detail3.class);
        // The header is blank until the doctor's data arrives, so the name is awaited.
        Ui.waitUntil(() -> name.equals(text(header(home), R.id.tvDoctorName)));
        return home;
    }

    /**
     * The heart screen shows the doctor's name once it has loaded.
     */
    private static SendHeartActivity sendHeart(Doctor_detail3 home) {
        home.findViewById(R.id.rl_love).performClick();
        final SendHeartActivity heart = Ui.open(home, SendHeartActivity.class);
        Ui.waitUntil(() -> "林海".equals(text(heart, R.id.tvName)));
        return heart;
    }

    private static AttenDoctorListActivity followedList(final MainActivity main) {
        // The "me" tab builds its views on demand, so rlAttention is awaited before clicking.
        main.findViewById(R.id.rlMe).performClick();
        Ui.waitUntil(() -> main.findViewById(R.id.rlAttention) != null);
        main.findViewById(R.id.rlAttention).performClick();
        return Ui.open(main, AttenDoctorListActivity.class);
    }

    /**
     * Setting the text alone runs the search; no button is pressed.
     */
    private static void type(DoctorList list, String keyword) {
        ((EditText) list.findViewById(R.id.etSearch)).setText(keyword);
    }

    /** Opens a filter of the doctor list (once its choices have arrived) and picks one by name. */
    private static void pick(final DoctorList list, final int filter, String name) {
        // The click repeats on each try, because the filter shows its HospitalDialog only once its
        // choices have arrived.
        Ui.waitUntil(() -> {
            list.findViewById(filter).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof HospitalDialog && d.isShowing();
        });
        // The choices are Hospital objects, matched by exact h_name; the first match wins.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvKindName);
        for (int i = 0; i < choices.getCount(); i++) {
            if (((Hospital) choices.getItemAtPosition(i)).getH_name().equals(name)) {
                // A freshly built row view stands for the clicked view, which the item listener
                // may read.
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
                return;
            }
        }
        fail("no choice " + name);
    }

    /** Clicks the view (a service row ...) and returns what it started, of the expected screen. */
    private static Intent tap(Activity from, View in, int id, Class<?> expected) {
        // Returns the started intent without launching it; the caller builds the screen if needed.
        in.findViewById(id).performClick();
        Intent i = Ui.nextStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** In the payment popup (SendHeart opens it from its title button): the choice, then "确定". */
    private static void pay(Activity screen, int choice) {
        // Only SendHeart needs ok pressed first to open the popup; other screens have opened it
        // already.
        if (screen instanceof SendHeartActivity) screen.findViewById(R.id.ok).performClick();
        // pop is private and may be declared in a superclass, which field searches.
        PopupWindow pop = (PopupWindow) field(screen, "pop");
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(choice).performClick();
        pop.getContentView().findViewById(R.id.ok).performClick();
    }

    /** The wallet's "您此次将支付…" question: yes. */
    private static void confirm() {
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the latest dialog, so a dialog shown between the wait and the return would be
     * returned instead.
     */
    private static Dialog waitDialog(final String text) {
        Ui.waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(text);
        });
        return ShadowDialog.getLatestDialog();
    }

    // ---- what the screens show ----

    private static RecyclerView rv(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rv_list);
    }

    /** The view of one adapter position, bound as the list would bind it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView rv, int position) {
        // Each call creates and binds a new holder, not the one on screen; listeners set during
        // binding still act on the activity.
        RecyclerView.Adapter a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(position));
        a.bindViewHolder(h, position);
        return h.itemView;
    }

    private static View header(Doctor_detail3 home) {
        return row(rv(home), 0);
    }

    private static String doctors(DoctorList list) {
        List<String> names = new ArrayList<>();
        // getData is the adapter's own list, so the names follow the displayed order; toString
        // gives the "[a, b]" form the tests compare.
        for (Object d : ((BaseQuickAdapter<?, ?>) rv(list).getAdapter()).getData()) names.add(((Doctor) d).getDe_rname());
        return names.toString();
    }

    private static void waitDoctors(final DoctorList list, final String names) {
        Ui.waitUntil(() -> doctors(list).equals(names));
    }

    private static ListAdapter own(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // A ListView with headers or footers wraps its adapter; unwrapping keeps counts and
        // positions to the data rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView lv) {
        // An adapter not yet set counts as zero rows rather than failing.
        return own(lv) == null ? 0 : own(lv).getCount();
    }

    private static int rows(AttenDoctorListActivity list) {
        return rows((ListView) list.findViewById(R.id.mListView));
    }

    private static View rowOf(AttenDoctorListActivity list, int position) {
        ListView lv = (ListView) list.findViewById(R.id.mListView);
        // getView builds a row for the position without a recycled view.
        return own(lv).getView(position, null, lv);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Clicks the view that shows exactly this text. */
    private static void clickText(View root, String text) {
        // Fails with the text when no view matches, instead of a NullPointerException.
        View v = find(root, text);
        assertNotNull("nothing shows " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first: the view itself, then each child in order; the first exact match is
        // returned.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static Object field(Object o, String name) {
        // Climbs the superclasses, because the field may be declared in a base class; the most
        // derived declaration of that name wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // on to the superclass
            } catch (IllegalAccessException e) {
                // Any access failure becomes an assertion error, so callers need no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    // ---- what the backend stand-in holds ----

    private static String uid(Activity a) {
        // No saved login means the user isn't logged in, which fails here.
        Login login = UserUtils.getLogin(a);
        assertNotNull(login);
        return login.getU_id();
    }

    private static JsonArray held(String list) {
        Store st = BackendServer.store();
        // Reads under the Store's lock, which its own methods hold; parsing its string form inside
        // the lock gives a snapshot the test can walk freely.
        synchronized (st) {
            return JsonParser.parseString(String.valueOf(field(st, list))).getAsJsonArray();
        }
    }

    private static JsonObject user(String uid) {
        // Returns the first user with this u_id, or fails.
        for (JsonElement u : held("users")) if (u.getAsJsonObject().get("u_id").getAsString().equals(uid)) return u.getAsJsonObject();
        throw new AssertionError("no user " + uid);
    }

    /** The user's orders of one service, oldest first. */
    private static List<JsonObject> orders(String uid, String siId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : held("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Both the user and the service must match; Store order is kept, so the oldest comes
            // first.
            if (o.get("o_uid").getAsString().equals(uid) && o.get("si_id").getAsString().equals(siId)) out.add(o);
        }
        return out;
    }

    /** The doctors (u_id) the user follows. */
    private static String follows(String uid) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : held("follows")) {
            // Returns the d_id values in Store order, as "[101]" or "[]" for none.
            if (e.getAsJsonObject().get("u_id").getAsString().equals(uid)) ids.add(e.getAsJsonObject().get("d_id").getAsString());
        }
        return ids.toString();
    }

    private static long cents(String money) {
        // Rounding absorbs binary error: "10.00" gives 1000.
        return Math.round(Double.parseDouble(money) * 100);
    }

    /**
     * Counts accounts made in this run, for the phone numbers below.
     */
    private static int made;

    /**
     * A new account with a full profile and an empty wallet (password 123456), made through the backend
     * stand-in's own routes as the register screen would: picture code, SMS code, register, profile, photo.
     */
    private static String newUser() {
        try {
            // 139 plus 8 digits: with epoch seconds ending in 123456 and made at 7 the number is
            // 13912345607; up to 100 accounts a second differ by made.
            String tel = String.format("139%08d", (System.currentTimeMillis() / 1000 % 1000000) * 100 + made++ % 100);
            // The Store's imageCode and smsCode give the codes the server generated, so no image
            // or SMS needs reading.
            String key = post("User/get_img_code", "u_tel", tel).get("key").getAsString();
            // type "1" asks for a registration code, the same type smsCode is asked for below.
            post("User/get_sms_code", "u_tel", tel, "type", "1", "img_key", key, "img_code", BackendServer.store().imageCode(tel));
            JsonObject login = post("User/register", "u_tel", tel, "u_pwd", "123456", "sms_code",
                    BackendServer.store().smsCode(tel, "1")).getAsJsonObject("data");
            String token = login.get("ll_access_token").getAsString(), uid = login.get("u_id").getAsString();
            // The name set here is the one Helpdoctor prefills.
            post("User/update_user_extended", "u_id", uid, "access_token", token, "ue_rname", "测试用户", "ue_sex", "1",
                    "ue_birthday", "1990-05-01");
            // The photo is sent as multipart, which post cannot send; the token travels in the
            // query string.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yunlu.url") + "Api/User/modify_photo?u_id="
                    + uid + "&access_token=" + token).openConnection();
            c.setDoOutput(true);
            // The boundary declared here must match the markers written below.
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"photo\"; filename=\"me.png\"\r\n"
                        + "Content-Type: image/png\r\n\r\n").getBytes("UTF-8"));
                // The four bytes are the start of the PNG signature, enough body for an image
                // part.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
                out.write("\r\n--b0undary--\r\n".getBytes("UTF-8"));
            }
            // The upload is checked like post's answers, by status "1".
            assertEquals("1", answer(c).get("status").getAsString());
            return tel;
        } catch (java.io.IOException e) {
            // I/O failures become assertion errors, so tests need not declare exceptions.
            throw new AssertionError(e);
        }
    }

    private static JsonObject post(String route, String... nameValues) throws java.io.IOException {
        StringBuilder body = new StringBuilder();
        // Names and values alternate; only values are URL-encoded, and an odd count would throw on
        // the missing value.
        for (int i = 0; i < nameValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yunlu.url") + "Api/" + route).openConnection();
        // Writing a body turns the request into a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        JsonObject answer = answer(c);
        // Any status other than "1" fails and shows the route with the whole answer.
        assertEquals(route + ": " + answer, "1", answer.get("status").getAsString());
        return answer;
    }

    private static JsonObject answer(HttpURLConnection c) throws java.io.IOException {
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes the whole body one token; an empty body would throw.
            return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Test-only: marks the order paid in the backend stand-in's store, as a payment notice would. */
    private static void paidByTest(String oSn) throws Exception {
        // order(String) is not public, so it is looked up and opened by reflection.
        java.lang.reflect.Method order = BackendServer.store().getClass().getDeclaredMethod("order", String.class);
        order.setAccessible(true);
        synchronized (BackendServer.store()) { // the store's lock, as its own methods hold it
            Object o = order.invoke(BackendServer.store(), oSn);
            // The returned order is a JsonObject, so addProperty sets the fields in place in the
            // Store; o_ptime is in seconds like the other times.
            java.lang.reflect.Method set = o.getClass().getMethod("addProperty", String.class, String.class);
            set.invoke(o, "o_status", "8");
            set.invoke(o, "o_ptime", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
