/*
 * Binds the views of SpecialDetialActivity's layout to its @Bind fields and clears them again.
 * ButterKnife.bind on the activity reaches this class by its $$ViewBinder name. bind looks up each
 * id in the source, casts the view to the field's type and assigns it. unbind sets the same
 * fourteen fields back to null.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.view.View;

import butterknife.ButterKnife;

import com.lmhy001.R;

/**
 * The target's fields are package-private, so this class must stay in the activity's package to
 * assign them.
 */
public class SpecialDetialActivity$$ViewBinder<T extends SpecialDetialActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each pair first finds a required view, which fails with the quoted field description if
        // the id is missing from the layout. It then casts that view to the declared field type,
        // so a view of the wrong class fails at the cast.
        View view;
        view = finder.findRequiredView(source, R.id.layout_title, "field 'layoutTitle'");
        target.layoutTitle = finder.castView(view, R.id.layout_title, "field 'layoutTitle'");
        view = finder.findRequiredView(source, R.id.iv_goback, "field 'ivGoback'");
        target.ivGoback = finder.castView(view, R.id.iv_goback, "field 'ivGoback'");
        view = finder.findRequiredView(source, R.id.iv_title, "field 'ivTitle'");
        target.ivTitle = finder.castView(view, R.id.iv_title, "field 'ivTitle'");
        view = finder.findRequiredView(source, R.id.h_scrollView, "field 'hScrollView'");
        target.hScrollView = finder.castView(view, R.id.h_scrollView, "field 'hScrollView'");
        view = finder.findRequiredView(source, R.id.one, "field 'one'");
        target.one = finder.castView(view, R.id.one, "field 'one'");
        view = finder.findRequiredView(source, R.id.two, "field 'two'");
        target.two = finder.castView(view, R.id.two, "field 'two'");
        view = finder.findRequiredView(source, R.id.s_title, "field 'sTitle'");
        target.sTitle = finder.castView(view, R.id.s_title, "field 'sTitle'");
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = finder.castView(view, R.id.content, "field 'content'");
        view = finder.findRequiredView(source, R.id.ii_lottery_category, "field 'iiLotteryCategory'");
        target.iiLotteryCategory = finder.castView(view, R.id.ii_lottery_category, "field 'iiLotteryCategory'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
        target.viewpager = finder.castView(view, R.id.viewpager, "field 'viewpager'");
        view = finder.findRequiredView(source, R.id.sl_root, "field 'slRoot'");
        target.slRoot = finder.castView(view, R.id.sl_root, "field 'slRoot'");
        view = finder.findRequiredView(source, R.id.mPtrFrame, "field 'mPtrFrame'");
        target.mPtrFrame = finder.castView(view, R.id.mPtrFrame, "field 'mPtrFrame'");
        view = finder.findRequiredView(source, R.id.iv_down, "field 'iv_down'");
        target.iv_down = finder.castView(view, R.id.iv_down, "field 'iv_down'");
        view = finder.findRequiredView(source, R.id.rl_down, "field 'rl_down'");
        target.rl_down = finder.castView(view, R.id.rl_down, "field 'rl_down'");
    }

    @Override
    public void unbind(T target) {
        // Every field assigned in bind is cleared here, so the target no longer holds references
        // to the views after unbind.
        target.layoutTitle = null;
        target.ivGoback = null;
        target.ivTitle = null;
        target.hScrollView = null;
        target.one = null;
        target.two = null;
        target.sTitle = null;
        target.content = null;
        target.iiLotteryCategory = null;
        target.viewpager = null;
        target.slRoot = null;
        target.mPtrFrame = null;
        target.iv_down = null;
        target.rl_down = null;
    }
}
