/*
 * Fills a special's detail screen, first from intent extras and then from one server reply in
 * refresh1. That reply supplies the text, the header image, the doctor list and the first
 * fragment's hot articles. init inflates the layout, binds the views and calls initView, which
 * sets up the list, the refresh frame, the pager and its tabs. Pull-to-refresh is handed to
 * whichever fragment is current, and the public compleRefresh ends it. The ScrollableLayout is
 * pointed at the current fragment each time the page changes.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.yunluhealth.entity.SpecialDetial;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.BaseFragment;
import com.cn.xm.yunluhealth.zhimai.fragment.SpecialDetialFragment1;
import com.cn.xm.yunluhealth.zhimai.fragment.SpecialDetialFragment2;
import com.cn.xm.yunluhealth.zhimai.ui.MyHeader;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrDefaultHandler;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrFrameLayout;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.scrollablelayout.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Detail screen for one special. The header image, title and content come from intent extras read
 * with getStringExtra. Below them are a horizontal doctor list and two fragment tabs under a
 * pull-to-refresh frame.
 */
public class SpecialDetialActivity extends BaseActivity {
    @Bind(R.id.iv_goback)
    RelativeLayout ivGoback;
    @Bind(R.id.layout_title)
    TextView layoutTitle;
    @Bind(R.id.iv_title)
    ImageView ivTitle;
    @Bind(R.id.h_scrollView)
    RecyclerView hScrollView;
    @Bind(R.id.one)
    TextView one;
    @Bind(R.id.two)
    TextView two;
    @Bind(R.id.s_title)
    TextView sTitle;
    @Bind(R.id.content)
    TextView content;
    @Bind(R.id.ii_lottery_category)
    LinearLayout iiLotteryCategory;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.sl_root)
    ScrollableLayout slRoot;
    @Bind(R.id.mPtrFrame)
    PtrFrameLayout mPtrFrame;
    @Bind(R.id.iv_down)
    ImageView iv_down;
    @Bind(R.id.rl_down)
    RelativeLayout rl_down;
    /**
     * Holds the two pages. The pager adapter, the refresh handler and the page listener all index
     * into it by pager position, so its order must match tab one (0) and tab two (1).
     */
    private List<BaseFragment> fragmentList;

    /**
     * Starts empty and receives the doctor list in refresh1.
     */
    H_MyRecycleAda h_recylerAdapter;

    @Override
    protected void init() {
        setContentView(R.layout.activity_special_detil);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void setListener() {
        goBack(getStringExtra("s_name"));
    }

    private void initView() {
        // The first image comes from the upfile extra passed through Common.hasHttp; refresh1
        // later loads the server's upfile into the same view.
        Glide.with(this).load(Common.hasHttp(getStringExtra("upfile"))).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivTitle);
        initSpec();
        final MyHeader header = new MyHeader(this);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        sTitle.setText(getStringExtra("s_title"));
        // The pull distance that triggers a refresh and the height the header holds while loading
        // are both 70 dp, converted to pixels by dip2px.
        mPtrFrame.setOffsetToRefresh(dip2px(this, 70));
        mPtrFrame.setOffsetToKeepHeaderWhileLoading(dip2px(this, 70));
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull refreshes only when the ScrollableLayout reports it may, and then only if
                // the content can still be pulled down.
                if (slRoot.isCanPullToRefresh()) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                } else {
                    return false;
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // fragmentList is assigned a few lines below; that works because refreshing starts
                // only later, from the posted autoRefresh or a user pull.
                fragmentList.get(viewpager.getCurrentItem()).pullToRefresh();
            }
        });
        // With this set, the header stays in place until compleRefresh calls refreshComplete.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        fragmentList = new ArrayList<>();
        // The adapter reads fragmentList live, so filling the list after constructing the adapter
        // but before setAdapter is enough.
        CommonFragementPagerAdapter adapter = new CommonFragementPagerAdapter(getSupportFragmentManager());
        fragmentList.add(new SpecialDetialFragment1());
        fragmentList.add(new SpecialDetialFragment2(1));
        viewpager.setAdapter(adapter);
        // The scrollable layout starts by tracking page 0; onPageSelected moves it to each newly
        // selected fragment.
        slRoot.getHelper().setCurrentScrollableContainer(fragmentList.get(0));
        // After 100 ms the frame starts a refresh on its own, which goes through the handler's
        // onRefreshBegin to the current fragment.
        mPtrFrame.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
        // Loads this screen's own data (content, image, doctors), separate from the fragment
        // refresh. Posted to the pager, so it runs once the pager has made its pages: the answer
        // goes to the first page (it crashed when the answer came before).
        viewpager.post(new Runnable() {
            @Override
            public void run() {
                refresh1();
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                slRoot.getHelper().setCurrentScrollableContainer(fragmentList.get(position));
                // Position 0 colours tab one #008aff and tab two #999999; any other position,
                // which with two pages means page 1, does the reverse.
                if (position == 0) {
                    one.setTextColor(Color.parseColor("#008aff"));
                    two.setTextColor(Color.parseColor("#999999"));
                } else {
                    two.setTextColor(Color.parseColor("#008aff"));
                    one.setTextColor(Color.parseColor("#999999"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With no content extra, the text block and its arrow are hidden and no toggle is wired.
        // refresh1 may still set the text later, but the block stays hidden.
        if (TextUtils.isEmpty(getStringExtra("content"))) {
            findViewById(R.id.ll).setVisibility(View.GONE);
            iv_down.setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll).setVisibility(View.VISIBLE);
            iv_down.setVisibility(View.VISIBLE);
            content.setText(getStringExtra("content"));
            rl_down.setOnClickListener(new View.OnClickListener() {
                @RequiresApi(api = 16)
                @Override
                public void onClick(View v) {
                    // Toggles between 3 and 100 lines. Any current maximum other than 3, including
                    // the layout's initial value if it differs, collapses to 3. getMaxLines needs
                    // API 16, hence the annotation.
                    if (content.getMaxLines() == 3) {
                        content.setMaxLines(100);
                        iv_down.setBackgroundResource(R.mipmap.icon_slide_down);
                    } else {
                        content.setMaxLines(3);
                        iv_down.setBackgroundResource(R.mipmap.icon_slide_up);
                    }
                }
            });
        }
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tab click pages with animation and sets the same colours that onPageSelected
                // sets when the page changes.
                viewpager.setCurrentItem(0, true);
                one.setTextColor(Color.parseColor("#008aff"));
                two.setTextColor(Color.parseColor("#999999"));
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(1, true);
                two.setTextColor(Color.parseColor("#008aff"));
                one.setTextColor(Color.parseColor("#999999"));
            }
        });
    }

    /**
     * Public hook that ends the pull-to-refresh and releases the held header.
     */
    public void compleRefresh() {
        mPtrFrame.refreshComplete();
    }

    public class CommonFragementPagerAdapter extends FragmentPagerAdapter {

        public CommonFragementPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the list size gives null; getCount returns 0 while fragmentList is
            // still null.
            if (getCount() > position) {
                return fragmentList.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return (fragmentList == null ? 0 : fragmentList.size());
        }
    }

    private void initSpec() {
        // The doctor list scrolls horizontally; with fixed size set, item changes do not resize
        // the RecyclerView itself.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        hScrollView.setLayoutManager(manager);
        hScrollView.setHasFixedSize(true);
        h_recylerAdapter = new H_MyRecycleAda(R.layout.item_h_spec);
        h_recylerAdapter.openLoadAnimation(5);
        hScrollView.setAdapter(h_recylerAdapter);
    }

    public void refresh1() {
        UserUtils.getToken(this, new TokenCallback() {
            @Override
            public void getToken(String token, String expires_in) {
                // A token equal to the string "false" skips the request entirely; otherwise the
                // s_id extra selects the special to load.
                if (!token.equals("false")) {
                    Apis.getSpecialInfo(new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On a network failure a toast is shown and the content taken from the
                            // extras stays in place.
                            UIHelper.showToast(SpecialDetialActivity.this, "加载失败，请检查网络后重试");
                        }

                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            // Status 1 fills the content, header image, doctor list and first
                            // page; 2001 or -3 sends the user to log in again; any other status
                            // shows the server's info text.
                            SpecialDetial bean = new Gson().fromJson(s, SpecialDetial.class);
                            if (bean.getStatus() == 1) {
                                content.setText(bean.getSpecial().getContent());
                                Glide.with(SpecialDetialActivity.this).load(Common.hasHttp(bean.getSpecial().getUpfile())).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivTitle);
                                // setNewData replaces the whole doctor list. The next line casts
                                // page 0 to SpecialDetialFragment1, which matches the order in
                                // which initView adds the pages.
                                h_recylerAdapter.setNewData(bean.getDoctor_list());
                                ((SpecialDetialFragment1) fragmentList.get(0)).setListen(bean.getHot_article());
                            } else if (bean.getStatus() == 2001 || bean.getStatus() == -3) {
                                reLogin(SpecialDetialActivity.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else {
                                UIHelper.showToast(SpecialDetialActivity.this, bean.getInfo());
                            }
                        }
                    }, token, getStringExtra("s_id"));
                }
            }
        });
    }

    private class H_MyRecycleAda extends BaseQuickAdapter<SpecialDetial.DoctorListBean, BaseViewHolder> {

        public H_MyRecycleAda(int layoutResId) {
            // Starts with a null data list; refresh1 supplies the data through setNewData.
            super(layoutResId, null);
        }

        @Override
        protected void convert(BaseViewHolder holder, final SpecialDetial.DoctorListBean item) {
            // Each row shows the avatar cropped by GlideCircleTransform, the name, and the
            // department and position joined by one space. A tap opens Doctor_detail3 with the
            // doctor_id and name extras.
            Glide.with(SpecialDetialActivity.this).load(Common.hasHttp(item.getAvatar_url()))
                    .crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new GlideCircleTransform(SpecialDetialActivity.this)).
                    into((ImageView) holder.getView(R.id.iv_head));
            holder.setText(R.id.tv_name, item.getUser_name()).
                    setText(R.id.tv_self, item.getDepartment_name() + " " + item.getPositional_name());
            holder.getView(R.id.rela).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getApplicationContext(), Doctor_detail3.class);
                    mIntent.putExtra("doctor_id", item.getDoctor_id());
                    mIntent.putExtra("name", item.getUser_name());
                    startActivity(mIntent);
                }
            });
        }
    }
}
