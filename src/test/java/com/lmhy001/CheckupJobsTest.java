/*
 * Drives the app's check-up screens end to end under Robolectric as one seed user, and checks both
 * what each screen shows and what the backend recorded. Each test clicks views, takes the activity
 * just started with Ui.open or reads its intent with Ui.nextStarted, and polls with Ui.waitUntil
 * wherever a list or dialog fills after an asynchronous request. The helpers find adapter rows by
 * their text, drive the examinee editor and its date wheels, choose a payment in the pay popup,
 * and post form requests straight to the backend with the app's stored access token to read
 * balance, orders and examinees. The static forResult field carries an intent from openForResult
 * to save, so each save must follow an openForResult made on the same caller. All tests share one
 * backend per JVM, so new examinee names get a suffix from System.nanoTime.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.cn.xm.twoversion.yunluhealth.activity.AccordHospitalChoiceActivity;
import com.cn.xm.twoversion.yunluhealth.activity.CustomExaminationActivity;
import com.cn.xm.twoversion.yunluhealth.pop.SharePopupWindow;
import com.cn.xm.yunluhealth.activity.DesignExaOrderActivity;
import com.cn.xm.yunluhealth.activity.DesignExaPackageActivity;
import com.cn.xm.yunluhealth.activity.DoctorExaServiceActivity;
import com.cn.xm.yunluhealth.activity.ExaAddEditAcitivty;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.SolveExaReportActivity;
import com.cn.xm.yunluhealth.widget.wheel.WheelView;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AlwayspersonActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.ClientService;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;

import com.cn.xm.yunluhealth.activity.ExaConfirmPayActivity;
import com.cn.xm.yunluhealth.activity.ExaFormActivity;
import com.cn.xm.yunluhealth.activity.ExaHospitalQuoteActivity;
import com.cn.xm.yunluhealth.activity.ExaItemsActivity;
import com.cn.xm.yunluhealth.activity.ExaPackageActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Check-up jobs (issue 13): from the home tile's 体检 entry to exam packages, the smart form, prices, confirm and pay. */
@RunWith(AppTestRunner.class)
public class CheckupJobsTest {
    /** 赵六 (seed user 1013): wallet 200.00, two paid designed packages of doctor 林海. */
    private static final String USER = "13800000013";

    @Test
    public void entryShowsAgeGroupsAndSymptomsAndSmartFormGoesToHospitalPrices() {
        // healthtj returns only once the age-group list has rows, so the counts below read a
        // loaded adapter.
        Healthtj tj = healthtj(Ui.login(USER));
        final AdapterView<?> ages = (AdapterView<?>) tj.findViewById(R.id.container1);
        final AdapterView<?> symptoms = (AdapterView<?>) tj.findViewById(R.id.container);
        assertEquals(8, ages.getAdapter().getCount());
        assertEquals(4, symptoms.getAdapter().getCount());
        tj.findViewById(R.id.ok).performClick();
        // Pressing ok before any age group is chosen must show this toast and open no screen.
        assertEquals("请选择属于您的年龄段！", ShadowToast.getTextOfLatestToast());

        // row builds a fresh row view from the adapter, so this click reaches whatever listener
        // the adapter's getView binds on the tag button.
        row(ages, "36-45岁").findViewById(R.id.tag_btn).performClick();
        row(symptoms, "头晕头痛").findViewById(R.id.tag_btn).performClick();
        tj.findViewById(R.id.ok).performClick();
        final ExaFormActivity form = Ui.open(tj, ExaFormActivity.class);
        assertEquals("36-45岁,头晕头痛", ((TextView) form.findViewById(R.id.text)).getText().toString());
        // The 血常规 row is used as the sign that the form's item request has answered.
        ListView items = waitForRow(form, R.id.lvSickItem, "血常规");
        // the age group's items and the symptom's, each once, all chosen; 血压测量 and 胸部CT are taken off
        assertEquals("血常规 肝功能 肾功能 血压测量 心电图 胸部CT", names(items));
        // Tapping llImgV on these two rows unticks them, so four of the six items stay chosen and
        // their ids arrive below as 1,2,3,6.
        row(items, "血压测量").findViewById(R.id.llImgV).performClick();
        row(items, "胸部CT").findViewById(R.id.llImgV).performClick();
        form.findViewById(R.id.ok).performClick();

        ExaHospitalQuoteActivity quote = Ui.open(form, ExaHospitalQuoteActivity.class);
        // medicalId is the kept item ids joined by commas. p05 is this flow's service type, the
        // one newestOrder reads back in the payment tests.
        assertEquals("1,2,3,6", quote.getIntent().getStringExtra("medicalId"));
        assertEquals("p05", quote.getIntent().getStringExtra("ServiceOrderType"));
        // The price list loads on its own; any row containing 厦门 means the city's quotes have
        // arrived.
        ListView prices = waitForRow(quote, R.id.lvPrice, "厦门");
        // the city's (Xiamen) hospitals quoting every chosen item, each with the sum of its prices
        String shown = Ui.texts(row(prices, "厦门市第一医院")) + Ui.texts(row(prices, "厦门大学附属中山医院"));
        // Both sums are searched in the two rows' joined texts, so the test does not depend on
        // which hospital shows which price. Exactly two hospitals are listed.
        assertTrue(shown, shown.contains("价格: ￥160.0") && shown.contains("价格: ￥145.0"));
        assertEquals(2, prices.getAdapter().getCount());
        // The real button on the second hospital's row opens the confirm screen with hospitalId 2.
        row(prices, "厦门大学附属中山医院").findViewById(R.id.real).performClick();
        ExaConfirmPayActivity confirm = Ui.open(quote, ExaConfirmPayActivity.class);
        assertEquals("2", confirm.getIntent().getStringExtra("hospitalId"));
        assertEquals("智能体检", ((TextView) confirm.findViewById(R.id.type)).getText().toString());
    }

    @Test
    public void packagesBySexAndCategoryThenThePackageItemsGoToHospitalPrices() {
        Healthtj tj = healthtj(Ui.login(USER));
        tj.findViewById(R.id.dl1).performClick();
        final ExaPackageActivity packages = Ui.open(tj, ExaPackageActivity.class);
        // The male tab is shown first. Clicking rlFemale switches to the female list, which loads
        // separately and is waited for.
        assertEquals("基础入职套餐 男性中老年套餐", names(waitForRow(packages, R.id.lvMale, "套餐")));
        packages.findViewById(R.id.rlFemale).performClick();
        final ListView female = waitForRow(packages, R.id.lvFemale, "套餐");
        assertEquals("基础入职套餐 女性中老年套餐", names(female));

        // the category picker: 中老年体检 leaves the women's package of that category
        packages.findViewById(R.id.type).performClick();
        // The type button opens a dialog, so the latest dialog is the category picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView categories = (ListView) picker.findViewById(R.id.lvKindName);
        assertEquals("全部套餐 入职体检 中老年体检", names(categories));
        // Position 2 is the third entry, 中老年体检. The female list then reloads, and the poll waits
        // until only the one matching package is left.
        categories.performItemClick(null, 2, 2);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return female.getAdapter().getCount() == 1;
            }
        });
        assertEquals("女性中老年套餐", names(female));
        // Tapping the remaining package opens its item list.
        female.performItemClick(null, 0, 0);

        final ExaItemsActivity items = Ui.open(packages, ExaItemsActivity.class);
        // The items sit in the ListView inside PullToRefreshListView. No row text is known in
        // advance, so the poll waits for any rows at all.
        final ListView list = ((PullToRefreshListView) items.findViewById(R.id.lvItem)).getRefreshableView();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals("血常规 肝功能 肾功能 腹部B超 妇科B超", names(list));
        // Only the started intent is checked here: the package's five item ids and service type
        // p01 are passed on to the quote screen.
        items.findViewById(R.id.ok).performClick();
        Intent quote = Ui.nextStarted(items);
        assertEquals(ExaHospitalQuoteActivity.class.getName(), quote.getComponent().getClassName());
        assertEquals("1,2,3,5,8", quote.getStringExtra("medicalId"));
        assertEquals("p01", quote.getStringExtra("ServiceOrderType"));
        assertEquals("套餐体检", quote.getStringExtra("type"));
    }

    @Test
    public void confirmSharesTheItemsAddsAnExamineeAndPaysForThePersonsFromTheWallet() {
        MainActivity main = Ui.login(USER);
        // The balance is read from the backend before paying, so the exact drop can be asserted
        // afterwards.
        double balance = balance();
        ExaConfirmPayActivity confirm = confirm(healthtj(main), "18岁以下", "厦门市第一医院");
        // The 18岁以下 group yields these two items, both kept by the confirm helper.
        assertEquals("血常规 血压测量", names((ListView) confirm.findViewById(R.id.lvExaItems)));

        // shared as a template: a name is needed, then the share sheet opens with the saved template
        confirm.findViewById(R.id.share).performClick();
        // An empty template name is refused with a toast. Once a name is typed, the share popup
        // appears only after the save answers, hence the poll on latestPopup.
        Dialog name = ShadowDialog.getLatestDialog();
        name.findViewById(R.id.dialogSure).performClick();
        assertEquals("请输入模板名称", ShadowToast.getTextOfLatestToast());
        ((EditText) name.findViewById(R.id.dialogContent)).setText("少年体检");
        name.findViewById(R.id.dialogSure).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return latestPopup() instanceof SharePopupWindow;
            }
        });
        latestPopup().dismiss();

        // no examinee chosen yet; two are added and chosen: the total is per person times persons
        confirm.findViewById(R.id.tvConfirmBuy).performClick();
        // Buying with no examinee ticked is refused.
        assertEquals("请至少选择一位体检人", ShadowToast.getTextOfLatestToast());
        // nanoTime % 1000 gives a suffix from 0 to 999, so repeated runs against the same backend
        // seldom reuse a name. The two names come from separate calls.
        String person = "孙七" + System.nanoTime() % 1000, other = "孙小七" + System.nanoTime() % 1000;
        addExaminee(confirm, confirm.findViewById(R.id.add), person, "13900000007", "350203201001011234");
        addExaminee(confirm, confirm.findViewById(R.id.add), other, "13900000017", "350203201201011234");
        // The list is waited on for the second name, which shows once both saves have returned
        // their results.
        ListView persons = waitForRow(confirm, R.id.lvPersonsList, other);
        // Each llSelect tick adds one person. The total is the per-person price times the persons:
        // 25.0 for these two items times 2 gives 50.0.
        row(persons, person).findViewById(R.id.llSelect).performClick();
        row(persons, other).findViewById(R.id.llSelect).performClick();
        assertEquals("￥50.0", ((TextView) confirm.findViewById(R.id.tvTotal)).getText().toString());

        // the wallet pays the order for both, as confirmed
        assertEquals("合计：￥50.0", pay(confirm.findViewById(R.id.tvConfirmBuy), R.id.wallet));
        // pay returned the popup's sum. The wallet then asks for confirmation with the amount, and
        // the positive button starts the payment.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("您此次将支付50.0元"));
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waitForDialog polls until the success dialog shows. Its "是" answer opens the order list.
        Dialog paid = waitForDialog("支付成功！是否前往查看订单？");
        clickText(paid.getWindow().getDecorView(), "是");
        assertEquals(OrderStatusActivity.class.getName(), Ui.nextStarted(confirm).getComponent().getClassName());

        // The wallet dropped by exactly the order total, within 0.001.
        assertEquals(balance - 50, balance(), 0.001);
        JsonObject order = newestOrder("p05");
        // Status 8 is what a paid order reads here, against 0 for the unpaid orders of the next
        // test. pd holds one entry per examinee in the order they were ticked, and m_list holds
        // the item ids.
        assertEquals("8", order.get("o_status").getAsString());
        assertEquals("50.00", order.get("o_pmoney").getAsString());
        assertEquals(2, order.getAsJsonArray("pd").size());
        assertEquals(person, order.getAsJsonArray("pd").get(0).getAsJsonObject().get("pd_name").getAsString());
        assertEquals("1,4", order.getAsJsonArray("pd").get(1).getAsJsonObject().get("m_list").getAsString());
    }

    @Test
    public void walletPaysOnlyFromItsBalanceAlipayLeavesTheOrderUnpaidAndAnExamineeIsDeleted() {
        MainActivity main = Ui.login(USER);
        double balance = balance();
        // The 75岁以上 group at the same hospital costs 580.0 for one ticked examinee.
        ExaConfirmPayActivity confirm = confirm(healthtj(main), "75岁以上", "厦门市第一医院");
        String person = "周八" + System.nanoTime() % 1000;
        addExaminee(confirm, confirm.findViewById(R.id.add), person, "13900000008", "350203195001011234");
        ListView persons = waitForRow(confirm, R.id.lvPersonsList, person);
        row(persons, person).findViewById(R.id.llSelect).performClick();
        assertEquals("￥580.0", ((TextView) confirm.findViewById(R.id.tvTotal)).getText().toString());

        // The wallet payment is refused with a toast starting 余额不足. The balance is unchanged, yet
        // the newest p05 order exists at status 0, so the order is created before payment
        // succeeds.
        pay(confirm.findViewById(R.id.tvConfirmBuy), R.id.wallet);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("余额不足");
            }
        });
        assertEquals(balance, balance(), 0.001);
        assertEquals("0", newestOrder("p05").get("o_status").getAsString());

        // Alipay answers unpaid: the screen says so and opens the orders; the order stays unpaid
        pay(confirm.findViewById(R.id.tvConfirmBuy), R.id.alipay);
        // Paying by Alipay opens the order list whatever the result, and the test accepts any of
        // the three non-success toasts.
        Intent orders = Ui.nextStarted(confirm);
        assertEquals(OrderStatusActivity.class.getName(), orders.getComponent().getClassName());
        assertTrue(Arrays.asList("支付失败", "支付取消", "支付结果确认中").contains(ShadowToast.getTextOfLatestToast()));
        // The unpaid order still carries the full 580.00.
        JsonObject unpaid = newestOrder("p05");
        assertEquals("0", unpaid.get("o_status").getAsString());
        assertEquals("580.00", unpaid.get("o_pmoney").getAsString());

        // the examinee's delete: gone from the screen and from the backend
        row(persons, person).findViewById(R.id.rl_dele).performClick();
        // Final copies let the anonymous Callable read the list and the name.
        final ListView list = persons;
        final String gone = person;
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !names(list).contains(gone);
            }
        });
        assertEquals("￥0.0", ((TextView) confirm.findViewById(R.id.tvTotal)).getText().toString()); // the deleted person was the one chosen
        // page_size 100 is meant to bring back the whole examinee list, so a missing name means
        // the backend really deleted the examinee.
        assertFalse(backend("Physical/get_examinator_list", "page_size", "100").toString().contains(person));
    }

    @Test
    public void examineesFromTheMeTabAreListedAddedAndEdited() {
        MainActivity main = Ui.login(USER);
        // rlMe switches to the Me tab, and rlExaminee opens the examinee list.
        main.findViewById(R.id.rlMe).performClick();
        main.findViewById(R.id.rlExaminee).performClick();
        AlwayspersonActivity always = Ui.open(main, AlwayspersonActivity.class);
        String person = "吴九" + System.nanoTime() % 1000;
        // On this screen the ok button is the add button. The id card is left empty.
        addExaminee(always, always.findViewById(R.id.ok), person, "13900000009", "");
        ListView list = waitForRow(always, R.id.lv, person);
        assertTrue(Ui.texts(row(list, person)).contains("13900000009"));

        // The edit button opens the editor for a result, prefilled with the examinee's name. Only
        // the phone changes.
        row(list, person).findViewById(R.id.edit).performClick();
        ExaAddEditAcitivty edit = openForResult(always, ExaAddEditAcitivty.class);
        assertEquals(person, ((EditText) edit.findViewById(R.id.etRealName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etPhone)).setText("13900000019");
        // save delivers the editor's result back to the list, which then refreshes. The poll waits
        // for the new phone to show.
        save(always, edit);
        final ListView rows = list;
        final String name = person;
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(row(rows, name)).contains("13900000019");
            }
        });
        // The backend holds the edited phone as well.
        assertTrue(backend("Physical/get_examinator_list", "page_size", "100").toString().contains("13900000019"));
    }

    @Test
    public void anExamineeWithoutNameOrWithABadPhoneOrAWeekendDateIsRefused() {
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.rlMe).performClick();
        main.findViewById(R.id.rlExaminee).performClick();
        AlwayspersonActivity always = Ui.open(main, AlwayspersonActivity.class);
        always.findViewById(R.id.ok).performClick();
        ExaAddEditAcitivty add = openForResult(always, ExaAddEditAcitivty.class);
        // A snapshot of the backend's examinee list is taken before any attempt, and compared at
        // the end to prove nothing was saved.
        String before = backend("Physical/get_examinator_list", "page_size", "100").toString();

        add.findViewById(R.id.ok).performClick();
        assertEquals("真实姓名不能为空！", ShadowToast.getTextOfLatestToast());
        // A 7-digit phone is refused after the name check passes.
        fill(add, "郑十", "1390000", "");
        add.findViewById(R.id.ok).performClick();
        assertEquals("接听电话不正确", ShadowToast.getTextOfLatestToast());

        // Starting seven days ahead and then stepping to Saturday gives a future Saturday: from a
        // Monday, +7 gives the next Monday, then five more days reach Saturday. The date field
        // stays empty and the editor stays open.
        Calendar saturday = Calendar.getInstance();
        saturday.add(Calendar.DAY_OF_MONTH, 7);
        while (saturday.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) saturday.add(Calendar.DAY_OF_MONTH, 1);
        pickExamDate(add, saturday);
        assertEquals("周末不能预约体检~请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) add.findViewById(R.id.tvExaminateDate)).getText().toString());
        assertFalse(add.isFinishing());
        assertEquals(before, backend("Physical/get_examinator_list", "page_size", "100").toString());
    }

    @Test
    public void chooseByHospitalShowsItsQuotedItemsByTypeWithTheRunningTotal() {
        Healthtj tj = healthtj(Ui.login(USER));
        tj.findViewById(R.id.dl2).performClick();
        AccordHospitalChoiceActivity accord = Ui.open(tj, AccordHospitalChoiceActivity.class);
        // Healthtj passes cityId 403. The first dialog on this screen is confirmed with the app's
        // confirm string.
        assertEquals("403", accord.getIntent().getStringExtra("cityId"));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), accord.getString(R.string.confirm));
        // pickHospital retries the picker until the hospital list has loaded.
        pickHospital(accord, "厦门大学附属中山医院");
        final ExpandableListView groups = (ExpandableListView) accord.findViewById(R.id.exp_hospital_examination_list);
        // Three groups and three laid-out rows mean the groups have loaded while all are still
        // collapsed.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getExpandableListAdapter().getGroupCount() == 3 && groups.getChildCount() == 3;
            }
        });
        // 一般检查 opens with its one quoted item here; then 影像检查, whose first item is chosen
        expand(groups, 0, 1);
        // Group 0 is expanded before group 2, which shifts group 2's flat position. groupRow and
        // childRow compute flat positions each time, so they still find the right rows.
        expand(groups, 2, 2);
        assertEquals("心电图 ￥28.00", childText(groups, 0, 0));
        // Ticking the first imaging item and the 28.00 心电图 item gives 158.0, so the imaging item
        // costs 130.00.
        tick(groups, 2, 0);
        tick(groups, 0, 0);
        assertEquals("158.0", ((TextView) accord.findViewById(R.id.tv_money)).getText().toString());
        // each group's count shows on its own header
        assertEquals("影像检查已选择1个项目", Ui.texts(groupRow(groups, 2)).replace("\n", ""));
        // Group 1 has nothing chosen, so its header shows only its name.
        assertEquals("实验室检查", Ui.texts(groupRow(groups, 1)).replace("\n", ""));

        // The hospital flow passes its type in orderType, not in ServiceOrderType as the quote
        // screens receive it. It goes straight to confirm with hospital 2 and items 5 and 6.
        accord.findViewById(R.id.ok).performClick();
        Intent next = Ui.nextStarted(accord);
        assertEquals(ExaConfirmPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("hospitalId"));
        assertEquals("5,6", next.getStringExtra("medicalId"));
        assertEquals("p06", next.getStringExtra("orderType"));
        assertEquals("按医院选择体检", next.getStringExtra("type"));
    }

    @Test
    public void customExamFromTheDrawerPicksItemsThenComparesHospitals() {
        Healthtj tj = healthtj(Ui.login(USER));
        tj.findViewById(R.id.dl3).performClick();
        CustomExaminationActivity custom = Ui.open(tj, CustomExaminationActivity.class);
        final ExpandableListView groups = (ExpandableListView) custom.findViewById(R.id.exp_examination_list);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return groups.getExpandableListAdapter().getGroupCount() == 3 && groups.getChildCount() == 3;
            }
        });
        // The right title button with no item ticked is refused with the least_choose_one_item
        // toast.
        custom.findViewById(R.id.btn_title_right).performClick();
        assertEquals(custom.getString(R.string.least_choose_one_item), ShadowToast.getTextOfLatestToast());
        // Ticking the first two of group 1's three children selects ids 1 and 2. The second
        // hospital's quote for them is 77.0.
        expand(groups, 1, 3);
        tick(groups, 1, 0);
        tick(groups, 1, 1);
        assertEquals("实验室检查已选择2个项目", Ui.texts(groupRow(groups, 1)).replace("\n", ""));
        custom.findViewById(R.id.btn_title_right).performClick();

        ExaHospitalQuoteActivity quote = Ui.open(custom, ExaHospitalQuoteActivity.class);
        assertEquals("1,2", quote.getIntent().getStringExtra("medicalId"));
        assertEquals("自定义体检", quote.getIntent().getStringExtra("type"));
        ListView prices = waitForRow(quote, R.id.lvPrice, "厦门");
        assertTrue(Ui.texts(row(prices, "厦门大学附属中山医院")).contains("价格: ￥77.0"));
    }

    @Test
    public void aDoctorsExamServiceDesignsAPackagePaidFromTheWallet() {
        MainActivity main = Ui.login(USER);
        double balance = balance();
        // examService walks from the home list to the doctor's exam services.
        DoctorExaServiceActivity service = examService(main, "林海");
        assertEquals("林海", ((TextView) service.findViewById(R.id.tvDocExaName)).getText().toString());
        // The design service carries a fixed prepayment of 40.00, which the design screen also
        // shows once loaded.
        assertEquals("预付款￥40.00", ((TextView) service.findViewById(R.id.tvDesignPrice)).getText().toString());
        service.findViewById(R.id.rlDesign).performClick();
        final DesignExaPackageActivity design = Ui.open(service, DesignExaPackageActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) design.findViewById(R.id.tvTotal)).getText().toString().equals("预付款￥40.00");
            }
        });
        // The name field is prefilled with the logged-in user's name.
        assertEquals("赵六", ((EditText) design.findViewById(R.id.etName)).getText().toString());
        // ok with the needs field empty is refused. The price range, hospital and needs are then
        // filled.
        design.findViewById(R.id.ok).performClick();
        assertEquals("请输入您的体检需求", ShadowToast.getTextOfLatestToast());
        ((EditText) design.findViewById(R.id.etPriceRange)).setText("300-500");
        ((EditText) design.findViewById(R.id.etHospital)).setText("厦门市第一医院");
        ((EditText) design.findViewById(R.id.et)).setText("近来容易疲劳，想查肝肾功能");
        // ok on the design screen opens the same pay popup as the confirm screen.
        pay(design.findViewById(R.id.ok), R.id.wallet);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDialog("支付成功！是否前往查看订单？");

        // The wallet dropped by the 40.00 prepayment.
        assertEquals(balance - 40, balance(), 0.001);
        // The design order is type p02, paid (status 8), bound to doctor id 101, and its first
        // person carries the entered price range and needs.
        JsonObject order = newestOrder("p02");
        assertEquals("8", order.get("o_status").getAsString());
        assertEquals("101", order.get("o_did").getAsString());
        JsonObject person = order.getAsJsonArray("pd").get(0).getAsJsonObject();
        assertEquals("300-500", person.get("pd_pricerange").getAsString());
        assertEquals("近来容易疲劳，想查肝肾功能", person.get("pd_remark").getAsString());
    }

    @Test
    public void aDoctorsExamServiceListsMyDesignedOrdersToPickOneForTheDoctorToReadOrDelete() {
        DoctorExaServiceActivity service = examService(Ui.login(USER), "林海");
        service.findViewById(R.id.rlSolve).performClick();
        DesignExaOrderActivity orders = Ui.open(service, DesignExaOrderActivity.class);
        // The designed orders list shows two rows. The holder view on the second row asks for
        // confirmation and deletes it.
        final ListView list = waitForRow(orders, R.id.lvObtain, "赵小六");
        assertEquals("赵六 赵小六", names(list));
        row(list, "赵小六").findViewById(R.id.holder).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return names(list).equals("赵六");
            }
        });
        // The deleted order number is gone from the backend's p04 list too.
        assertFalse(backend("Order/get_orders_list", "si_id", "p04").toString().contains("S1013002"));
        // the same account logs in on another phone: the server refuses the next delete and the row stays
        backend("User/login", "u_tel", USER, "u_pwd", "123456");
        row(list, "赵六").findViewById(R.id.holder).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Ui.waitToast("您的账号已在另外一台设备登录");
        assertEquals("赵六", names(list));

        // the exam was more than seven days ago and is not answered yet: on to ask the doctor
        list.performItemClick(null, 0, 0);
        // Tapping the remaining order opens SolveExaReportActivity with its order number and topic
        // type 3.
        Intent solve = Ui.nextStarted(orders);
        assertEquals(SolveExaReportActivity.class.getName(), solve.getComponent().getClassName());
        assertEquals("S1013001", solve.getStringExtra("orderNo"));
        assertEquals(3, solve.getIntExtra("topicType", 0));
    }

    @Test
    public void aCallBackRequestNeedsANameAndReachesTheStaff() {
        Healthtj tj = healthtj(Ui.login(USER));
        // dl4 opens the call-back request. The name is checked first.
        tj.findViewById(R.id.dl4).performClick();
        ClientService client = Ui.open(tj, ClientService.class);
        client.findViewById(R.id.ok).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) client.findViewById(R.id.name)).setText("赵六");
        ((EditText) client.findViewById(R.id.phone)).setText("13900000013");
        client.findViewById(R.id.ok).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "提交成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The request is stored as the newest p00 order, with the entered name and phone in its
        // first person.
        JsonObject person = newestOrder("p00").getAsJsonArray("pd").get(0).getAsJsonObject();
        assertEquals("赵六", person.get("pd_name").getAsString());
        assertEquals("13900000013", person.get("pd_tel").getAsString());
    }

    // ---- helpers ----

    /** The home tile 体检 opens the check-up entry with the city extras; waits for its age groups. */
    private static Healthtj healthtj(MainActivity main) {
        // The tile is asserted first, so a missing view fails with a message rather than a
        // NullPointerException. The returned screen has its age groups loaded.
        final View tile = main.findViewById(R.id.hmedical);
        assertNotNull("home tile", tile);
        tile.performClick();
        final Healthtj tj = Ui.open(main, Healthtj.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((AdapterView<?>) tj.findViewById(R.id.container1)).getAdapter().getCount() > 0;
            }
        });
        return tj;
    }

    /** The age group's smart form, all items kept, then the hospital's row of the prices: the confirm screen, loaded. */
    private static ExaConfirmPayActivity confirm(Healthtj tj, String ageGroup, String hospital) {
        // Every age group passed here must list 血常规, since that row is the sign the form has
        // loaded. All items are kept.
        row((AdapterView<?>) tj.findViewById(R.id.container1), ageGroup).findViewById(R.id.tag_btn).performClick();
        tj.findViewById(R.id.ok).performClick();
        ExaFormActivity form = Ui.open(tj, ExaFormActivity.class);
        waitForRow(form, R.id.lvSickItem, "血常规");
        form.findViewById(R.id.ok).performClick();
        ExaHospitalQuoteActivity quote = Ui.open(form, ExaHospitalQuoteActivity.class);
        row(waitForRow(quote, R.id.lvPrice, hospital), hospital).findViewById(R.id.real).performClick();
        // The confirm screen counts as loaded once its item list has an adapter; its header must
        // name the chosen hospital.
        final ExaConfirmPayActivity confirm = Ui.open(quote, ExaConfirmPayActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) confirm.findViewById(R.id.lvExaItems)).getAdapter() != null;
            }
        });
        assertEquals("体检医院：" + hospital, ((TextView) confirm.findViewById(R.id.tvHospitalName)).getText().toString());
        return confirm;
    }

    /** Home → the doctor's row → the doctor's home → its exam services row. */
    private static DoctorExaServiceActivity examService(MainActivity main, final String doctor) {
        // found is a one-slot array because the anonymous Callable cannot assign a local. Only
        // laid-out children are scanned, and a later match overwrites an earlier one.
        final RecyclerView doctors = (RecyclerView) main.findViewById(R.id.rv_list);
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < doctors.getChildCount(); i++) {
                    if (Ui.texts(doctors.getChildAt(i)).contains(doctor) && doctors.getChildAt(i).findViewById(R.id.real) != null) {
                        found[0] = doctors.getChildAt(i).findViewById(R.id.real);
                    }
                }
                return found[0] != null;
            }
        });
        found[0].performClick();
        // The doctor's home screen is polled until rlExaService has a click listener, because a
        // click before that would do nothing.
        final Doctor_detail3 home = Ui.open(main, Doctor_detail3.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                View row = home.findViewById(R.id.rlExaService);
                return row != null && row.hasOnClickListeners();
            }
        });
        home.findViewById(R.id.rlExaService).performClick();
        return Ui.open(home, DoctorExaServiceActivity.class);
    }

    /** The add button opens the editor; the examinee is filled in with the next weekday and saved. */
    private static void addExaminee(Activity caller, View add, String name, String phone, String idCard) {
        // The do-while always moves at least one day forward and then skips Saturday and Sunday:
        // from a Friday it goes to Saturday, Sunday, then Monday. The date is never today.
        add.performClick();
        ExaAddEditAcitivty editor = openForResult(caller, ExaAddEditAcitivty.class);
        fill(editor, name, phone, idCard);
        Calendar day = Calendar.getInstance();
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        pickExamDate(editor, day);
        save(caller, editor);
    }

    /**
     * Besides the given name, phone and id card, every examinee is male, 30 and unmarried.
     */
    private static void fill(ExaAddEditAcitivty editor, String name, String phone, String idCard) {
        ((EditText) editor.findViewById(R.id.etRealName)).setText(name);
        ((CheckBox) editor.findViewById(R.id.cbBoy)).setChecked(true);
        ((EditText) editor.findViewById(R.id.etAge)).setText("30");
        ((CheckBox) editor.findViewById(R.id.cbUnMarried)).setChecked(true);
        ((EditText) editor.findViewById(R.id.etPhone)).setText(phone);
        ((EditText) editor.findViewById(R.id.etIdentityCard)).setText(idCard);
    }

    /** Turns the date wheels to day and confirms. */
    private static void pickExamDate(Activity editor, Calendar day) {
        // The month wheel gets MONTH + 1 because Calendar months count from 0: January is 0 and
        // the wheel shows 1.
        editor.findViewById(R.id.tvExaminateDate).performClick();
        Dialog wheels = ShadowDialog.getLatestDialog();
        turn((WheelView) wheels.findViewById(R.id.year), day.get(Calendar.YEAR));
        turn((WheelView) wheels.findViewById(R.id.month), day.get(Calendar.MONTH) + 1);
        turn((WheelView) wheels.findViewById(R.id.day), day.get(Calendar.DAY_OF_MONTH));
        wheels.findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Each wheel item is trimmed and parsed as an int, so every item must be numeric. A value
     * absent from the wheel fails the test.
     */
    private static void turn(WheelView wheel, int value) {
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
            if (Integer.parseInt(wheel.getAdapter().getItem(i).trim()) == value) {
                wheel.setCurrentItem(i);
                return;
            }
        }
        throw new AssertionError("no " + value + " on the wheel");
    }

    /**
     * Holds the intent the caller started for a result. It is set by openForResult and consumed by
     * save, and is shared by all tests, which run one at a time.
     */
    private static Intent forResult;

    /** Opens the screen that caller started for a result. */
    private static <T extends Activity> T openForResult(Activity caller, Class<T> expected) {
        // peek leaves the started intent in place, so Ui.open can still take the same activity.
        forResult = shadowOf(caller).peekNextStartedActivityForResult().intent;
        return Ui.open(caller, expected);
    }

    /** Saves the editor; once it has finished, its result goes back to the caller as Android would deliver it. */
    private static void save(Activity caller, final Activity editor) {
        // The editor's ok must lead it to finish. Its result code and intent are then handed to
        // the caller's onActivityResult through the caller's shadow, paired with the intent that
        // openForResult saved.
        editor.findViewById(R.id.ok).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
        shadowOf(caller).receiveResult(forResult, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Taps the buy button, chooses the payment in the popup and confirms it; returns the popup's sum. */
    private static String pay(View buy, int method) {
        // The buy click must show the popup at once. The method view picks the payment, and the
        // money text is read after ok.
        buy.performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(method).performClick();
        popup.getContentView().findViewById(R.id.ok).performClick();
        return ((TextView) popup.getContentView().findViewById(R.id.money)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        // Reads the latest popup window recorded by the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Polls until the latest dialog is showing and contains the text, then returns that dialog.
     */
    private static Dialog waitForDialog(final String text) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains(text);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks the visible text view that shows text. */
    private static void clickText(View root, String text) {
        // A missing text fails with every text under the root in the message.
        if (!tap(root, text)) throw new AssertionError("no " + text + " in " + Ui.texts(root));
    }

    /**
     * Depth-first search that skips invisible subtrees. performClick() || true returns true even
     * when no listener handled the click, so only the first match is clicked.
     */
    private static boolean tap(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v.performClick() || true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Waits until the activity's list shows a row with text. */
    private static ListView waitForRow(Activity a, int listId, final String text) {
        // On timeout the AssertionError is rethrown with the list's rows and the last toast,
        // keeping the original as its cause.
        final ListView list = (ListView) a.findViewById(listId);
        try {
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getAdapter() != null && names(list).contains(text);
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in [" + (list.getAdapter() == null ? "" : names(list))
                    + "], last toast: " + ShadowToast.getTextOfLatestToast(), e);
        }
        return list;
    }

    /** Picks the hospital in the picker (tapping the hospital name again while its list is still loading). */
    private static void pickHospital(final AccordHospitalChoiceActivity accord, final String hospital) {
        // A failed poll dismisses the picker and taps the hospital name again, opening a fresh
        // dialog.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog picker = ShadowDialog.getLatestDialog();
                ListView hospitals = (ListView) picker.findViewById(R.id.lvKindName);
                if (hospitals.getVisibility() == View.VISIBLE && names(hospitals).contains(hospital)) {
                    // The position is the count of names before the hospital: for "A B
                    // 厦门大学附属中山医院", the text before it is "A B ", which splits into two names,
                    // giving position 2. Index 0 is a special case because "" splits into one
                    // element. Hospital names must not contain spaces.
                    hospitals.performItemClick(null, names(hospitals).indexOf(hospital) == 0 ? 0
                            : names(hospitals).substring(0, names(hospitals).indexOf(hospital)).split(" ").length, 0);
                    return true;
                }
                picker.dismiss();
                accord.findViewById(R.id.tv_hospital_name).performClick();
                return false;
            }
        });
        assertEquals(hospital, ((TextView) accord.findViewById(R.id.tv_hospital_name)).getText().toString());
    }

    /** Taps group g and waits until its children are shown. */
    private static void expand(final ExpandableListView list, final int g, final int children) {
        // The group's flat position counts the expanded children above it: with group 0 open on
        // one child, group 2 sits at flat 3. getChildAt needs that position minus the first
        // visible one.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The poll also waits for the last child's row to be laid out, so childRow and
                // tick find it.
                return list.isGroupExpanded(g) && list.getExpandableListAdapter().getChildrenCount(g) == children
                        && childRow(list, g, children - 1) != null;
            }
        });
    }

    private static View groupRow(ExpandableListView list, int g) {
        // The result is null when the group's row is not laid out.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)) - list.getFirstVisiblePosition());
    }

    private static View childRow(ExpandableListView list, int g, int c) {
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)) - list.getFirstVisiblePosition());
    }

    private static String childText(ExpandableListView list, int g, int c) {
        // Row lines are joined with spaces, so the item row reads like "心电图 ￥28.00".
        return Ui.texts(childRow(list, g, c)).trim().replace("\n", " ");
    }

    /** Ticks child c of group g. */
    private static void tick(ExpandableListView list, int g, int c) {
        // The click goes to the child's select layout, not to the row itself.
        childRow(list, g, c).findViewById(R.id.ll_child_select_state_layout).performClick();
    }

    private double balance() {
        // The wallet balance is result.price of User/get_purse. Unlike the other helpers, this
        // method is not static.
        return backend("User/get_purse").getAsJsonObject("result").get("price").getAsDouble();
    }

    /** The user's newest order of service siId in the backend. */
    private static JsonObject newestOrder(String siId) {
        // The first element of data.list is taken as the newest. An empty list makes JsonArray.get
        // throw.
        return backend("Order/get_orders_list", "si_id", siId).getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject();
    }

    /** The list's own adapter (without header and footer rows). */
    private static Adapter adapter(AdapterView<?> list) {
        Adapter a = list.getAdapter();
        // Unwrapping HeaderViewListAdapter makes positions count only the data rows, leaving out
        // headers such as the pull-to-refresh one.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The row the list's adapter makes for position. */
    private static View row(AdapterView<?> list, int position) {
        // getView with a null convertView builds a new view each call, not the one on screen.
        return adapter(list).getView(position, null, list);
    }

    /** The row that shows text. */
    private static View row(AdapterView<?> list, String text) {
        // Matching uses contains, so "厦门" returns the first Xiamen row.
        for (int i = 0; i < adapter(list).getCount(); i++) {
            View v = row(list, i);
            if (Ui.texts(v).contains(text)) return v;
        }
        throw new AssertionError("no row " + text + " in " + names(list));
    }

    /** The first text of every row, space-separated. */
    private static String names(AdapterView<?> list) {
        // Each row contributes only its first text line. An empty list gives an empty string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < adapter(list).getCount(); i++) {
            String t = Ui.texts(row(list, i)).trim();
            b.append(b.length() > 0 ? " " : "").append(t.split("\n")[0]);
        }
        return b.toString();
    }

    /** What the backend stand-in answers the logged-in user for route (its store's state). */
    private static JsonObject backend(String route, String... nameValues) {
        try {
            // The body always starts with the app's stored access token. Names and values follow
            // in pairs, with only the values URL-encoded.
            StringBuilder body = new StringBuilder("access_token=")
                    .append(UserUtils.getLogin(RuntimeEnvironment.getApplication()).getLl_access_token());
            // i + 1 < length means an odd trailing name without a value is dropped.
            for (int i = 0; i + 1 < nameValues.length; i += 2) {
                body.append('&').append(nameValues[i]).append('=').append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
            }
            // setDoOutput makes this a POST to yunlu.url + "Api/" + route.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("yunlu.url") + "Api/" + route).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = c.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection throws here on an error status, so such an answer becomes an
            // AssertionError below.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
            in.close();
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // Any failure, from I/O to a reply that is not a JSON object, fails the test.
            throw new AssertionError(e);
        }
    }
}
