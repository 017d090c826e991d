/*
 * Drives the app under Robolectric through two purchase flows for the seeded user: booking a timed
 * phone consultation with a doctor, and buying a private-doctor period. It then checks both what
 * the screens show and the orders that BackendServer.store() holds as JSON. Each test logs in and
 * walks the doctor list to a doctor's home screen, then on to the purchase screen. There it pays
 * through the pay popup and answers the dialog that follows. Where a screen offers no accessor,
 * its state is read from private fields by reflection. After each test, open screens are taken off
 * the event bus and finished, so they do not receive the next test's events.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.activity.OrderTelConsultActivity;
import com.cn.xm.twoversion.yunluhealth.activity.TelConsultActivity;
import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.OrderPdActivity;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.PrivateDoctorActivity;
import com.cn.xm.yunluhealth.util.MyActivityManager;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Helpdoctor;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.text.SimpleDateFormat;
import java.util.Locale;

import standin.backend.BackendServer;

/** Issue 11: book and pay a phone consultation, its order; buy a private doctor, its order and its use. */
@RunWith(AppTestRunner.class)
public class PhoneAndPrivateDoctorTest {
    /** The order jobs' seeded user (wallet 200.00). */
    private static final String TEL = "13800000011";

    /**
     * Two taps on the plus button raise the default 10 minutes to 12, so at 3.0 per minute the
     * total is 12 × 3.0 = 36.0. The order then stores that slot, that length and the typed number,
     * and stays at status 0.
     */
    @Test
    public void bookPhoneConsultRunsToAlipayAndOpensItsOrders() throws Exception {
        TelConsultActivity tel = telConsult();
        String slot = pickSlot(tel);
        tel.findViewById(R.id.ibPlus).performClick();
        tel.findViewById(R.id.ibPlus).performClick();
        assertEquals("12分钟", text(tel, R.id.tvDuration));
        assertEquals("36.0元", text(tel, R.id.tvTotal));
        ((EditText) tel.findViewById(R.id.etPhone)).setText("13912345678");
        payInPopup(tel, R.id.ok, R.id.alipay);
        // The Alipay stand-in never pays: the screen offers the order list.
        Dialog answer = waitDialog("支付取消！是否前往查看订单？");
        JsonObject order = newest("o201");
        assertEquals("0", order.get("o_status").getAsString());
        assertEquals("36.00", order.get("o_pmoney").getAsString());
        JsonObject od = order.getAsJsonArray("od").get(0).getAsJsonObject();
        // The slot text is parsed in the default locale and time zone and divided by 1000, because
        // the order stores begin and end times in whole seconds.
        long begin = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(slot).getTime() / 1000;
        assertEquals(begin, od.get("od_btime").getAsLong());
        assertEquals(begin + 12 * 60, od.get("od_etime").getAsLong()); // the chosen duration, not 30 minutes
        assertEquals("13912345678", od.get("od_tel").getAsString()); // the typed number, not the login's
        click(answer.getWindow().getDecorView(), "是");
        final OrderStatusActivity orders = Ui.open(tel, OrderStatusActivity.class);
        assertEquals("o2", orders.getIntent().getStringExtra("si_id"));
        final List<Order> unpaid = field(orders, "currentList");
        String sn = order.get("o_sn").getAsString();
        // currentList is the screen's private unpaid list and fills after the screen opens, so the
        // test waits until the new order's serial appears in it.
        Ui.waitUntil(() -> indexOf(unpaid, sn) >= 0);
        for (Order o : unpaid) assertEquals("o201", o.getSi_id()); // the caller's si_id "o2" is the filter
    }

    /**
     * Here the unpaid order is reopened from the order list. Its detail shows the doctor, the
     * account's own number (none was typed), the default 10 minutes and 10 × 3.0 = 30.00. The
     * WeChat attempt ends in the not-installed toast, and the alipay attempt is cancelled, leaving
     * status 0.
     */
    @Test
    public void phoneConsultOrderShowsItsDetailAndPays() throws Exception {
        TelConsultActivity tel = telConsult();
        pickSlot(tel);
        payInPopup(tel, R.id.ok, R.id.alipay);
        click(waitDialog("支付取消！是否前往查看订单？").getWindow().getDecorView(), "是");
        OrderStatusActivity orders = Ui.open(tel, OrderStatusActivity.class);
        String sn = newest("o201").get("o_sn").getAsString();
        OrderTelConsultActivity detail = openRow(orders, "currentLv", sn, OrderTelConsultActivity.class);
        String shown = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("林海") && shown.contains(TEL) && shown.contains("10分钟") && shown.contains("30.00 元"));
        detail.findViewById(R.id.ivWechatPay).performClick();
        detail.findViewById(R.id.tvConfirmBuy).performClick();
        Ui.waitUntil(() -> ShadowToast.showedToast("未安装微信，无法使用微信支付"));
        assertEquals("2", order(sn).get("o_paytype").getAsString()); // updateOrder recorded the choice
        detail.findViewById(R.id.ivAlipay).performClick();
        detail.findViewById(R.id.tvConfirmBuy).performClick();
        Ui.waitUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals("0", order(sn).get("o_status").getAsString());
    }

    /**
     * Paying 30.00 from the wallet moves the order to status 8 and lowers the balance by exactly
     * 3000 cents. For example, 200.00 becomes 20000 and 20000 − 3000 = 17000.
     */
    @Test
    public void walletPaysAPhoneConsultFromItsBalance() throws Exception {
        String before = BackendServer.store().balance(TEL);
        TelConsultActivity tel = telConsult();
        pickSlot(tel);
        payInPopup(tel, R.id.ok, R.id.wallet);
        confirmAlert("您此次将支付30.0元,是否继续支付?");
        Dialog answer = waitDialog("支付成功！是否前往查看订单？");
        assertEquals("8", newest("o201").get("o_status").getAsString());
        assertEquals(cents(before) - 3000, cents(BackendServer.store().balance(TEL)));
        click(answer.getWindow().getDecorView(), "是");
        OrderStatusActivity orders = Ui.open(tel, OrderStatusActivity.class);
        // getIntExtra falls back to 0 when the extra is absent, so reading 2 proves a wallet
        // payment sends the selected tab.
        assertEquals(2, orders.getIntent().getIntExtra("selected", 0));
    }

    /**
     * A booked slot, even an unpaid one, must disappear from the picker of a freshly opened screen
     * for that day.
     */
    @Test
    public void bookedSlotIsNoLongerOffered() throws Exception {
        TelConsultActivity tel = telConsult();
        String slot = pickSlot(tel);
        payInPopup(tel, R.id.ok, R.id.alipay);
        waitDialog("支付取消！是否前往查看订单？");
        TelConsultActivity again = telConsult();
        // slot has the form yyyy-MM-dd HH:mm, so its first 10 characters are the day and
        // everything after the space at index 10 is the time.
        String day = slot.substring(0, 10), time = slot.substring(11);
        assertFalse(slotsOf(again, day).contains(time));
    }

    /**
     * The total starts at 99.00 before any chip is tapped. The two-month chip gives 598.00, i.e.
     * 299.00 per month × 2. That is stored as od_num 2 with a span of 60 × 86400 = 5,184,000
     * seconds.
     */
    @Test
    public void buyPrivateDoctorForTwoMonthsRunsToAlipay() throws Exception {
        PrivateDoctorActivity buy = privateDoctor("林海");
        String chips = Ui.texts(buy.findViewById(R.id.gvTime));
        assertTrue(chips, chips.contains("1周") && chips.contains("1个月") && chips.contains("2个月") && chips.contains("6个月"));
        assertEquals("99.00 元", text(buy, R.id.tvTotal));
        chip(buy, "2个月");
        assertEquals("598.00 元", text(buy, R.id.tvTotal));
        payInPopup(buy, R.id.ok, R.id.alipay);
        Dialog answer = waitDialog("支付取消！是否前往查看订单？");
        JsonObject order = newest("o402");
        assertEquals("0", order.get("o_status").getAsString());
        assertEquals("598.00", order.get("o_pmoney").getAsString());
        JsonObject od = order.getAsJsonArray("od").get(0).getAsJsonObject();
        assertEquals("2", od.get("od_num").getAsString());
        assertEquals(60L * 86400, od.get("od_etime").getAsLong() - od.get("od_btime").getAsLong());
        click(answer.getWindow().getDecorView(), "是");
        OrderStatusActivity orders = Ui.open(buy, OrderStatusActivity.class);
        // A private-doctor purchase opens the order screen with si_id o4, while the order itself
        // is stored under o402.
        assertEquals("o4", orders.getIntent().getStringExtra("si_id"));
    }

    /**
     * Six months cost 6 × 299.00 = 1794.00, above the seeded wallet of 200.00. The payment is
     * refused with the current balance in the message, and neither the order status nor the
     * balance changes.
     */
    @Test
    public void walletRefusesMoreThanItsBalance() throws Exception {
        String before = BackendServer.store().balance(TEL);
        PrivateDoctorActivity buy = privateDoctor("林海");
        chip(buy, "6个月");
        assertEquals("1794.00 元", text(buy, R.id.tvTotal));
        payInPopup(buy, R.id.ok, R.id.wallet);
        confirmAlert("您此次将支付1794.00元,是否继续支付?");
        // The expected text embeds the balance string exactly as the store returns it, so its
        // number format must match the one the dialog prints.
        waitDialog("余额不足，当前余额" + before + "元！是否前往查看订单？");
        assertEquals("0", newest("o402").get("o_status").getAsString());
        assertEquals(before, BackendServer.store().balance(TEL));
    }

    /**
     * This doctor's default period costs 79.00. Once paid from the wallet, the order sits in the
     * finished tab, where its detail offers a consultation and a once-a-week help request.
     */
    @Test
    public void privateDoctorOrderShowsItsPeriodAndItsWeeklyHelp() throws Exception {
        PrivateDoctorActivity buy = privateDoctor("陈静");
        payInPopup(buy, R.id.ok, R.id.wallet);
        confirmAlert("您此次将支付79.00元,是否继续支付?");
        click(waitDialog("支付成功！是否前往查看订单？").getWindow().getDecorView(), "是");
        OrderStatusActivity orders = Ui.open(buy, OrderStatusActivity.class);
        JsonObject order = newest("o401");
        String sn = order.get("o_sn").getAsString();
        OrderPdActivity pd = openRow(orders, "finishLv", sn, OrderPdActivity.class);
        String shown = Ui.texts(pd.getWindow().getDecorView());
        assertTrue(shown, shown.contains("陈静") && shown.contains("79.00 元") && shown.contains("至"));
        pd.findViewById(R.id.tvPdConsult).performClick();
        // The consult button starts the consultation screen with the order serial and doctor id
        // 102 as extras.
        Intent consult = Ui.nextStarted(pd);
        assertEquals(Freeconsult2.class.getName(), consult.getComponent().getClassName());
        assertEquals(sn, consult.getStringExtra("o_sn"));
        assertEquals("102", consult.getStringExtra("did"));
        pd.findViewById(R.id.tvPdQuick).performClick();
        // The quick-help screen receives the private-doctor serial as pdd_sn, and the request it
        // submits is stored as a new o102 order linked back through that same pdd_sn.
        Helpdoctor help = Ui.open(pd, Helpdoctor.class);
        assertEquals(sn, help.getIntent().getStringExtra("pdd_sn"));
        ((TextView) help.findViewById(R.id.et)).setText("想请陈医生帮忙约个门诊");
        help.findViewById(R.id.ok).performClick();
        waitDialog("提交成功！是否前往查看订单？");
        JsonObject free = newest("o102");
        assertEquals(sn, free.get("pdd_sn").getAsString());
        assertEquals("8", free.get("o_status").getAsString());
        pd.findViewById(R.id.tvPdQuick).performClick(); // once a week
        // The expected toast is built from the app's own string resource, so the check follows any
        // change to that wording.
        Ui.waitUntil(() -> ShadowToast.showedToast("您本周的" + pd.getString(R.string.help_about_doctors) + "次数已用完~"));
    }

    // ---- the way there and what the backend holds ----

    private static Doctor_detail3 doctorHome(String name) {
        // Logs in as the seeded user and scrolls the home list in 150-pixel steps, at most 20
        // times, until a row for the doctor is attached. The home screen is returned only once its
        // per-minute price text containing /分 has appeared.
        MainActivity main = Ui.login(TEL);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        // Waiting for more than two items lets the list load past its first entries before rows
        // are searched.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() > 2);
        for (int i = 0; i < 20 && row(list, name) == null; i++) {
            list.scrollBy(0, 150);
            // This wait's condition holds at once; it gives Ui.waitUntil one pass between scrolls
            // before the children are read again.
            Ui.waitUntil(() -> true);
        }
        row(list, name).findViewById(R.id.real).performClick();
        final Doctor_detail3 home = Ui.open(main, Doctor_detail3.class);
        Ui.waitUntil(() -> Ui.texts(home.getWindow().getDecorView()).contains("/分"));
        return home;
    }

    private static View row(RecyclerView list, String name) {
        // Only currently attached children are searched, which is why doctorHome scrolls. A row
        // counts only if its texts contain the name and it has an R.id.real view to click.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(name) && list.getChildAt(i).findViewById(R.id.real) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Both phone-consult price checks rest on this doctor's rate of 3.0 per minute, asserted here
     * so a changed seed fails early.
     */
    private static TelConsultActivity telConsult() {
        Doctor_detail3 home = doctorHome("林海");
        home.findViewById(R.id.rlTelConsult).performClick();
        TelConsultActivity tel = Ui.open(home, TelConsultActivity.class);
        assertEquals("3.0元/分钟", text(tel, R.id.tvPerPrice));
        return tel;
    }

    private static PrivateDoctorActivity privateDoctor(String doctor) {
        Doctor_detail3 home = doctorHome(doctor);
        home.findViewById(R.id.rlPrivateDoc).performClick();
        return Ui.open(home, PrivateDoctorActivity.class);
    }

    /** Opens the slot dialog, goes to the first day with free slots, picks the first; returns "yyyy-MM-dd HH:mm". */
    private static String pickSlot(TelConsultActivity tel) {
        // The picker is the newest dialog after the select tap. Up to seven days are tried; on
        // each, the wait ends when either the empty-day text shows or the grid has slots.
        tel.findViewById(R.id.btnSelect).performClick();
        final Dialog picker = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) picker.findViewById(R.id.gvAppointmentTime);
        for (int day = 0; day < 7; day++) {
            Ui.waitUntil(() -> picker.findViewById(R.id.tvNull).getVisibility() == View.VISIBLE
                    || grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
            // A day that ended on the empty text is skipped by this check and the picker moves on.
            if (grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() > 0) {
                View slot = grid.getAdapter().getView(0, null, grid);
                // Tapping the slot's time view writes the chosen date and time into the screen's
                // tvDate, which is what gets returned.
                slot.findViewById(R.id.tvTime).performClick();
                String chosen = text(tel, R.id.tvDate);
                assertTrue(chosen, chosen.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
                return chosen;
            }
            next(picker);
        }
        // Seven days without a free slot fail the test.
        throw new AssertionError("no free slot in a week");
    }

    /** The slot texts the dialog offers on day (a new dialog of a new screen asks the backend again). */
    private static String slotsOf(TelConsultActivity tel, String day) {
        tel.findViewById(R.id.btnSelect).performClick();
        final Dialog picker = ShadowDialog.getLatestDialog();
        final GridView grid = (GridView) picker.findViewById(R.id.gvAppointmentTime);
        TextView title = (TextView) picker.findViewById(R.id.tvTitle);
        // Steps forward at most eight times until the dialog title ends with the wanted day.
        for (int i = 0; i < 8 && !title.getText().toString().endsWith(day); i++) next(picker);
        // Unlike pickSlot, an adapter with zero items also ends this wait, since a fully booked
        // day is a valid answer.
        Ui.waitUntil(() -> picker.findViewById(R.id.tvNull).getVisibility() == View.VISIBLE || grid.getAdapter() != null);
        StringBuilder b = new StringBuilder();
        // Concatenates every slot's texts into one string, so a contains check finds a time
        // anywhere in it.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            b.append(Ui.texts(grid.getAdapter().getView(i, null, grid)));
        }
        return b.toString();
    }

    /** The picker's next day: clears what the last day showed, so a wait sees the new day's answer. */
    private static void next(Dialog picker) {
        ((GridView) picker.findViewById(R.id.gvAppointmentTime)).setAdapter(null);
        picker.findViewById(R.id.tvNull).setVisibility(View.GONE);
        picker.findViewById(R.id.ivRight).performClick();
    }

    private static void chip(PrivateDoctorActivity buy, String period) {
        GridView chips = (GridView) buy.findViewById(R.id.gvTime);
        // Builds each chip view fresh from the adapter and taps the tag_btn of the first one whose
        // text contains period; an unknown period fails the test.
        for (int i = 0; i < chips.getAdapter().getCount(); i++) {
            View v = chips.getAdapter().getView(i, null, chips);
            if (Ui.texts(v).contains(period)) {
                v.findViewById(R.id.tag_btn).performClick();
                return;
            }
        }
        throw new AssertionError("no chip " + period);
    }

    /** Taps the screen's pay button, then the method's row in the pay popup and the popup's confirm. */
    private static void payInPopup(Activity screen, int payButton, int method) {
        screen.findViewById(payButton).performClick();
        // The popup is the latest PopupWindow Robolectric recorded for the application, so it must
        // be the one opened by the tap just before.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(method).performClick();
        // The confirm inside the popup is always R.id.ok, whatever payButton was.
        pop.getContentView().findViewById(R.id.ok).performClick();
    }

    /**
     * Waits for the alert with message and presses its positive button; the cast requires the
     * dialog to be the support AlertDialog.
     */
    private static void confirmAlert(String message) {
        ((AlertDialog) waitDialog(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown dialog with the message and returns it. */
    private static Dialog waitDialog(String message) {
        try {
            Ui.waitUntil(() -> shown(message) != null);
        } catch (AssertionError e) {
            Dialog last = ShadowDialog.getLatestDialog();
            throw new AssertionError("wanted " + message + "; dialog: " + (last == null ? null : Ui.texts(last.getWindow().getDecorView()))
                    + "; toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        // The dialog is looked up again because the wait keeps no result.
        return shown(message);
    }

    private static Dialog shown(String message) {
        // Only dialogs still showing count, so a dismissed one with the same text is ignored; the
        // first match in Robolectric's shown list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(message)) return d;
        }
        return null;
    }

    /** Robolectric keeps a test's screens alive: takes them off the app's EventBus so later tests' events miss them. */
    @After
    public void leaveScreens() throws Exception {
        // Reads the manager's private list of weak references by reflection. Screens that have
        // already been collected yield null and are skipped.
        List<WeakReference<Activity>> open = field(MyActivityManager.getInstance(), "activities");
        for (WeakReference<Activity> screen : new ArrayList<>(open)) {
            if (screen.get() != null) EventBus.getDefault().unregister(screen.get());
        }
        MyActivityManager.getInstance().finishAllActivity();
    }

    /** Taps the row of order sn in one tab list of the order screen and opens the detail screen it starts. */
    private static <T extends Activity> T openRow(OrderStatusActivity orders, String list, String sn, Class<T> detail) throws Exception {
        final ListView lv = field(orders, list);
        final List<Order> rows = field(orders,
                list.equals("currentLv") ? "currentList" : list.equals("paidLv") ? "paidList" : list.equals("cancelLv") ? "cancelList" : "finishList");
        // The list name picks both the backing rows and the tab. currentLv maps to currentList and
        // tvTag1, paidLv to paidList and tvTag2, cancelLv to cancelList and tvTag3. Any other name
        // maps to finishList and tvTag4.
        int tab = list.equals("currentLv") ? 0 : list.equals("paidLv") ? 1 : list.equals("cancelLv") ? 2 : 3;
        ((TextView) orders.findViewById(tab == 0 ? R.id.tvTag1 : tab == 1 ? R.id.tvTag2 : tab == 2 ? R.id.tvTag3 : R.id.tvTag4)).performClick();
        // The tab is tapped before waiting so its rows can load, and only then is the row index
        // looked up.
        Ui.waitUntil(() -> indexOf(rows, sn) >= 0);
        int i = indexOf(rows, sn);
        // A fresh row view is passed with the index as both position and id, which fires the
        // list's item click listener.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return Ui.open(orders, detail);
    }

    private static int indexOf(List<Order> rows, String sn) {
        // Linear search by serial, returning -1 when absent; callers treat that as not yet loaded.
        for (int i = 0; i < rows.size(); i++) if (sn.equals(rows.get(i).getO_sn())) return i;
        return -1;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        // Fails with the missing text named when no view matches.
        assertNotNull("no " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search that matches only the whole text via contentEquals and returns the
        // first hit.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Walks from the runtime class up through its superclasses, so fields declared in a base
        // screen are found. NoSuchFieldException is rethrown only after the class with no
        // superclass has been checked.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    /** The user's newest order of service siId as the backend holds it. */
    private static JsonObject newest(String siId) {
        JsonObject last = null;
        for (com.google.gson.JsonElement e : orders()) {
            // last keeps being overwritten, so the final matching entry in the store's array is
            // returned.
            if (e.getAsJsonObject().get("si_id").getAsString().equals(siId)) last = e.getAsJsonObject();
        }
        assertNotNull("no " + siId + " order", last);
        return last;
    }

    private static JsonObject order(String sn) {
        for (com.google.gson.JsonElement e : orders()) {
            // Returns the first order with the serial; the test fails when none matches.
            if (e.getAsJsonObject().get("o_sn").getAsString().equals(sn)) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + sn);
    }

    private static JsonArray orders() {
        // Parses the store's JSON for the seeded user on every call, so each read sees the
        // backend's current state.
        return JsonParser.parseString(BackendServer.store().ordersOf(TEL)).getAsJsonArray();
    }

    private static long cents(String money) {
        // Scales to cents and rounds, e.g. 36.00 becomes 3600, so floating-point error from
        // parsing cannot break equality.
        return Math.round(Double.parseDouble(money) * 100);
    }
}
