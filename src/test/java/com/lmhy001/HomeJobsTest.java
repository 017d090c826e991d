/*
 * Robolectric tests that log a seeded user in through Ui.login and then drive the main screen's
 * home tab, city picker, location prompt, consult hub, service tab and Me tab. They check which
 * screen each control starts and what the choices write to the "config" preferences and to
 * BaseApplication's point. Lists fill from asynchronous requests, so tests poll with Ui.waitUntil,
 * and layout() advances the main looper so rows exist before they are read or clicked. Two tests
 * swap in FuzhouGeocoder so that any fix resolves to 福州. The consult tests create a consult
 * through Apis, and the badge test writes to the IM server over a raw socket, in the frame layout
 * that imSend and imRead share.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.activity.ConsultCommonActivity;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.EditDataActivity;
import com.cn.xm.yunluhealth.activity.FeedBackActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.SelectCityActivity;
import com.cn.xm.yunluhealth.activity.SettingHelpActivity;
import com.cn.xm.yunluhealth.activity.WebActivity;
import com.cn.xm.yunluhealth.dao.DefaultCityPersistence;
import com.cn.xm.yunluhealth.entity.City;
import com.cn.xm.yunluhealth.fragment.MainFragment;
import com.cn.xm.yunluhealth.fragment.MeFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AlwayspersonActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.AttenDoctorListActivity;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.DoctorList;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftf;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftflist;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.MyDoctorSay;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PWConsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.tsz.afinal.http.AjaxCallBack;

import standin.im.ImServer;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Home jobs: the home tab, picking the city, the location prompt, the consult hub, the service and Me tabs. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen: every row of the lists is laid out
public class HomeJobsTest {
    /**
     * Phone number of the seeded user; the Me tab test expects it shown next to the name 张三.
     */
    private static final String USER = "13800000001";

    @Test
    public void homeTabShowsAdvertsAndRecommendedDoctorsAndOpensThem() throws Exception {
        // Each test starts from a fresh login, and home is the MainFragment found among the
        // activity's fragments.
        final MainActivity main = Ui.login(USER);
        final MainFragment home = fragment(main, MainFragment.class);
        // Both the advert pager (3 pages) and the recommended list (3 doctors of 厦门) load
        // asynchronously, so the test waits for both before reading the screen.
        Ui.waitUntil(() -> home.myPager.getAdapter().getCount() == 3 && doctorRows(main) == 3);
        // The views are laid out so that the list rows exist before their texts are collected.
        layout();
        String shown = Ui.texts(home.getView());
        assertTrue(shown, shown.contains("厦门") && shown.contains("林海") && shown.contains("陈静") && shown.contains("王磊"));
        assertFalse(shown, shown.contains("黄晓梅")); // recommended, but in 福州

        // The first advert page is clicked, and its started intent is then replayed into a real
        // WebActivity to check the page that activity loads.
        home.myPager.getChildAt(0).performClick();
        Intent page = Ui.nextStarted(main);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        String url = page.getStringExtra("url");
        // The URL must start with the base in the system property yunlu.url and name an .html
        // page.
        assertTrue(url, url.startsWith(System.getProperty("yunlu.url")) && url.endsWith(".html"));
        // The WebView is taken as the first child of the mll frame, and the last URL its shadow
        // recorded must equal the URL passed in the intent.
        WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.mll)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        // rowOf scrolls the row into view first, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        rowOf(main, "陈静").performClick();
        Doctor_detail3 detail = Ui.open(main, Doctor_detail3.class);
        // In the seeded data 陈静's doctor id is 102, and the detail screen receives it as a string
        // extra.
        assertEquals("102", detail.getIntent().getStringExtra("doctor_id"));

        // Pull to refresh starts again at page 1: the rows are replaced, not added.
        refreshListener(main).onRefresh();
        // The refresh has finished once mNowPage has moved on to 2 after page 1 loads, so the rows
        // are counted only after that.
        Ui.waitUntil(() -> (Integer) field(home, "mNowPage") == 2);
        // Three rows rather than six shows that the reload replaced the rows.
        assertEquals(3, doctorRows(main));
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity main = Ui.login(USER);
        // Each pair holds a tile's view id and the activity class its click must start; Ui.open
        // checks the class and builds each screen in turn.
        Object[][] tiles = {{R.id.healabout, DoctorList.class}, {R.id.sayhealth, SayHealthActivity2.class},
                {R.id.freequestion, Freeconsult.class}, {R.id.ftf, Ftf.class}, {R.id.hmedical, Healthtj.class}};
        // After the loop this holds the screen of the last tile in the table, Healthtj.
        Activity opened = null;
        for (Object[] t : tiles) {
            main.findViewById((Integer) t[0]).performClick();
            opened = Ui.open(main, (Class<? extends Activity>) t[1]);
        }
        Intent checkup = opened.getIntent(); // Healthtj gets the city from the home tab
        // The seeded user's city is 厦门, with city id 403 in province 30, the same ids the point
        // holds in the city-picking test.
        assertEquals("厦门", checkup.getStringExtra("cityName"));
        assertEquals("403", checkup.getStringExtra("cityId"));
        assertEquals("30", checkup.getStringExtra("provinceId"));
        // The shop tile opens its web shop only below API 23 (as the code says); here it opens nothing.
        main.findViewById(R.id.hshop).performClick();
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void pickCitySavesItSetsThePointAndRefreshesHome() {
        final MainActivity main = Ui.login(USER);
        // Home must first show 厦门's three doctors, so that the later count of one proves a reload
        // happened.
        Ui.waitUntil(() -> doctorRows(main) == 3);
        // Closing the screen without a choice keeps the city.
        main.findViewById(R.id.city).performClick();
        Intent request = Ui.nextStarted(main);
        // The started intent is fed to a real SelectCityActivity, which shows the current city it
        // received.
        SelectCityActivity closed = Robolectric.buildActivity(SelectCityActivity.class, request).setup().get();
        assertEquals("厦门", ((TextView) closed.findViewById(R.id.tvCurrent)).getText().toString());
        closed.findViewById(R.id.close).performClick();
        // Whatever result the closed screen set is delivered back to MainActivity by hand; the
        // point's y stays at 厦门's 403.
        shadowOf(main).receiveResult(request, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        assertEquals(403, BaseApplication.baseInstance().getPoint().y);

        main.findViewById(R.id.city).performClick();
        request = Ui.nextStarted(main);
        final SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, request).setup().get();
        final ExpandableListView list = (ExpandableListView) select.findViewById(R.id.exSelect);
        // The province adapter is set asynchronously, so the test waits for it before counting its
        // 34 groups.
        Ui.waitUntil(() -> list.getExpandableListAdapter() != null);
        assertEquals(34, list.getExpandableListAdapter().getGroupCount());

        // Typing a city's name opens its province; tapping the city answers its name and ids.
        ((EditText) select.findViewById(R.id.etCityName)).setText("福州");
        // group and child search by name, so the test does not depend on the order of rows in the
        // city table.
        int fujian = group(list, "福建");
        assertTrue(list.isGroupExpanded(fujian));
        int fuzhou = child(list, fujian, "福州");
        // performItemClick takes a flat position, so the packed group and child position is
        // converted first; this only works while 福建 is expanded.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(fujian, fuzhou)), 0);
        assertTrue(select.isFinishing());
        Intent answer = shadowOf(select).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // MainActivity gets the answer through receiveResult, just as it would on returning from
        // the picker.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);

        SharedPreferences config = main.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("福州", config.getString("cityName", ""));
        assertEquals("395", config.getString("cityId", ""));
        assertEquals("30", config.getString("provinceId", ""));
        // The point holds the province id in x and the city id in y, so 福州 gives (30, 395).
        assertEquals(30, BaseApplication.baseInstance().getPoint().x);
        assertEquals(395, BaseApplication.baseInstance().getPoint().y);
        // 福州 has one recommended doctor, 黄晓梅, so home's count drops from three to one once the
        // reload finishes.
        Ui.waitUntil(() -> doctorRows(main) == 1);
        String shown = Ui.texts(fragment(main, MainFragment.class).getView());
        assertTrue(shown, shown.contains("福州") && shown.contains("黄晓梅") && !shown.contains("林海"));
    }

    /** The hot cities' ids in SelectCityActivity are the City table's (loaded from res/raw/city.csv). */
    @Test
    public void hotCitiesAnswerTheIdsOfTheCityTable() {
        // These are the four hot-city shortcuts; each one is tried on a fresh screen opened with
        // 厦门 as the current city.
        int[] hot = {R.id.tvFuzhou, R.id.tvXiamen, R.id.tvQuan, R.id.tvZhang};
        for (int id : hot) {
            SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class,
                    new Intent().putExtra("cityName", "厦门")).setup().get();
            select.findViewById(id).performClick();
            Intent answer = shadowOf(select).getResultIntent();
            // The answered name is looked up in the City table, and the answered ids must match
            // that row's id and parent id.
            City row = DefaultCityPersistence.getInstance().queryCityInfo(answer.getStringExtra("cityName"));
            assertEquals(row.getId(), answer.getStringExtra("cityId"));
            assertEquals(row.getParent_id(), answer.getStringExtra("provinceId"));
        }
        // Province id 30, which the tests use as provinceId, must be 福建 in the province list.
        assertEquals("福建", name(DefaultCityPersistence.getInstance().getProvinceData(), "30"));
    }

    /** A located city other than the saved one is offered; 切换 saves it, sets the point and reloads home. */
    @Test
    @Config(shadows = FuzhouGeocoder.class)
    public void locationPromptOffersTheLocatedCity() {
        // startLocatedInFuzhou leaves a GPS fix in 福州 while 厦门 is the saved city, so MainActivity
        // shows the prompt.
        final MainActivity main = startLocatedInFuzhou();
        Dialog prompt = ShadowDialog.getLatestDialog();
        String message = Ui.texts(prompt.getWindow().getDecorView());
        assertTrue(message, message.contains("福州") && message.contains("厦门"));
        ((AlertDialog) prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the prompt is gone before it checks what was saved.
        Ui.waitUntil(() -> !prompt.isShowing());
        SharedPreferences config = main.getSharedPreferences("config", Context.MODE_PRIVATE);
        assertEquals("福州", config.getString("cityName", ""));
        assertEquals("395", config.getString("cityId", ""));
        assertEquals(395, BaseApplication.baseInstance().getPoint().y);
        Ui.waitUntil(() -> doctorRows(main) == 1 && Ui.texts(main.findViewById(R.id.city)).contains("福州"));
    }

    /** 取消 keeps the saved city in force: home lists its doctors and picking another city then works. */
    @Test
    @Config(shadows = FuzhouGeocoder.class)
    public void locationPromptDeclinedKeepsTheSavedCity() {
        final MainActivity main = startLocatedInFuzhou();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After declining, MainActivity's cityId stays at 厦门's 403.
        assertEquals("403", main.cityId);
        Ui.waitUntil(() -> doctorRows(main) == 3 && Ui.texts(main.findViewById(R.id.city)).contains("厦门"));
        main.findViewById(R.id.city).performClick();
        // The picker's answer is built by hand with 福州's ids; the check is only that picking still
        // saves after a declined prompt.
        shadowOf(main).receiveResult(Ui.nextStarted(main), Activity.RESULT_OK,
                new Intent().putExtra("cityName", "福州").putExtra("cityId", "395").putExtra("provinceId", "30"));
        assertEquals("福州", main.getSharedPreferences("config", Context.MODE_PRIVATE).getString("cityName", ""));
    }

    /** Logs in as an earlier start did (the city is 厦门), then starts again with a fix in 福州. */
    private static MainActivity startLocatedInFuzhou() {
        // The first login leaves 厦门 as the saved city.
        Ui.login(USER);
        // The fix is set as the last known location of the GPS provider, and that provider is
        // enabled so the fix can be read.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates lie near 福州, although FuzhouGeocoder answers 福州市 for any coordinates.
        fix.setLatitude(26.08);
        fix.setLongitude(119.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login button is pressed only after the application has set locationInfo, so
        // MainActivity starts with a located city to compare against the saved one.
        Ui.waitUntil(() -> BaseApplication.baseInstance().locationInfo != null);
        login.findViewById(R.id.login_loginBT).performClick(); // phone and password are remembered
        return Ui.open(login, MainActivity.class);
    }

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() {
        MainActivity main = Ui.login(USER);
        // The Me tab is selected before MeFragment is looked up.
        main.findViewById(R.id.rlMe).performClick();
        View me = fragment(main, MeFragment.class).getView();
        String shown = Ui.texts(me);
        assertTrue(shown, shown.contains("张三") && shown.contains(USER));
        // Each pair holds a Me entry's view id and the screen it must start; Ui.open checks the
        // class and builds each one.
        Object[][] entries = {{R.id.rlUserInfo, EditDataActivity.class}, {R.id.rlOrder, OrderStatusActivity.class},
                {R.id.rlConsult, PWConsult.class}, {R.id.rlAttention, AttenDoctorListActivity.class},
                {R.id.rlWallet, Wallet.class}, {R.id.rlExaminee, AlwayspersonActivity.class},
                {R.id.rlFeedback, FeedBackActivity.class}, {R.id.rlSetting, SettingHelpActivity.class}};
        for (Object[] e : entries) {
            me.findViewById((Integer) e[0]).performClick();
            Ui.open(main, (Class<? extends Activity>) e[1]);
        }
    }

    @Test
    public void serviceTabShowsItsPage() {
        MainActivity main = Ui.login(USER);
        main.findViewById(R.id.rlFind).performClick();
        // The service tab's label turns selected when rlFind is clicked.
        assertTrue(main.findViewById(R.id.tvFind).isSelected());
        assertTrue(Ui.texts(fragment(main, com.cn.xm.twoversion.yunluhealth.activity.fragment.ServiceFragment.class).getView()).contains("服务"));
    }

    @Test
    public void consultHubRowsOpenTheirScreens() {
        MainActivity main = Ui.login(USER);
        // rlService shows the consult hub, whose list must end up with exactly five rows.
        main.findViewById(R.id.rlService).performClick();
        final ListView rows = (ListView) main.findViewById(R.id.lv_current_consult_list);
        Ui.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 5);
        layout();
        String shown = Ui.texts(rows);
        for (String name : new String[]{"图文咨询", "我的医生说", "私人医生", "名医面对面", "订单管理"}) {
            assertTrue(shown, shown.contains(name));
        }
        // The screens are listed in the same order as the row names above, so row i must open
        // screens.get(i).
        List<Class<? extends Activity>> screens = Arrays.asList(PWConsult.class, MyDoctorSay.class, ConsultCommonActivity.class,
                Ftflist.class, OrderStatusActivity.class);
        for (int i = 0; i < 5; i++) {
            // Row i is clicked with the child view at index i; this matches the adapter position
            // because all five rows fit on the tall screen from the top.
            rows.performItemClick(rows.getChildAt(i), i, i);
            Ui.open(main, screens.get(i));
        }
    }

    /**
     * The hub merges the user's private-doctor consults into SickesDAO and dots its 私人医生 row while
     * one is unread; reading it in that list (the read-state broadcast) clears the dot of that row.
     */
    @Test
    public void consultHubMergesPrivateDoctorConsultsAndFollowsTheirReadState() throws Exception {
        final MainActivity main = Ui.login(USER);
        // The consult is created before the hub opens, so the hub's fetch finds it and merges it
        // into the local SickesDAO table.
        final String consult = privateDoctorConsult(main);
        main.findViewById(R.id.rlService).performClick();
        final String uid = UserUtils.getLogin(main).getU_id();
        // isExistSickesInfo returns non-null once the merge has stored this consult.
        Ui.waitUntil(() -> new SickesDAO().isExistSickesInfo(consult) != null);
        final ListView rows = (ListView) main.findViewById(R.id.lv_current_consult_list);
        // Row 2 is 私人医生 and must show the dot, while row 0, 图文咨询, must not.
        Ui.waitUntil(() -> dotShown(rows, 2));
        assertFalse(dotShown(rows, 0));
        // The first row returned by querySickesListByUIdAndTime for this uid carries the user's
        // own id.
        assertEquals(uid, new SickesDAO().querySickesListByUIdAndTime(uid, 0, 3).get(0).getS_uid());

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        ConsultCommonActivity privateDoctors = Ui.open(main, ConsultCommonActivity.class);
        final ListView list = ((PullToRefreshListView) privateDoctors.findViewById(R.id.lv_consult_list)).getRefreshableView();
        Ui.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        layout();
        // The first data row comes after the header views, so its adapter position is the header
        // count; subtracting the first visible position gives its child index.
        int row = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        // Clicking the consult marks it read in SickesDAO; the hub's dot is then cleared by the
        // read-state broadcast.
        assertTrue(new SickesDAO().querySickesInfo(consult, uid).isRead());
        // The dot is checked on MainActivity's hub list, which still exists under the consult
        // list.
        Ui.waitUntil(() -> !dotShown(rows, 2));
    }

    /** The service tab's badge shows when a doctor's message leaves a consult unread, and hides on that tab. */
    @Test
    public void serviceBadgeFollowsUnreadConsults() throws Exception {
        final MainActivity main = Ui.login(USER);
        String consult = privateDoctorConsult(main);
        main.findViewById(R.id.rlService).performClick(); // the hub fetches the consult
        // The test waits until the hub has stored the consult, then returns home so the badge can
        // show.
        Ui.waitUntil(() -> new SickesDAO().isExistSickesInfo(consult) != null);
        main.findViewById(R.id.rlHomepage).performClick();
        final View badge = main.findViewById(R.id.ivSerUnread);
        // No consult is unread yet, so the badge starts hidden.
        assertEquals(View.GONE, badge.getVisibility());

        // Doctor 101 writes to user id 1001 on this consult from a socket of its own.
        doctorSays(101, "1001", consult, "您好，请问哪里不舒服？");
        Ui.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rlService).performClick();
        // Selecting the service tab hides the badge straight away, with no wait.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void meTabReloadsTheProfileAfterItWasEdited() {
        final MainActivity main = Ui.login(USER);
        main.findViewById(R.id.rlMe).performClick();
        final View me = fragment(main, MeFragment.class).getView();
        me.findViewById(R.id.rlUserInfo).performClick();
        final EditDataActivity edit = Ui.open(main, EditDataActivity.class);
        final EditText name = (EditText) edit.findViewById(R.id.etEditName);
        // The name field is filled asynchronously, so the test waits for the stored name before
        // replacing it.
        Ui.waitUntil(() -> "张三".equals(name.getText().toString()));
        name.setText("张三丰");
        edit.findViewById(R.id.save).performClick();
        // Saving finishes the editor, and the Me view must then show the new name.
        Ui.waitUntil(() -> edit.isFinishing() && Ui.texts(me).contains("张三丰"));
    }

    // ---- helpers ----

    /**
     * A private-doctor consult of the logged-in user with doctor 101 (林海), as Freeconsult2 makes it
     * when opened from Doctor_detail3 (s_from 1, s_type 5), sent through the app's Apis; its s_id.
     */
    private static String privateDoctorConsult(MainActivity main) {
        final Login login = UserUtils.getLogin(main);
        final String[] answer = new String[1];
        // The consult goes to doctor 101 with the user's id and access token.
        Apis.addSickdesnew("头痛三天", login.getU_id(), "101", "1", "36", "5", "", "", login.getLl_access_token(), "1", "1",
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String json) {
                        answer[0] = json;
                    }
                });
        // Only onSuccess fills the one-slot array, so the wait ends once the reply JSON has
        // arrived.
        Ui.waitUntil(() -> answer[0] != null);
        QuestionWrapper q = new Gson().fromJson(answer[0], QuestionWrapper.class);
        // A status of "1" is required, and the new consult's s_id is returned for the later
        // lookups.
        assertEquals("1", q.getStatus());
        return q.getData().getS_id();
    }

    /** Whether the consult hub's row shows its unread dot. */
    private static boolean dotShown(ListView rows, int row) {
        // The list is laid out first, because getChildAt returns null for rows not yet placed; a
        // missing row counts as having no dot.
        layout();
        View v = rows.getChildAt(row);
        return v != null && v.findViewById(R.id.view_current_consult_red_point).getVisibility() == View.VISIBLE;
    }

    /**
     * The doctor (u_id) writes to the user on the consult through the IM stand-in, from a client of
     * its own: 2001 log-in with a chksum issued for it, then a 3101 text message.
     */
    private static void doctorSays(int doctorUid, String userId, String consult, String text) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        // A doctor's IM id is uid*10+1, so doctor 101 logs in as 1011.
        int qid = doctorUid * 10 + 1;
        // The port comes from the system property yunlu.im.port, and the 15 s read timeout makes a
        // missing reply fail the test instead of blocking it.
        try (Socket socket = new Socket("127.0.0.1", Integer.getInteger("yunlu.im.port"))) {
            socket.setSoTimeout(15000);
            byte[] sum = ImServer.issueChksum(qid, 0).getBytes(utf8), device = "doctor".getBytes(utf8);
            // The log-in body is a 4-byte qid, a 32-byte chksum, a 2-byte device length with the
            // device bytes, two ints, the short 2 and a long; for "doctor" that comes to
            // 4+32+2+6+4+4+2+8 = 62 bytes.
            ByteBuffer gate = ByteBuffer.allocate(4 + 32 + 2 + device.length + 4 + 4 + 2 + 8);
            gate.putInt(qid).put(sum).putShort((short) device.length).put(device).putInt(0).putInt(0).putShort((short) 2).putLong(0);
            imSend(socket, 2001, gate.array());
            // The 2002 reply's first int must be 1 before any message is sent.
            assertEquals(1, ByteBuffer.wrap(imRead(socket, 2002)).getInt());
            JsonObject m = new JsonObject();
            m.addProperty("topicID", consult);
            m.addProperty("topicType", "5");
            m.addProperty("userID", userId);
            m.addProperty("doctorID", String.valueOf(doctorUid));
            m.addProperty("doctorName", "林海");
            m.addProperty("roleType", "1");
            m.addProperty("contentType", "1");
            m.addProperty("content", text);
            byte[] preview = text.getBytes(utf8), json = m.toString().getBytes(utf8);
            // The message body is the consult id as an int, the preview length and its UTF-8
            // bytes, an int 1, and then the JSON, so its size is 12 plus both byte lengths.
            imSend(socket, 3101, ByteBuffer.allocate(4 + 4 + preview.length + 4 + json.length).putInt(Integer.parseInt(consult))
                    .putInt(preview.length).put(preview).putInt(1).put(json).array());
            // The test waits for the 21010 frame so the message has reached the server before the
            // socket closes.
            imRead(socket, 21010);
        }
    }

    private static void imSend(Socket socket, int command, byte[] body) throws Exception {
        // A frame is a '|' byte, short 1, short 7, int 0, the body length, the command and then
        // the body, which makes a header of 1+2+2+4+4+4 = 17 bytes.
        ByteBuffer f = ByteBuffer.allocate(17 + body.length);
        f.put((byte) '|').putShort((short) 1).putShort((short) 7).putInt(0).putInt(body.length).putInt(command).put(body);
        socket.getOutputStream().write(f.array());
        socket.getOutputStream().flush();
    }

    /** The body of the next frame of this command (others are skipped). */
    private static byte[] imRead(Socket socket, int command) throws Exception {
        // Frames are read in imSend's layout; frames of other commands are read in full and
        // dropped, which keeps the stream aligned on frame starts.
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            while (in.read() != '|') {
                // skip to the frame start
            }
            in.readShort();
            in.readShort();
            in.readInt();
            // The header puts the length before the command, so the body array is sized before cmd
            // is read.
            byte[] body = new byte[in.readInt()];
            int cmd = in.readInt();
            in.readFully(body);
            if (cmd == command) return body;
        }
    }

    /**
     * A fragment is found by class among those the support manager holds, and a missing one fails
     * the test.
     */
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Doctor rows of the home list (the adapter also holds the header and the load-more footer). */
    private static int doctorRows(MainActivity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        // The result is -1 while the list or its adapter is missing, so waits on a count keep
        // polling; getData counts only the doctors, not the header or footer.
        return list == null || list.getAdapter() == null ? -1
                : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    /** Lets the views be laid out, as the next frames would (the test clock stands still otherwise). */
    private static void layout() {
        // This advances the main looper's clock by 100 ms and runs the work posted in that time,
        // such as layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The home list's row of this doctor, scrolled into view (the list's header comes first). */
    private static View rowOf(MainActivity main, String doctor) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_list);
        List<?> doctors = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        for (int i = 0; i < doctors.size(); i++) {
            if (doctor.equals(((com.cn.xm.yunluhealth.entity.Doctor) doctors.get(i)).getDe_rname())) {
                // The adapter position is i+1 because the header is at position 0.
                list.scrollToPosition(i + 1);
                layout();
                // The click goes to the real view inside the row's holder.
                return list.findViewHolderForAdapterPosition(i + 1).itemView.findViewById(R.id.real);
            }
        }
        throw new AssertionError("no row of " + doctor);
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(MainActivity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener, and calling that
        // listener starts the same refresh a pull would.
        return (SwipeRefreshLayout.OnRefreshListener) field(main.findViewById(R.id.swipe_container), "mListener");
    }

    private static Object field(Object o, String name) throws Exception {
        // The search goes from the class up through each superclass, because getDeclaredField sees
        // only a class's own fields.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static int group(ExpandableListView list, String province) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            if (province.equals(((City) list.getExpandableListAdapter().getGroup(g)).getName())) return g;
        }
        throw new AssertionError("no province " + province);
    }

    private static int child(ExpandableListView list, int group, String city) {
        for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(group); c++) {
            if (city.equals(((City) list.getExpandableListAdapter().getChild(group, c)).getName())) return c;
        }
        throw new AssertionError("no city " + city);
    }

    private static String name(List<City> rows, String id) {
        // The result is null when no row has the id, so the caller's assertEquals fails.
        for (City c : rows) if (c.getId().equals(id)) return c.getName();
        return null;
    }

    /** The device's geocoder for the location test: every fix lies in 福州市, 福建省. */
    @Implements(Geocoder.class)
    public static class FuzhouGeocoder {
        /**
         * Reports that a geocoder is present, so the app goes on to look up the fix.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Returns one address with locality 福州市 and admin area 福建省 at the given coordinates,
            // whatever they are and whatever maxResults is.
            Address a = new Address(Locale.CHINA);
            a.setLocality("福州市");
            a.setAdminArea("福建省");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }
}
