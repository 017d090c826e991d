package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.PayConsult;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import standin.im.ImServer;

/** Chat through the IM stand-in: the logged-in patient's socket, and a doctor played by the test. */
@RunWith(AppTestRunner.class)
public class ImChatTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Before
    public void androidBindsTheImService() {
        Application app = RuntimeEnvironment.getApplication();
        IMService service = Robolectric.buildService(IMService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class), service.onBind(null));
    }

    @Test
    public void probe() throws Exception {
        MainActivity main = Ui.login("13800000001");
        final Doctor doctor = new Doctor(101);
        try {
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return doctor.isOnline(10012);
                }
            });
            long t0 = System.currentTimeMillis();
            final ConsultTalkActivity chat = openPaidConsult(main, "林海");
            System.out.println("CHAT: " + (System.currentTimeMillis() - t0) + " " + Ui.texts(chat.getWindow().getDecorView()));
            int topic = Integer.parseInt(chat.getIntent().getStringExtra("sickdesid"));
            ((EditText) chat.findViewById(R.id.etContent)).setText("医生您好，我咳嗽三天了");
            chat.findViewById(R.id.rlSend).performClick();
            String got = doctor.receive(topic);
            System.out.println("DOCTOR GOT: " + (System.currentTimeMillis() - t0) + " " + got);
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return chat.messageList.get(0).getStatus() == 1 && ShadowToast.getTextOfLatestToast() != null;
                }
            });
            System.out.println("TOAST: " + (System.currentTimeMillis() - t0) + " " + ShadowToast.getTextOfLatestToast());
            doctor.say(topic, "1001", "多喝水，注意休息");
            Ui.waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return Ui.texts(chat.listview).contains("多喝水，注意休息");
                }
            });
            System.out.println("CHAT2: " + (System.currentTimeMillis() - t0) + " " + Ui.texts(chat.getWindow().getDecorView()));
        } finally {
            doctor.close();
        }
    }

    /** Home → doctor row → the doctor's home → picture consult → pay from the wallet → the form → the chat. */
    private ConsultTalkActivity openPaidConsult(MainActivity main, String doctorName) {
        Doctor_detail3 home = Ui.open(clickRow(main, R.id.rv_list, doctorName, R.id.real), Doctor_detail3.class);
        waitShown(home, "￥30.00/次");
        home.findViewById(R.id.rlPtConsult).performClick();
        PayConsult pay = Ui.open(home, PayConsult.class);
        pay.findViewById(R.id.ok).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.wallet).performClick();
        popup.findViewById(R.id.ok).performClick();
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Freeconsult2 form = Ui.open(pay, Freeconsult2.class);
        ((EditText) form.findViewById(R.id.et)).setText("咳嗽三天，夜里加重");
        ((EditText) form.findViewById(R.id.age)).setText("35");
        form.findViewById(R.id.ok).performClick();
        return Ui.open(form, ConsultTalkActivity.class);
    }

    /** Clicks the view clickId of the list row that shows text, once the list has it. */
    private static Activity clickRow(final Activity a, final int listId, final String text, final int clickId) {
        final View[] row = new View[1];
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewGroup list = (ViewGroup) a.findViewById(listId);
                if (list == null) return false;
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (Ui.texts(list.getChildAt(i)).contains(text)) row[0] = list.getChildAt(i);
                }
                return row[0] != null;
            }
        });
        View target = row[0].getId() == clickId ? row[0] : row[0].findViewById(clickId);
        target.performClick();
        return a;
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
        short bus = 1000;

        Doctor(int doctorUid) throws IOException {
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
            Object[] f = read(2002);
            assertEquals(1, ((ByteBuffer) f[1]).getInt());
        }

        void send(int command, short seq, byte[] body) throws IOException {
            ByteBuffer h = ByteBuffer.allocate(17 + body.length);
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
                short seq = in.readShort();
                in.readInt();
                int length = in.readInt();
                int cmd = in.readInt();
                byte[] body = new byte[length];
                in.readFully(body);
                if (cmd == command) return new Object[]{seq, ByteBuffer.wrap(body)};
            }
        }

        /** Sends a text reply in topic to the patient uid, as the doctor's app would (3101 with the MessageBase JSON). */
        void say(int topic, String patientUid, String text) throws IOException {
            JsonObject m = new JsonObject();
            m.addProperty("topicID", String.valueOf(topic));
            m.addProperty("userID", patientUid);
            m.addProperty("doctorID", String.valueOf(qid / 10));
            m.addProperty("doctorName", "医生");
            m.addProperty("roleType", "1");
            m.addProperty("roleID", String.valueOf(qid / 10));
            m.addProperty("chatType", "2");
            m.addProperty("contentType", "1");
            m.addProperty("content", text);
            m.addProperty("creatTime", System.currentTimeMillis() * 1000);
            byte[] preview = text.getBytes(UTF8), json = m.toString().getBytes(UTF8);
            ByteBuffer b = ByteBuffer.allocate(12 + preview.length + json.length);
            b.putInt(topic).putInt(preview.length).put(preview).putInt(1).put(json);
            short seq = ++bus;
            send(3101, seq, b.array());
            assertEquals(seq, ((Short) read(21010)[0]).shortValue());
        }

        /** The content of the next chat message (3003) pushed to this doctor in topic. */
        String receive(int topic) throws IOException {
            ByteBuffer b = (ByteBuffer) read(3003)[1];
            b.getLong();
            assertEquals(topic, b.getInt());
            b.getInt();
            int n = b.getInt();
            b.position(b.position() + n + 4);
            String json = new String(b.array(), b.position(), b.remaining(), UTF8);
            return JsonParser.parseString(json).getAsJsonObject().get("content").getAsString();
        }

        boolean isOnline(int qid) throws IOException {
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
