/*
 * Walks the health-report flows of the app under Robolectric. These cover a user's report orders
 * and an interpretation with its pictures, targeted questions and a doctor's voice answer. They
 * also cover recommended doctors reached from an undesignated report, and designated-doctor orders
 * that lead to a report answer. Each test logs in a seeded user and moves from screen to screen by
 * tapping views and opening the started activity through Ui. It then checks both what is shown and
 * the records BackendServer.store() holds. Photo uploads run on faked album and crop results plus
 * a PNG the test writes, playback is recorded through ShadowMediaPlayer hooks, and uploaded files
 * are probed over HTTP.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.activity.AppointDoctorDetailActivity;
import com.cn.xm.twoversion.yunluhealth.activity.DoctorOrderListActivity;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.DoctorOrderListCommonFragment;
import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;
import com.cn.xm.twoversion.yunluhealth.activity.NotAppointDoctorDetailActivity;
import com.cn.xm.twoversion.yunluhealth.activity.RecommendDoctorActivity;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.CropPhotoActivity;
import com.cn.xm.yunluhealth.activity.ImageShowerActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.OrderDoctorDesignActivity;
import com.cn.xm.yunluhealth.activity.OrderStatusActivity;
import com.cn.xm.yunluhealth.activity.SolveExaReportActivity;
import com.cn.xm.yunluhealth.entity.PicEntity;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Bganswer;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Keyquestion;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.WaitBg;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/** Report jobs (issue 14): my report orders, the interpretation and its targeted questions, recommended doctors. */
@RunWith(AppTestRunner.class)
public class ReportJobsTest {
    /**
     * Serial of the seeded report order; a consultation sent from a recommended doctor must be
     * stored under it.
     */
    private static final String REPORT = "S17040672001001";

    @Test
    public void reportOrderOpensItsInterpretationAndTargetedQuestions() {
        DoctorOrderListActivity orders = openReportOrders();
        // Finds the undesignated report's row, whose texts must also name the patient, and taps
        // its R.id.real part to open the interpretation.
        View row = rowWith((ListView) orders.findViewById(R.id.mListView), "非指定医生为您解答报告异常问题");
        assertTrue(Ui.texts(row), Ui.texts(row).contains("张三"));
        row.findViewById(R.id.real).performClick();

        Bganswer answer = Ui.open(orders, Bganswer.class);
        ViewGroup pictures = (ViewGroup) answer.findViewById(R.id.line_examination_report_pic_layout);
        assertEquals(2, pictures.getChildCount());
        // Tapping the second picture starts the album at position 1, with each picture URL built
        // from the yunlu.url system property.
        pictures.getChildAt(1).performClick();
        Intent album = Ui.nextStarted(answer);
        assertEquals(AlbumCircleActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("position", -1));
        assertEquals(System.getProperty("yunlu.url") + "uploads/seed-report-2.png", album.getStringArrayListExtra("datas").get(1));
        ListView items = (ListView) answer.findViewById(R.id.lv);
        View item = rowWith(items, "脂肪肝");
        assertTrue(Ui.texts(item).contains("腹部B超提示轻度脂肪肝。"));
        // R.id.two on the fatty-liver item leads to that item's targeted questions.
        item.findViewById(R.id.two).performClick();

        final Keyquestion questions = Ui.open(answer, Keyquestion.class);
        final TextView ok = (TextView) questions.findViewById(R.id.ok);
        // The submit button reads 提交 only once the questions have loaded, so the form is used
        // after this wait.
        waitText(ok, "提交");
        ListView form = (ListView) questions.findViewById(R.id.lv);
        ok.performClick();
        assertEquals("请您勾完全部选项再提交！", ShadowToast.getTextOfLatestToast());
        rowWith(form, "是否经常饮酒？").findViewById(R.id.rl_yes).performClick();
        rowWith(form, "体重是否超标？").findViewById(R.id.rl_no).performClick();
        ok.performClick();
        waitText(ok, "获取更多解答");
        // Yes on the first question and no on the second are stored together as 1||2||.
        assertEquals("1||2||", stored("reports", "id", "1").get("answer").getAsString());
        View voice = rowWith((ListView) questions.findViewById(R.id.lv2), "林海");
        assertTrue(Ui.texts(voice), Ui.texts(voice).contains("38''"));
        // The hooks must be installed before the tap so the player that the tap creates is
        // recorded.
        final List<ShadowMediaPlayer> players = listenToPlayers();
        voice.findViewById(R.id.pop).performClick();
        assertEquals(1, players.size());
        // Exactly one player is created; it is set to the seeded voice file's URL and is already
        // started.
        assertEquals(DataSource.toDataSource(System.getProperty("yunlu.url") + "uploads/seed-voice-4.mp3"), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // With its label now 获取更多解答, the same button opens WaitBg and sets the report's more flag
        // to 1.
        ok.performClick();
        Ui.open(questions, WaitBg.class);
        assertEquals("1", stored("reports", "id", "1").get("more").getAsString());
    }

    @Test
    public void askARecommendedDoctorToReadTheReportWithPhotos() throws Exception {
        RecommendDoctorActivity doctors = openRecommendedDoctors();
        rowWith((ListView) doctors.findViewById(R.id.lv_recommend_doctor), "陈静").findViewById(R.id.adapter_line_pic_consult).performClick();
        SolveExaReportActivity ask = Ui.open(doctors, SolveExaReportActivity.class);
        assertTrue(Ui.texts(ask.getWindow().getDecorView()).contains("陈静"));

        // Two photos are uploaded and the second is deleted; afterwards the server answers 404 for
        // the deleted file and 200 for the kept one.
        String kept = addPhoto(ask, R.id.first_photo, R.id.first_del);
        String dropped = addPhoto(ask, R.id.second_photo, R.id.second_del);
        ask.findViewById(R.id.first_photo).performClick(); // a photo in place opens full size
        Intent big = Ui.nextStarted(ask);
        assertEquals(ImageShowerActivity.class.getName(), big.getComponent().getClassName());
        assertTrue(big.getStringExtra("imageURL").endsWith(".png"));
        ask.findViewById(R.id.second_del).performClick();
        Ui.waitToast("删除成功！");
        assertEquals(404, status(dropped));
        assertEquals(200, status(kept));

        ((EditText) ask.findViewById(R.id.etDescribe)).setText("脂肪肝平时要注意什么？");
        while (shadowOf(ask).getNextStartedActivity() != null) ; // forget the screens started so far
        // Sending starts the chat with the new consultation's s_id as sickdesid, which is then
        // used to fetch the stored record.
        ask.findViewById(R.id.tvSendTo).performClick();
        Intent chat = Ui.nextStarted(ask);
        assertEquals(ConsultTalkActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject consult = stored("sickdes", "s_id", chat.getStringExtra("sickdesid"));
        assertEquals("脂肪肝平时要注意什么？", consult.get("s_remark").getAsString());
        // After the deletion, only the kept photo's address remains in p_id_str.
        assertEquals(kept, consult.get("p_id_str").getAsString());
        assertEquals(REPORT, consult.get("o_sn").getAsString());
        assertEquals("102", consult.get("s_did").getAsString());
        assertEquals("7", consult.get("s_type").getAsString());
    }

    @Test
    public void freePhoneCallWithARecommendedDoctorOnlyOnce() {
        RecommendDoctorActivity doctors = openRecommendedDoctors();
        ListView list = (ListView) doctors.findViewById(R.id.lv_recommend_doctor);
        rowWith(list, "王磊").findViewById(R.id.adapter_line_tel_consult).performClick();
        // Confirms the prompt by tapping its 确定 text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Ui.waitDialogWith("通话将于30秒后开始，请注意接听!");
        JsonObject call = stored("orders", "si_id", "o202");
        assertEquals("103", call.get("o_did").getAsString());
        assertEquals("8", call.get("o_status").getAsString());
        assertTrue(call.toString(), call.get("od").toString().contains("13800000001"));

        rowWith(list, "王磊").findViewById(R.id.adapter_line_tel_consult).performClick(); // the row still shows it unused
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Ui.waitToast("已预约过该医生");
    }

    @Test
    public void designatedDoctorsReportAnswerFromTheOrder() {
        // Logs in the second seeded user and goes Me, then orders, then the finished tab, where
        // the doctor-design order is opened.
        MainActivity main = Ui.login("13800000020");
        main.findViewById(R.id.rlMe).performClick();
        main.findViewById(R.id.rlOrder).performClick();
        final OrderStatusActivity orders = Ui.open(main, OrderStatusActivity.class);
        orders.findViewById(R.id.tvTag4).performClick();
        ListView done = (ListView) field(orders, "finishLv");
        // performItemClick with a null view, the found position and id 0 is enough to fire the
        // list's item listener.
        done.performItemClick(null, indexOf(done, "医生设计"), 0);
        OrderDoctorDesignActivity order = Ui.open(orders, OrderDoctorDesignActivity.class);
        Button answer = (Button) order.findViewById(R.id.btn_title_right);
        assertEquals("解答报告", answer.getText().toString());
        answer.performClick();
        final AppointDoctorDetailActivity detail = Ui.open(order, AppointDoctorDetailActivity.class);
        // The detail loads after opening, so the wait ends once the seeded 妇科B超 item appears.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(detail.getWindow().getDecorView()).contains("妇科B超");
            }
        });
        String shown = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("陈静") && shown.contains("李娜") && shown.contains("13800000020") && shown.contains("血常规"));
    }

    /** DoctorOrderListCommonFragment stays unjoined; its code wants DoctorOrderListActivity as host. */
    @Test
    public void unfinishedDesignedOrderAsksItsDoctorThenShowsTheAnswer() {
        Ui.login("13800000020");
        // commitNow adds the fragment synchronously, so its list can be looked up right after.
        DoctorOrderListActivity host = Robolectric.buildActivity(DoctorOrderListActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DoctorOrderListCommonFragment.newInstance(false)).commitNow();
        // The pull-to-refresh widget wraps the real ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) host.findViewById(R.id.lv_doctor_order_list)).getRefreshableView();
        list.performItemClick(null, indexOf(list, "林海"), 0);
        SolveExaReportActivity ask = Ui.open(host, SolveExaReportActivity.class);
        ((EditText) ask.findViewById(R.id.etDescribe)).setText("转氨酶偏高要紧吗？");
        ask.findViewById(R.id.tvSendTo).performClick();
        Intent chat = Ui.nextStarted(ask);
        assertEquals(ConsultTalkActivity.class.getName(), chat.getComponent().getClassName());
        JsonObject consult = stored("sickdes", "s_id", chat.getStringExtra("sickdesid"));
        // The designated question is stored with s_type 3 for doctor 101, and the report order
        // S10020002 now carries the new consultation's s_id.
        assertEquals("3", consult.get("s_type").getAsString());
        assertEquals("101", consult.get("s_did").getAsString());
        assertEquals(consult.get("s_id").getAsString(), stored("orders", "o_sn", "S10020002").get("s_id").getAsString());

        final ListView shown = list;
        Ui.waitUntil(new Callable<Boolean>() { // the list reloads: the order is asked now
            public Boolean call() {
                // The wait ends once the reloaded adapter's OrderInfo for this row holds an s_id
                // other than 0.
                return !"0".equals(((OrderInfo) shown.getAdapter().getItem(indexOf(shown, "林海"))).getS_id());
            }
        });
        list.performItemClick(null, indexOf(list, "林海"), 0);
        // A second tap finds the existing consultation and offers 详情, which opens its answer
        // detail.
        clickText(Ui.waitDialogWith("您已咨询过该医生").getWindow().getDecorView(), "详情");
        final AppointDoctorDetailActivity detail = Ui.open(host, AppointDoctorDetailActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(detail.getWindow().getDecorView()).contains("转氨酶偏高要紧吗？");
            }
        });
        assertEquals("a question sent without pictures shows none", 0,
                ((ViewGroup) detail.findViewById(R.id.line_examination_report_pic_layout)).getChildCount());
        detail.findViewById(R.id.btn_historical_answers).performClick();
        // The history button passes the same consultation id on.
        assertEquals(consult.get("s_id").getAsString(), Ui.nextStarted(detail).getStringExtra("sickdesid"));
    }

    // ---- helpers ----

    private static Object field(Object owner, String name) {
        // Looks only at fields declared on the object's own class and turns any reflection failure
        // into an AssertionError.
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a row of the list showing text; returns its position in the list. */
    private static int indexOf(final ListView list, final String text) {
        // A one-element array lets the anonymous Callable write its result; -1 is the value until
        // a row matches.
        final int[] found = {-1};
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Adapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    // Rows are built fresh with getView, so rows that are not on screen are
                    // searched too.
                    if (Ui.texts(a.getView(i, null, list)).contains(text)) {
                        found[0] = i;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** My report orders → the not-designated report's detail → 寻求解答. */
    private static RecommendDoctorActivity openRecommendedDoctors() {
        DoctorOrderListActivity orders = openReportOrders();
        // Opens the undesignated report's detail through R.id.look. It waits for the first
        // question text, checks the patient, the number and the two pictures, then asks for
        // solutions.
        rowWith((ListView) orders.findViewById(R.id.mListView), "非指定医生为您解答报告异常问题").findViewById(R.id.look).performClick();
        final NotAppointDoctorDetailActivity detail = Ui.open(orders, NotAppointDoctorDetailActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(detail.getWindow().getDecorView()).contains("体检报告问题1");
            }
        });
        String shown = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张三") && shown.contains("13800000001"));
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.line_examination_report_pic_layout)).getChildCount());
        detail.findViewById(R.id.btn_seek_solutions).performClick();
        return Ui.open(detail, RecommendDoctorActivity.class);
    }

    /** Album → crop → upload into a photo slot; returns the uploaded picture's address. */
    private static String addPhoto(Activity screen, int slot, final int del) throws Exception {
        screen.findViewById(slot).performClick();
        // Tapping the empty slot shows a chooser dialog; the wait ends once its album button
        // exists.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album pick is answered with an image URI under MediaStore's external images, after
        // which the screen asks for a crop.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropped image is a 40×40 PNG written to the cache directory, named after the slot id
        // so the two photos use different files.
        File png = new File(screen.getCacheDir(), "crop" + slot + ".png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The crop result carries the file path in imageURL.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imageURL", png.getPath()));
        final View delete = screen.findViewById(del);
        // The delete button's tag becomes a PicEntity once the upload has finished, and its p_url
        // is the address returned.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return delete.getTag() instanceof PicEntity;
            }
        });
        assertEquals(View.VISIBLE, delete.getVisibility());
        return ((PicEntity) delete.getTag()).getP_url();
    }

    private static int status(String url) throws Exception {
        // Sends a GET and returns the HTTP status without reading the body; the connection is
        // closed in finally even if reading the status throws.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /** Records every MediaPlayer made from now on; any data source plays (one second of sound). */
    private static List<ShadowMediaPlayer> listenToPlayers() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // MediaInfo(1000, 0) gives every source a 1000 ms duration and no preparation delay, so
        // any URL can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1000, 0);
            }
        });
        // Each new player's shadow is added to the returned list, which the caller reads after
        // triggering playback.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    private static void clickText(View root, String text) {
        // Clicks every TextView under root whose whole text equals text, not only the first,
        // because the loop keeps going after a match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }

    private static DoctorOrderListActivity openReportOrders() {
        // Logs in the first seeded user and goes from home to the health checkup screen, then to
        // the report orders.
        MainActivity main = Ui.login("13800000001");
        main.findViewById(R.id.hmedical).performClick();
        Healthtj checkup = Ui.open(main, Healthtj.class);
        checkup.findViewById(R.id.baogao).performClick();
        return Ui.open(checkup, DoctorOrderListActivity.class);
    }

    /** The newest record of the stand-in's list whose key has value. */
    private static JsonObject stored(String list, String key, String value) {
        String json = BackendServer.store().find(list, key, value);
        // find returns null when no record matches; the failure message names the list, key and
        // value.
        assertTrue("no " + list + " with " + key + "=" + value, json != null);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Waits until the list (through its own adapter) has a row showing text, and returns that row. */
    private static View rowWith(final ListView list, final String text) {
        // The row returned is a fresh view from getView, and clicking its children runs the
        // listeners the adapter attached.
        final View[] found = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Adapter a = list.getAdapter();
                for (int i = 0; a != null && i < a.getCount(); i++) {
                    View v = a.getView(i, null, list);
                    if (Ui.texts(v).contains(text)) {
                        found[0] = v;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    private static void waitText(final TextView view, final String text) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // contentEquals compares the characters, so a styled label still matches.
                return text.contentEquals(view.getText());
            }
        });
    }
}
