/*
 * Robolectric tests that drive the account screens as a user would, typing into fields and
 * clicking views and dialog buttons. They check the outcome on screen, in preferences and in the
 * Store behind BackendServer. Server answers arrive asynchronously, so the tests wait through
 * Ui.waitUntil, waitToast and waitDialogWith instead of asserting at once. Codes the server issues
 * are read back from the Store (imageCode, smsCode) rather than guessed. The helpers at the end
 * bundle the recurring steps: opening the register screen, logging in, asking for an SMS code
 * through the picture-code dialog, resetting a password and finding the IM socket by reflection.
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
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.xm.yunluhealth.activity.EditDataActivity;
import com.cn.xm.yunluhealth.activity.FeedBackActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.ModPasswordActivity;
import com.cn.xm.yunluhealth.activity.RegistActivity;
import com.cn.xm.yunluhealth.activity.SettingHelpActivity;
import com.cn.xm.yunluhealth.activity.WebActivity;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;
import standin.backend.Store;

/** Account jobs (issue 7): register, log in, reset the password, profile, settings and log-out, feedback, update check. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

    @Test
    public void registerWithPictureAndSmsCodeThenFillTheProfile() {
        String tel = "13911110001";
        RegistActivity regist = openRegister();
        ((EditText) regist.findViewById(R.id.etPhone)).setText(tel);
        askSmsCode(regist, R.id.tvVerificationRepeat, tel, null); // the picture comes from the stand-in
        // Type "1" is the SMS code kind requested by registration; resetPassword reads type "2".
        final String sms = waitForSms(tel, "1");
        ((EditText) regist.findViewById(R.id.etPsw)).setText("654321");
        ((EditText) regist.findViewById(R.id.etVerification)).setText(sms);
        regist.findViewById(R.id.btnRegist).performClick();

        EditDataActivity form = Ui.open(regist, EditDataActivity.class);
        // The profile form opened after registration carries type 1141, the same extra that a
        // login to an account without a profile gets.
        assertEquals(1141, form.getIntent().getIntExtra("type", -1));
        assertEquals(tel, text(form, R.id.etEditPhone));
        ((EditText) form.findViewById(R.id.etEditName)).setText("王五");
        form.findViewById(R.id.rlEditBirthday).performClick();
        // Confirming the date dialog unchanged keeps its initial date, which the birthday field
        // then shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertEquals("1970-01-01", text(form, R.id.tvEditBirthday));
        form.findViewById(R.id.save).performClick();
        MainActivity main = Ui.open(form, MainActivity.class);
        assertEquals("王五", text(main, R.id.tvUserName));

        // the account is on the stand-in: it logs in, and the form shows the saved name again (no photo yet)
        LoginActivity login = loginAs(tel, "654321");
        EditDataActivity again = Ui.open(login, EditDataActivity.class);
        // The name is waited for because it reaches the reopened form through a server answer, not
        // at once.
        waitText(again, R.id.etEditName, "王五");
        assertEquals("1970-01-01", text(again, R.id.tvEditBirthday));
    }

    @Test
    public void loginStoresTheLoginAndOpensMainOrTheProfileForm() {
        MainActivity main = Ui.login("13800000001");
        Context app = RuntimeEnvironment.getApplication();
        // A login stores the phone and password through Pref, and the user id under u_id in the
        // config preferences.
        assertEquals("13800000001", Pref.getString("phone", app));
        assertEquals("123456", Pref.getString("psw", app));
        assertEquals("1001", app.getSharedPreferences("config", Context.MODE_PRIVATE).getString("u_id", ""));
        assertEquals("张三", UserUtils.getLogin(app).getUe().getUe_rname());
        assertEquals("张三", text(main, R.id.tvUserName));

        // an account without name/photo goes to the profile form first
        EditDataActivity form = Ui.open(loginAs("13800000002", "123456"), EditDataActivity.class);
        assertEquals(1141, form.getIntent().getIntExtra("type", -1));
        // The stored login has switched to the second account.
        assertEquals("1002", UserUtils.getLogin(app).getU_id());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndOffersRegisteringAnUnknownPhone() {
        LoginActivity login = loginAs("", "123456");
        // An empty phone is refused before any request, so the toast is already there without
        // waiting.
        assertEquals(login.getString(R.string.input_phone_num), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_telET)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_pswET)).setText("");
        login.findViewById(R.id.login_loginBT).performClick();
        assertEquals(login.getString(R.string.input_psw), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_pswET)).setText("000000");
        login.findViewById(R.id.login_loginBT).performClick();
        // The server's refusal arrives asynchronously, which is why waitToast is used instead of
        // reading the latest toast.
        Ui.waitToast("登录失败 ：密码错误");

        final LoginActivity unknown = loginAs("13922223333", "123456");
        Dialog dialog = Ui.waitDialogWith("您的账号不存在！请重新注册！");
        // Confirming the unknown-account dialog opens the register screen and no other screen
        // after it.
        clickText(dialog.getWindow().getDecorView(), unknown.getString(R.string.confirm));
        Ui.open(unknown, RegistActivity.class);
        assertNull(shadowOf(unknown).getNextStartedActivity());
    }

    @Test
    public void resetPasswordThenTheNewOneLogsInAndTheOldOneNoLonger() {
        String tel = "13800000002";
        // The finally block puts the seeded password back, so other tests can still log in with
        // it.
        try {
            resetPassword(tel, "777777");
            Ui.open(loginAs(tel, "777777"), EditDataActivity.class);
            LoginActivity old = loginAs(tel, "123456");
            Ui.waitToast("登录失败 ：密码错误");
            // The old password now fails and starts no screen.
            assertNull(shadowOf(old).getNextStartedActivity());
        } finally {
            resetPassword(tel, "123456");
        }
    }

    @Test
    public void wrongPictureOrSmsCodeIsRefused() {
        String tel = "13911110002";
        RegistActivity regist = openRegister();
        ((EditText) regist.findViewById(R.id.etPhone)).setText(tel);
        // The typed picture code always differs from the real one: 1111 when the real code is
        // 0000, otherwise 0000.
        askSmsCode(regist, R.id.tvVerificationRepeat, tel, "0000".equals(store().imageCode(tel)) ? "1111" : "0000");
        Ui.waitToast("获取验证码：图片验证码不正确");
        // No SMS code was issued, and the button is enabled again for another try.
        assertNull(store().smsCode(tel, "1"));
        assertTrue(regist.findViewById(R.id.tvVerificationRepeat).isEnabled());

        askSmsCode(regist, R.id.tvVerificationRepeat, tel, null);
        String sms = waitForSms(tel, "1");
        ((EditText) regist.findViewById(R.id.etPsw)).setText("654321");
        ((EditText) regist.findViewById(R.id.etVerification)).setText(sms.equals("111111") ? "222222" : "111111");
        // The SMS code typed above always differs from the issued one, so registration is refused.
        // The later login then finds no account.
        regist.findViewById(R.id.btnRegist).performClick();
        Ui.waitToast("注册失败 ：短信验证码不正确");
        assertNull(shadowOf(regist).getNextStartedActivity());
        loginAs(tel, "654321");
        Ui.waitDialogWith("您的账号不存在！请重新注册！");
    }

    @Test
    public void editProfileAndAvatarFromTheMeTabShownAgainAfterReopening() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final MainActivity main = Ui.login("13800000001");
        main.findViewById(R.id.rlUserInfo).performClick();
        final EditDataActivity form = Ui.open(main, EditDataActivity.class);
        waitText(form, R.id.etEditName, "张三");
        ((EditText) form.findViewById(R.id.etEditJob)).setText("教师");

        // avatar: album → system crop → upload
        form.findViewById(R.id.llIcon).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lays the photo dialog's rows out
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_scan_album).performClick();
        // The album pick is answered with a content URI. The form then starts the system crop,
        // which is answered with a 300×300 bitmap in its data extra.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // This lets delayed work after the crop run before the test waits for the upload toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Ui.waitToast(form.getString(R.string.upload_pic_success));
        final String photo = UserUtils.getLogin(form).getUe().getUe_photo();
        // The uploaded photo's URL lies under the uploads path of the server address given in the
        // yunlu.url system property.
        assertTrue(photo, photo.startsWith(System.getProperty("yunlu.url") + "uploads/"));

        // The list is cleared so the assertion below sees only activities started by save.
        shadowOf(form).clearNextStartedActivities();
        form.findViewById(R.id.save).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return form.isFinishing();
            }
        });
        assertNull("no MainActivity again when opened from the Me tab", shadowOf(form).getNextStartedActivity());
        // The user record comes back as JSON text. Fields the form has no inputs for must keep
        // their seeded values.
        String saved = BackendServer.store().find("users", "u_id", "1001"); // what the form can't edit stays as it was
        assertTrue(saved, saved.contains("\"ue_job\":\"教师\"") && saved.contains("\"ue_height\":\"175cm\"")
                && saved.contains("\"ue_weight\":\"70kg\"") && saved.contains("\"ue_sickhistory\":\"无\""));

        main.findViewById(R.id.rlUserInfo).performClick();
        EditDataActivity again = Ui.open(main, EditDataActivity.class);
        waitText(again, R.id.etEditJob, "教师");
        assertEquals("张三", text(again, R.id.etEditName));
        assertEquals("1988-06-15", text(again, R.id.tvEditBirthday));
        // Logging in again reloads the user from the server, so a matching photo shows the server
        // kept the upload.
        Ui.login("13800000001");
        assertEquals("the stand-in keeps the new avatar", photo, UserUtils.getLogin(form).getUe().getUe_photo());
    }

    @Test
    public void settingsOpenWebPagesAndPasswordThenLogOutClosesImAndReturnsToLogin() throws Exception {
        final MainActivity main = Ui.login("13800000001");
        main.findViewById(R.id.rlSetting).performClick();
        SettingHelpActivity settings = Ui.open(main, SettingHelpActivity.class);
        // The help and statement rows each open a WebActivity whose WebView, the first child of
        // mll, loaded that activity's url extra.
        for (int row : new int[]{R.id.rlHelp, R.id.rlStatement}) {
            settings.findViewById(row).performClick();
            WebActivity web = Ui.open(settings, WebActivity.class);
            WebView page = (WebView) ((FrameLayout) web.findViewById(R.id.mll)).getChildAt(0);
            assertEquals(web.getIntent().getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        }
        settings.findViewById(R.id.rlCallUs).performClick();
        clickText(Ui.waitDialogWith("0000-5550100").getWindow().getDecorView(), settings.getString(R.string.confirm));
        Intent dial = Ui.nextStarted(settings);
        // Confirming the call dialog starts a dial intent with the number written without the
        // dash.
        assertEquals(Intent.ACTION_DIAL + " tel:00005550100", dial.getAction() + " " + dial.getData());
        settings.findViewById(R.id.rlModifyPsw).performClick();
        Ui.open(settings, ModPasswordActivity.class);

        // The test waits until the IM client is connected, so log-out has an open socket to close.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                Socket s = imSocket();
                return s != null && s.isConnected();
            }
        });
        final Socket socket = imSocket();
        settings.findViewById(R.id.tvLogout).performClick();
        Ui.open(settings, LoginActivity.class);
        // Log-out closes the IM socket, clears the stored login and finishes the main screen.
        assertTrue(socket.isClosed());
        assertNull(UserUtils.getLogin(settings));
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.isFinishing();
            }
        });
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() {
        MainActivity main = Ui.login("13800000001");
        main.findViewById(R.id.rlFeedback).performClick();
        final FeedBackActivity feedback = Ui.open(main, FeedBackActivity.class);
        // The feedback form is prefilled with the logged-in phone.
        assertEquals("13800000001", text(feedback, R.id.etPhone));
        feedback.mBtnTitleRight.performClick();
        assertEquals(feedback.getString(R.string.opinion_null), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the text unique, so the Store check cannot match feedback left by an
        // earlier run.
        String advice = "预约时间能否多一些选择 " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.etFeedBack)).setText(advice);
        feedback.mBtnTitleRight.performClick();
        Ui.waitToast(feedback.getString(R.string.commit_succeed));
        assertTrue(feedback.isFinishing());
        assertTrue(store().feedbackOf("1001").contains(advice));
    }

    @Test
    public void aNewerVersionOnTheStandInIsOfferedAtTheStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This publishes version 1.1 with flag "1". The finally block restores the 1.0 entry, so
        // the part after it and other tests see no offer.
        store().publishVersion("1.1", "修复问题 " + System.getProperty("yunlu.url") + "uploads/app-1.1.apk", "1");
        try {
            Ui.login("13800000001");
            Dialog offer = Ui.waitDialogWith("发现新版本 1.1");
            assertTrue(Ui.texts(offer.getWindow().getDecorView()).contains("修复问题"));
            offer.dismiss();
        } finally {
            store().publishVersion("1.0", "当前已是最新版本", "0");
        }
        // the seeded version is the app's own (1.0): nothing is offered
        Ui.login("13800000001");
        // A dialog that must not appear has no condition to wait for, so the looper runs for 1.5 s
        // before the shown dialogs are checked.
        settle(1500);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && Ui.texts(d.getWindow().getDecorView()).contains("发现新版本"));
        }
    }

    // ---- helpers ----

    private static Store store() {
        return BackendServer.store();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RegistActivity openRegister() {
        // setup() takes the activity from create through resume before its views are used.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_registBT).performClick();
        return Ui.open(login, RegistActivity.class);
    }

    /** A fresh launcher with phone and password typed and 登录 tapped. */
    private static LoginActivity loginAs(String tel, String psw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_telET)).setText(tel);
        ((EditText) login.findViewById(R.id.login_pswET)).setText(psw);
        login.findViewById(R.id.login_loginBT).performClick();
        return login;
    }

    /** Taps the get-code button, waits for the picture-code dialog and its picture, types code (null: the right one). */
    private static void askSmsCode(Activity screen, int button, final String tel, String code) {
        // The dialog from before the click is remembered so the wait below cannot mistake it for
        // the new one.
        final Dialog before = ShadowDialog.getLatestDialog();
        screen.findViewById(button).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != before && d.isShowing() && d.findViewById(R.id.psw_input) != null;
            }
        });
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final ImageView picture = (ImageView) dialog.findViewById(R.id.iv_ver);
        // Typing only after the picture has loaded means the picture-code request has been made,
        // so the Store can hold the code for tel.
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        ((EditText) dialog.findViewById(R.id.psw_input)).setText(code != null ? code : store().imageCode(tel));
        // The dialog is expected to close on the fourth character, whether the code is right or
        // wrong.
        assertFalse(dialog.isShowing());
    }

    /**
     * Polls the Store until an SMS code of that type exists for tel, then returns it.
     */
    private static String waitForSms(final String tel, final String type) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store().smsCode(tel, type) != null;
            }
        });
        return store().smsCode(tel, type);
    }

    /** Reset through the screen as a user: 登录 → 忘记密码 → picture code → SMS code → new password. */
    private static void resetPassword(String tel, String psw) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forgetPsw).performClick();
        final ModPasswordActivity reset = Ui.open(login, ModPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.etPhone)).setText(tel);
        // On the reset screen the get-code button is getCode, and its SMS codes are of type "2".
        askSmsCode(reset, R.id.getCode, tel, null);
        ((EditText) reset.findViewById(R.id.etVerification)).setText(waitForSms(tel, "2"));
        ((EditText) reset.findViewById(R.id.etPsw)).setText(psw);
        reset.findViewById(R.id.btnCommit).performClick();
        Ui.waitToast("修改密码成功！");
        assertTrue(reset.isFinishing());
    }

    /** Lets the main looper run for ms of real time (answers that should change nothing). */
    private static void settle(long ms) {
        // The deadline is wall-clock time, so the wait lasts the given milliseconds however the
        // looper's own clock moves.
        final long end = System.currentTimeMillis() + ms;
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void waitText(final Activity a, final int id, final String value) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return value.equals(text(a, id));
            }
        });
    }

    /**
     * A depth-first walk that clicks every TextView whose text equals text, not just the first one
     * found.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) clickText(g.getChildAt(i), text);
        }
    }

    /** The IM client's socket (IMSocketManager → SocketThread), or null. */
    private static Socket imSocket() throws Exception {
        // Private fields are read by reflection: socketThread on the IMSocketManager instance,
        // then socket on that thread object. The result is null while no thread exists.
        Field thread = IMSocketManager.class.getDeclaredField("socketThread");
        thread.setAccessible(true);
        Object t = thread.get(IMSocketManager.newInstance());
        if (t == null) return null;
        Field socket = t.getClass().getDeclaredField("socket");
        socket.setAccessible(true);
        return (Socket) socket.get(t);
    }
}
