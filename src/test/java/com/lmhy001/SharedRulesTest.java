/*
 * Checks three shared rules through the app's own classes: UserUtils.getToken renews an expired
 * access token and answers "false" once logged out, EntityWrapper reports session-failure status
 * codes as "2001", and ByteTool writes and reads frame integers in the byte order that ByteBuffer
 * uses by default (big-endian). The token helper stores the callback's answer in a two-slot array
 * and then blocks in Ui.waitUntil, so the answer can be posted back through the main looper.
 */
package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.ByteTool;
import com.cn.xm.yunluhealth.util.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.concurrent.Callable;

/** The rules of the shared classes that every job rests on: the token, the status codes, the IM frame integers. */
@RunWith(AppTestRunner.class)
public class SharedRulesTest {
    /**
     * Slot 0 holds the access token and slot 1 the user id, both written by the TokenCallback.
     */
    private final String[] got = new String[2];

    private void token(Context context) {
        // Resetting to null makes the wait below end on this call's answer and not on the previous
        // one. A "false" answer is non-null, so it also ends the wait.
        got[0] = null;
        UserUtils.getToken(context, new TokenCallback() {
            public void getToken(String accessToken, String userId) {
                got[0] = accessToken;
                got[1] = userId;
            }
        });
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return got[0] != null;
            }
        });
    }

    @Test
    public void tokenIsFalseWithoutLoginAndRenewedWhenExpired() {
        Context context = Ui.login("13800000001");
        Login login = UserUtils.getLogin(context);
        String old = login.getLl_access_token();

        // A time in the past marks the stored token as expired, so getToken must fetch a new one
        // rather than hand back the old one.
        login.setLl_expired_time("2000-01-01 00:00:00");
        UserUtils.setLogin(context, login);
        token(context);
        assertNotEquals(old, got[0]);
        assertEquals("1001", got[1]);
        // The renewed token must also be saved into the stored Login, not only passed to the
        // callback.
        assertEquals(got[0], UserUtils.getLogin(context).getLl_access_token());

        UserUtils.logout(RuntimeEnvironment.getApplication());
        token(context);
        assertEquals("false", got[0]);
    }

    @Test
    public void invalidSessionCodesReadAs2001() {
        for (String code : new String[]{"-2", "-3", "-4", "-5"}) {
            EntityWrapper w = new EntityWrapper();
            w.setStatus(code);
            assertEquals("2001", w.getStatus());
        }
        EntityWrapper ok = new EntityWrapper();
        ok.setStatus("1");
        assertEquals("1", ok.getStatus());
    }

    @Test
    public void frameIntegersAreBigEndianAsTheServerReadsThem() {
        // A 17-byte head holds '|' at offset 0, a short at offset 1 and ints at offsets 9 and 13.
        // Each value is read back with ByteBuffer's big-endian getters; 3101 is read back with
        // ByteTool's own reader.
        byte[] head = new byte[17];
        head[0] = '|';
        ByteTool.putShort(head, (short) 1, 1);
        ByteTool.putInt(head, 123456, 9);
        ByteTool.putInt(head, 3101, 13);
        ByteBuffer b = ByteBuffer.wrap(head);
        assertEquals(1, b.getShort(1));
        assertEquals(123456, b.getInt(9));
        assertEquals(3101, ByteTool.getInt(head, 13));
        byte[] l = new byte[8];
        // A negative long checks that the sign bits reach all 8 bytes and survive the round trip.
        ByteTool.putLong(l, -5L, 0);
        assertEquals(-5L, ByteBuffer.wrap(l).getLong());
        assertEquals(-5L, ByteTool.getLong(l, 0));
    }
}
