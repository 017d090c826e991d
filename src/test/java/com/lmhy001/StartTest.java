package com.lmhy001;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.cn.xm.yunluhealth.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherComesUp() {
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(a.getWindow().getDecorView());
    }
}
