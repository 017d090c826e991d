package com.cn.xm.yunluhealth.zhimai.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transform that turns the pages like the faces of a cube: each page rotates about its edge
 * shared with the neighbour, up to 90 degrees when fully off screen.
 */
public class CubeTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1 || position >= 1) {
            page.setRotationY(0);
            page.setPivotX(page.getWidth() * 0.5f);
            return;
        }
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setPivotY(page.getHeight() * 0.5f);
        page.setRotationY(90f * position);
    }
}
