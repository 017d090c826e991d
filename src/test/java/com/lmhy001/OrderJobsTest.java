/*
 * Drives the order screens end to end under Robolectric. Each test logs in the seeded user, then
 * reaches either the my-orders screen or a screen opened the way a notification would open it. It
 * reads the screens' private lists and views by reflection, taps rows, popups and dialogs, and
 * checks toasts, started intents and the order records that BackendServer's store holds. The
 * helpers form one path: myOrders opens the order list, openRow finds and taps an order's row,
 * payInPopup and confirmAlert walk the payment steps, and order reads the backend's copy back as
 * JSON. After each test, leaveScreens takes the screens off the EventBus so later tests' events
 * miss them.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.activity.AppointDoctorDetailActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.MedicalDetial2Activity;
import com.cn.xm.yunluhealth.activity.OrderDoctorDesignActivity;
import com.cn.xm.yunluhealth.activity.OrderExaServiceActivity;
import com.cn.xm.yunluhealth.activity.OrderPtConsultActivity;
import com.cn.xm.yunluhealth.activity.OrderQuickActivity;
import com.cn.xm.yunluhealth.activity.OrderQuicktsActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.entity.Notify;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.MyActivityManager;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import standin.backend.BackendServer;

/** Issue 12: my orders (tabs, type filter, delete) and each order's detail and payment. */
@RunWith(AppTestRunner.class)
public class OrderJobsTest {
    /** The order jobs' seeded user: unpaid orders S1011001-005, a paid report order S1011006, a cancelled S1011007. */
    private static final String TEL = "13800000011";

    @Test
    public void myOrdersShowFourTabsFilterByTypeAndDelete() throws Exception {
        OrderStatusActivity orders = myOrders();
        // The lambdas below read these captured list references, not the fields again, so they see
        // rows only as these same list objects are filled.
        final List<Order> unpaid = field(orders, "currentList"), paid = field(orders, "paidList"), cancelled = field(orders, "cancelList");
        // The three tabs load asynchronously, so the test waits until each one holds an order it
        // is known to list before asserting anything.
        Ui.waitUntil(() -> indexOf(unpaid, "S1011005") >= 0 && indexOf(paid, "S1011006") >= 0 && indexOf(cancelled, "S1011007") >= 0);
        for (String sn : new String[]{"S1011001", "S1011004"}) assertTrue(sn, indexOf(unpaid, sn) >= 0);
        // The tabs split orders by status, so an unpaid order must not also appear in the paid
        // list.
        assertEquals(-1, indexOf(paid, "S1011001"));
        // rows renders every adapter row into one string, so the check finds type labels and the
        // doctor's name whichever row they sit in.
        String shown = rows((ListView) field(orders, "currentLv"));
        assertTrue(shown, shown.contains("帮约名医—指定") && shown.contains("医生设计套餐") && shown.contains("套餐体检") && shown.contains("林海"));
        // delete the cancelled order
        orders.findViewById(R.id.tvTag3).performClick();
        ListView cancelLv = field(orders, "cancelLv");
        // The row index comes from the cancelled list, so the adapter built for that tab is asked
        // for the matching position.
        int row = indexOf(cancelled, "S1011007");
        cancelLv.getAdapter().getView(row, null, cancelLv).findViewById(R.id.llOrderDelete).performClick();
        // click matches the button by its exact visible text inside the confirmation dialog's
        // window.
        click(waitDialog("订单删除后将无法找回，您确定要删除该订单吗？").getWindow().getDecorView(), "确定");
        // The deletion must show its success toast and drop the cancelled row, while the unpaid
        // list still holds S1011005 after the lists refresh.
        Ui.waitUntil(() -> ShadowToast.showedToast("删除成功!") && indexOf(cancelled, "S1011007") < 0 && indexOf(unpaid, "S1011005") >= 0);
        // The backend records the deletion as the mark "1" under the key spelled o_detele_mark,
        // and does not remove the record.
        assertEquals("1", order("S1011007").get("o_detele_mark").getAsString());
        // the type filter: 体检服务 (p0)
        orders.findViewById(R.id.type).performClick();
        ListView kinds = (ListView) waitDialog("体检服务").findViewById(R.id.lvKindName);
        // Position and id 2 pick the third row of the kind list, which the next assertion expects
        // to be the exam service kind.
        kinds.performItemClick(null, 2, 2);
        assertEquals("体检服务", ((TextView) orders.findViewById(R.id.type)).getText().toString());
        // After the filter, S1011001 (not an exam order) must leave the unpaid list while the exam
        // order S1011004 stays.
        Ui.waitUntil(() -> indexOf(unpaid, "S1011001") < 0 && indexOf(unpaid, "S1011004") >= 0);
        // Every row left after the filter carries an si_id starting with p0.
        for (Order o : unpaid) assertTrue(o.getSi_id(), o.getSi_id().startsWith("p0"));
        // the same account logs in on another phone: the server refuses the next delete, which is not shown as done
        final boolean[] otherPhone = {false};
        // Logging the same number in again with the device value "other" is what makes the server
        // refuse the old session's next request.
        Apis.login(TEL, "123456", "", "", "other", new AjaxCallBack<String>() {
            public void onSuccess(String s) {
                otherPhone[0] = true;
            }
        });
        Ui.waitUntil(() -> otherPhone[0]);
        // Switches back to the unpaid tab so its list view is the one in use before the row is
        // built.
        orders.findViewById(R.id.tvTag1).performClick();
        ListView currentLv = field(orders, "currentLv");
        currentLv.getAdapter().getView(indexOf(unpaid, "S1011004"), null, currentLv).findViewById(R.id.llOrderDelete).performClick();
        click(waitDialog("订单删除后将无法找回，您确定要删除该订单吗？").getWindow().getDecorView(), "确定");
        // The refusal shows the other-device toast; the test asserts only the toast and does not
        // check the order afterwards.
        Ui.waitToast("您的账号已在另外一台设备登录");
    }

    @Test
    public void quickHelpOrderShowsItsDetailAndRunsToAlipay() throws Exception {
        OrderQuickActivity quick = openRow(myOrders(), "S1011001", OrderQuickActivity.class);
        String shown = Ui.texts(quick.getWindow().getDecorView());
        assertTrue(shown, shown.contains("林海") && shown.contains("王五") && shown.contains("38岁") && shown.contains("男")
                && shown.contains("反复头痛一周") && shown.contains("周三上午") && shown.contains("15.00 元"));
        // On this screen the pay button is R.id.ok; the popup has its own R.id.ok, which
        // payInPopup looks up inside the popup's content view.
        payInPopup(quick, R.id.ok, R.id.alipay);
        Ui.waitUntil(() -> ShadowToast.showedToast("支付取消"));
        // The order stays unpaid (status "0") but keeps the chosen pay type, "1" for Alipay.
        assertEquals("0", order("S1011001").get("o_status").getAsString());
        assertEquals("1", order("S1011001").get("o_paytype").getAsString());
    }

    @Test
    public void quickHelpOrderOpenedFromItsNoticeRunsToWeChat() throws Exception {
        Ui.login(TEL);
        Notify notify = new Notify();
        notify.setO_sn("S1011002");
        notify.setSi_id("o102");
        notify.setMessage("医生已同意您的帮约");
        // as SocketThread.helpAboutDoctorsNotify's notification opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderQuicktsActivity.class)
                .putExtra("o_sn", "S1011002").putExtra("notify", notify);
        // setup() takes the activity through create, start and resume, so its load of order
        // S1011002 starts here.
        final OrderQuicktsActivity quick = Robolectric.buildActivity(OrderQuicktsActivity.class, intent).setup().get();
        Ui.waitUntil(() -> Ui.texts(quick.getWindow().getDecorView()).contains("陈静"));
        String shown = Ui.texts(quick.getWindow().getDecorView());
        assertTrue(shown, shown.contains("周五下午") && shown.contains("同意") && shown.contains("12.00 元"));
        // Picks WeChat first, so the confirm below sends pay type "2".
        quick.findViewById(R.id.ivWechatPay).performClick();
        quick.findViewById(R.id.tvConfirmBuy).performClick();
        // With WeChat absent, payment stops at this toast, yet the pay type is already stored
        // while the status stays "0".
        Ui.waitUntil(() -> ShadowToast.showedToast("未安装微信，无法使用微信支付"));
        assertEquals("2", order("S1011002").get("o_paytype").getAsString());
        assertEquals("0", order("S1011002").get("o_status").getAsString());
    }

    @Test
    public void pictureConsultOrderPaysFromTheWalletThenOpensTheConsult() throws Exception {
        // The wallet balance is read before paying so the charge can be checked exactly in cents.
        String before = BackendServer.store().balance(TEL);
        OrderStatusActivity orders = myOrders();
        // The same order is opened twice; the first screen is kept unused to try a second payment
        // after the order is already paid.
        OrderPtConsultActivity stale = openRow(orders, "S1011003", OrderPtConsultActivity.class);
        OrderPtConsultActivity pt = openRow(orders, "S1011003", OrderPtConsultActivity.class);
        String shown = Ui.texts(pt.getWindow().getDecorView());
        assertTrue(shown, shown.contains("林海") && shown.contains("王五") && shown.contains(TEL) && shown.contains("30.00 元"));
        payInPopup(pt, R.id.ok, R.id.wallet);
        // The wallet path asks for confirmation of the amount before paying.
        confirmAlert("您此次将支付30.00元,是否继续支付?");
        Intent consult = Ui.nextStarted(pt);
        assertEquals(Freeconsult2.class.getName(), consult.getComponent().getClassName());
        assertEquals("S1011003", consult.getStringExtra("o_sn"));
        // The consult intent carries the order number and a did of "101".
        assertEquals("101", consult.getStringExtra("did"));
        assertTrue(ShadowToast.showedToast("购买成功！"));
        // After the wallet payment the order's status becomes "8".
        assertEquals("8", order("S1011003").get("o_status").getAsString());
        // Worked example: a balance of "100.00" is 10000 cents before and must be 7000 cents,
        // "70.00", after the 3000-cent charge.
        assertEquals(cents(before) - 3000, cents(BackendServer.store().balance(TEL)));
        // a screen opened before still offers to pay: the status check ends it, nothing is paid twice
        payInPopup(stale, R.id.ok, R.id.wallet);
        confirmAlert("您此次将支付30.00元,是否继续支付?");
        // The stale screen shows its waiting dialog and then dismisses it; waiting for both means
        // its status check has finished.
        Ui.waitUntil(() -> field(stale, "waitingDialog") != null && !((Dialog) field(stale, "waitingDialog")).isShowing());
        // No consult screen is started from the stale screen, and the balance below shows no
        // second charge.
        assertEquals(null, shadowOf(stale).getNextStartedActivity());
        assertEquals(cents(before) - 3000, cents(BackendServer.store().balance(TEL)));
    }

    @Test
    public void examOrderShowsItsItemsAndSendsTheChosenPayType() throws Exception {
        final OrderExaServiceActivity exam = openRow(myOrders(), "S1011004", OrderExaServiceActivity.class);
        // The order list opens the exam detail with canPay "1" for this unpaid order.
        assertEquals("1", exam.getIntent().getStringExtra("canPay"));
        // Items load asynchronously, so the test waits for the last expected item before reading
        // the screen's text.
        Ui.waitUntil(() -> Ui.texts(exam.getWindow().getDecorView()).contains("心电图"));
        String shown = Ui.texts(exam.getWindow().getDecorView());
        assertTrue(shown, shown.contains("套餐体检") && shown.contains("体检医院：厦门市第一医院") && shown.contains("血常规")
                && shown.contains("肝功能") && shown.contains("王五") && shown.contains("￥115.0"));
        payInPopup(exam, R.id.tvConfirmBuy, R.id.alipay);
        Ui.waitUntil(() -> ShadowToast.showedToast("支付取消"));
        assertEquals("1", order("S1011004").get("o_paytype").getAsString()); // Alipay, not a fixed "2"
        assertEquals("0", order("S1011004").get("o_status").getAsString());
    }

    @Test
    public void doctorDesignedPackageKeepsRequiredItemsAndRunsToAlipay() throws Exception {
        final OrderDoctorDesignActivity design = openRow(myOrders(), "S1011005", OrderDoctorDesignActivity.class);
        Ui.waitUntil(() -> Ui.texts(design.getWindow().getDecorView()).contains("心电图"));
        // The total starts as the sum of all designed items, 115.0.
        assertEquals("115.0元", ((TextView) design.findViewById(R.id.tvTotal)).getText().toString());
        // Tapping a doctor-required item only raises the toast and leaves it selected.
        item(design, "血常规").performClick();
        assertTrue(ShadowToast.showedToast("此为医生建议必选项目，不能取消"));
        item(design, "心电图").performClick();
        // Deselecting the optional item drops the total from 115.0 to 85.0, so that item is priced
        // at 30.
        assertEquals("85.0元", ((TextView) design.findViewById(R.id.tvTotal)).getText().toString());
        // On this screen the confirm button pays directly, with no pay-type popup, and the run
        // ends at the cancel toast.
        design.findViewById(R.id.tvConfirmBuy).performClick();
        Ui.waitUntil(() -> ShadowToast.showedToast("支付取消"));
        JsonObject o = order("S1011005");
        assertEquals("85.00", o.get("o_pmoney").getAsString());
        // The order's first package stores the kept items as a comma-terminated list, matching the
        // reduced total sent as o_pmoney "85.00".
        assertEquals("1,2,", o.getAsJsonArray("pd").get(0).getAsJsonObject().get("m_list").getAsString());
        assertEquals("0", o.get("o_status").getAsString());
    }

    @Test
    public void paidDoctorDesignedPackageOpensTheReportAnswer() throws Exception {
        OrderStatusActivity orders = myOrders();
        OrderDoctorDesignActivity design = openRow(orders, "S1011006", OrderDoctorDesignActivity.class);
        // Opened from the paid tab, the detail screen gets orderStatusTagFlag set to true.
        assertTrue(design.getIntent().getBooleanExtra("orderStatusTagFlag", false));
        // For a paid order the rlB view is not shown.
        assertFalse(design.findViewById(R.id.rlB).isShown());
        // The report-answer entry is found by its visible text and tapped.
        click(design.getWindow().getDecorView(), "解答报告");
        Intent answer = Ui.nextStarted(design);
        assertEquals(AppointDoctorDetailActivity.class.getName(), answer.getComponent().getClassName());
        // The answer screen receives both the doctor and the exam order as serializable extras.
        assertNotNull(answer.getSerializableExtra("doctorInfo"));
        assertNotNull(answer.getSerializableExtra("examinationOrderInfo"));
    }

    @Test
    public void designedPackageNoticeRunsToAlipayThenListsExamOrders() throws Exception {
        Ui.login(TEL);
        Notify notify = new Notify();
        notify.setO_sn("S1011005");
        notify.setSi_id("p04");
        notify.setMessage("医生为您设计了体检套餐");
        // as SocketThread.physicalExaminationNotify's notification opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MedicalDetial2Activity.class)
                .putExtra("o_sn", "S1011005").putExtra("notify", notify);
        final MedicalDetial2Activity notice = Robolectric.buildActivity(MedicalDetial2Activity.class, intent).setup().get();
        // Waits for the notice screen to load the package's items before checking the hospital
        // name.
        Ui.waitUntil(() -> Ui.texts(notice.getWindow().getDecorView()).contains("血常规"));
        assertTrue(Ui.texts(notice.getWindow().getDecorView()).contains("厦门市第一医院"));
        notice.findViewById(R.id.tvConfirmBuy).performClick();
        // Confirming on the notice screen leads to the order list, which Ui.open picks up as the
        // next screen started from it.
        OrderStatusActivity orders = Ui.open(notice, OrderStatusActivity.class);
        assertTrue(ShadowToast.showedToast("支付取消"));
        // The order list arrives with its type filter already set to the exam service kind.
        assertEquals("体检服务", ((TextView) orders.findViewById(R.id.type)).getText().toString());
        final List<Order> unpaid = field(orders, "currentList");
        Ui.waitUntil(() -> indexOf(unpaid, "S1011005") >= 0);
        for (Order o : unpaid) assertTrue(o.getSi_id(), o.getSi_id().startsWith("p0")); // the caller's si_id is the filter
    }

    // ---- the way there and what the backend holds ----

    /** Logs in and opens 我的订单 from the Me tab. */
    private static OrderStatusActivity myOrders() {
        MainActivity main = Ui.login(TEL);
        main.findViewById(R.id.rlOrder).performClick();
        // Tapping the Me tab's order row starts the order list, which Ui.open returns.
        return Ui.open(main, OrderStatusActivity.class);
    }

    /** Taps the row of order sn in the tab that lists it and opens the detail screen it starts. */
    private static <T extends Activity> T openRow(OrderStatusActivity orders, String sn, Class<T> detail) throws Exception {
        // Each pair names a tab's list field and its ListView field, in the same order as the tab
        // buttons below.
        String[][] tabs = {{"currentList", "currentLv"}, {"paidList", "paidLv"}, {"cancelList", "cancelLv"}, {"finishList", "finishLv"}};
        int[] tags = {R.id.tvTag1, R.id.tvTag2, R.id.tvTag3, R.id.tvTag4};
        final List<List<Order>> lists = new ArrayList<>();
        // The lists are fetched once, so the wait reads whatever these list objects hold as
        // loading fills them.
        for (String[] tab : tabs) lists.add(field(orders, tab[0]));
        // Returns only when some tab lists the order, so a slow load cannot be mistaken for a
        // missing order.
        Ui.waitUntil(() -> {
            for (List<Order> l : lists) if (indexOf(l, sn) >= 0) return true;
            return false;
        });
        // The first tab holding the order wins; the tab is switched before its row is tapped.
        for (int t = 0; t < tabs.length; t++) {
            int i = indexOf(lists.get(t), sn);
            if (i < 0) continue;
            orders.findViewById(tags[t]).performClick();
            ListView lv = field(orders, tabs[t][1]);
            // The row view comes from the adapter at the order's index, and the same index is
            // passed as position and id.
            lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            return Ui.open(orders, detail);
        }
        // Reached only if the order has left every list between the wait and this loop.
        throw new AssertionError("no row " + sn);
    }

    /** The texts of every row of the list (its adapter's views). */
    private static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        // Concatenates the texts of freshly built row views; an empty adapter gives an empty
        // string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(Ui.texts(list.getAdapter().getView(i, null, list)));
        return b.toString();
    }

    private static int indexOf(List<Order> rows, String sn) {
        // Returns the first row whose order number matches; rows with a null number never match,
        // because sn is the receiver.
        for (int i = 0; i < rows.size(); i++) if (sn.equals(rows.get(i).getO_sn())) return i;
        return -1;
    }

    /** The selection box of the exam item row named name in the item list. */
    private static View item(Activity screen, String name) {
        ListView items = (ListView) screen.findViewById(R.id.lvExaItems);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            View row = items.getAdapter().getView(i, null, items);
            // Matching by contains means the first row whose text includes the name wins, even as
            // part of a longer item name.
            if (Ui.texts(row).contains(name)) return row.findViewById(R.id.llImgV);
        }
        throw new AssertionError("no item " + name);
    }

    /** Taps the screen's pay button, then the method's row in the pay popup and the popup's confirm. */
    private static void payInPopup(Activity screen, int payButton, int method) {
        screen.findViewById(payButton).performClick();
        // The popup is the newest one the application has shown, so the pay button must open it
        // right before this lookup.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(method).performClick();
        // The popup's confirm is looked up inside its own content view, so it is never confused
        // with a screen button of the same id.
        pop.getContentView().findViewById(R.id.ok).performClick();
    }

    private static void confirmAlert(String message) {
        ((AlertDialog) waitDialog(message)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a shown dialog with the message and returns it. */
    private static Dialog waitDialog(String message) {
        try {
            // On timeout, the error is rethrown with the latest dialog's text and latest toast,
            // which show what appeared instead.
            Ui.waitUntil(() -> shown(message) != null);
        } catch (AssertionError e) {
            Dialog last = ShadowDialog.getLatestDialog();
            throw new AssertionError("wanted " + message + "; dialog: " + (last == null ? null : Ui.texts(last.getWindow().getDecorView()))
                    + "; toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        // Looks the dialog up again, since the wait returns no value.
        return shown(message);
    }

    private static Dialog shown(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A dialog matches when it is still showing and any of its texts contains the message.
            if (d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(message)) return d;
        }
        return null;
    }

    private static void click(View root, String text) {
        View v = find(root, text);
        // Fails with the wanted text when no visible view carries it.
        assertNotNull("no " + text, v);
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search; only visible TextViews whose whole text equals the wanted text
        // match, and the first in child order is returned.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // Walks up from the object's class so private fields declared in superclasses are found
        // too.
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // The lookup gives up only after the top of the class chain has no such field.
                if (c.getSuperclass() == null) throw e;
            }
        }
    }

    private static JsonObject order(String sn) {
        // Parses the store's current orders for the user on each call, so every check sees the
        // backend's latest state.
        for (JsonElement e : JsonParser.parseString(BackendServer.store().ordersOf(TEL)).getAsJsonArray()) {
            if (e.getAsJsonObject().get("o_sn").getAsString().equals(sn)) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + sn);
    }

    private static long cents(String money) {
        // Rounding absorbs binary error: "0.29" times 100 is 28.999999999999996 as a double and
        // rounds to 29.
        return Math.round(Double.parseDouble(money) * 100);
    }

    /** Robolectric keeps a test's screens alive: takes them off the app's EventBus so later tests' events miss them. */
    @After
    public void leaveScreens() throws Exception {
        // The activity manager keeps weak references to the screens opened so far.
        List<WeakReference<Activity>> open = field(MyActivityManager.getInstance(), "activities");
        // Iterates over a copy, so unregistering does not depend on the manager's list staying
        // unchanged during the loop.
        for (WeakReference<Activity> screen : new ArrayList<>(open)) {
            // References already cleared by garbage collection are skipped.
            if (screen.get() != null) EventBus.getDefault().unregister(screen.get());
        }
        MyActivityManager.getInstance().finishAllActivity();
    }
}
