/*
 * Connects the fields of Sayhealth1Fragment to the views of an inflated layout, and disconnects
 * them again. bind looks up each view in source by its id, casts it to the field's type and stores
 * it on the target. unbind sets the same 22 fields back to null. In Sayhealth1Fragment, init calls
 * bind with the header_sayhealth view as source. onDestroyView calls unbind, which is why the
 * fragment's network callback checks tvTitle1 for null before filling the header.
 */
package com.cn.xm.yunluhealth.zhimai.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lmhy001.R;

/**
 * Holds no state of its own, so one instance can bind and unbind any number of Sayhealth1Fragment
 * targets.
 */
public class Sayhealth1Fragment$$ViewBinder<T extends Sayhealth1Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines first calls findRequiredView, which fails if source has no view with that
   * id; the quoted field description goes into that failure message. It then calls castView, which
   * casts to the field's declared type. A layout that lacks any one of these ids therefore stops
   * the binding partway through, and only the fields handled before it are set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head1, "field 'ivHead1'");
    target.ivHead1 = finder.castView(view, R.id.iv_head1, "field 'ivHead1'");
    view = finder.findRequiredView(source, R.id.iv_play1, "field 'ivPlay1'");
    target.ivPlay1 = finder.castView(view, R.id.iv_play1, "field 'ivPlay1'");
    view = finder.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1'");
    target.tvTitle1 = finder.castView(view, R.id.tv_title1, "field 'tvTitle1'");
    view = finder.findRequiredView(source, R.id.tv_name11, "field 'tvName11'");
    target.tvName11 = finder.castView(view, R.id.tv_name11, "field 'tvName11'");
    view = finder.findRequiredView(source, R.id.tv_name12, "field 'tvName12'");
    target.tvName12 = finder.castView(view, R.id.tv_name12, "field 'tvName12'");
    view = finder.findRequiredView(source, R.id.iv_head2, "field 'ivHead2'");
    target.ivHead2 = finder.castView(view, R.id.iv_head2, "field 'ivHead2'");
    view = finder.findRequiredView(source, R.id.iv_play2, "field 'ivPlay2'");
    target.ivPlay2 = finder.castView(view, R.id.iv_play2, "field 'ivPlay2'");
    view = finder.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2'");
    target.tvTitle2 = finder.castView(view, R.id.tv_title2, "field 'tvTitle2'");
    view = finder.findRequiredView(source, R.id.tv_name21, "field 'tvName21'");
    target.tvName21 = finder.castView(view, R.id.tv_name21, "field 'tvName21'");
    view = finder.findRequiredView(source, R.id.tv_name22, "field 'tvName22'");
    target.tvName22 = finder.castView(view, R.id.tv_name22, "field 'tvName22'");
    view = finder.findRequiredView(source, R.id.iv_head3, "field 'ivHead3'");
    target.ivHead3 = finder.castView(view, R.id.iv_head3, "field 'ivHead3'");
    view = finder.findRequiredView(source, R.id.iv_play3, "field 'ivPlay3'");
    target.ivPlay3 = finder.castView(view, R.id.iv_play3, "field 'ivPlay3'");
    view = finder.findRequiredView(source, R.id.tv_title3, "field 'tvTitle3'");
    target.tvTitle3 = finder.castView(view, R.id.tv_title3, "field 'tvTitle3'");
    view = finder.findRequiredView(source, R.id.tv_name31, "field 'tvName31'");
    target.tvName31 = finder.castView(view, R.id.tv_name31, "field 'tvName31'");
    view = finder.findRequiredView(source, R.id.tv_name32, "field 'tvName32'");
    target.tvName32 = finder.castView(view, R.id.tv_name32, "field 'tvName32'");
    // This field takes its name from h_rvList but is bound to the id h_scrollView, and it is cast
    // to a RecyclerView. A rename on either side must keep the layout id and the field in step.
    view = finder.findRequiredView(source, R.id.h_scrollView, "field 'h_rvList'");
    target.h_rvList = finder.castView(view, R.id.h_scrollView, "field 'h_rvList'");
    view = finder.findRequiredView(source, R.id.rl_play1, "field 'rlPlay1'");
    target.rlPlay1 = finder.castView(view, R.id.rl_play1, "field 'rlPlay1'");
    view = finder.findRequiredView(source, R.id.rl_play2, "field 'rlPlay2'");
    target.rlPlay2 = finder.castView(view, R.id.rl_play2, "field 'rlPlay2'");
    view = finder.findRequiredView(source, R.id.rl_play3, "field 'rlPlay3'");
    target.rlPlay3 = finder.castView(view, R.id.rl_play3, "field 'rlPlay3'");
    view = finder.findRequiredView(source, R.id.rl_hot1, "field 'rlHot1'");
    target.rlHot1 = finder.castView(view, R.id.rl_hot1, "field 'rlHot1'");
    view = finder.findRequiredView(source, R.id.rl_hot2, "field 'rlHot2'");
    target.rlHot2 = finder.castView(view, R.id.rl_hot2, "field 'rlHot2'");
    view = finder.findRequiredView(source, R.id.rl_hot3, "field 'rlHot3'");
    target.rlHot3 = finder.castView(view, R.id.rl_hot3, "field 'rlHot3'");
  }

  /**
   * Clears the same 22 fields that bind set, so no field keeps a view from the destroyed layout.
   * After this runs, every header view field reads null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.ivHead1 = null;
    target.ivPlay1 = null;
    target.tvTitle1 = null;
    target.tvName11 = null;
    target.tvName12 = null;
    target.ivHead2 = null;
    target.ivPlay2 = null;
    target.tvTitle2 = null;
    target.tvName21 = null;
    target.tvName22 = null;
    target.ivHead3 = null;
    target.ivPlay3 = null;
    target.tvTitle3 = null;
    target.tvName31 = null;
    target.tvName32 = null;
    target.h_rvList = null;
    target.rlPlay1 = null;
    target.rlPlay2 = null;
    target.rlPlay3 = null;
    target.rlHot1 = null;
    target.rlHot2 = null;
    target.rlHot3 = null;
  }
}
