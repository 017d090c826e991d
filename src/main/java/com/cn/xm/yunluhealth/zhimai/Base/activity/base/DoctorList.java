/*
 * Shows a searchable, paged list of doctors that can be filtered by hospital and by department,
 * with each request made after a token is obtained. init reads the province and city ids and
 * starts the first getInfo. When a token is available, getInfo reloads both filter lists on page 1
 * and requests the doctor page using the shared fields keyword, k_id, a_did, provinceId and
 * cityId. setListener wires the search box and the two filter dialogs; each one updates those
 * fields, resets mNowPage to 1 and calls getInfo again. MyRecycleAda binds each Doctor row and
 * opens Doctor_detail3 when a row is tapped.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.entity.Keshi;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorListWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.HospitalWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.KeshiWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.ui.WrapContentLinearLayoutManager;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

//找名医
public class DoctorList extends BaseActivity {


    /**
     * Closes this screen when the "com.cn.xm.yunluhealth.backquestion" broadcast arrives. init
     * registers the receiver (onDestroy unregisters it), and only that action is in the filter.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            //收到返回广播时关闭页面
            if (intent.getAction().equals("com.cn.xm.yunluhealth.backquestion")) {
                finish();
            }
        }
    };


    /**
     * Department entries from keshiCallBack, stored as Hospital objects, with "全部科室" and id "0" at
     * index 0. It stays null until the first successful response, and while it is null the
     * department filter click does nothing.
     */
    private ArrayList<Hospital> hosList;
    /**
     * Hospital entries from hospitalCallBack, with "全部医院" and id "0" at index 0. It stays null
     * until it has loaded, and the hospital filter click is ignored until then.
     */
    private ArrayList<Hospital> keshiList;
    private SwipeRefreshLayout swipeLayout;
    private RecyclerView rvList;
    private MyRecycleAda recylerAdapter;
    private HospitalDialog hosDialog;
    /**
     * Department id chosen in the department dialog and sent as the a_did argument; 0, the value
     * of the leading entry, means every department.
     */
    private int a_did = 0;
    /**
     * Hospital id chosen in the hospital dialog and sent as the k_id argument; 0 means every
     * hospital.
     */
    private int k_id = 0;
    private TextView hospitalName;
    private int a_isanswer = -1;
    private int exaTag;
    private EditText et;
    /**
     * Parses the department list. Status "1" rebuilds hosList, 2001 and -4/-5 send the user to log
     * in again, and any other status shows the server message. On failure hosList keeps its
     * previous value.
     */
    AjaxCallBack<String> keshiCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);

            KeshiWrapper wrapper = new Gson().fromJson(t,
                    KeshiWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                // A new list is built on each success, so repeated page-1 loads never add
                // duplicate entries.
                hosList = new ArrayList<>();
                Hospital h = new Hospital();
                h.setH_name("全部科室");
                h.setH_id("0");
                hosList.add(h);
                // Each Keshi is copied into a Hospital so that HospitalDialog can show both filter
                // lists with one type; two departments from the server give a list of size 3.
                for (Keshi k : wrapper.getData().getList()) {
                    Hospital h1 = new Hospital();
                    h1.setH_id(k.getD_id());
                    h1.setH_name(k.getD_name());
                    hosList.add(h1);
                }
            } else if (wrapper.getStatus().equals("2001")) {
                reLogin(DoctorList.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (wrapper.getStatus().equals("-4") || wrapper.getStatus().equals("-5")) {
                reLogin(DoctorList.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }

    };
    /**
     * Name last picked in either dialog; it is only used to set a label.
     */
    private String hosName;
    /**
     * Selected row of the department dialog, passed back as the initial selection when the dialog
     * reopens; it starts at 0, which matches the "全部科室" entry.
     */
    private int hosIndex;
    /**
     * Same status handling as keshiCallBack, but it fills keshiList with hospitals behind a
     * leading "全部医院" entry with id "0".
     */
    AjaxCallBack<String> hospitalCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);

            HospitalWrapper wrapper = new Gson().fromJson(t,
                    HospitalWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                keshiList = new ArrayList<>();
                Hospital hospital = new Hospital();
                hospital.setH_name("全部医院");
                hospital.setH_id("0");
                keshiList.add(hospital);
                for (Hospital h : wrapper.getData().getList()) {
                    Hospital h1 = new Hospital();
                    h1.setH_id(h.getH_id());
                    h1.setH_name(h.getH_name());
                    keshiList.add(h1);
                }
            } else if (wrapper.getStatus().equals("2001")) {
                reLogin(DoctorList.this, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (wrapper.getStatus().equals("-4") || wrapper.getStatus().equals("-5")) {
                reLogin(DoctorList.this, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }


    };
    /**
     * Selected row of the hospital dialog, restored as the highlighted row when the dialog
     * reopens.
     */
    private int chooseIndex = 0;
    private String h_id = "0";
    private String provinceId;
    private String cityId;
    /**
     * Current search text; it stays empty until the user types, and it is sent unchanged with each
     * doctor request.
     */
    private String keyword = "";


    @Override
    protected void getInfo(final BaseQuickAdapter adapter, final SwipeRefreshLayout swipeLayout) {
        super.getInfo(adapter, swipeLayout);
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String access_token, String u_id) {
                // The string "false" means no token was available; in that case no request is
                // made, and neither successGetInfo nor errorGetInfo is called.
                if (!access_token.equals("false")) {
                    // The filter lists are fetched only for the first page, so loading further
                    // pages does not fetch them again.
                    if (mNowPage == 1) {
                        Apis.getKeshiList(keshiCallBack, access_token);
                        Apis.getHospitalList(hospitalCallBack, access_token, provinceId, cityId);

                    }
                    // Arguments after the callback are the page as a string, keyword, k_id, a_did,
                    // an empty string, provinceId, cityId, "0" and an empty string. For example,
                    // page 2 with hospital 15 chosen and no department sends "2", "", "15", "0".
                    Apis.getDoctorlist(access_token,new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            // On a network failure the base class is told through errorGetInfo, so
                            // the list and the swipe state can be reset there.
                            errorGetInfo(recylerAdapter, swipeLayout);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            DoctorListWrapper wrapper = new Gson()
                                    .fromJson(t,
                                            DoctorListWrapper.class);
                            if (wrapper.getStatus().equals("1")) {
                                // The count comes back as a string, so text that is not a number
                                // makes parseInt throw NumberFormatException.
                                int totalCount = Integer.parseInt(wrapper.getData().getCount());
                                successGetInfo(recylerAdapter,wrapper.getData().getList(),totalCount,swipeLayout,true);
                                // With no matching doctors, a dialog offers direct help;
                                // confirming it opens Helpdoctor and closes this screen.
                                if (totalCount == 0) {
                                    UIHelper.Showscustomdialog(DoctorList.this, "温馨提示：",
                                            "没有搜索到您查找的医生，请您重新选择条件或者确定直接就医！", getResources().getString(R.string.confirm),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    startActivity(new Intent(DoctorList.this, Helpdoctor.class));
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            });
                                }
                            } else if (wrapper.getStatus().equals("2001")) {
                                reLogin(DoctorList.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (wrapper.getStatus().equals("-4") || wrapper.getStatus().equals("-5")) {
                                reLogin(DoctorList.this, "登录过期，请重新登录");
                            } else {
                                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
                            }
                        }
                    },
                            mNowPage + "",
                            keyword,
                            k_id + "",
                            a_did + "",
                            "",
                            provinceId,
                            cityId,
                            "0",
                            "");
                }
            }
        });
    }

    @Override
    public void init() {
        pagename = "找名医";
        // The receiver registered here is unregistered in onDestroy, so these two places must stay
        // paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.xm.yunluhealth.backquestion");
        registerReceiver(mReceiver, filter);
        setContentView(R.layout.il_doctorlist);
        activity = this;
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        initRecyle();
        rvList.setAdapter(recylerAdapter);
        hospitalName = (TextView) findViewById(R.id.hospitalName);
        et = (EditText) findViewById(R.id.etSearch);
        SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
        Point city_ids = BaseApplication.baseInstance().getPoint();
        // Saved ids win. Otherwise the application's Point is used, with x as the province and y
        // as the city, turned into strings; with nothing saved and Point(10, 20), the ids are "10"
        // and "20".
        provinceId = sp.getString("provinceId", city_ids.x + "");
        cityId = sp.getString("cityId", city_ids.y + "");
        // The first load runs with an empty keyword, k_id 0 and a_did 0, meaning no filters.
        getInfo(recylerAdapter, swipeLayout);
    }



    /**
     * Must run after rvList and swipeLayout have been found, because it uses both. It must also
     * run before setAdapter, since it creates recylerAdapter.
     */
    private void initRecyle() {
        setRefreshOption(swipeLayout);
        rvList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        //提高滚动效率的
        rvList.setHasFixedSize(true);
        recylerAdapter = new MyRecycleAda(R.layout.item_doctorlist);
        recylerAdapter.openLoadAnimation(2);
    }

    @Override
    protected void setListener() {
        goBack("找名医");
        // Each text change resets to page 1 and reloads with the new keyword, so every keystroke
        // sends a request.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                keyword = s.toString();
                mNowPage = 1;
                getInfo(recylerAdapter, swipeLayout);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final ArrayList<Hospital> bigKeshi = new ArrayList<>();
        Hospital h = new Hospital();
        h.setH_name("全部问题");
        bigKeshi.add(h);
        h = new Hospital();
        h.setH_name("已解答");
        bigKeshi.add(h);
        findViewById(R.id.rlHFiltrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only after hospitalCallBack has filled keshiList.
                if (keshiList != null) {
                    hosDialog = new HospitalDialog(DoctorList.this, chooseIndex, keshiList, "选择医院", new HospitalDialog.HosCallback() {
                        @Override
                        public void getMsg(int position, boolean fabuchenggong) {
                            chooseIndex = position;
                            // The H_id string is parsed; the leading entry's "0" gives k_id 0,
                            // which clears the hospital filter.
                            k_id = Integer.parseInt(keshiList.get(position).getH_id());
                            hosName = keshiList.get(position).getH_name();
                            // The chosen hospital name goes in the R.id.choose view, while
                            // department names go in the hospitalName view.
                            TextView textView = (TextView) findViewById(R.id.choose);
                            textView.setText(hosName);
                            // The page resets to 1 so that the filtered results replace the list
                            // rather than being appended as a later page.
                            mNowPage = 1;
                            getInfo(recylerAdapter, swipeLayout);
                            hosDialog.dismiss();
                        }
                    });
                    hosDialog.setCanceledOnTouchOutside(true);
                    hosDialog.show();
                }
            }
        });
        findViewById(R.id.rlHFiltrate2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens only after keshiCallBack has filled hosList.
                if (hosList != null) {

                    hosDialog = new HospitalDialog(DoctorList.this, hosIndex, hosList, "选择科室", new HospitalDialog.HosCallback() {
                        @Override
                        public void getMsg(int position, boolean fabuchenggong) {
                            hosIndex = position;
                            // The parsed department id becomes a_did; choosing index 0 sets it
                            // back to 0.
                            a_did = Integer.parseInt(hosList.get(position).getH_id());
                            hosName = hosList.get(position).getH_name();
                            hospitalName.setText(hosName);
                            mNowPage = 1;
                            getInfo(recylerAdapter, swipeLayout);
                            hosDialog.dismiss();
                        }
                    });
                    hosDialog.setCanceledOnTouchOutside(true);
                    hosDialog.show();
                }
            }
        });
        // Hands the adapter and the swipe layout to the base class, which also receives them in
        // getInfo.
        recyclerListener(recylerAdapter,swipeLayout);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in init; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mReceiver);
    }

    /**
     * Row adapter for Doctor items. It is created with a null initial data list, and rows are
     * filled in convert from the item layout passed to the constructor.
     */
    private class MyRecycleAda extends BaseItemDraggableAdapter<Doctor, BaseViewHolder> {
        public MyRecycleAda(int layoutResId) {
            super(layoutResId, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, final Doctor item) {

            // Loads the photo through a circle transform; DiskCacheStrategy.RESULT caches the
            // transformed image rather than the source.
            Glide.with(getApplicationContext())
                    .load(item.getDe_photo())
                    .crossFade()
                    .transform(new GlideCircleTransform(DoctorList.this))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into((ImageView) helper.getView(R.id.head));

            // An empty or missing name, like each text field below, is shown as "未填写".
            if (!UIHelper.isNullOrEmpty(item.getDe_rname())) {
                helper.setText(R.id.name, item.getDe_rname());
            } else {
                helper.setText(R.id.name, "未填写");
            }
            // Joins the department and the title with two spaces, using "未填写" for either part that
            // is missing; for example, D_name "内科" with no P_name gives "内科  未填写".
            StringBuffer sb = new StringBuffer();
            if (!UIHelper.isNullOrEmpty(item.getD_name())) {
                sb.append(item.getD_name());
            } else {
                sb.append("未填写");
            }
            if (!UIHelper.isNullOrEmpty(item.getP_name())) {
                sb.append("  ");
                sb.append(item.getP_name());
            } else {
                sb.append("  ");
                sb.append("未填写");
            }
            helper.setText(R.id.zhiye, sb.toString());

            if (!UIHelper.isNullOrEmpty(item.getH_name())) {
                helper.setText(R.id.hos, item.getH_name());
            } else {
                helper.setText(R.id.hos, "未填写");
            }
            if (!UIHelper.isNullOrEmpty(item.getDe_gxsign())) {
                helper.setText(R.id.selfcod, item.getDe_gxsign());
            } else {
                helper.setText(R.id.selfcod, "未填写");
            }

            //跳转到医生详情，带上医生id和姓名
            helper.getView(R.id.real).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the doctor's U_id as "doctor_id" and the real
                    // name as "name".
                    Intent i=new Intent();
                    i.setClass(getApplicationContext(),Doctor_detail3.class);
                    i.putExtra("doctor_id", item.getU_id());
                    i.putExtra("name",item.getDe_rname());
                    startActivity(i);
                }
            });
        }

    }

}
