/*
 * Hosts the four-page main screen: a pager holds four fragments, and the bottom tab buttons call
 * changePage, which drives the page-change listener and changeTab to update selection state and
 * the consultation unread dot. On creation it starts two background services, registers for in-app
 * broadcasts and the event bus, connects to the IM service to fetch offline messages, resolves the
 * current city from location data and saved preferences, and asks the server whether a newer
 * version exists. The city name, city id and province id are kept in step across fields, the
 * "config" preferences and BaseApplication.setPoint. Every resume reconnects the socket, and the
 * back key needs two presses within two seconds to exit.
 */
package com.cn.xm.yunluhealth.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.CurrentConsultFragment;
import com.cn.xm.twoversion.yunluhealth.activity.fragment.ServiceFragment;
import com.cn.xm.twoversion.yunluhealth.bean.LocationInfo;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.twoversion.yunluhealth.tools.AppTool;
import com.cn.xm.twoversion.yunluhealth.tools.PhoneTool;
import com.cn.xm.yunluhealth.dao.DefaultCityPersistence;
import com.cn.xm.yunluhealth.entity.City;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Notify;
import com.cn.xm.yunluhealth.entity.wrapper.CheckVersionWrapper;
import com.cn.xm.yunluhealth.fragment.MainFragment;
import com.cn.xm.yunluhealth.fragment.MeFragment;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.SupportService;
import com.cn.xm.yunluhealth.imservice.SupportService2;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UpdateManager;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.cn.xm.yunluhealth.zhimai.ui.NoScrollViewPager;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlHomepage;
    private RelativeLayout rlFind;
    private RelativeLayout rlService;
    private RelativeLayout rlMe;

    private ImageView ivHomepage;
    private ImageView ivFind;
    private ImageView ivService;
    private ImageView ivMe;
    private ImageView ivFindUnread;
    private ImageView ivMeUnread;

    private TextView tvHomepage;
    private TextView tvFind;
    private TextView tvMe;
    private TextView tvService;

    private NoScrollViewPager pager;
    private PagerAdapter adapter;
    /**
     * Order here fixes the page indices used by onClick, changeTab and onPageSelected: 0 is
     * MainFragment, 1 is CurrentConsultFragment, 2 is ServiceFragment and 3 is MeFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private MainFragment mainFragment;
    /**
     * Holds the ServiceFragment shown at page 2 (the Find tab), while serviceFragment below holds
     * the CurrentConsultFragment at page 1.
     */
    private ServiceFragment findFragment;
    private MeFragment meFragment;
    private CurrentConsultFragment serviceFragment;
    private ImageView ivSerUnread;
    private int currentTabIndex;
    private SharedPreferences sp;
    /**
     * Assigned in every branch of requestLocation, so it is non-null once initViews has run; the
     * handler and onActivityResult call equals on it.
     */
    private String cityName;
    /**
     * Kept equal to the "cityId" and "provinceId" preference keys and parsed with Integer.parseInt
     * for setPoint, so both must hold decimal digits when a city is found.
     */
    public String cityId;
    public String provinceId;
    private boolean meUnread;
    private boolean findUnread;
    private Login login;
    /**
     * querySickesInfoBySuId returning false is what turns the consultation unread dot on; the user
     * id is passed as text, or as an empty string when no login is stored.
     */
    SickesDAO sickesDAO = new SickesDAO();
    BaseApplication baseApp = BaseApplication.baseInstance();

    @Override
    protected void init() {
        pagename = "首页";

    }

    /**
     * Receives the five actions registered in onCreate and reloads the login on each broadcast, so
     * a login change since creation is picked up before the DAO query.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Notify notify;
            login = UserUtils.getLogin(context);
            // Also sent by onClick right after changePage(1); the pager is then on page 1, so that
            // broadcast leaves the dot alone, and only broadcasts arriving while another page is
            // shown recompute it.
            if (action.equals("com.cn.xm.yunluhealth.change")) {
                if (pager.getCurrentItem() == 1) {

                } else {
                    if (!sickesDAO.querySickesInfoBySuId(login != null ? login.getU_id() + "" : "")) {
                        ivSerUnread.setVisibility(View.VISIBLE);
                    } else {
                        ivSerUnread.setVisibility(View.GONE);
                    }
                }
            } else if (action.equals("com.cn.xm.yunluhealth.tjquestion")) {
                // Returns before getMessage is read when the intent carries no serializable
                // "notify" extra.
                notify = (Notify) intent.getSerializableExtra("notify");
                if (notify == null)
                    return;
                if (notify.getMessage().equals("支付成功") || notify.getMessage().equals("创建成功")) {

                }
            } else if (action.equals("com.cn.xm.yunluhealth.qkdoctor")) {
                notify = (Notify) intent.getSerializableExtra("notify");
                if (notify == null)
                    return;
                if (notify.getMessage().equals("支付成功") || notify.getMessage().equals("创建成功")) {

                }
            } else if (action.equals("com.cn.xm.yunluhealth.backquestion")) {
                // performClick goes through onClick, so the pager moves to page 1 and the "change"
                // broadcast is sent, as if the user had tapped the tab.
                rlService.performClick();
            } else if (action.equals("com.cn.xm.yunluhealth.close.activity")) {
                finish();
            }


        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Uses the bound service's socket manager when the service is connected, otherwise a fresh
        // IMSocketManager instance.
        IMSocketManager managers = null;
        // 重连
        if (imService != null) {
            managers = imService.getCommunication();
        } else {
            managers = IMSocketManager.newInstance();
        }
        // Closing before connecting forces a new connection on every resume, including the first
        // one after onCreate.
        managers.close();
        managers.connect();
    }

    @Override
    protected void setListener() {


    }

    /**
     * Fetches a token asynchronously; the literal token "false" marks failure and skips the
     * request, otherwise the current version name is sent and the reply lands in iCallBack.
     */
    private void checkVersion() {
        UserUtils.getToken(this, new TokenCallback() {
            @Override
            public void getToken(String token,String keys) {
                if (!token.equals("false")) {
                    Apis.checkVersion(iCallBack, UIHelper.getAppVersionName(MainActivity.this), token);
                }
            }
        });
    }

    /**
     * Handles the version-check reply: status "1" may lead to an update dialog, status "2001"
     * forces a return to login, and any other status does nothing.
     */
    AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable t, int strMsg, String a) {
            super.onFailure(t, strMsg, a);
            UIHelper.showToast(MainActivity.this, R.string.network_error);
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print(s);
            Gson gson = new Gson();
            // Reads the body as CheckVersionWrapper; getStatus is called on the result directly,
            // so the body must parse to a non-null object with a status.
            CheckVersionWrapper cvw = gson.fromJson(s, CheckVersionWrapper.class);
            if (cvw.getStatus().equals("1")) {
                // Both versions are compared as integers after removing every dot, for example
                // "2.1.0" becomes 210 and "2.0.9" becomes 209, so 210 > 209 offers the update; a
                // part that is not a digit makes Integer.valueOf throw NumberFormatException.
                int netV = Integer.valueOf(cvw.getData().getVint().replace(".", ""));
                int localV = Integer.valueOf(PhoneTool.getSoftwareVersionName().replace(".", ""));
                if (netV > localV) {
                    // Stored so onRequestPermissionsResult can build the same update dialog after
                    // the user grants storage access.
                    srcdes = cvw.getData().getSrcdes();
                    vint = cvw.getData().getVint();
                    // From API 23 write-storage access is a runtime permission; when it is
                    // missing, storage and fine location are requested with code 10 and the dialog
                    // waits for the permission result.
                    if (Build.VERSION.SDK_INT >= 23) {
                        int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 10);
                            return;
                        } else {
                            // Every branch below passes the same arguments to UpdateManager, so
                            // the notice dialog is the same whatever isupgrade holds.
                            String isupdate = cvw.getData().getIsupgrade();
                            if (!UIHelper.isNullOrEmpty(isupdate)) {
                                if (isupdate.equals("1")) {
                                    new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                            cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                                } else {
                                    new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                            cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                                }
                            } else {
                                new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                        cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                            }
                        }
                    } else {
                        String isupdate = cvw.getData().getIsupgrade();
                        if (!UIHelper.isNullOrEmpty(isupdate)) {
                            if (isupdate.equals("1")) {
                                new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                        cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                            } else {
                                new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                        cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                            }
                        } else {
                            new UpdateManager(MainActivity.this, cvw.getData().getVint(),
                                    cvw.getData().getSrcdes(), true, activityManager).showNoticeDialog();
                        }
                    }
                }

            } else if (cvw.getStatus().equals("2001")) {
                Common.print("获取Token失败");
                UIHelper.Showscustomdialog(MainActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent i = new Intent();
                        i.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(i);
                        Intent tent = new Intent();
                        tent.setClass(MainActivity.this, LoginActivity.class);
                        startActivity(tent);
                        dialog.dismiss();
                        finish();
                    }
                });

            }
        }
    };

    private String srcdes;
    private String vint;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 10 matches the request made in iCallBack; only grantResults[0], the write-storage
        // result, decides whether the update dialog is shown.
        if (requestCode == 10) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new UpdateManager(this, vint,
                        srcdes, true, activityManager).showNoticeDialog();
            } else {
                UIHelper.showToast(getApplicationContext(), "请到开启应用的存储权限");
            }
        }
    }

    /**
     * 获取离线消息
     */
    private void getOfflineMsg() {
        // Picks the socket manager the same way as onResume, then requests page 1 of the server's
        // messages.
        IMSocketManager managers = null;
        if (imService != null) {
            managers = imService.getCommunication();
        } else {
            managers = IMSocketManager.newInstance();
        }
        managers.getPageCommand(1, new Packetlistener() {
            @Override
            public void onFaild() {

            }

            @Override
            public void onSuccess(Object response) {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

    private void initIMData() {
        // When the service is already running, messages are fetched at once through a new socket
        // manager; otherwise binding is started and onIMServiceConnected fetches them once
        // imService is set.
        if (AppTool.isServiceRunning(IMService.class.getName())) {
            getOfflineMsg();
        } else {
            imServiceConnector.connect(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //启动服务
        startService(new Intent(this, SupportService.class));
        // Both support services are started on every creation; startService on a running service
        // only delivers a new start command.
        startService(new Intent(this, SupportService2.class));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.xm.yunluhealth.change");
        intentFilter.addAction("com.cn.xm.yunluhealth.backquestion");
        intentFilter.addAction("com.cn.xm.yunluhealth.tjquestion");
        intentFilter.addAction("com.cn.xm.yunluhealth.qkdoctor");
        intentFilter.addAction("com.cn.xm.yunluhealth.close.activity");
        // On API 33 and later the receiver is registered as not exported, so only broadcasts from
        // this app reach it; the actions above are all sent from inside the app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
        // Must be set before initViews, because requestLocation, which initViews calls, reads
        // "cityName" from it.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        EventBus.getDefault().register(this);

        login = UserUtils.getLogin(this);
        // login is loaded first because initViews calls changePage(0), whose listener passes the
        // login's user id to the DAO.
        initIMData();
        initViews();
        // ivSerUnread only exists after initViews, so this and the checks below must follow that
        // call.
        ivSerUnread.setVisibility(View.GONE);
        if (login != null) {
            if (pager.getCurrentItem() == 1) {

            } else {
                if (!sickesDAO.querySickesInfoBySuId(login != null ? login.getU_id() + "" : "")) {
                    ivSerUnread.setVisibility(View.VISIBLE);
                } else {
                    ivSerUnread.setVisibility(View.GONE);
                }
            }
        }
        // Runs after the login-based checks and sets the dot either way, so the final state
        // depends only on serviceFragment.isReadVisible.
        if (serviceFragment!=null&&!serviceFragment.isReadVisible())
        {
            ivSerUnread.setVisibility(View.VISIBLE);
        }else
        {
            ivSerUnread.setVisibility(View.GONE);
        }
        // Started last, after the views exist, so a reply can show dialogs over a built screen.
        checkVersion();
    }

    private IMService imService;
    /**
     * Keeps the bound service in imService, which onResume and getOfflineMsg then prefer over a
     * new socket manager.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            getOfflineMsg();
        }

        @Override
        public void onServiceDisconnected() {

        }

    };

    /**
     * For message 0, re-reads the application's location; when the located city differs from
     * cityName, it looks the city up and saves its ids to preferences and to setPoint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LocationInfo info = baseApp.locationInfo;
                if (info != null) {
                    String oldName = cityName;
                    // replace removes every occurrence of the character 市, giving the same form
                    // that requestLocation stores and that queryCityInfo is called with.
                    String newName = info.getCity().replace("市", "");
                    if (!oldName.equals(newName)) {
                        cityName = newName;
                        City c = DefaultCityPersistence.getInstance().queryCityInfo(cityName);
                        if (c != null) {
                            cityId = c.getId();
                            provinceId = c.getParent_id();
                            SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
                            editor.putString("cityId", c.getId());
                            editor.putString("provinceId", c.getParent_id());
                            editor.commit();
                            baseApp.setPoint(Integer.parseInt(provinceId), Integer.parseInt(cityId));
                        }
                    }
                }
            }
        }
    };

    /**
     * Binds the tab views, builds the four fragments and pager, shows page 0 and then resolves the
     * city, which needs mainFragment to exist.
     */
    public void initViews() {
        rlHomepage = (RelativeLayout) findViewById(R.id.rlHomepage);
        ivHomepage = (ImageView) findViewById(R.id.ivHomepage);
        tvHomepage = (TextView) findViewById(R.id.tvHomepage);
        rlFind = (RelativeLayout) findViewById(R.id.rlFind);
        ivFind = (ImageView) findViewById(R.id.ivFind);
        tvFind = (TextView) findViewById(R.id.tvFind);
        rlService = (RelativeLayout) findViewById(R.id.rlService);
        tvService = (TextView) findViewById(R.id.tvService);
        ivSerUnread = (ImageView) findViewById(R.id.ivSerUnread);
        ivService = (ImageView) findViewById(R.id.ivService);
        rlMe = (RelativeLayout) findViewById(R.id.rlMe);
        ivMe = (ImageView) findViewById(R.id.ivMe);
        ivFindUnread = (ImageView) findViewById(R.id.ivFindUnread);
        ivMeUnread = (ImageView) findViewById(R.id.ivMeUnread);
        tvMe = (TextView) findViewById(R.id.tvMe);


        ivHomepage.setSelected(true);
        tvHomepage.setSelected(true);
        rlHomepage.setOnClickListener(this);
        rlFind.setOnClickListener(this);
        rlMe.setOnClickListener(this);
        rlService.setOnClickListener(this);

        mainFragment = new MainFragment();
        findFragment = new ServiceFragment();
        meFragment = new MeFragment();
        serviceFragment = new CurrentConsultFragment();

        fragments.add(mainFragment);
        fragments.add(serviceFragment);
        fragments.add(findFragment);
        fragments.add(meFragment);
        pager = (NoScrollViewPager) findViewById(R.id.pager);
        // A limit of 4 keeps all four pages alive, so switching tabs never destroys a fragment or
        // its state.
        pager.setOffscreenPageLimit(4);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(onPageChangeListener);
        changePage(0);
        requestLocation();
    }

    /**
     * Without a located city, or with no saved cityName, the city falls back to 厦门. If the located
     * city matches the saved one, it is used directly. If they differ, the saved city stays in force
     * until the user picks 切换.
     */
    public void requestLocation() {
        LocationInfo info = baseApp.locationInfo;
        if (info != null && !TextUtils.isEmpty(info.getCity())) {
            if (!sp.getString("cityName", "").equals("")) {
                if (!sp.getString("cityName", "").equals(info.getCity().replace("市", ""))) {
                    //如果当前城市不一致
                    cityName = sp.getString("cityName", "");
                    // The saved city is applied at once so the home data loads; the dialog only
                    // replaces it if the user taps 切换.
                    city();
                    AlertDialog dia = new AlertDialog.Builder(this).setMessage("您当前定位到的城市为" + info.getCity().replace("市", "") + ",是否从" + sp.getString("cityName", "") + "切换到当前城市?").setNegativeButton("取消", null)
                            .setPositiveButton("切换", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cityName = info.getCity().replace("市", "");
                                    city();
                                }
                            }).setTitle("温馨提示").setCancelable(true).show();
                } else {
                    cityName = info.getCity().replace("市", "");
                    city();
                }
            } else {
                cityName = "厦门";
                city();
            }
        } else {
            cityName = "厦门";
            city();
        }

    }

    /**
     * Saves cityName and, if the city table knows it, its ids; the home fragment's label and data
     * are refreshed whether or not the lookup succeeds.
     */
    private void city() {
        // Reloaded here because this method also runs from the dialog's click handler, not just
        // from requestLocation.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("cityName", cityName);
        editor.commit();
        City c = DefaultCityPersistence.getInstance().queryCityInfo(cityName);
        if (c != null) {
            cityId = c.getId();
            provinceId = c.getParent_id();
            editor.putString("provinceId", provinceId);
            editor.putString("cityId", cityId);
            editor.commit();
            // parseInt throws NumberFormatException if a stored id is not numeric.
            baseApp.setPoint(Integer.parseInt(provinceId), Integer.parseInt(cityId));
        }
        mainFragment.setLeft(cityName);
        mainFragment.onRefreshData(this);

    }


    /**
     * setCurrentItem does not call onPageSelected when the index is already current, for example
     * page 0 on startup, so the listener is called directly first; for other indices it runs
     * twice.
     */
    private void changePage(int index) {
        currentTabIndex = index;
        onPageChangeListener.onPageSelected(index);
        pager.setCurrentItem(index, false);
        changeTab(index);
    }

    /**
     * Exactly one tab's icon and label are selected; an index outside 0 to 3 leaves every tab
     * unchanged.
     */
    private void changeTab(int index) {
        switch (index) {
            case 0:
                ivMe.setSelected(false);
                tvMe.setSelected(false);
                ivFind.setSelected(false);
                tvFind.setSelected(false);
                ivService.setSelected(false);
                tvService.setSelected(false);
                ivHomepage.setSelected(true);
                tvHomepage.setSelected(true);
                break;
            case 1:
                ivMe.setSelected(false);
                tvMe.setSelected(false);
                ivFind.setSelected(false);
                tvFind.setSelected(false);
                ivHomepage.setSelected(false);
                tvHomepage.setSelected(false);
                ivService.setSelected(true);
                tvService.setSelected(true);
                break;
            case 2:
                ivMe.setSelected(false);
                tvMe.setSelected(false);
                ivFind.setSelected(true);
                tvFind.setSelected(true);
                ivHomepage.setSelected(false);
                tvHomepage.setSelected(false);
                ivService.setSelected(false);
                tvService.setSelected(false);
                break;
            case 3:
                ivMe.setSelected(true);
                tvMe.setSelected(true);
                ivService.setSelected(false);
                tvService.setSelected(false);
                ivFind.setSelected(false);
                tvFind.setSelected(false);
                ivHomepage.setSelected(false);
                tvHomepage.setSelected(false);
                break;
        }
    }


    /**
     * TITLES is parallel to the fragment list, so getPageTitle throws
     * ArrayIndexOutOfBoundsException for any position beyond the four titles.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private final int[] TITLES = {R.string.main_home2,
                R.string.main_service, R.string.main_find, R.string.main_self};

        private List<Fragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }


    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // On page 1 the consultation fragment's onResume is called directly to refresh it and the
        // dot is hidden; on any other page the dot follows the DAO query.
        @Override
        public void onPageSelected(int arg0) {
            if (arg0 == 1) {
                serviceFragment.onResume();
                // 0 is the value of View.VISIBLE.
                if (ivSerUnread.getVisibility() == 0) {
                    ivSerUnread.setVisibility(View.GONE);
                }

            } else {
                if (!sickesDAO.querySickesInfoBySuId(login != null ? login.getU_id() + "" : "")) {
                    ivSerUnread.setVisibility(View.VISIBLE);
                } else {
                    ivSerUnread.setVisibility(View.GONE);
                }
            }
            changeTab(arg0);
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Maps tab buttons to page indices; only the consultation tab also broadcasts "change", after
     * the page switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlHomepage:
                changePage(0);
                break;
            case R.id.rlFind:
                changePage(2);
                break;
            case R.id.rlService:
                changePage(1);
                Intent i = new Intent();
                i.setAction("com.cn.xm.yunluhealth.change");
                sendBroadcast(i);
                break;
            case R.id.rlMe:
                changePage(3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is expected to return "cityName", "cityId" and "provinceId" extras;
        // results with another code, a cancel or no data are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            String newCityName = data.getStringExtra("cityName");
            // An unchanged or missing city name leaves the current city as it is.
            if (cityName.equals(newCityName) || newCityName == null) {

            } else {
                cityName = newCityName;
                cityId = data.getStringExtra("cityId");
                provinceId = data.getStringExtra("provinceId");
                SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("cityId",cityId);
                editor.putString("provinceId",provinceId);
                editor.putString("cityName",newCityName);
                editor.commit();
                // The three values are already saved; empty ids stop here, before setPoint and the
                // home refresh.
                if (TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId)) {
                    return;
                } else {
                    baseApp.setPoint(Integer.parseInt(provinceId), Integer.parseInt(cityId));
                    String name = "<u>" + cityName + "</u>";
                    // toString drops the underline span, so setLeft receives the plain city name.
                    Spanned msp = Html.fromHtml(name);
                    mainFragment.onRefreshData(this);
                    mainFragment.setLeft(msp.toString());

                }
            }
        }

    }


    /**
     * Event bus callback on the main thread for Map events: "editFinished" reloads MeFragment's
     * data and "closeActivity" finishes this screen.
     */
    public void onEventMainThread(Map<String, Object> m) {
        if (m.containsKey("editFinished")) {
            this.meFragment.initData();
        } else if (m.containsKey("closeActivity")) {
            this.finish();
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone here, since each lives as long as the
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (mReceiver != null) unregisterReceiver(mReceiver);
    }

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With a first press at time t, a second press at t + 1500 ms exits, while one at t +
            // 2500 ms shows the toast again and resets the timer.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UIHelper.showToast(getApplicationContext(),
                        "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                ((BaseApplication) getApplication()).removeAllActivity();
                System.exit(0);
            }
            // Returning true consumes the back key, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
