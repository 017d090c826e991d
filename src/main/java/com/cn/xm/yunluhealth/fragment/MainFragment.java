/*
 * Builds the home screen: a RecyclerView of doctors whose header holds the feature entries, a city
 * label and an auto-scrolling banner pager with dot indicators. onCreateView only inflates the
 * layout. onActivityCreated stores the host MainActivity, then initView creates the adapter and
 * shows banners cached in preferences. It also starts a Timer and, once a token is obtained,
 * requests the advert list and a page of doctors. The Timer thread advances currentItem, a
 * main-thread Handler moves the pager, and onPageSelected keeps the dots in step. onRefreshData
 * reloads from page 1, setLeft changes the shown city, and onDestroyView stops the Timer.
 */
package com.cn.xm.yunluhealth.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.MainActivity;
import com.cn.xm.yunluhealth.activity.SelectCityActivity;
import com.cn.xm.yunluhealth.activity.WebActivity;
import com.cn.xm.yunluhealth.entity.AllItems;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.wrapper.AllItemsWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.AdvViewPage;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.zhimai.Base.BaseSecondFragment;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.DoctorList;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Ftf;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Healthtj;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SayHealthActivity2;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.SyncWebActivity;
import com.cn.xm.yunluhealth.zhimai.ui.CubeTransformer;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.http.AjaxCallBack;

public class MainFragment extends BaseSecondFragment {
    /**
     * Holds the context taken in onCreateView; the dialogs, toasts and intents in the network
     * callbacks use it instead of calling getContext() again.
     */
    private Context mActivity;
    private RelativeLayout healabout;
    private RelativeLayout hmedical;
    private RelativeLayout freequestion;
    private RelativeLayout hshop;
    private RelativeLayout sayhealth;
    private RelativeLayout ftf;
    private TextView city;
    private ArrayList<View> listViews;
    private ArrayList<ImageView> pageViews;
    private ImageView iv_viewpager;
    private LinearLayout ovalLayout; // 圆点指示器
    private RecyclerView rvList;
    private SwipeRefreshLayout swipeLayout;
    private InquiryDialog.Builder tipDialog;
    private List<View> viewList;
    /**
     * Host activity, set in onActivityCreated before initView runs; getInfo reads its provinceId
     * and cityId as request filters, so it must be set before any doctor request.
     */
    MainActivity mainActivity;
    String provinceId, cityId;
    private MyRecycleAda recylerAdapter;
    BaseApplication baseApp = BaseApplication.baseInstance();
    private boolean canLoad = true;
    private int nowpage = 0;

    private LinearLayout mViewPoints;
    /**
     * One dot per banner page, created in initViewpager; dots are filled in only when there are
     * two or more pages.
     */
    private ImageView[] imageViews;
    /**
     * Full-width, 130dp-tall params shared by every banner ImageView that InitViewPager builds.
     */
    private LinearLayout.LayoutParams layoutParams;
    private NavigationPageAdapter ada;
    /**
     * Drives automatic banner advance; each initView call makes a new one, and onDestroyView
     * cancels it.
     */
    private Timer adTimer;
    public AdvViewPage myPager;
    /**
     * JSON of the last successful advert response, read from preferences in initView; when it is
     * empty, the first network response is shown directly.
     */
    private String advert;
    /**
     * City shown in the header; it is passed to SelectCityActivity and Healthtj and replaced by
     * setLeft.
     */
    private String cityName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation happens here; views are looked up in initView, which waits for
        // onActivityCreated because it needs the host activity.
        view = inflater.inflate(R.layout.fragment_main, null);
        mActivity = getContext();
        canshow = false;
        init();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before initView because initView starts getInfo, whose request reads
        // mainActivity.provinceId and cityId.
        mainActivity = (MainActivity) getActivity();
        initView();
        // Runs after initView so that recylerAdapter and swipeLayout already exist.
        recyclerListener(recylerAdapter, swipeLayout);
    }

    public int dip2px(float dpVale) {
        final float scale = getContext().getResources()
                .getDisplayMetrics().density;
        // Rounds to the nearest pixel: at density 2.0, 130dp gives 260 + 0.5 = 260.5, truncated to
        // 260; at density 1.5, 11dp gives 16.5 + 0.5 = 17.
        return (int) (dpVale * scale + 0.5f);
    }

    private void initRecyle() {
        setRefreshOption(swipeLayout);
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        rvList.setHasFixedSize(true);
        // Rows use item_doctorlist, bound in MyRecycleAda.convert.
        recylerAdapter = new MyRecycleAda(R.layout.item_doctorlist);
        recylerAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_LEFT);
    }

    private void initView() {
        advert = Pref.getString("advert", getActivity());
        // Uses the same view id as swipeLayout, so the inherited field and the local field point
        // at one SwipeRefreshLayout.
        mPullRefreshListView = view.findViewById(R.id.swipe_container);
        mPullRefreshListView.setColorSchemeResources(R.color.loginregist);
        // Header view holding the feature entries, banner pager and dot row; because it is added
        // to the adapter, it scrolls with the doctor list.
        View view2 = LayoutInflater.from(mActivity).inflate(R.layout.il_home, null);
        rvList = view.findViewById(R.id.rv_list);
        swipeLayout = view.findViewById(R.id.swipe_container);
        initRecyle();
        rvList.setAdapter(recylerAdapter);
        recylerAdapter.addHeaderView(view2);

        healabout = view2.findViewById(R.id.healabout);
        hmedical = view2.findViewById(R.id.hmedical);
        freequestion = view2.findViewById(R.id.freequestion);
        hshop = view2.findViewById(R.id.hshop);
        sayhealth = view2.findViewById(R.id.sayhealth);
        ftf = view2.findViewById(R.id.ftf);
        myPager = view2.findViewById(R.id.vp);
        city = view.findViewById(R.id.city);
        // City name, cityId and provinceId are read from the config preferences; the name falls
        // back to a fixed default when none is stored.
        sp = getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
        city.setText(sp.getString("cityName", "厦门"));
        cityName = sp.getString("cityName", "厦门");
        myPager.setPageTransformer(true, new CubeTransformer());
        myPager.setNestedpParent((ViewGroup) myPager.getParent());
        ovalLayout = view2.findViewById(R.id.llDot);

        List<View> list = new ArrayList<>();

        List<List<View>> liss = new ArrayList<>();
        liss.add(list);
        pageViews = new ArrayList<>();
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, dip2px(130));

        mViewPoints = view2.findViewById(R.id.viewGroup);

        // The adapter reads pageViews, which is still empty here, so the pager starts with zero
        // pages until InitViewPager fills it.
        ada = new NavigationPageAdapter();
        myPager.setAdapter(ada);
        myPager.addOnPageChangeListener(new NavigationPageChangeListener());

        //支持自动滚动广告栏
        adTimer = new Timer();
        // The first advance comes after 5 s, then one every 4 s; ScrollTask does nothing while
        // pageViews is empty.
        adTimer.schedule(new ScrollTask(), 5000, 4000);

        if (!UIHelper.isNullOrEmpty(advert)) {
            // This shows banners cached in preferences by an earlier advert response.
            // advertListAjaxCallBack only stores fresh data (it shows it only when nothing was
            // cached), so a new list appears the next time initView runs.
            InitViewPager(new Gson().fromJson(advert, AllItemsWrapper.class).getData().getList());
        }

        viewList = new ArrayList<View>();
        viewList.add(view2);
        // A token of "false" means none could be obtained; then neither adverts nor doctors are
        // requested, and only cached banners show.
        UserUtils.getToken(getActivity(), new TokenCallback() {
            @Override
            public void getToken(String token, String flag) {
                if (!token.equals("false")) {
                    Apis.getAdvertList(advertListAjaxCallBack, token);
                    getInfo(recylerAdapter, swipeLayout);
                }
            }
        });
        setListener();

    }

    private void setListener() {
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至切换城市界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), SelectCityActivity.class);
                intent.putExtra("cityName", cityName);
                // Started on the activity, so the result with request code 1 is delivered to the
                // host activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1);
            }
        });
        healabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), DoctorList.class);
                startActivity(intent);
            }
        });
        sayhealth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SayHealthActivity2.class);
                startActivity(intent);
            }
        });
        freequestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Freeconsult.class);
                startActivity(intent);
            }
        });
        hmedical.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Healthtj.class);
                // cityId and provinceId come straight from preferences and are empty strings if
                // they were never saved.
                intent.putExtra("cityName", cityName);
                intent.putExtra("cityId", sp.getString("cityId", ""));
                intent.putExtra("provinceId", sp.getString("provinceId", ""));
                startActivity(intent);
            }
        });
        hshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SyncWebActivity only below API 23; on API 23 and above the tap does
                // nothing.
                if (Build.VERSION.SDK_INT < 23) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), SyncWebActivity.class);
                    startActivity(intent);
                }
            }
        });
        ftf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), Ftf.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Sets the list's height to fit every row so it need not scroll: with three rows 100px tall
     * and a 2px divider, the height is 300 + 2 × 2 = 304.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh, with no recycled view, and measured unconstrained.
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        listView.setLayoutParams(params);
    }


    private void InitViewPager(final List<AllItems> list) {
        // Rebuilt from scratch on each call, so the cached and fresh advert lists replace each
        // other rather than append.
        pageViews.clear();
        listViews = new ArrayList<View>();
        for (int i = 0; i < list.size(); i++) {
            iv_viewpager = new ImageView(getContext());
            iv_viewpager.setLayoutParams(layoutParams);
            iv_viewpager.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(getContext()).load(list.get(i).getA_adurl()).crossFade().into(iv_viewpager);

            // Copied into a final local so each click listener keeps its own index.
            final int finalI = i;
            iv_viewpager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A banner without a link URL ignores the tap.
                    if (!TextUtils.isEmpty(list.get(finalI).getA_linkurl())) {
                        Intent intent = new Intent(mActivity, WebActivity.class);
                        intent.putExtra("url", list.get(finalI).getA_linkurl());
                        intent.putExtra("title", list.get(finalI).getA_title());
                        startActivity(intent);

                    }
                }
            });
            pageViews.add(iv_viewpager);
        }
        // Dots are rebuilt before the adapter is notified, so onPageSelected finds an array that
        // matches the new page count.
        initViewpager();
        ada.notifyDataSetChanged();
    }

    private void initViewpager() {

        imageViews = new ImageView[pageViews.size()];
        mViewPoints.removeAllViews();
        // A single banner gets no dots, and an empty list clears them.
        if (pageViews.size() > 1) {
            for (int i = 0; i < pageViews.size(); i++) {
                ImageView viewPoint = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        dip2px(11), dip2px(11));
                // Margins are raw pixels, while the dot size is converted from dp.
                lp.setMargins(5, 0, 5, 0);
                viewPoint.setLayoutParams(lp);
                imageViews[i] = viewPoint;
                // The first dot starts selected, matching the pager's initial page 0.
                if (i == 0) {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.ic_dot_selected);
                } else {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.ic_dot_nor);
                }
                mViewPoints.addView(imageViews[i]);
            }
        }

    }


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MainFragment() {

    }

    /**
     * Left empty; setup is done in initView, which needs the host activity that is available from
     * onActivityCreated.
     */
    @Override
    protected void init() {

    }



    private class MyRecycleAda extends BaseItemDraggableAdapter<Doctor, BaseViewHolder> {
        public MyRecycleAda(int layoutResId) {
            // Created with a null data list, which BaseQuickAdapter replaces with an empty one, so
            // the list starts with no rows.
            super(layoutResId, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Doctor item) {
            // The photo is cropped to a circle, and Glide's RESULT disk strategy caches the
            // transformed image rather than the source.
            Glide.with(getContext()).load(item.getDe_photo()).crossFade().transform(new GlideCircleTransform(getContext())).diskCacheStrategy(DiskCacheStrategy.RESULT).into((ImageView) helper.getView(R.id.head));
            // Each text field falls back to a fixed placeholder when its value is null or empty.
            if (!UIHelper.isNullOrEmpty(item.getDe_rname()))
                helper.setText(R.id.name, item.getDe_rname());
            else
                helper.setText(R.id.name, "未填写");
            // Department and title are joined with two spaces; when the title is missing, the line
            // reads the department, two spaces, then the placeholder.
            StringBuffer stringBuffer = new StringBuffer();
            if (!UIHelper.isNullOrEmpty(item.getD_name()))
                stringBuffer.append(item.getD_name() + "");
            else
                stringBuffer.append("未填写");
            if (!UIHelper.isNullOrEmpty(item.getP_name())) {
                stringBuffer.append("  ");
                stringBuffer.append(item.getP_name() + "");
            } else {
                stringBuffer.append("  ");
                stringBuffer.append("未填写");
            }
            helper.setText(R.id.zhiye, stringBuffer.toString());
            if (!UIHelper.isNullOrEmpty(item.getH_name()))
                helper.setText(R.id.hos, item.getH_name());
            else
                helper.setText(R.id.hos, "未填写");
            if (!UIHelper.isNullOrEmpty(item.getDe_gxsign()))
                helper.setText(R.id.selfcod, item.getDe_gxsign());
            else
                helper.setText(R.id.selfcod, "未填写");

            // The whole row container opens Doctor_detail3, passing the doctor's u_id and real
            // name.
            helper.getView(R.id.real).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), Doctor_detail3.class);
                    intent.putExtra("doctor_id", item.getU_id());
                    intent.putExtra("name", item.getDe_rname());
                    startActivity(intent);
                }
            });

        }
    }

    private  class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Marks arg0 as selected and every other dot as normal: with three dots and arg0 = 1,
            // dot 1 is selected and dots 0 and 2 are reset.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[arg0]
                        .setBackgroundResource(R.mipmap.ic_dot_selected);
                if (arg0 != i) {
                    imageViews[i]
                            .setBackgroundResource(R.mipmap.ic_dot_nor);
                }
            }
        }

    }

    private class NavigationPageAdapter extends PagerAdapter {

        /**
         * Removes the page view that instantiateItem returned as the page key.
         */
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager) v).removeView((View) arg2);// 删除页卡
        }

        @Override
        public int getCount() {
            return pageViews.size(); // 返回页卡的数量
        }

        /**
         * Defers to PagerAdapter's default, POSITION_UNCHANGED, so notifyDataSetChanged keeps
         * pages that were already created in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View view, int position) {
            View pageview = pageViews.get(position);
            // Banner views are long-lived and reused, so one still attached to an earlier parent
            // is detached first; addView throws for a child that already has a parent.
            ViewGroup parent = (ViewGroup) pageview.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }

            ((ViewPager) view).addView(pageview, 0);// 添加页卡
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public void startUpdate(View view) {
        }

    }
    public void onRefreshData(Activity context) {
        if (mainActivity == null) return; // not attached yet: initView loads the first page
        // Resets to page 1 so the reload starts over instead of continuing from the last loaded
        // page.
        mNowPage = 1;
        getInfo(recylerAdapter, swipeLayout);

    }

    /**
     * Banner index advanced by ScrollTask on the Timer thread and read by the handler on the main
     * thread; manual swipes do not update it, so automatic advance continues from its own count.
     */
    private int currentItem = 0;

    /**
     * Handles the advert list: status 1 updates the banners and the cache, 2001 means the account
     * signed in on another device, and any other status shows the server message.
     */
    AjaxCallBack<String> advertListAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print(s);
            AllItemsWrapper a = new Gson().fromJson(s, AllItemsWrapper.class);
            if (a.getStatus().equals("1")) {
                // The response can arrive after the fragment has detached; both InitViewPager and
                // Pref need a live context, so the callback stops here in that case.
                if (getActivity() == null) return;
                if (UIHelper.isNullOrEmpty(advert)) InitViewPager(a.getData().getList()); // nothing cached yet: shown now
                Pref.saveString("advert", new Gson().toJson(a), getActivity());
            } else if (a.getStatus().equals("2001")) {
                // On confirm, the closetcp broadcast is sent before LoginActivity is started, and
                // then the dialog is dismissed.
                tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示："
                        , "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                mActivity.sendBroadcast(intent);
                                Intent intent2 = new Intent();
                                intent2.setClass(mActivity, LoginActivity.class);
                                mActivity.startActivity(intent2);
                                dialog.dismiss();
                            }
                        });
            } else {
                UIHelper.showToast(mActivity, a.getMsg());
            }
        }
    };

    /*在主UI线程直接触发显示下一个viewpage图片的动作*/
    private Handler handler = new Handler() {
        // Bound to the looper of the thread that created the fragment, so the pager is moved there
        // and never from the Timer thread.
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                myPager.setCurrentItem(currentItem);
            }
        }
    };

/*实现自动切换广告栏*/
    private class ScrollTask extends TimerTask {

        @Override
        public void run() {
            // Skips while no banners are loaded, which also avoids a modulo by zero.
            if (pageViews != null && pageViews.size() > 0){
                // Wraps to the first page: with three pages, currentItem 2 becomes (2 + 1) % 3 =
                // 0.
                currentItem = (currentItem + 1) % pageViews.size();
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 处理切换城市
     */
    public void setLeft(String cityName) {
        // If this is called before initView, only the field is set, and initView later reloads
        // cityName from preferences.
        this.cityName = cityName;
        if (city != null)
            city.setText(cityName);
    }

    @Override
    protected void getInfo(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        UserUtils.getToken(getActivity(), new TokenCallback() {
            @Override
            public void getToken(String token, String flag) {
                // Same "false" token check as in initView; without a token no page is requested.
                if (!token.equals("false")) {
                    Apis.getDoctorlist(token, new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            super.onSuccess(s);
                            DoctorListWrapper doctorListWrapper = new Gson().fromJson(s, DoctorListWrapper.class);
                            // Status 1 passes the list and its total count to successGetInfo; 2001
                            // and the expired codes -4 and -5 call reLogin with different
                            // messages.
                            if (doctorListWrapper.getStatus().equals("1")) {
                                // Integer.parseInt throws NumberFormatException if the count is
                                // not a decimal integer.
                                successGetInfo(recylerAdapter, doctorListWrapper.getData().getList(), Integer.parseInt(doctorListWrapper.getData().getCount()), swipeLayout, false);
                            } else if (doctorListWrapper.getStatus().equals("2001")) {
                                reLogin(getContext(), "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (doctorListWrapper.getStatus().equals("-4") || doctorListWrapper.getStatus().equals("-5"))
                                reLogin(getContext(), "登录过期，请重新登录");
                            else {
                                UIHelper.showToast(getContext(), doctorListWrapper.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // Transport failures go to errorGetInfo, while non-1 statuses are
                            // handled in onSuccess.
                            errorGetInfo(recylerAdapter, swipeLayout);
                        }
                    }, mNowPage + "", "", "", "", "", mainActivity.provinceId, mainActivity.cityId, "1", "");
                }
            }


        });


    }
    @Override
    public void onDestroyView() {
        // Cancelling the Timer stops ScrollTask from posting to the handler once the pager is
        // gone; the null check covers a view destroyed before initView ran.
        if (adTimer != null) adTimer.cancel();
        super.onDestroyView();
    }

    @Override
    protected void lazyLoad() {

    }
}
