/*
 * Drives whole user jobs through the app's screens: booking a face-to-face consultation, reading
 * the wallet and moving money in and out of it, recharging, sharing to WeChat when it is not
 * installed, and opening the shop page. Each test logs in as USER, clicks views and follows each
 * started intent with Ui.open, then checks both the screen texts and the BackendServer store's
 * records, such as the balance and the recharge orders. The private helpers at the end wrap the
 * waits: pickers whose lists load later, list rows that arrive after a request, and a fixed settle
 * period that shows nothing more happens.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.pop.SharePopupWindow;
import com.cn.xm.twoversion.yunluhealth.wxapi.WXEntryActivity;
import com.cn.xm.yunluhealth.activity.ExaConfirmPayActivity;
import com.cn.xm.yunluhealth.activity.ExaFormActivity;
import com.cn.xm.yunluhealth.activity.ExaHospitalQuoteActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Despoit;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftf;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftf2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftflist;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.QuestionDetail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Recharge;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SyncWebActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Wallet;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.WalletList;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lmhy001.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** Face-to-face, wallet, payment, share and shop jobs (issue 16). */
@RunWith(AppTestRunner.class)
public class WalletPayShareJobsTest {
    /** u_id 1003: a full profile and a wallet of 300.00 paid in, used by these jobs only. */
    private static final String USER = "13800000003";

    // ---- face to face ----

    @Test
    public void bookFaceToFaceFromHomeThenSeeItInMyBookingsFromTheConsultHub() throws IOException {
        MainActivity main = Ui.login(USER);
        Ftf form = openFtf(main);
        pick(form, R.id.rl_keshi, "外科");
        pick(form, R.id.rl_bingzhong, "胆囊结石");
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_phone, "13800000003");
        type(form, R.id.age, "34");
        // The nanoTime suffix makes the complaint text unique, so the lookups by text further down
        // can only match this booking.
        String text = "右上腹隐痛三个月 " + System.nanoTime();
        type(form, R.id.et, text);
        form.findViewById(R.id.woman).performClick();
        // After the upload the grid holds one image plus its add cell; assertBooking later expects
        // the booking screen's grid to show exactly one picture.
        attachPhoto(form);
        form.findViewById(R.id.ok).performClick();

        // Ui.open first waits for the form to start Ftf2, so the toast and the form's finishing
        // are checked only after submission has completed.
        Ftf2 confirm = Ui.open(form, Ftf2.class);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        assertBooking(confirm, text);
        confirm.findViewById(R.id.ok).performClick();
        assertTrue(Ui.texts(rowOf(Ui.open(confirm, Ftflist.class), 0)).contains(text));

        // my bookings from the consult hub (row 3, 名医面对面), newest first; a row opens the booking
        main.findViewById(R.id.rlService).performClick();
        ((ListView) main.findViewById(R.id.lv_current_consult_list)).performItemClick(null, 3, 3);
        Ftflist mine = Ui.open(main, Ftflist.class);
        // Row texts come out one per line, so the newest row begins with the disease and then the
        // complaint.
        View row = rowOf(mine, 0);
        assertTrue(Ui.texts(row).startsWith("胆囊结石\n" + text));
        ((ListView) mine.findViewById(R.id.mListView)).performItemClick(row, 0, 0);
        assertBooking(Ui.open(mine, Ftf2.class), text);
    }

    @Test
    public void bookingIsRefusedWithoutADepartmentADiseaseOfItANameOrAFullPhone() {
        // Only the latest toast is read after each click, so the fields are filled in the order
        // the checks run: department, disease, name, then phone.
        Ftf form = openFtf(Ui.login(USER));
        form.findViewById(R.id.ok).performClick();
        assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.rl_keshi, "内科");
        pick(form, R.id.rl_bingzhong, "高血压");
        // another department drops the disease chosen for the former one
        pick(form, R.id.rl_keshi, "外科");
        // Switching department clears the disease text, which is why the next click is refused for
        // the disease.
        assertEquals("", ((TextView) form.findViewById(R.id.tv_bingzhong)).getText().toString());
        form.findViewById(R.id.ok).performClick();
        assertEquals("请选择病种", ShadowToast.getTextOfLatestToast());
        pick(form, R.id.rl_bingzhong, "胆囊结石");
        form.findViewById(R.id.ok).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "李四");
        // A seven-digit number fails the phone check even though the field is not empty.
        type(form, R.id.et_phone, "1380000");
        form.findViewById(R.id.ok).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    }

    // ---- wallet ----

    @Test
    public void walletFromTheMeTabShowsTheBalanceAndItsHistory() {
        MainActivity main = Ui.login(USER);
        Wallet wallet = openWallet(main);
        // The balance is read straight from the store, so the screen is checked against the
        // backend and not against a fixed amount.
        String available = BackendServer.store().balance(USER);
        assertEquals(available + "元", text(wallet, R.id.canmoney));
        String frozen = text(wallet, R.id.freemoney).replace("冻结金额： ", "").replace("元", "");
        // The total is available plus frozen, printed through float's toString; for example,
        // 300.00 plus 0.00 gives "300.0".
        assertEquals(new BigDecimal(available).add(new BigDecimal(frozen)).floatValue() + "", text(wallet, R.id.money));

        wallet.findViewById(R.id.history).performClick();
        WalletList history = Ui.open(wallet, WalletList.class);
        assertEquals("全部明细", text(history, R.id.layout_title));
        String all = allRows(history);
        assertTrue(all, all.contains("+300.00元"));
        // 收入明细: only money paid in
        history.findViewById(R.id.layout_title).performClick();
        // The title opens a HospitalDialog filter, and choosing an entry reloads the history list.
        pickIn(latestHospitalDialog(), "收入明细");
        final WalletList h = history;
        // Waits until no row shows a negative amount, so the filtered reload has replaced the
        // earlier rows; (?s) lets the dot run across the newlines between rows.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !allRows(h).matches("(?s).*-[0-9.]+元.*");
            }
        });
        assertTrue(allRows(history).contains("+300.00元"));
    }

    @Test
    public void rechargeRunsToAlipayOrWeChatWhichLeaveItUnpaid() {
        MainActivity main = Ui.login(USER);
        Wallet wallet = openWallet(main);
        String balance = BackendServer.store().balance(USER);
        wallet.findViewById(R.id.recharge).performClick();
        final Recharge recharge = Ui.open(wallet, Recharge.class);
        type(recharge, R.id.et, "50");
        // Counting the orders first keeps the check valid whatever orders earlier tests have left
        // for this user.
        final int before = recharges().size();
        confirmRecharge(recharge, "此次充值将支付您50元");
        // Alipay (the default): a recharge order of 50.00, which the Alipay stand-in leaves unpaid; the screen stays
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return recharges().size() == before + 1;
            }
        });
        // Lets posted callbacks run for 300 ms; the payment never completes, so the screen must
        // still be open afterwards.
        settle(300);
        assertFalse(recharge.isFinishing());

        recharge.findViewById(R.id.wxpay).performClick();
        confirmRecharge(recharge, "此次充值将支付您50元");
        Ui.waitToast("支付失败请重新支付"); // no WeChat app: nothing is sent
        List<String> orders = recharges();
        // Orders are listed oldest first as "amount paytype status", so the tail after before is
        // exactly this test's two orders: pay type 1, then 2, both with status 0.
        assertEquals(Arrays.asList("50.00 1 0", "50.00 2 0"), orders.subList(before, orders.size()));
        // The balance stays the same both in the store and on a freshly opened wallet, because
        // neither order was paid.
        assertEquals(balance, BackendServer.store().balance(USER));
        assertEquals(balance + "元", text(openWallet(main), R.id.canmoney));

        // WeChat's answer (here: cancelled; the stand-in reads it from this extra) comes back through the
        // pay-result screen, which hands it to the paying screen
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", -2)).setup().get();
        // The pay-result screen finishes as soon as it has handed on the answer; code -2 produces
        // the cancelled toast.
        assertTrue(result.isFinishing());
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        // opened without an answer it just closes
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withdrawFreezesTheAmountAndShowsInTheHistory() {
        MainActivity main = Ui.login(USER);
        Wallet wallet = openWallet(main);
        // Available is taken from the store; frozen is taken from the screen by stripping the
        // label and the unit.
        BigDecimal available = new BigDecimal(BackendServer.store().balance(USER));
        BigDecimal frozen = new BigDecimal(text(wallet, R.id.freemoney).replace("冻结金额： ", "").replace("元", ""));
        Despoit despoit = openDespoit(wallet);
        type(despoit, R.id.et_name, "李四");
        type(despoit, R.id.et_number, "wx-lisi");
        type(despoit, R.id.et_price, "100");
        // 100 is at the minimum and below the balance, so the withdrawal is accepted.
        despoit.findViewById(R.id.ok).performClick();
        Ui.waitToast("提交成功");
        assertTrue(despoit.isFinishing());

        Wallet again = openWallet(main);
        // For example, available 300.00 and frozen 0.00 must become "200.00元" and "冻结金额： 100.00元";
        // setScale(2) keeps two decimals in the expected text.
        assertEquals(available.subtract(new BigDecimal("100")).setScale(2) + "元", text(again, R.id.canmoney));
        assertEquals("冻结金额： " + frozen.add(new BigDecimal("100")).setScale(2) + "元", text(again, R.id.freemoney));
        again.findViewById(R.id.history).performClick();
        WalletList history = Ui.open(again, WalletList.class);
        assertTrue(allRows(history).contains("-100.00元"));
        history.findViewById(R.id.layout_title).performClick();
        // Switching to the withdrawal filter must leave only rows for money taken out.
        pickIn(latestHospitalDialog(), "提现明细");
        final WalletList h = history;
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !allRows(h).contains("+");  // no money paid in
            }
        });
        assertTrue(allRows(history).contains("-100.00元"));
    }

    @Test
    public void withdrawalAboveTheBalanceOrUnder100AndRechargeUnder6AreRefused() {
        Wallet wallet = openWallet(Ui.login(USER));
        Despoit despoit = openDespoit(wallet);
        String balance = BackendServer.store().balance(USER);
        type(despoit, R.id.et_name, "李四");
        type(despoit, R.id.et_number, "wx-lisi");
        // One more than the balance, for example 300.00 becomes "301.00", trips the balance check
        // before the minimum check.
        type(despoit, R.id.et_price, new BigDecimal(balance).add(BigDecimal.ONE).toPlainString());
        despoit.findViewById(R.id.ok).performClick();
        assertEquals("提现金额不能大于余额", ShadowToast.getTextOfLatestToast());
        // 99.99 is just under the minimum of 100.
        type(despoit, R.id.et_price, "99.99");
        despoit.findViewById(R.id.ok).performClick();
        assertEquals("提现金额不能小于100", ShadowToast.getTextOfLatestToast());
        // After the refusals, a settle period shows that no request finishes the screen and the
        // stored balance is untouched.
        settle(300);
        assertFalse(despoit.isFinishing());
        assertEquals(balance, BackendServer.store().balance(USER));

        wallet.findViewById(R.id.recharge).performClick();
        Recharge recharge = Ui.open(wallet, Recharge.class);
        // 5.99 is just under the recharge minimum of 6.
        type(recharge, R.id.et, "5.99");
        recharge.findViewById(R.id.ok).performClick();
        assertEquals("充值金额不能少于6元", ShadowToast.getTextOfLatestToast());
        // The latest dialog is not an AlertDialog, so the refusal comes before the confirmation
        // dialog is shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    // ---- share ----

    @Test
    public void shareAPackageToWeChatSendsNothingWithoutWeChatAndSaysSo() {
        ExaConfirmPayActivity confirm = exaConfirm(Ui.login(USER));
        // Sharing first asks for a name in a dialog; the share popup only appears after the name
        // is confirmed, so it is awaited.
        confirm.findViewById(R.id.share).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialogContent)).setText("少年体检");
        name.findViewById(R.id.dialogSure).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return latestPopup() instanceof SharePopupWindow && latestPopup().isShowing();
            }
        });
        // This choice closes the popup and starts WXEntryActivity with a ShareInfo for platform 2;
        // the question share below, through sharefriend, gives platform 1.
        latestPopup().getContentView().findViewById(R.id.tv_pop_share_to_wx_fc).performClick();
        assertFalse(latestPopup().isShowing());
        WXEntryActivity share = Ui.open(confirm, WXEntryActivity.class);
        ShareInfo info = (ShareInfo) share.getIntent().getSerializableExtra("shareInfo");
        assertEquals(2, info.getSharePlatform());
        assertTrue(info.getUrl(), info.getUrl().contains("/Wechat/User/share_order/mt_id/"));
        // With WeChat not installed, the share screen shows the not-installed hint and finishes
        // without sending anything.
        assertEquals(share.getString(R.string.uninstall_weixin_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareAnAnsweredQuestionFromItsShareSheetLikewise() {
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.sayhealth).performClick();
        SayHealthActivity2 feed = Ui.open(main, SayHealthActivity2.class);
        final RecyclerView rows = (RecyclerView) feed.findViewById(R.id.rv_list);
        final View[] row = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Measuring and laying out the RecyclerView on each pass, at 1080×6000, lets rows
                // bind once the feed data arrives; the wait ends when the question's row with a
                // clickable linearLayout is attached.
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 6000);
                for (int i = 0; i < rows.getChildCount(); i++) {
                    if (Ui.texts(rows.getChildAt(i)).contains("血压140/90需要吃药吗") && rows.getChildAt(i).findViewById(R.id.linearLayout) != null) row[0] = rows.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        row[0].findViewById(R.id.linearLayout).performClick();
        QuestionDetail question = Ui.open(feed, QuestionDetail.class);
        question.findViewById(R.id.share).performClick();
        latestPopup().getContentView().findViewById(R.id.sharefriend).performClick();
        WXEntryActivity share = Ui.open(question, WXEntryActivity.class);
        ShareInfo info = (ShareInfo) share.getIntent().getSerializableExtra("shareInfo");
        assertEquals(1, info.getSharePlatform());
        assertTrue(info.getUrl(), info.getUrl().endsWith("/Wechat/Article/article_info/a_id/2"));
        assertEquals(share.getString(R.string.uninstall_weixin_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    // ---- shop ----

    @Test
    public void shopTileOpensTheShopPageBelowAndroid6Only() {
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.hshop).performClick();
        assertNull("API " + Build.VERSION.SDK_INT + ": the tile does nothing", shadowOf(main).getNextStartedActivity());
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 22 for a single click through reflection and restored in finally, so
        // later tests see the real value even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            main.findViewById(R.id.hshop).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        SyncWebActivity shop = Ui.open(main, SyncWebActivity.class);
        assertEquals("健康商城", text(shop, R.id.layout_title));
        // The page is read as the last URL the shop's WebView was asked to load.
        String page = shadowOf((android.webkit.WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://h5.koudaitong.com/v2/showcase/feature?alias=1x9e74iz"));
    }

    // ---- helpers ----

    /** Home's check-up tile → an age group → its smart form → the hospital's prices → confirm, loaded. */
    private static ExaConfirmPayActivity exaConfirm(MainActivity main) {
        main.findViewById(R.id.hmedical).performClick();
        final Healthtj tj = Ui.open(main, Healthtj.class);
        // The age groups load later, so clicking must wait until the adapter has rows.
        final AdapterView<?> ages = (AdapterView<?>) tj.findViewById(R.id.container1);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ages.getAdapter().getCount() > 0;
            }
        });
        // The click goes to the tag button on a row view built by the adapter for that group's
        // position.
        ages.getAdapter().getView(positionOf(ages, "18岁以下"), null, ages).findViewById(R.id.tag_btn).performClick();
        tj.findViewById(R.id.ok).performClick();
        ExaFormActivity form = Ui.open(tj, ExaFormActivity.class);
        final ListView items = (ListView) form.findViewById(R.id.lvSickItem);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return items.getAdapter() != null && items.getAdapter().getCount() > 0;
            }
        });
        form.findViewById(R.id.ok).performClick();
        ExaHospitalQuoteActivity quote = Ui.open(form, ExaHospitalQuoteActivity.class);
        final ListView prices = (ListView) quote.findViewById(R.id.lvPrice);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return prices.getAdapter() != null && prices.getAdapter().getCount() > 0;
            }
        });
        // Takes the first hospital's price row; clicking its real button opens the confirm screen.
        prices.getAdapter().getView(0, null, prices).findViewById(R.id.real).performClick();
        final ExaConfirmPayActivity confirm = Ui.open(quote, ExaConfirmPayActivity.class);
        // The confirm screen counts as loaded once its items list has an adapter.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) confirm.findViewById(R.id.lvExaItems)).getAdapter() != null;
            }
        });
        return confirm;
    }

    private static PopupWindow latestPopup() {
        // Popup windows are read from the application's shadow, which keeps the latest one shown
        // anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Ftf openFtf(MainActivity main) {
        main.findViewById(R.id.ftf).performClick();
        return Ui.open(main, Ftf.class);
    }

    private static Wallet openWallet(MainActivity main) {
        // The wallet is reached through the Me tab; the wait below ends once canmoney ends with
        // the unit, which it does only after the balance has arrived.
        main.findViewById(R.id.rlMe).performClick();
        main.findViewById(R.id.rlWallet).performClick();
        final Wallet wallet = Ui.open(main, Wallet.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(wallet, R.id.canmoney).endsWith("元");
            }
        });
        return wallet;
    }

    private static Despoit openDespoit(Wallet wallet) {
        wallet.findViewById(R.id.deposit).performClick();
        final Despoit despoit = Ui.open(wallet, Despoit.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(despoit, R.id.tv_money).equals(BackendServer.store().balance(USER)); // "0" until it arrives
            }
        });
        return despoit;
    }

    private static void confirmRecharge(Recharge recharge, String message) {
        recharge.findViewById(R.id.ok).performClick();
        // The cast expects the confirmation AlertDialog; if a refusal toast came instead, it
        // throws.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains(message));
        // The positive button starts the payment for the current pay type.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertBooking(Ftf2 booking, String text) {
        assertEquals("外科", text(booking, R.id.tv_keshi));
        assertEquals("胆囊结石", text(booking, R.id.tv_bingzhong));
        assertEquals("李四", text(booking, R.id.et_name));
        assertEquals("13800000003", text(booking, R.id.et_phone));
        assertEquals(text, text(booking, R.id.et));
        // The picture row must be visible with one image in it, matching the single photo
        // attached.
        assertEquals(View.VISIBLE, booking.findViewById(R.id.lin_a_purl).getVisibility());
        assertEquals(1, ((GridView) booking.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
    }

    /** Taps the row until its list has arrived and the picker offers name, then picks name. */
    private static void pick(final Activity screen, final int row, final String name) {
        // A one-slot array lets the anonymous Callable hand the found dialog back out.
        final HospitalDialog[] shown = new HospitalDialog[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The row is clicked again on every pass because the picker's list can still be
                // empty until its request answers; a dialog without the name is dismissed and the
                // click retried.
                screen.findViewById(row).performClick();
                Dialog d = ShadowDialog.getLatestDialog();
                if (!(d instanceof HospitalDialog) || !d.isShowing()) return false;
                if (positionOf((ListView) d.findViewById(R.id.lvKindName), name) >= 0) {
                    shown[0] = (HospitalDialog) d;
                    return true;
                }
                d.dismiss();
                return false;
            }
        });
        pickIn(shown[0], name);
    }

    private static void pickIn(Dialog dialog, String name) {
        ListView list = (ListView) dialog.findViewById(R.id.lvKindName);
        int i = positionOf(list, name);
        assertTrue(name, i >= 0);
        // The item click receives a row view built for position i, as a real tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static HospitalDialog latestHospitalDialog() {
        return (HospitalDialog) ShadowDialog.getLatestDialog();
    }

    private static int positionOf(AdapterView<?> list, String name) {
        // Returns -1 if no row matches; matching on name plus a newline stops a name from matching
        // a longer name that starts with it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(list.getAdapter().getView(i, null, list)).startsWith(name + "\n")) return i; // name, then a tick when chosen
        }
        return -1;
    }

    /** Waits for the list's first rows and returns the row at position. */
    private static View rowOf(Activity screen, final int position) {
        final ListView list = (ListView) screen.findViewById(R.id.mListView);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits while the list still has no row at position.
                return list.getAdapter().getCount() > position;
            }
        });
        return list.getAdapter().getView(position, null, list);
    }

    /** The texts of the history's rows, once a money row has arrived (the list also holds its load-more footer). */
    private static String allRows(WalletList history) {
        final ListView list = (ListView) history.findViewById(R.id.mListView);
        final StringBuilder b = new StringBuilder();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                b.setLength(0);
                // The buffer is cleared on each pass; the footer has no "元", so a "元" means a
                // money row has arrived.
                for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(Ui.texts(list.getAdapter().getView(i, null, list)));
                return b.indexOf("元") >= 0;
            }
        });
        return b.toString();
    }

    /** Picks a picture from the album and crops it, as the photo grid's add cell asks; waits for the upload. */
    private static void attachPhoto(final Ftf form) throws IOException {
        // Grants storage permission so that choosing the album is not stopped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
        // The last grid cell is the add cell, which opens the picker dialog.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // Idling the looper lets the picker dialog show before its album button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        // A real 40×40 PNG with a unique name in the cache directory is returned as the crop
        // result's imageURL, so the upload has a file to send.
        File png = new File(form.getCacheDir(), "ftf-" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imageURL", png.getPath()));
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Two cells mean the uploaded image plus the add cell.
                return grid.getAdapter().getCount() == 2;
            }
        });
        // Clearing the started intents stops the album and crop intents from being taken as the
        // screen that submitting opens.
        shadowOf(form).clearNextStartedActivities();
    }

    /** The user's recharge orders on the stand-in, oldest first, as "amount paytype status". */
    private static List<String> recharges() {
        List<String> out = new ArrayList<String>();
        // ordersOf returns a JSON array; only entries whose si_id equals "pu0" are kept, in the
        // order the array lists them.
        for (JsonElement e : JsonParser.parseString(BackendServer.store().ordersOf(USER)).getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("si_id").getAsString().equals("pu0")) {
                out.add(o.get("o_pmoney").getAsString() + " " + o.get("o_paytype").getAsString() + " " + o.get("o_status").getAsString());
            }
        }
        return out;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void settle(long ms) {
        // Unlike waitUntil, this has no condition: it advances the looper clock in 20 ms steps as
        // real time passes, to show that nothing more happens within ms.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
