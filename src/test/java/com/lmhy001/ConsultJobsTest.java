/*
 * Robolectric tests that drive the app's consultation flows through its real activities. Each test
 * logs in, clicks through the screens, and opens each next activity from the intent the previous
 * one started. It then checks the shown text, toasts, intent extras and stored chat messages.
 * Setup runs before every test: it resets the message manager's static instance, binds IMService,
 * counts history-load broadcasts, registers a media provider and grants the storage and camera
 * permissions. The open and back helpers share the screens map of controllers, so a screen the
 * user leaves goes through pause, stop and destroy. The list helpers lay views out at a fixed
 * size, so rows exist before they are searched.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.xm.twoversion.yunluhealth.activity.ConsultCommonActivity;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.CropPhotoActivity;
import com.cn.xm.yunluhealth.activity.ImageShowerActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.manage.IMMessageManager;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Chatdetail;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PWConsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PayConsult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Consultations from the start: the free consult of the home tile, the picture consult with a
 * doctor (a follower's gift, or paid in PayConsult), my consultations, and the chat's photo,
 * voice and case description.
 */
@RunWith(AppTestRunner.class)
public class ConsultJobsTest {
    /** Seeded patient 13800000006 (u_id 1006, wallet 300.00). */
    private static final String PATIENT = "13800000006";

    /**
     * Counts the history-load broadcasts caught by the receiver registered in setup.
     * openPaidConsult reads it before opening the chat and waits for it to rise, so the chat's
     * message load has fired before the test goes on. JUnit builds a new test instance for each
     * test method, so the count starts at zero in every test.
     */
    private final AtomicInteger historyLoads = new AtomicInteger();

    /**
     * The message manager must be replaced before anything binds the service or logs in; otherwise
     * its DAOs keep pointing at the database of an earlier test.
     */
    @Before
    public void androidRunsTheImService() throws Exception {
        // A test is a fresh start of the app, but Robolectric keeps static fields between tests:
        // the message manager's DAOs would still write to an earlier test's database.
        Field messages = IMMessageManager.class.getDeclaredField("inst");
        // setAccessible lets the reflective write go through whatever access the static field
        // declares.
        messages.setAccessible(true);
        messages.set(null, new IMMessageManager());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no service on bindService: hand over the one Android would create.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        // Maps IMService's component name to this service's binder, so a bindService call made by
        // the app gets it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        // Each broadcast with this action adds one to historyLoads; the receiver is never
        // unregistered, so it lives as long as the test's application.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                historyLoads.incrementAndGet();
            }
        }, new IntentFilter("com.cn.xm.yunluhealth.getmessage"));
        // Registers MediaScanner under the authority "media", which MediaStore URIs use, so the
        // app's media-store calls reach it.
        Robolectric.buildContentProvider(MediaScanner.class).create("media");
        // a phone with a memory card, whose user allows the camera and storage
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Granting both permissions lets runtime permission checks pass, so the camera paths in
        // the chat and the form are taken.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Checks that the free form puts its symptoms, sex and age into the chat header, and that
     * sending is refused until a doctor takes the question.
     */
    @Test
    public void freeConsultFromTheHomeTileOpensItsChat() {
        MainActivity main = Ui.login(PATIENT);
        Freeconsult form = open(clickHome(main, R.id.freequestion), Freeconsult.class);
        // Picks the female option; the header assertion below expects 女 before the age.
        form.findViewById(R.id.woman).performClick();
        fill(form, "胃痛两天，饭后加重", "41");
        form.findViewById(R.id.ok).performClick();
        ConsultTalkActivity chat = open(form, ConsultTalkActivity.class);
        String shown = Ui.texts(chat.getWindow().getDecorView());
        // Ui.texts gathers the text of the whole window, so the three checks do not depend on
        // which view shows each part.
        assertTrue(shown, shown.contains("主要症状：胃痛两天，饭后加重") && shown.contains("女,  41岁") && shown.contains("咨询"));
        // nobody has taken the question yet: the chat waits for a doctor
        send(chat, "有医生吗？");
        assertEquals("医生还未领取，不能发消息！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Choosing the reward option on the free form leads to PayConsult. Cancelling the Alipay
     * payment leaves the screen open with nothing started.
     */
    @Test
    public void rewardedFreeConsultRunsToPaymentAndStaysUnpaid() {
        MainActivity main = Ui.login(PATIENT);
        Freeconsult form = open(clickHome(main, R.id.freequestion), Freeconsult.class);
        fill(form, "孩子发烧38度半", "6");
        // tvTwo is the reward choice; the pay screen below must then show 悬赏咨询 and 2元.
        form.findViewById(R.id.tvTwo).performClick();
        form.findViewById(R.id.ok).performClick();
        PayConsult pay = open(form, PayConsult.class);
        String shown = Ui.texts(pay.getWindow().getDecorView());
        assertTrue(shown, shown.contains("悬赏咨询") && shown.contains("2元"));
        pay.findViewById(R.id.ok).performClick();
        // The payment-method chooser is a popup window, not a dialog, so it is read from the
        // application's latest popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.alipay).performClick();
        popup.findViewById(R.id.ok).performClick();
        // The Alipay path ends in the 支付取消 toast in this test environment; the test waits for it
        // before checking that nothing moved on.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "支付取消".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    /**
     * After following the doctor, the picture consult opens the form directly instead of
     * PayConsult. The uploaded photo then travels from the form to the chat's case view and to the
     * full-screen viewer.
     */
    @Test
    public void followersGiftConsultWithAPhotoAndItsCaseDescription() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        Doctor_detail3 home = open(clickRow(main, R.id.rv_list, "林海", R.id.real), Doctor_detail3.class);
        // /次 is part of the doctor's price line, so seeing it means the doctor's details have
        // loaded and the tiles respond.
        waitShown(home, "/次");
        home.findViewById(R.id.rl_attention).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The doctor's home is closed and opened again, so the new one loads the follow state
        // fresh.
        back(home);
        // the doctor's home, opened again, knows the follow: the picture consult is the gift
        home = open(clickRow(main, R.id.rv_list, "林海", R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        Freeconsult2 form = open(home, Freeconsult2.class);
        // The form is started straight from the doctor's home with s_type 9 in its extras.
        assertEquals(9, form.getIntent().getIntExtra("s_type", 0));
        final String photo = addPhoto(form);
        fill(form, "右膝关节疼痛一个月", "52");
        form.findViewById(R.id.ok).performClick();
        ConsultTalkActivity chat = open(form, ConsultTalkActivity.class);

        // The list has no child views until it is measured and laid out, so findViewById would
        // find no case row without this call.
        layOut(chat.listview);
        chat.listview.findViewById(R.id.rl).performClick(); // the case at the head of the chat
        Chatdetail detail = open(chat, Chatdetail.class);
        String shown = Ui.texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("男,  52岁") && shown.contains("主要症状：右膝关节疼痛一个月"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pic_first).getVisibility());
        detail.findViewById(R.id.pic_first).performClick();
        ImageShowerActivity image = open(detail, ImageShowerActivity.class);
        // The viewer receives the same URL that addPhoto read from the form's upload list.
        assertEquals(photo, image.getIntent().getStringExtra("imageURL"));
    }

    /**
     * The free picture consult after a follow is given once. The second visit to the same doctor's
     * home leads to PayConsult at 25.00元.
     */
    @Test
    public void theGiftIsGivenOnceThenTheConsultIsPaid() {
        MainActivity main = Ui.login(PATIENT);
        Doctor_detail3 home = open(clickRow(main, R.id.rv_list, "陈静", R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rl_attention).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "关注成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        back(home);
        home = open(clickRow(main, R.id.rv_list, "陈静", R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        Freeconsult2 form = open(home, Freeconsult2.class);
        fill(form, "失眠多梦", "30");
        form.findViewById(R.id.ok).performClick();
        open(form, ConsultTalkActivity.class);
        // Leaving the doctor's home means the next row click starts a new Doctor_detail3 that
        // reloads the gift state.
        back(home);

        home = open(clickRow(main, R.id.rv_list, "陈静", R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        PayConsult pay = open(home, PayConsult.class);
        assertTrue(Ui.texts(pay.getWindow().getDecorView()).contains("25.00元"));
    }

    /**
     * Paying from the wallet gives the chat a question carrying an order number. My consultations
     * then lists the consult with its type, price and doctor.
     */
    @Test
    public void pictureConsultPaidFromTheWalletIsListedWithItsOrder() {
        MainActivity main = Ui.login(PATIENT);
        ConsultTalkActivity chat = openPaidConsult(main, "王磊", "咽喉肿痛，吞咽困难");
        // The question extra is JSON text; its o_sn value must start with S.
        assertTrue(chat.getIntent().getStringExtra("question").contains("\"o_sn\":\"S"));
        back(chat);
        PWConsult list = openMyConsultations(main);
        // The row is found by its symptoms, so the type, price and doctor-name checks apply to
        // this consult's row only.
        String row = Ui.texts(rowShowing(list, R.id.lv_consult_list, "咽喉肿痛，吞咽困难"));
        assertTrue(row, row.contains("图文咨询") && row.contains("￥20.00") && row.contains("王磊-"));
    }

    /**
     * Deleting a consult in my consultations removes its row at once, and a fresh load of the list
     * does not bring it back.
     */
    @Test
    public void aDeletedConsultLeavesMyConsultations() {
        MainActivity main = Ui.login(PATIENT);
        back(openPaidConsult(main, "王磊", "腰背酸痛半年"));
        PWConsult list = openMyConsultations(main);
        rowShowing(list, R.id.lv_consult_list, "腰背酸痛半年").findViewById(R.id.iv_delete_item).performClick();
        // The delete asks for confirmation in a dialog; only its sure button removes the row.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_choose_dialog_sure).performClick();
        assertFalse(listed(list).contains("腰背酸痛半年"));
        // and stays gone when the list is loaded again, from the phone and the server
        PWConsult again = openMyConsultations(main);
        // A fixed wait here, because the check is for an absence and no single event marks that
        // both loads have answered.
        settle();
        assertFalse(listed(again).contains("腰背酸痛半年"));
    }

    /**
     * The private-doctor entry of the consult hub opens ConsultCommonActivity with its title shown
     * and the empty-list message.
     */
    @Test
    public void privateDoctorConsultsOpenInTheirOwnList() {
        MainActivity main = Ui.login(PATIENT);
        main.findViewById(R.id.rlService).performClick();
        // clickId 0 makes clickRow perform an item click on the row itself.
        clickRow(main, R.id.lv_current_consult_list, "私人医生", 0);
        ConsultCommonActivity list = open(main, ConsultCommonActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.title).getVisibility());
        waitShown(list, "暂无咨询记录");
        assertTrue(Ui.texts(list.getWindow().getDecorView()).contains("私人医生"));
    }

    /**
     * A photo taken in the chat and a two-second voice message are both uploaded and stored for
     * the consult's topic. The photo then opens in the album viewer.
     */
    @Test
    public void chatSendsAPhotoAndAVoiceMessage() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        final ConsultTalkActivity chat = openPaidConsult(main, "王磊", "左耳耳鸣一周");
        // sickdesid is the key under which the chat's messages are stored; the poll below reads
        // the chat list by it.
        final String topic = chat.getIntent().getStringExtra("sickdesid");

        chat.findViewById(R.id.rlTakePhoto).performClick();
        clickInDialog(R.id.btn_take_photos);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        // The camera intent names the file it should write; the test writes a picture there, as a
        // camera app would.
        Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        writePicture(new File(shot.getPath()));
        // receiveResult delivers the camera result to the chat's onActivityResult with an empty
        // data intent, since the picture is already at the output URI.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // Advances the main looper's clock by 300 ms, so the tasks the result handler posts with a
        // delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Ui.waitToast("发送成功！");

        View voice = chat.findViewById(R.id.rlVoice);
        voice.performClick();
        View talk = chat.findViewById(R.id.tvVoice);
        long down = SystemClock.uptimeMillis();
        // The touch-down starts recording; idling the looper right after lets the handlers posted
        // by the press run before the hold.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The sleep passes real time between press and release, and the up event's time is set
        // 2300 ms after the down to match.
        Thread.sleep(2300); // hold to talk for two seconds
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 2300, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // One-element arrays let the anonymous Callable hand the found messages back to the test.
        final MessageEntity[] photo = new MessageEntity[1], sound = new MessageEntity[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll rereads the stored chat list. The entries with content type 3 and 2
                // are kept as photo and sound, and polling stops once both are found.
                for (MessageEntity m : DefaultMessageEntityPersistence.getInstance().getChatList(topic)) {
                    if ("3".equals(m.getContentType())) photo[0] = m;
                    if ("2".equals(m.getContentType())) sound[0] = m;
                }
                return photo[0] != null && sound[0] != null;
            }
        });
        assertTrue(photo[0].getContent(), photo[0].getContent().startsWith("http://127.0.0.1:"));
        assertTrue(sound[0].getContent(), sound[0].getContent().startsWith("http://127.0.0.1:"));
        // Held for 2.3 seconds, the recording must be stored as at least 2 seconds long.
        assertTrue(sound[0].getConnetVioceTime() >= 2);
        assertEquals(1, photo[0].getStatus());
        assertEquals(1, sound[0].getStatus());

        // the photo opens full screen
        View photoRow = rowWith(chat.listview, R.id.ivChatRCommunication);
        photoRow.findViewById(R.id.flChatCommunicationR).performClick();
        AlbumCircleActivity album = open(chat, AlbumCircleActivity.class);
        assertEquals(photo[0].getContent(), album.getIntent().getStringArrayListExtra("datas").get(0));
    }

    @Test
    public void aConsultWithoutSymptomsOrAgeIsRefused() {
        MainActivity main = Ui.login(PATIENT);
        Freeconsult form = open(clickHome(main, R.id.freequestion), Freeconsult.class);
        form.findViewById(R.id.ok).performClick();
        assertEquals("请输入您的症状和就诊经历", ShadowToast.getTextOfLatestToast());
        fill(form, "头晕", "");
        form.findViewById(R.id.ok).performClick();
        assertEquals("请输入您的年龄", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The device's media store as far as the camera intent needs it: a scanned file keeps its file URI. */
    public static final class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * Returning true reports the provider as loaded; the remaining methods answer every query,
         * insert, delete and update with null or 0.
         */
        public boolean onCreate() {
            return true;
        }

        public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, android.content.ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    // ---- what the user does ----

    /** Screens this test opened, to close as Android does when the user leaves them. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** Opens the screen that from started, as Android would (Ui.open, keeping it to close later). */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        // Ui.nextStarted gives the intent the from screen started last; the class check fails the
        // test if another screen was started.
        Intent intent = Ui.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup runs the new activity through create, start and resume, and makes it visible, as
        // Android does when a screen opens.
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        // The controller is kept under its activity, so back can later drive the rest of the
        // lifecycle.
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user leaves the screen by its back button: it finishes and Android destroys it. */
    private void back(Activity screen) {
        // iv_goback is the back button the screens share; clicking it must finish the screen.
        screen.findViewById(R.id.iv_goback).performClick();
        assertTrue(screen.isFinishing());
        // Only screens opened through open are in the map; for any other screen remove returns
        // null and this chain throws.
        screens.remove(screen).pause().stop().destroy();
    }


    /** Home → doctor row → the doctor's home → picture consult → pay from the wallet → the form → the chat, loaded. */
    private ConsultTalkActivity openPaidConsult(MainActivity main, String doctorName, String symptoms) {
        // Clicks the doctor's real view in the row, which opens the doctor's home.
        Doctor_detail3 home = open(clickRow(main, R.id.rv_list, doctorName, R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        PayConsult pay = open(home, PayConsult.class);
        // The chooser below offers wallet and Alipay; choosing the wallet asks for a confirmation
        // in an AlertDialog, whose positive button pays.
        pay.findViewById(R.id.ok).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.wallet).performClick();
        popup.findViewById(R.id.ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the wallet payment PayConsult starts the form itself, so the form is taken from
        // pay, not from the doctor's home.
        Freeconsult2 form = open(pay, Freeconsult2.class);
        fill(form, symptoms, "33");
        form.findViewById(R.id.ok).performClick();
        // The count is read before the chat opens, because the chat may send its history-load
        // broadcast while setup runs.
        final int loads = historyLoads.get();
        ConsultTalkActivity chat = open(form, ConsultTalkActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return historyLoads.get() > loads;
            }
        });
        return chat;
    }

    /** The consult hub tab → 图文咨询. */
    private PWConsult openMyConsultations(MainActivity main) {
        // rlService switches to the consult hub tab, whose list holds one row per kind of consult.
        main.findViewById(R.id.rlService).performClick();
        clickRow(main, R.id.lv_current_consult_list, "图文咨询", 0);
        return open(main, PWConsult.class);
    }

    /** The form's photo: the add cell → take a photo → the camera's picture → crop → uploaded. Returns its URL. */
    private String addPhoto(Freeconsult2 form) throws Exception {
        // Item 0 of the photo grid is the add cell while no picture has been added.
        GridView grid = (GridView) form.findViewById(R.id.noScrollgridview);
        grid.performItemClick(grid, 0, 0);
        clickInDialog(R.id.btn_take_photos);
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture goes into the app's cache directory and comes back as the result's data URI,
        // unlike the chat, which reads the camera's output extra.
        File shot = new File(form.getCacheDir(), "camera.jpg");
        writePicture(shot);
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        Intent cropping = shadowOf(form).getNextStartedActivity();
        // The crop screen is built directly from its intent and is not kept in screens.
        CropPhotoActivity crop = Robolectric.buildActivity(CropPhotoActivity.class, cropping).setup().get();
        crop.findViewById(R.id.btn_title_right).performClick();
        // Clicking the title button saves the crop; 300 ms of looper time lets the posted save
        // finish before the result is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(crop.isFinishing());
        // The crop's result code and data are handed to the form, as Android would on return.
        shadowOf(form).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        Ui.waitToast("上传成功！");
        // drr holds the uploaded URLs; exactly one must be there after one photo.
        assertEquals(1, form.drr.size());
        return form.drr.get(0);
    }

    /** Clicks a button of the dialog on top (its rows are a list). */
    private static void clickInDialog(int buttonId) {
        // The dialog's buttons are list rows, which exist only after the view is laid out.
        View content = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layOut(content);
        content.findViewById(buttonId).performClick();
    }

    /**
     * Sets both text fields without clicking ok; an empty age leaves the age field blank, as in
     * the refusal test.
     */
    private static void fill(Activity form, String symptoms, String age) {
        ((EditText) form.findViewById(R.id.et)).setText(symptoms);
        ((EditText) form.findViewById(R.id.age)).setText(age);
    }

    /**
     * Types into the message field and clicks send; the caller checks the outcome.
     */
    private static void send(ConsultTalkActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etContent)).setText(text);
        chat.findViewById(R.id.rlSend).performClick();
    }

    /** Lets the app take in its answers for a second (the stand-ins answer within milliseconds). */
    private static void settle() {
        // Polls the wall clock through Ui.waitUntil for one second; the point is the time passing
        // between polls, not the condition.
        final long end = System.currentTimeMillis() + 1000;
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /**
     * Writes a 320 by 240 JPEG of one solid colour at quality 90, making the parent directories
     * first.
     */
    private static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 120, 80));
        FileOutputStream out = new FileOutputStream(file);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Clicks a view of the home tab's list header (the entry tiles). */
    private static Activity clickHome(final MainActivity main, final int viewId) {
        // The tiles are in the header of rv_list, which exists only once the list is laid out, so
        // each poll lays it out again before searching.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                layOut(main.findViewById(R.id.rv_list));
                return main.findViewById(viewId) != null;
            }
        });
        main.findViewById(viewId).performClick();
        return main;
    }

    /** Clicks the list row that shows text (its view clickId, or the row itself when 0), once the list has it. */
    private static Activity clickRow(Activity a, int listId, String text, int clickId) {
        // Waits until a row showing the text is on screen before clicking.
        View row = rowShowing(a, listId, text);
        if (clickId != 0) {
            row.findViewById(clickId).performClick();
        } else {
            // The item-click path needs the row's parent to be an AdapterView; a RecyclerView row
            // must be given a clickId instead.
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        return a;
    }

    /** The row of list listId that shows text, once the list has it. */
    private static View rowShowing(final Activity a, final int listId, final String text) {
        // Each poll finds the list anew, since a pull-to-refresh wrapper may only hold it after
        // loading.
        final View[] row = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup list = rows(a.findViewById(listId));
                if (list == null) return false;
                layOut(list);
                // The loop does not stop at the first match, so when several rows show the text,
                // the last one is returned.
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Ui.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The row of the list whose view viewId is visible. */
    private static View rowWith(ViewGroup list, int viewId) {
        // Returns the first row whose viewId view is visible; rows that contain the view hidden
        // are passed over.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(viewId);
            if (v != null && v.getVisibility() == View.VISIBLE) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + viewId);
    }

    /** What my consultations' current list shows now. */
    private static String listed(PWConsult list) {
        // Reads the list as it is now, with no waiting, so a row still on screen is seen at once.
        ViewGroup rows = rows(list.findViewById(R.id.lv_consult_list));
        layOut(rows);
        return Ui.texts(rows);
    }

    /**
     * A list creates only the rows that fit its height, so a fixed 4000-pixel height lays out more
     * rows than a phone screen would; width is fixed at 1080.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    /** The view holding the rows: the list itself, or the list inside a pull-to-refresh wrapper. */
    private static ViewGroup rows(View v) {
        // The search is depth-first and returns the first AdapterView or RecyclerView found; a
        // view holding neither gives null.
        if (v instanceof AdapterView || v instanceof RecyclerView) return (ViewGroup) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = rows(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Polls the whole window's text until it contains the text; the wait ends only as Ui.waitUntil
     * allows.
     */
    private static void waitShown(final Activity a, final String text) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(a.getWindow().getDecorView()).contains(text);
            }
        });
    }
}
