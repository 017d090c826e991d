package com.lmhy001;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.zhimai.ui.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The start: the Application, then the launcher; a user of the backend stand-in logs in to the four tabs. */
@RunWith(AppTestRunner.class)
public class StartTest {
    /** The README's start command runs this one: it prints what the first screen shows. */
    @Test
    public void launcherShowsLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String shown = Ui.texts(login.getWindow().getDecorView());
        System.out.println("---- first screen (LoginActivity) ----\n" + shown + "--------------------------------------");
        assertTrue(shown.contains(login.getString(R.string.app_name)) || shown.length() > 0);
        assertTrue(login.findViewById(R.id.login_loginBT).isShown());
    }

    @Test
    public void loginOpensMainWithHomeTab() {
        final MainActivity main = Ui.login("13800000001");
        assertEquals(4, ((NoScrollViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        Ui.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                ViewPager adverts = (ViewPager) main.findViewById(R.id.vp);
                return adverts != null && adverts.getAdapter() != null && adverts.getAdapter().getCount() > 0
                        && Ui.texts(main.findViewById(R.id.rv_list)).contains("林海");
            }
        });
    }
}
