/*
 * Robolectric tests of a logged-in patient chatting with a doctor over the IM server on
 * yunlu.im.port. The app's own IMService carries the patient, while the nested Doctor class logs
 * in on a separate socket and sends and reads raw frames. The @Before step resets
 * IMMessageManager's singleton, binds a created IMService and counts history-load broadcasts.
 * Tests move through the UI with open and back, which keep each screen's ActivityController so
 * that leaving a screen runs its pause, stop and destroy. Replies arrive on other threads, so
 * tests poll with Ui.waitUntil, and each test that makes a Doctor closes its socket in finally.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.manage.IMMessageManager;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PWConsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PayConsult;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.im.ImServer;

/**
 * Chat through the IM stand-in: the logged-in patient's socket (SocketThread, IMSocketManager,
 * IMMessageManager) and a doctor played by the test on a socket of its own.
 */
@RunWith(AppTestRunner.class)
public class ImChatTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Seeded patient 13800000006 (u_id 1006, wallet 300.00): on the wire qid 1006*10+2. */
    private static final String PATIENT = "13800000006";
    /**
     * This is 1006*10+2, the id under which the doctor's 2115 query asks about the patient.
     */
    private static final int PATIENT_QID = 10062;
    /** Seeded doctor 王磊 (u_id 103): picture consult 20.00, an auto-reply template. */
    private static final int DOCTOR = 103;

    /** How often the app has loaded a chat's history from the stand-in (2313, then "getmessage"). */
    private final AtomicInteger historyLoads = new AtomicInteger();

    @Before
    public void androidRunsTheImService() throws Exception {
        // A test is a fresh start of the app, but Robolectric keeps static fields between tests:
        // the message manager's DAOs would still write to an earlier test's database.
        Field messages = IMMessageManager.class.getDeclaredField("inst");
        // The inst field is static and private, so reflection replaces it with a new manager
        // before the app starts.
        messages.setAccessible(true);
        messages.set(null, new IMMessageManager());
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates no service on bindService: hand over the one Android would create.
        IMService service = Robolectric.buildService(IMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
        // Each getmessage broadcast counts one history load, and openPaidConsult waits for this
        // count to rise.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                historyLoads.incrementAndGet();
            }
        }, new IntentFilter("com.cn.xm.yunluhealth.getmessage"));
    }

    @Test
    public void loginGatesWithTheIssuedChksumAndHeartbeatIsAcknowledged() throws Exception {
        Ui.login(PATIENT);
        // The doctor logs in on its own socket before the patient's connection is queried.
        final Doctor doctor = new Doctor(DOCTOR);
        try {
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    // isOnline asks the server about the patient's qid, and the wait lasts until
                    // the app's socket has logged in.
                    return doctor.isOnline(PATIENT_QID);
                }
            });
            final String[] beat = new String[1];
            // The heartbeat goes through the app's socket manager, and the listener records which
            // of its three outcomes came back.
            IMSocketManager.newInstance().sendBeat(new Packetlistener() {
                public void onSuccess(Object o) {
                    beat[0] = "ack";
                }

                public void onFaild() {
                    beat[0] = "failed";
                }

                public void onTimeout() {
                    beat[0] = "timeout";
                }
            });
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return beat[0] != null;
                }
            });
            assertEquals("ack", beat[0]);
        } finally {
            doctor.close();
        }
    }

    @Test
    public void patientAndDoctorExchangeMessages() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        Doctor doctor = new Doctor(DOCTOR);
        try {
            final ConsultTalkActivity chat = openPaidConsult(main, "王磊", "咳嗽三天，夜里加重");
            // The consult's id, passed in the sickdesid extra, is the chat topic used on the wire.
            final String topic = chat.getIntent().getStringExtra("sickdesid");
            send(chat, "医生您好，我咳嗽三天了");
            // Doctor.receive asserts that the pushed message is in this topic and returns its
            // content.
            assertEquals("医生您好，我咳嗽三天了", doctor.receive(Integer.parseInt(topic)));
            Ui.waitToast("发送成功！");
            // The sent message is stored exactly once, with status 1.
            List<MessageEntity> saved = DefaultMessageEntityPersistence.getInstance().getChatList(topic);
            assertEquals(1, saved.size());
            assertEquals(1, saved.get(0).getStatus());

            // 1006 is the patient's uid as the doctor's message names it.
            doctor.say(Integer.parseInt(topic), "1006", "多喝温水，注意休息");
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.texts(chat.listview).contains("多喝温水，注意休息");
                }
            });
            String shown = Ui.texts(chat.listview);
            // The first and last index are equal, so the patient's message appears only once after
            // the reply re-renders the list.
            assertEquals(shown, shown.indexOf("医生您好，我咳嗽三天了"), shown.lastIndexOf("医生您好，我咳嗽三天了"));
            // The sent message must come before the reply in the list.
            assertTrue(shown, shown.indexOf("医生您好") < shown.indexOf("多喝温水"));
        } finally {
            doctor.close();
        }
    }

    @Test
    public void doctorOfflineAnswersWithHisAutoReply() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        // No Doctor is connected here, so the reply must be 王磊's auto-reply template.
        final ConsultTalkActivity chat = openPaidConsult(main, "王磊", "胸口闷，偶尔心慌");
        send(chat, "在吗？");
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(chat.listview).contains("[自动回复] 您好，已收到您的咨询，请耐心等待。");
            }
        });
    }

    @Test
    public void replyWhileOfflineComesWithTheHistory() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        final Doctor doctor = new Doctor(DOCTOR);
        try {
            ConsultTalkActivity chat = openPaidConsult(main, "王磊", "头痛两天，怕光");
            int topic = Integer.parseInt(chat.getIntent().getStringExtra("sickdesid"));
            send(chat, "头痛怎么办？");
            // Reading the push confirms the message was delivered before the patient leaves the
            // chat.
            doctor.receive(topic);
            Ui.waitToast("发送成功！");
            back(chat);
            // Closing the app's socket takes the patient offline, and the doctor then polls until
            // the server no longer reports the patient as online.
            IMSocketManager.newInstance().close(); // the app goes offline
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return !doctor.isOnline(PATIENT_QID);
                }
            });
            // The reply is sent while the patient is offline, so it can reach the chat only
            // through the history loaded when the chat reopens.
            doctor.say(topic, "1006", "先量一下血压");

            PWConsult list = openMyConsultations(main);
            // The consult row now shows the patient's last message with the 消息: prefix, and
            // clicking it reopens the chat, which must load the reply.
            final ConsultTalkActivity again = open(clickRow(list, R.id.lv_consult_list, "消息:头痛怎么办？", 0), ConsultTalkActivity.class);
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.texts(again.listview).contains("先量一下血压");
                }
            });
            assertTrue(Ui.texts(again.listview).contains("头痛怎么办？"));
        } finally {
            doctor.close();
        }
    }

    @Test
    public void doctorsReplyMarksTheConsultUnreadInMyConsultations() throws Exception {
        MainActivity main = Ui.login(PATIENT);
        Doctor doctor = new Doctor(DOCTOR);
        try {
            ConsultTalkActivity chat = openPaidConsult(main, "王磊", "鼻塞流涕三天");
            int topic = Integer.parseInt(chat.getIntent().getStringExtra("sickdesid"));
            back(chat);
            PWConsult list = openMyConsultations(main);
            clickRow(list, R.id.lv_consult_list, "鼻塞流涕三天", 0); // read: the dot goes
            // The chat is opened and then left, which runs its full destroy as a real exit would.
            back(open(list, ConsultTalkActivity.class));
            assertFalse(hasDot(rowShowing(list, R.id.lv_consult_list, "鼻塞流涕三天")));

            doctor.say(topic, "1006", "可以用生理盐水洗鼻");
            // While the list screen stays open, the reply relabels the row with its text and
            // brings back the dot.
            assertTrue(hasDot(rowShowing(list, R.id.lv_consult_list, "消息:可以用生理盐水洗鼻")));
            clickRow(list, R.id.lv_consult_list, "消息:可以用生理盐水洗鼻", 0);
            final ConsultTalkActivity again = open(list, ConsultTalkActivity.class);
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.texts(again.listview).contains("可以用生理盐水洗鼻");
                }
            });
        } finally {
            doctor.close();
        }
    }

    // ---- what the user does ----

    /** Screens this test opened, to close as Android does when the user leaves them. */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<Activity, ActivityController<?>>();

    /** Opens the screen that from started, as Android would (Ui.open, keeping it to close later). */
    private <T extends Activity> T open(Activity from, Class<T> expected) {
        // The intent must name the expected class; setup runs create, start and resume, and the
        // controller is kept for back.
        Intent intent = Ui.nextStarted(from);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(expected, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** The user leaves the screen by its back button: it finishes and Android destroys it. */
    private void back(Activity screen) {
        // The screen must finish itself when iv_goback is clicked; its stored controller is then
        // removed from screens and runs the remaining lifecycle steps.
        screen.findViewById(R.id.iv_goback).performClick();
        assertTrue(screen.isFinishing());
        screens.remove(screen).pause().stop().destroy();
    }


    /** The consult hub tab → 图文咨询. */
    private PWConsult openMyConsultations(MainActivity main) {
        main.findViewById(R.id.rlService).performClick();
        clickRow(main, R.id.lv_current_consult_list, "图文咨询", 0);
        return open(main, PWConsult.class);
    }

    /** Whether a consult row shows the red unread dot (after its type label). */
    private static boolean hasDot(View row) {
        // The dot is the right-hand compound drawable, which is index 2 of left, top, right and
        // bottom.
        return ((android.widget.TextView) row.findViewById(R.id.type_text)).getCompoundDrawables()[2] != null;
    }

    /** Home → doctor row → the doctor's home → picture consult → pay from the wallet → the form → the chat, loaded. */
    private ConsultTalkActivity openPaidConsult(MainActivity main, String doctorName, String symptoms) {
        // The real view in the doctor's home-list row is clicked, and the doctor's page is awaited
        // until its price text containing /次 shows.
        Doctor_detail3 home = open(clickRow(main, R.id.rv_list, doctorName, R.id.real), Doctor_detail3.class);
        waitShown(home, "/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        PayConsult pay = open(home, PayConsult.class);
        pay.findViewById(R.id.ok).performClick();
        // Paying opens a popup window in which the wallet is chosen and confirmed, and the
        // dialog's positive button then confirms the payment.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.wallet).performClick();
        popup.findViewById(R.id.ok).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Freeconsult2 form = open(pay, Freeconsult2.class);
        ((EditText) form.findViewById(R.id.et)).setText(symptoms);
        ((EditText) form.findViewById(R.id.age)).setText("33");
        form.findViewById(R.id.ok).performClick();
        // History loads are counted before the chat opens, so the wait needs one new load after it
        // opens.
        final int loads = historyLoads.get();
        ConsultTalkActivity chat = open(form, ConsultTalkActivity.class);
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return historyLoads.get() > loads;
            }
        });
        return chat;
    }

    private static void send(ConsultTalkActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.etContent)).setText(text);
        chat.findViewById(R.id.rlSend).performClick();
    }

    /** Clicks the list row that shows text (its view clickId, or the row itself when 0), once the list has it. */
    private static Activity clickRow(Activity a, int listId, String text, int clickId) {
        View row = rowShowing(a, listId, text);
        // With clickId 0 the row is clicked as an item of its parent, at the position the adapter
        // view reports for that row.
        if (clickId != 0) {
            row.findViewById(clickId).performClick();
        } else {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
        // Returns the activity so that a call to open can follow directly.
        return a;
    }

    /** The row of list listId that shows text, once the list has it (a new message may come first). */
    private static View rowShowing(final Activity a, final int listId, final String text) {
        final View[] row = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup list = rows(a.findViewById(listId));
                if (list == null) return false;
                // The list is measured and laid out at 1080×4000 so its rows exist to be searched
                // without a frame pass.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    // There is no break, so when several rows show the text the last one wins.
                    if (Ui.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        return row[0];
    }

    /** The view holding the rows: the list itself, or the list inside a pull-to-refresh wrapper. */
    private static ViewGroup rows(View v) {
        // The search goes depth first through the view tree and returns the first AdapterView or
        // RecyclerView it finds, or null.
        if (v instanceof android.widget.AdapterView || v instanceof android.support.v7.widget.RecyclerView) return (ViewGroup) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = rows(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void waitShown(final Activity a, final String text) {
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return Ui.texts(a.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** A doctor's client on its own socket, logged in to the IM stand-in with a chksum issued for it. */
    private static final class Doctor {
        final int qid;
        final Socket socket;
        final DataInputStream in;
        /**
         * Sequence number for the doctor's frames; say and isOnline increment it before each send.
         */
        short bus = 1000;

        Doctor(int doctorUid) throws IOException {
            // A doctor's qid is uid*10+1, so 王磊 with uid 103 is 1031.
            qid = doctorUid * 10 + 1;
            socket = new Socket("127.0.0.1", Integer.getInteger("yunlu.im.port"));
            socket.setSoTimeout(15000);
            in = new DataInputStream(socket.getInputStream());
            String sum = ImServer.issueChksum(qid, 0);
            byte[] device = "doctor".getBytes(UTF8);
            ByteBuffer b = ByteBuffer.allocate(4 + 32 + 2 + device.length + 4 + 4 + 2 + 8);
            b.putInt(qid).put(sum.getBytes(UTF8)).putShort((short) device.length).put(device).putInt(0).putInt(0)
                    .putShort((short) 2).putLong(0);
            send(2001, (short) 0, b.array());
            // The log-in must be answered by a 2002 whose first int is 1, or the constructor
            // fails.
            assertEquals(1, ((ByteBuffer) read(2002)[1]).getInt());
        }

        void send(int command, short seq, byte[] body) throws IOException {
            ByteBuffer h = ByteBuffer.allocate(17 + body.length);
            // This is the same 17-byte header as HomeJobsTest's frames, but with the caller's
            // sequence as the second short.
            h.put((byte) '|').putShort((short) 1).putShort(seq).putInt(0).putInt(body.length).putInt(command).put(body);
            OutputStream out = socket.getOutputStream();
            out.write(h.array());
            out.flush();
        }

        /** The next frame of this command (others are skipped): {bus, body}. */
        Object[] read(int command) throws IOException {
            while (true) {
                while (in.read() != '|') {
                }
                in.readShort();
                // The frame's sequence is returned so that say can match the acknowledgement to
                // its own send.
                short seq = in.readShort();
                in.readInt();
                int length = in.readInt();
                int cmd = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                if (cmd == command) return new Object[]{seq, ByteBuffer.wrap(body)};
            }
        }

        /** A text reply in topic to the patient uid, as the doctor's app sends it: 3101 with the MessageBase JSON; waits for the ack. */
        void say(int topic, String patientUid, String text) throws IOException {
            JsonObject m = new JsonObject();
            m.addProperty("topicID", String.valueOf(topic));
            m.addProperty("userID", patientUid);
            m.addProperty("doctorID", String.valueOf(qid / 10));
            m.addProperty("doctorName", "王磊");
            m.addProperty("roleType", "1");
            m.addProperty("roleID", String.valueOf(qid / 10));
            m.addProperty("chatType", "2");
            m.addProperty("contentType", "1");
            m.addProperty("content", text);
            // creatTime is the current time in milliseconds multiplied by 1000.
            m.addProperty("creatTime", System.currentTimeMillis() * 1000);
            byte[] preview = text.getBytes(UTF8), json = m.toString().getBytes(UTF8);
            ByteBuffer b = ByteBuffer.allocate(12 + preview.length + json.length);
            b.putInt(topic).putInt(preview.length).put(preview).putInt(1).put(json);
            short seq = ++bus;
            send(3101, seq, b.array());
            // The 21010 acknowledgement must carry the same sequence as the message it answers.
            assertEquals(seq, ((Short) read(21010)[0]).shortValue());
        }

        /** The content of the next chat message (3003) pushed to this doctor, which must be in topic. */
        String receive(int topic) throws IOException {
            ByteBuffer b = (ByteBuffer) read(3003)[1];
            // The push body starts with a long and then the topic; the next int is skipped, a
            // length n is read, and n bytes plus the int after them are skipped, which leaves the
            // JSON.
            b.getLong();
            assertEquals(topic, b.getInt());
            b.getInt();
            int n = b.getInt();
            b.position(b.position() + n + 4);
            String json = new String(b.array(), b.position(), b.remaining(), UTF8);
            return JsonParser.parseString(json).getAsJsonObject().get("content").getAsString();
        }

        boolean isOnline(int qid) throws IOException {
            // A 2115 request names the qid; the reply's first int is skipped, and its second int
            // is 1 when that client is online.
            send(2115, ++bus, ByteBuffer.allocate(4).putInt(qid).array());
            ByteBuffer b = (ByteBuffer) read(2116)[1];
            b.getInt();
            return b.getInt() == 1;
        }

        void close() throws IOException {
            socket.close();
        }
    }
}
