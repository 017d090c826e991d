/*
 * Collects a symptom description, age, sex, optional images and a price choice, then submits them
 * as a consultation and opens ConsultTalkActivity when the server accepts it. init reads the
 * intent extras and, when an o_sn order number is given, fetches that order into orderData through
 * orderCallBack. The submit button chains a token lookup, Apis.addSickdesnew and
 * moneysickdesCallBack. If orderData was loaded, that callback also calls Apis.updateOrder2 and
 * iCallBack finishes the navigation; otherwise it navigates itself. The cango flag, shared by the
 * button and both submit callbacks, blocks repeated submissions, while sex and money are set by
 * view listeners and read at submit time.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class Freeconsult2 extends BaseActivity implements View.OnClickListener  {


    private TextView man;
    private TextView woman;
    private TextView textWatch;
    private EditText et;
    private EditText age;
    /**
     * Raw list that holds at most one OrdinaryOrder at a time; it is cleared before each use and
     * serialized to JSON as the last argument of updateOrder2.
     */
    private List personList;
    private OrdinaryOrder ordinaryOrder;
    private Uri uri = null;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    /**
     * Stays null until orderCallBack receives status "1"; whether it is null decides which success
     * path moneysickdesCallBack takes.
     */
    private Order orderData;
    private String did;
    private String mb;
    private String deparmentid;
    /**
     * Both values come from the intent in init (defaults 0 and 5) and are sent to addSickdesnew as
     * strings.
     */
    private int s_from;
    private int s_type;

    /**
     * Binds the views, reads the launch extras and starts the optional order lookup; setListener
     * wires the handlers that read the fields set here.
     */
    @Override
    protected void init() {
        pagename = "图文咨询";
        setContentView(R.layout.il_freeconsult);
        activity = this;
        this.ordinaryOrder = new OrdinaryOrder();
        personList = new ArrayList();
        man = (TextView) findViewById(R.id.man);
        woman = (TextView) findViewById(R.id.woman);
        textWatch = (TextView) findViewById(R.id.textWatch);
        tvOne = (TextView) findViewById(R.id.tvOne);
        tvTwo = (TextView) findViewById(R.id.tvTwo);
        tvThree = (TextView) findViewById(R.id.tvThree);
        tvOne.setOnClickListener(this);
        tvTwo.setOnClickListener(this);
        tvThree.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et);
        findViewById(R.id.t).setVisibility(View.GONE);
        findViewById(R.id.moneytype).setVisibility(View.GONE);
        gridview = (GridView) findViewById(R.id.noScrollgridview);
        dp = getResources().getDimension(R.dimen.h_ten);
        selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
        gridview.setSelector(new ColorDrawable(0));// 去除点击时候的黄色背景
        gridviewInit();
        // Replaces the "0" field default with the "money" extra, which is null when the extra is
        // absent; the tvOne to tvThree toggles in onClick overwrite it later.
        money = getIntent().getStringExtra("money");
        s_from = getIntent().getIntExtra("s_from", 0);
        s_type = getIntent().getIntExtra("s_type", 5);
        did = getIntent().getStringExtra("did");
        mb = getIntent().getStringExtra("mb");
        deparmentid = getIntent().getStringExtra("deparmentid");
        o_sn= getIntent().getStringExtra("o_sn");
        // The order lookup runs asynchronously, so a submission that completes before
        // orderCallBack returns still sees orderData as null and skips the order update.
        if (!TextUtils.isEmpty(o_sn)) {
            UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                @Override
                public void getToken(String tokenString, String uid) {
                    // When the token callback yields the string "false", no request is made and
                    // nothing is shown.
                    if (!tokenString.equals("false")) {
                        Apis.getOrderInfo(orderCallBack,o_sn,tokenString);
                    }
                }
            });
        }
        age = (EditText) findViewById(R.id.age);
    }

    /**
     * Wires the submit button, the back action, the sex selectors and the length watcher on the
     * description field.
     */
    @Override
    protected void setListener() {
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation order is description first, then age; only the first missing field is
                // reported.
                if (et.length() == 0) {
                    UIHelper.showToast(getApplicationContext(), "请输入您的症状和就诊经历");
                } else if (TextUtils.isEmpty(age.getText().toString())) {
                    UIHelper.showToast(getApplicationContext(), "请输入您的年龄");
                } else {
                    // Joins the drr entries with commas, e.g. ["a.jpg","b.jpg"] builds
                    // "a.jpg,b.jpg," and the trim below yields "a.jpg,b.jpg"; an empty drr sends
                    // "".
                    String imgurl = "";
                    Iterator iterator = drr.iterator();
                    while (iterator.hasNext()) {
                        imgurl += (String) iterator.next() + ",";
                    }
                    if (!imgurl.equals("")) {
                        imgurl = imgurl.substring(0, imgurl.length() - 1);
                    }
                    // The cango flag stops a second submission while one is in flight. It is set
                    // to true again in iCallBack, and in moneysickdesCallBack when the request fails,
                    // no order update follows or the status is neither "1" nor "2001".
                    if (!cango) {
                        return;
                    }
                    // Cleared before the asynchronous token call so taps made while it is pending
                    // return early above.
                    cango = false;
                    // Copied into a final local so the anonymous TokenCallback can capture it.
                    final String finalImgurl = imgurl;
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String tokenString, String uid) {
                            if (!tokenString.equals("false")) {
                                Apis.addSickdesnew((et.getText().toString()), uid, did, sex, age.getText().toString(), s_type + "", o_sn, finalImgurl, tokenString, deparmentid, s_from + "", moneysickdesCallBack);
                            } else {
                                // Without a usable token nothing is sent, so the flag is restored
                                // here to allow another attempt.
                                cango = true;
                            }
                        }
                    });
                }
            }
        });
        goBack("图文咨询");
        // The two selectors are exclusive: each highlights itself, greys the other and sets sex to
        // "1" or "2"; sex starts as "1" when neither is tapped.
        man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                man.setTextColor(Color.parseColor("#008aff"));
                woman.setTextColor(Color.parseColor("#414753"));
                sex = "1";
            }
        });
        woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                woman.setTextColor(Color.parseColor("#008aff"));
                man.setTextColor(Color.parseColor("#414753"));
                sex = "2";
            }
        });

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // When an edit begins with more than 119 characters, a toast is shown and the last
                // character is dropped via setText, which fires this watcher again.
                if (Freeconsult2.this.et.length() > 119) {
                    UIHelper.showToast(Freeconsult2.this.getApplicationContext(), "输入长度过长");
                    Freeconsult2.this.et.setText(Freeconsult2.this.et.getText().toString().substring(0, Freeconsult2.this.et.length() - 1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 120 the counter shows the length, e.g. 37 gives "37/120"; at 120 or more
                // the counter keeps its previous value and a toast is shown instead.
                if (Freeconsult2.this.et.length() < 120) {
                    textWatch.setText(Freeconsult2.this.et.length() + "/120");
                } else {
                    UIHelper.showToast(Freeconsult2.this.getApplicationContext(), "输入长度过长");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private String o_sn;

    /**
     * Completes a submission after updateOrder2; any successful response is accepted without
     * parsing json.
     */
    AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            cango = true;
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            // Released here because this is the last step of the order-update path.
            cango = true;
            HashMap orderMap = new HashMap();
            orderMap.put("orderSuccess", "");
            EventBus.getDefault().post(orderMap);
            Freeconsult2.this.sendBroadcast(new Intent("com.cn.xm.yunluhealth.getorder"));
            // wrapper was filled by moneysickdesCallBack before updateOrder2 was called, so its
            // data is available; s_did and de_id receive did and d_id receives deparmentid.
            wrapper.getData().setS_did(did);
            wrapper.getData().setDe_id(did);
            wrapper.getData().setD_id(deparmentid);
            wrapper.getData().setS_did(did);
            wrapper.getData().setDe_id(did);
            wrapper.getData().setD_id(deparmentid);
            // The consultation data is passed to ConsultTalkActivity as JSON along with its s_id,
            // and mb only when non-empty; finish removes this form from the back stack.
            Intent intent = new Intent(Freeconsult2.this, ConsultTalkActivity.class);
            intent.putExtra("question", Constant.gson.toJson(wrapper.getData()));
            intent.putExtra("sickdesid", wrapper.getData().getS_id());
            if (!TextUtils.isEmpty(mb)) {
                intent.putExtra("mb", mb);
            }
            startActivity(intent);
            finish();
        }
    };

    /**
     * Handles the order lookup started in init; on failure only a toast is shown and orderData
     * stays null.
     */
    AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            OrderWrapper orderWrapper = new Gson().fromJson(json, OrderWrapper.class);
            // Any status other than "1" is ignored, which also leaves orderData null.
            if (orderWrapper.getStatus().equals("1")) {
                orderData = orderWrapper.getData();
            }
        }
    };

    /**
     * Holds the parsed addSickdesnew response and is read later by iCallBack.
     */
    private QuestionWrapper wrapper;

    private String sex = "1";
    private String money = "0";
    private boolean cango = true;

    /**
     * Handles the addSickdesnew response and dispatches on its status: "1" continues, "2001"
     * prompts a new login, anything else shows the server message.
     */
    AjaxCallBack<String> moneysickdesCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            cango = true;
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String json) {
            super.onSuccess(json);
            Common.print(json);
            wrapper = new Gson().fromJson(json, QuestionWrapper.class);
            if (wrapper.getStatus().equals("1")) {
                UIHelper.showToast(getApplicationContext(), "图文咨询提交成功！");
                if (orderData != null) {
                    // Builds one order entry from the logged-in user's phone, name and sex, with
                    // count "1" and unit price money.
                    ordinaryOrder = new OrdinaryOrder();
                    Login login = UserUtils.getLogin(getApplicationContext());
                    ordinaryOrder.setOd_tel(login.getUe().getUe_tel());
                    ordinaryOrder.setOd_name(login.getUe().getUe_rname());
                    ordinaryOrder.setOd_sex(login.getUe().getUe_sex());
                    ordinaryOrder.setOd_uprice(money);
                    ordinaryOrder.setOd_old("");
                    ordinaryOrder.setOd_num("1");
                    // Cleared so a repeated submission never sends more than one entry.
                    personList.clear();
                    if (ordinaryOrder != null)
                        personList.add(ordinaryOrder);
                    // money is passed for both price arguments; cango stays false until iCallBack
                    // resolves the request.
                    Apis.updateOrder2(iCallBack, o_sn, orderData.getO_class(), orderData.getSi_id(), orderData.getMt_id() + "", "Ordinary", money, money, orderData.getO_status(), new Gson().toJson(personList));
                } else {
                    // Without a loaded order, the consultation opens directly; unlike iCallBack,
                    // this path sends no getorder broadcast.
                    cango = true;
                    HashMap orderMap = new HashMap();
                    orderMap.put("orderSuccess", "");
                    EventBus.getDefault().post(orderMap);
                    wrapper.getData().setS_did(did);
                    wrapper.getData().setDe_id(did);
                    wrapper.getData().setD_id(deparmentid);
                    Intent intent = new Intent(Freeconsult2.this, ConsultTalkActivity.class);
                    intent.putExtra("question", Constant.gson.toJson(wrapper.getData()));
                    intent.putExtra("sickdesid", wrapper.getData().getS_id());
                    if (!TextUtils.isEmpty(mb)) {
                        intent.putExtra("mb", mb);
                    }
                    startActivity(intent);
                    finish();
                }
            } else if (wrapper.getStatus().equals("2001")) {
                // cango is not reset here, so the submit button stays inactive; the dialog's
                // confirm button broadcasts the closetcp action and opens LoginActivity.
                tipDialog = UIHelper.Showscustomdialog(getApplicationContext(), "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                Intent intent1 = new Intent();
                                intent1.setClass(getApplicationContext(),
                                        LoginActivity.class);
                                startActivity(intent1);
                                dialog.dismiss();
                            }
                        });
            } else {
                // Any other status re-enables submission and shows the message from the response.
                cango = true;
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    /**
     * tvOne, tvTwo and tvThree act as exclusive toggles: selecting one deselects the others and
     * sets money to "1", "2" or "3", and tapping the selected one again clears it and sets money
     * to "0"; e.g. tapping tvTwo twice leaves money at "0".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvOne:
                if (!tvOne.isSelected()) {
                    tvOne.setSelected(true);
                    tvTwo.setSelected(false);
                    tvThree.setSelected(false);
                    money = "1";
                } else {
                    tvOne.setSelected(false);
                    money = "0";
                }
                break;
            case R.id.tvTwo:
                if (!tvTwo.isSelected()) {
                    tvTwo.setSelected(true);
                    tvOne.setSelected(false);
                    tvThree.setSelected(false);
                    money = "2";
                } else {
                    tvTwo.setSelected(false);
                    money = "0";
                }
                break;
            case R.id.tvThree:
                if (!tvThree.isSelected()) {
                    tvThree.setSelected(true);
                    tvTwo.setSelected(false);
                    tvOne.setSelected(false);
                    money = "3";
                } else {
                    tvThree.setSelected(false);
                    money = "0";
                }
                break;
            // Only the three price views register this listener, so other ids are ignored.
            default:
                break;
        }
    }
}
