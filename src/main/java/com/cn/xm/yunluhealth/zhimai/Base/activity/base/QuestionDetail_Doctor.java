/*
 * Shows one answered question, with its text, images and voice reply taken from the launching
 * intent's extras, and lets the user listen to the reply, ask the same doctor a new question,
 * delete the entry or share it. init fills the views and fetches the doctor's details. initVoice
 * then asks the server whether this answer was bought, and price() loads the listen price and the
 * ask price. The voice and ask buttons read that loaded state: price, money, o_sn, do_id, canOk,
 * sayDoctoropen and the tv_price label, which doubles as a state flag. Payments go through the
 * inherited pay flow. When the tap came from the voice button, each payment callback re-runs
 * initVoice, and WeChat results arrive through EventBus between init and onDestroy.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Common;
import com.cn.xm.twoversion.yunluhealth.bean.Commons;
import com.cn.xm.twoversion.yunluhealth.bean.Doctor_details;
import com.cn.xm.twoversion.yunluhealth.bean.Price;
import com.cn.xm.twoversion.yunluhealth.bean.Price_has;
import com.cn.xm.twoversion.yunluhealth.bean.Price_plat;
import com.cn.xm.twoversion.yunluhealth.bean.Questions;
import com.cn.xm.twoversion.yunluhealth.bean.addComments;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.EncryptUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetail_Doctor extends BaseActivity {
    /**
     * Answer image URLs split from the a_purl extra. GridAdapter1 reads its size and entries
     * directly, so it must be filled before gridviewInit1 sets the column count.
     */
    public List<String> drr1 = new ArrayList<>();
    private TextView doctor,keshi,time,num,content,profession,voicetime,tv_price,tv_money;
    private Button btn_ok;
    private GridView gridview1;
    private GridAdapter1 adapter1;
    private HorizontalScrollView selectimg_horizontalScrollView1;
    private EditText et;
    private ImageView head,voice_pop,wave;
    private MediaPlayer mediaPlayer;
    private Doctor_details doctorData;
    private WXPayUtil wxPayUtil;
    /**
     * price is the amount charged to listen (o601 or o602). money is the o601 amount passed to
     * showDialog after asking. o_sn holds the order number of an existing unpaid order. do_id is
     * the id from the token callback that initVoice compares with the u_id extra.
     */
    private String money,price,o_sn,do_id;
    /**
     * Parsed from the stored login, so a non-numeric id throws NumberFormatException during init.
     * Ids of 10000 or less get free listening.
     */
    private int u_id;
    /**
     * Set true only when price() finds an o601 entry whose status is "1". Until then taps on the
     * ask button do nothing.
     */
    private boolean canOk=false;
    /**
     * Starts at 1 and drops to 0 when price() finds an o601 entry with a status other than "1".
     * Nothing in this class sets it back to 1.
     */
    private int sayDoctoropen=1;
    @Override
    protected void init() {
        // Keeps the keyboard closed when the screen opens, even though the question field is on
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.il_question_detail_doctor);
        // Must stay paired with the unregister in onDestroy. While registered, onEventMainThread
        // receives the WeChat payment result maps.
        EventBus.getDefault().register(this);
        u_id=Integer.parseInt(UserUtils.getLogin(this).getU_id());
        // Kept for the wallet callbacks, which pass activity rather than this to reLogin.
        activity=this;
        content=(TextView) findViewById(R.id.content);
        head=(ImageView) findViewById(R.id.head);
        keshi=(TextView) findViewById(R.id.keshi);
        doctor=(TextView) findViewById(R.id.doctor);
        profession=(TextView) findViewById(R.id.profession);
        time=(TextView) findViewById(R.id.time);
        num=(TextView) findViewById(R.id.num);
        voicetime=(TextView) findViewById(R.id.voicetime);
        tv_price=(TextView) findViewById(R.id.price);
        tv_money=(TextView) findViewById(R.id.tv_money);
        voice_pop=(ImageView) findViewById(R.id.pop);
        wave=(ImageView) findViewById(R.id.wave);

        et=(EditText) findViewById(R.id.et);
        btn_ok=(Button) findViewById(R.id.ok);
        // An empty placeholder keeps doctorData non-null. Its getData() stays null until the
        // detail request below succeeds, and the ask button checks for that.
        doctorData=new Doctor_details();
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String doctorId) {
                // A token of "false" skips the request, so doctorData keeps its empty placeholder.
                if (!token.equals("false")) {
                    Apis.getdoctor_detail(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            Doctor_details doctor_details=new Gson().fromJson(t,Doctor_details.class);
                            // Status "1" keeps the details. "2001" and "-4"/"-5" each send the
                            // user to log in again with a different message. Any other status
                            // shows the server's info text. The same status ladder is used by
                            // every request in this class.
                            if(doctor_details.getStatus().equals("1")){
                                doctorData=doctor_details;
                            }else if(doctor_details.getStatus().equals("2001")){
                                reLogin(QuestionDetail_Doctor.this,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                            }else if(doctor_details.getStatus().equals("-4")||doctor_details.getStatus().equals("-5")){
                               reLogin(QuestionDetail_Doctor.this,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                            }else{
                                UIHelper.showToast(getApplicationContext(),doctor_details.getInfo());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // On failure the placeholder stays in place, so the ask button
                            // silently ignores taps for the rest of this screen's life.
                            super.onFailure(t, errorNo, strMsg);
                        }
                    },token,Integer.parseInt(getStringExtra("doctor_id")),Integer.parseInt(doctorId));
                }
            }
        });

        Html.fromHtml(getStringExtra("content")).toString();
        content.setText(getStringExtra("content"));
        keshi.setText(getStringExtra("keshi"));
        doctor.setText(getStringExtra("doctor"));
        profession.setText(getStringExtra("profession"));
        time.setText(getStringExtra("time"));
        // The voice length extra is shown with an "s" suffix appended, so "12" is shown as "12s".
        voicetime.setText(getStringExtra("voicetime")+"s");
        // The delete control is shown for any a_isanswer value other than "1".
        if(!getStringExtra("a_isanswer").equals("1")){
            findViewById(R.id.delete).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.delete).setVisibility(View.GONE);
        }

        // Loads the avatar through a circular transform. DiskCacheStrategy.RESULT caches the
        // transformed image rather than the source.
        Glide.with(getApplicationContext()).load(getStringExtra("head")).crossFade().transform(new GlideCircleTransform(this))  .diskCacheStrategy(DiskCacheStrategy.RESULT).into(head);
        if(!getStringExtra("keshi").equals("0"))
        num.setText(getStringExtra("num")+"\u4eba\u542c\u8fc7");

        // An empty a_purl hides the whole image row. Otherwise "a.jpg,b.jpg" gives two entries,
        // each added to both drr1 and the static PhotoActivity.bitmap list.
        if(getStringExtra("a_purl").equals("")){
            findViewById(R.id.lin_a_purl).setVisibility(View.GONE);
        }else{
            String[] a_purl = getStringExtra("a_purl").split(",");
            for(String url:a_purl){
                drr1.add(url);
                // PhotoActivity.bitmap is static and shared. onDestroy clears it, so these URLs
                // live only as long as this screen.
                PhotoActivity.bitmap.add(url);
            }
            findViewById(R.id.lin_a_purl).setVisibility(View.VISIBLE);
            gridview1 = (GridView) findViewById(R.id.noScrollgridview1);
            // dp must be set from the x5 dimension before gridviewInit1, which sizes the grid
            // columns from it.
            dp=getResources().getDimension(R.dimen.x5);
            selectimg_horizontalScrollView1=(HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView1);
            gridview1.setSelector(new ColorDrawable(Color.TRANSPARENT));
            gridviewInit1();
        }

        // The second grid is set up by the inherited gridviewInit. The ask button joins the drr
        // URLs when it submits a question.
        gridview = (GridView) findViewById(R.id.noScrollgridview);
        dp=getResources().getDimension(R.dimen.x5);
        selectimg_horizontalScrollView=(HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridviewInit();
        // Three cases. A user id of 10000 or less, or an isfree extra of "0", shows the free label
        // without a server call. Otherwise initVoice asks the server. For example, id 10000 is
        // free, while id 10001 depends on isfree.
        if(u_id<=10000){
            voice_pop.setBackgroundResource(R.mipmap.pop_red);
            tv_price.setText("\u514d\u8d39\u542c");
        }else if(getStringExtra("isfree").equals("0")){
            voice_pop.setBackgroundResource(R.mipmap.pop_red);
            tv_price.setText("\u514d\u8d39\u542c");
        }else{
            initVoice();
        }
    }

    /**
     * 判断该用户是否已听过
     */
    private void initVoice() {
        // Also called again after a payment attempt or a tap on the failure label. It fetches a
        // fresh token each time before checking the purchase state.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(final String token, final String doctorid) {
                if (!token.equals("false")) {
                    // do_id is set only here. The voice button compares it with getStringExtra("u_id") to
                    // pick o601 or o602 when paying.
                    do_id=doctorid;
                    Apis.isBuy(new AjaxCallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                JSONObject jsonObject=new JSONObject(t);
                                // Status 0 means no order exists. The o601 doctor-price query is
                                // used when the u_id extra equals the token's id, and the o602
                                // platform query otherwise. showPrice 0 lets price() write the
                                // amount into the label.
                                if(jsonObject.getInt("status")==0){
                                    //还未付款
                                    if(getStringExtra("u_id").equals(doctorid)) {//听自己的
                                        price("o601", Integer.parseInt(getStringExtra("doctor_id")), "Doctor/get_service_price", token, doctorid, "doctor_id", 0, false);
                                    }else{
                                        price("o602", 0, "General/get_service_items", token, doctorid, "is_platform_price", 0, false);
                                    }
                                }else if(jsonObject.getInt("status")==1){
                                    //已有订单
                                    Price_has price_has=new Gson().fromJson(t,Price_has.class);
                                    if(price_has.getData().getO_status().equals("0")){//未支付
                                        tv_price.setText("\u672a\u652f\u4ed8");
                                        o_sn=price_has.getData().getO_sn();
                                        if(getStringExtra("u_id").equals(doctorid)) {//听自己的
                                            price("o601", Integer.parseInt(getStringExtra("doctor_id")), "Doctor/get_service_price", token, doctorid, "doctor_id",1 , false);
                                        }else{
                                            price("o602", 0, "General/get_service_items", token, doctorid, "is_platform_price", 1, false);
                                        }
                                    }else if(price_has.getData().getO_status().equals("8")){//已支付
                                        tv_price.setText("\u5df2\u8d2d\u4e70");
                                        // After a purchase the o601 query still runs, because it
                                        // fills money, canOk and the ask button state used for
                                        // asking.
                                        price("o601", Integer.parseInt(getStringExtra("doctor_id")), "Doctor/get_service_price", token, doctorid, "doctor_id", 1, false);
                                    }
                                }else if(jsonObject.getInt("status")==2001){
                                    reLogin(QuestionDetail_Doctor.this,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                                    // Each failure path writes this label. The voice button treats
                                    // it as a request to reload, so a tap retries initVoice.
                                    tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
                                }else if(jsonObject.getInt("status") == -4|| jsonObject.getInt("status") == -5) {
                                    reLogin(QuestionDetail_Doctor.this,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                    tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
                                }  else {
                                    tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
                                    UIHelper.showToast(getApplicationContext(), jsonObject.getString("info"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
                        }
                    }, token, Integer.parseInt(getStringExtra("c_id")), Integer.parseInt(doctorid));
                }
            }
        });
    }

    @Override
    protected void setListener() {
        // Deletion asks for confirmation first. Only the positive button fetches a token and calls
        // delArticle with the a_id extra.
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(QuestionDetail_Doctor.this).setMessage("\u786e\u5b9a\u5220\u9664\u8be5\u6587\u7ae0").setNegativeButton("\u53d6\u6d88",null).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                            @Override
                            public void getToken(String token, String doctorId) {
                                if (!token.equals("false")) {
                                    Apis.delArticle(new AjaxCallBack<String>() {
                                        @Override
                                        public void onSuccess(String t) {
                                            super.onSuccess(t);
                                            Commons commons=new Gson().fromJson(t,Commons.class);
                                            if(commons.getStatus()==1){
                                                // On success a "refresh" flag is written to the
                                                // private "config" preferences. commit() writes it
                                                // synchronously before onBackPressed closes this
                                                // screen.
                                                SharedPreferences preferences =getSharedPreferences("config", MODE_PRIVATE);
                                                SharedPreferences.Editor editor=preferences.edit();
                                                editor.putBoolean("refresh",true);
                                                editor.commit();
                                                UIHelper.showToast_grave(getApplicationContext(),"\u5220\u9664\u6210\u529f");
                                                onBackPressed();
                                            }else if((commons.getStatus() + "").equals("2001")){
                                                reLogin(QuestionDetail_Doctor.this,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                                            }else if((commons.getStatus() + "").equals("-4")||(commons.getStatus() + "").equals("-5")){
                                                reLogin(QuestionDetail_Doctor.this,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                            }else {
                                                UIHelper.showToast(getApplicationContext(), commons.getInfo());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                                            super.onFailure(t, errorNo, strMsg);
                                        }
                                    },token,Integer.parseInt(getStringExtra("a_id")));
                                }
                            }
                        });
                    }
                 }).setTitle("\u95ee\u9898\u8be6\u60c5").show();
            }
        });
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(QuestionDetail_Doctor.this,getStringExtra("a_id"),"\u6211\u7684\u63d0\u95ee\u521a\u88ab\u4e09\u7532\u533b\u9662\u533b\u751f\u8bed\u97f3\u56de\u590d\u4e86\uff0c\u503c\u5f97\u4fe1\u4efb\uff0c\u4f60\u4e5f\u80fd\u63d0\u95ee\uff01",getStringExtra("content"));
                showDialogs((RelativeLayout) findViewById(R.id.share));
            }
        });
        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the identifying extras through to Doctor_detail unchanged.
                // goDoctor_detail on the application is called before the activity starts.
                Intent intent=new Intent();
                intent.setClass(getApplicationContext(),Doctor_detail.class);
                intent.putExtra("name",getStringExtra("name"));
                intent.putExtra("a_deid",getStringExtra("a_deid"));
                intent.putExtra("doctor_id",getStringExtra("doctor_id"));
                intent.putExtra("c_id",getStringExtra("c_id"));
                intent.putExtra("at_id",getStringExtra("at_id"));
                intent.putExtra("a_id",getStringExtra("a_id"));
                ((BaseApplication) getApplication()).goDoctor_detail();
                startActivity(intent);
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The closed-service check comes before the canOk check. A doctor without the
                // service therefore gets a message, whereas canOk alone would ignore the tap
                // silently.
                if(sayDoctoropen==0){
                    UIHelper.showToast_grave(getApplicationContext(),"\u8be5\u533b\u751f\u5c1a\u672a\u5f00\u901a\u6b64\u670d\u52a1");
                    return;
                }
                // Taps are ignored while the price or the doctor details have not loaded, with no message.
                if(!canOk||doctorData.getData()==null)return;
                if(TextUtils.isEmpty(et.getText().toString())){
                    UIHelper.showToast(getApplicationContext(),"\u8bf7\u8f93\u5165\u60a8\u7684\u95ee\u9898");
                    return;
                }
                // The drr URLs are joined with commas and the trailing comma is dropped. For
                // example, ["a","b"] gives "a,b," and then "a,b", and an empty list stays "".
                String imgurl="";
                for(String url:drr){
                    imgurl+=url+",";
                }
                if(!imgurl.equals("")){
                    imgurl=imgurl.substring(0,imgurl.length()-1);
                }
                String a= et.getText().toString();
                // 去掉结尾的换行
                while (true){
                    if(a.length()>0&&(a.substring(a.length()-1,a.length()).equals("")||a.substring(a.length()-1,a.length()).equals("\n"))){
                        a=a.substring(0,a.length()-1);
                    }else{
                        break;
                    }
                }
                // Input made only of newlines is empty after stripping and gets the same prompt as
                // an empty field.
                if(a.length()==0){
                    UIHelper.showToast(getApplicationContext(),"\u8bf7\u8f93\u5165\u60a8\u7684\u95ee\u9898");
                    return;
                }
                final String finalEncry = a;
                final String finalImgurl = imgurl;
                // The waiting dialog is dismissed as soon as the question request answers,
                // whatever its status. It does not wait for the follow-up comment request.
                waitingDialog=UIHelper.getWaitingDialog(QuestionDetail_Doctor.this,"\u63d0\u4ea4\u95ee\u9898\u4e2d..");
                waitingDialog.show();
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(String token, String doctorId) {
                        if (!token.equals("false")) {
                            Apis.question(new AjaxCallBack<String>() {

                                @Override
                                public void onSuccess(String t) {
                                    final Gson gson=new Gson();
                                    Questions questions = gson.fromJson(t, Questions.class);
                                    // A successful question clears the field and posts a comment
                                    // linking the new a_id to the doctor_id extra. Only a
                                    // successful comment opens showDialog with the o601 amount in
                                    // money and the returned c_id.
                                    if ((questions.getStatus() + "").equals("1")) {//提问成功后再添加评论
                                        et.setText("");
                                        Apis.addComment(new AjaxCallBack<String>() {
                                            @Override
                                            public void onSuccess(String t) {
                                                super.onSuccess(t);
                                                addComments addComments=gson.fromJson(t,addComments.class);
                                                if(addComments.getStatus()==1){
                                                    showDialog(QuestionDetail_Doctor.this,money,btn_ok,getStringExtra("doctor_id"),addComments.getData().getC_id());
                                                }else if((addComments.getStatus() + "").equals("2001")){
                                                    reLogin(QuestionDetail_Doctor.this,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                                                } else if((addComments.getStatus() + "").equals("-4")||(addComments.getStatus() + "").equals("-5")){
                                                    reLogin(QuestionDetail_Doctor.this,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                                } else {
                                                    UIHelper.showToast(getApplicationContext(), addComments.getInfo());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                                super.onFailure(t, errorNo, strMsg);
                                            }
                                        },token,Integer.parseInt(questions.getData().getA_id()),Integer.parseInt(getStringExtra("doctor_id")));
                                    }else if((questions.getStatus() + "").equals("2001")){
                                        reLogin(QuestionDetail_Doctor.this,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                                    }else if((questions.getStatus() + "").equals("-4")||(questions.getStatus() + "").equals("-5")){
                                        reLogin(QuestionDetail_Doctor.this,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                                    } else {
                                        UIHelper.showToast(getApplicationContext(), questions.getInfo());
                                    }
                                    if(waitingDialog!=null)
                                    waitingDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    super.onFailure(t, errorNo, strMsg);
                                    UIHelper.showToast_grave(getApplicationContext(), "\u7f51\u8def\u51fa\u9519!");
                                    if(waitingDialog!=null)
                                    waitingDialog.dismiss();
                                }
                            }, token, EncryptUtil.encryptBASE64("<p style=\\\"font-size:16px;color:#939292;margin:0px 0 0px 0;\\\">" + finalEncry + "</p>"), Integer.parseInt(doctorId), "user", finalImgurl,
                                    Integer.parseInt(getStringExtra("at_id")), Integer.parseInt(doctorData.getData().getU_id()), "\u6307\u5b9a\u533b\u751f\u56de\u7b54", doctorData.getData().getD_id(), doctorData.getData().getH_id());
                        }
                    }
                    });
            }
        });
        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The tv_price text works as a state machine. The loading text ignores taps. The failure
        // label starts a reload. Any text other than the purchased or free label starts a payment.
        // Those two labels play the voice.
        voice_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Set before any branch so that the payment callbacks and the WeChat event know
                // the tap came from this button and re-run initVoice.
                isvoice=true;
                if(tv_price.getText().toString().equals("\u52a0\u8f7d\u4e2d...")) {//加载中
                    return;
                }else if(tv_price.getText().toString().equals("\u91cd\u65b0\u83b7\u53d6")){
                    // The label switches to the loading text at once, so repeated taps are ignored
                    // until initVoice writes a result.
                    tv_price.setText("\u52a0\u8f7d\u4e2d...");
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String token, String doctorId) {
                            if (!token.equals("false")) {
                                initVoice();
                            }
                        }
                    });
                }else if(!tv_price.getText().toString().equals("\u5df2\u8d2d\u4e70") && !tv_price.getText().toString().equals("\u514d\u8d39\u542c")){
                    //还未购买
                    if(price==null)return;
                    // An unpaid order pays with the true flag and the saved o_sn, while a new
                    // purchase passes false and an empty order number. o601 is chosen when the
                    // u_id extra equals do_id. Only the ".00" text is removed from the amount, so
                    // "9.00" becomes "9" and "9.50" stays as it is.
                    if(tv_price.getText().equals("\u672a\u652f\u4ed8")){
                        if(getStringExtra("u_id").equals(do_id)) {
                            pay(QuestionDetail_Doctor.this,price.replace(".00", ""), true,getStringExtra("doctor_id"),getStringExtra("c_id"),o_sn,"o601");
                        }else{
                            pay(QuestionDetail_Doctor.this,price.replace(".00", ""), true,getStringExtra("doctor_id"),getStringExtra("c_id"),o_sn,"o602");
                        }
                        showDialogs(voice_pop);
                    }else {
                        if(getStringExtra("u_id").equals(do_id)) {
                            pay(QuestionDetail_Doctor.this,price.replace(".00", ""), false,getStringExtra("doctor_id"),getStringExtra("c_id"),"","o601");
                        }else{
                            pay(QuestionDetail_Doctor.this,price.replace(".00", ""), false,getStringExtra("doctor_id"),getStringExtra("c_id"),"","o602");
                        }
                        showDialogs(voice_pop);
                    }
                }else{
                    //已购买或免费，直接播放语音
                    wave.setBackgroundResource(R.mipmap.wave1);
                    wave.setImageResource(R.drawable.listener);
                    AnimationDrawable animationDrawable=(AnimationDrawable) wave.getDrawable();
                    animationDrawable.start();
                    playListen(getStringExtra("voice_url"),wave);
                }
            }
        });
    }

    /**
     * 查询费用
     */
    private void price(final String serviceId,int id, final String url, final String token, final String doctorid, String paramName, final int showPrice, final boolean isPrice){
        // Two modes, chosen by url. The doctor mode reads the o601 entry: it sets money, canOk,
        // sayDoctoropen and the ask button background. The platform mode reads the o602 listen
        // price and then chains a doctor-mode call. showPrice 0 writes the amount into the label,
        // and isPrice true stops the doctor mode from replacing price.
        Apis.doctor_price(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                if(url.equals("Doctor/get_service_price")){
                    Price price=new Gson().fromJson(t,Price.class);
                    String money="";
                    // Every entry is scanned. If several are o601 the last one wins, and if none
                    // is, money stays "" and canOk keeps its previous value.
                    for(int i=0;i<price.getData().size();i++){
                        if(price.getData().get(i).getSi_id().equals("o601")){
                            money=price.getData().get(i).getDsp_ordermoney().replace(".00","");
                            if(price.getData().get(i).getDsp_status().equals("1")){
                                btn_ok.setBackgroundResource(R.drawable.back_btn_send_pressed);
                                canOk=true;
                                tv_money.setText("\uffe5"+money);
                            }else{
                                btn_ok.setBackgroundResource(R.drawable.back_btn_send_normal);
                                sayDoctoropen=0;
                                canOk=false;
                            }
                        }
                    }
                    // With showPrice 0 the label becomes the amount plus a suffix. For example,
                    // "20.00" becomes "20" before the suffix is added.
                    if(showPrice==0)
                    tv_price.setText(money+"\u5143\u542c\u542c");
                    if(!isPrice){
                        QuestionDetail_Doctor.this.price=money;
                    }
                    QuestionDetail_Doctor.this.money=money;
                }else{
                    // The platform price is stored without removing ".00". Only the pay call
                    // strips that later.
                    Price_plat price_plat=new Gson().fromJson(t,Price_plat.class);
                    for(int i=0;i<price_plat.getData().getList().size();i++){
                        if(price_plat.getData().getList().get(i).getSi_id().equals("o602")){
                            String money=price_plat.getData().getList().get(i).getSi_platform_price();
                            if(showPrice==0)
                                tv_price.setText(money+"\u5143\u542c\u542c");
                            QuestionDetail_Doctor.this.price=money;
                        }
                    }
                    // The chained call uses showPrice 1 and isPrice true. It fills money and canOk
                    // for asking, but it leaves the o602 listen price and the label alone.
                    price("o601",Integer.parseInt(getStringExtra("doctor_id")),"Doctor/get_service_price", token, doctorid, "doctor_id", 1, true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failed price request puts the label in the failure state, so the next voice
                // tap reloads.
                tv_price.setText("\u91cd\u65b0\u83b7\u53d6");
            }
        },token,id,serviceId,url,paramName);
    }

    /**
     * A read-only thumbnail adapter over drr1. getItem and getItemId return fixed values. shape
     * and the selected position are stored but getView never reads them.
     */
    public class GridAdapter1 extends BaseAdapter {
        private boolean shape;

        private int selectedPosition = -1;// 选中的位置
        private LayoutInflater listContainer;// 视图容器

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter1(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        public int getCount() {
            return drr1.size();
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * ListView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            final int coord = position;
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder tag, so only the image load
            // runs on each getView.
            if (convertView == null) {


                holder = new ViewHolder();
                convertView = listContainer.inflate(
                        R.layout.grid_item_freeconsult, null);

                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView
                        .findViewById(R.id.item_grida_bt);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The item button is always hidden because the answer's images cannot be removed here.
            holder.bt.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).load(drr1.get(coord)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }
    }

    /**
     * Builds a single-row grid with one fixed-width column per image and then scrolls the row to
     * its end. Call it only after drr1 is filled and dp is set.
     */
    public void gridviewInit1() {
        adapter1 = new GridAdapter1(this);
        adapter1.setSelectedPosition(0);
        int imageNum = drr1.size();
        ViewGroup.LayoutParams params = gridview1.getLayoutParams();
        // Column width is dp times 9.4, truncated, and the total width multiplies it by the image
        // count. If x5 resolved to 10 px, each column would be 94 px and 3 images would be 282 px.
        final int width = params.width = (int) (dp * 9.4f) * imageNum;
        gridview1.setLayoutParams(params);
        gridview1.setColumnWidth((int)(dp * 9.4f));
        gridview1.setStretchMode(GridView.NO_STRETCH);
        gridview1.setNumColumns(imageNum);
        gridview1.setAdapter(adapter1);
        gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keyboard is hidden before the viewer opens. The viewer receives only the
                // tapped position as "ID".
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS );
                Intent intent = new Intent(getApplicationContext(), PhotoActivity2.class);
                intent.putExtra("ID", position);
                startActivity(intent);
            }
        });
        // Runs once before the first draw: it scrolls to the computed width and then removes
        // itself. Returning false cancels that one draw pass so the scrolled position is drawn
        // instead.
        selectimg_horizontalScrollView1.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                selectimg_horizontalScrollView1.scrollTo(width, 0);
                selectimg_horizontalScrollView1.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }

    /**
     * 播放语音
     *
     * @param url 播放语音的每个item的地址
     */
    private void playListen(String url, final ImageView wave) {
        // Only one player exists at a time. A running clip is stopped and the old player released
        // before a new one is created, so a second tap restarts playback.
        if (mediaPlayer==null) {
            mediaPlayer=new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying())                              //如果已经有一段语音在播放
                mediaPlayer.stop();                          //那么停止其他的语音
            mediaPlayer.release();
            mediaPlayer=new MediaPlayer();
        }
            try {
                mediaPlayer.setDataSource(url);
                // prepare() is synchronous, so start() runs only once the source has loaded.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IllegalArgumentException | IllegalStateException
                    | IOException e) {
            }
        // The listener is attached after start(). It stays on this player until the next
        // playListen call replaces the player.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Switches the wave image when the clip ends and drops the animation started by
                // the caller.
                wave.setImageDrawable(null);
                wave.setBackgroundResource(R.mipmap.wave3);
            }
        });
    }


    @Override
    protected void aliPay(String o_sn, String money, boolean phone) {
            new AlipayUtil(new AlipayUtil.AlipayCallback() {
                @Override
                public void onSuccess(String result) {
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u6210\u529f");
                    if(isvoice)
                    initVoice();
                }

                @Override
                public void onFail(String result) {
                    UIHelper.showToast_grave(getApplicationContext(), result);
                    if(isvoice)
                    initVoice();
                }
            }, this, money, wrapper.getData().getSubject(), wrapper.getData().getBody(), o_sn);
    }

    @Override
    protected void wxPay(String o_sn, String money, boolean phone) {
        // The amount is converted to hundredths and rounded to int, so "20" becomes 2000. money
        // must parse as a float, or parseFloat throws.
        int money_=Math.round(Float.parseFloat(money)*100);
        wxPayUtil=new WXPayUtil(this,String.valueOf(money_),o_sn,wrapper.getData().getSubject(),new WXPayUtil.WXPayInitCallback() {
            @Override
            public void onSuccess(String result) {
                // The init callback only sends the payment request. The final result arrives later
                // through onEventMainThread.
                wxPayUtil.sendPayReq();
            }

            @Override
            public void onFail(String result) {
                UIHelper.showToast_grave(getApplicationContext(), result);
                if(isvoice)
                initVoice();
            }
        });
    }
    @Override
    protected void wallet(String o_sn, String money, boolean phone) {
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String doctorId) {
                Apis.wallet(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        Common common=new Gson().fromJson(t,Common.class);
                        if(common.getStatus()==1){
                            UIHelper.showToast(getApplicationContext(),"\u652f\u4ed8\u6210\u529f");
                        }else if((common.getStatus()==2001) || (common.getStatus()==-3)){
                            reLogin(activity,"\u60a8\u7684\u8d26\u53f7\u5df2\u5728\u53e6\u5916\u4e00\u53f0\u673a\u5b50\u767b\u9646\uff01\u8bf7\u91cd\u65b0\u767b\u9646\uff01");
                        }else if((common.getStatus()==-4) || (common.getStatus()==-5)){
                            reLogin(activity,"\u767b\u5f55\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                        }else{
                            UIHelper.showToast(getApplicationContext(),common.getInfo());
                        }
                        // The purchase state is reloaded after every server answer, including
                        // failures, so the label reflects the new order status.
                        if(isvoice)
                        initVoice();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        UIHelper.showToast_grave(getApplicationContext(),strMsg);
                        if(isvoice)
                        initVoice();
                    }
                },Integer.parseInt(doctorId),money,token,o_sn);
            }
        });

    }

    /**
     * Handles only maps carrying a "wxpay" key, whose value must be an Integer or the cast throws.
     * Code 0 and code -2 each have their own message, and every other code shares one message.
     */
    public void onEventMainThread(Map<String,Object> map) {
        if(map.containsKey("wxpay")){
            // The reload runs before the result switch, so it happens for success, cancel and
            // failure alike.
            if(isvoice)
             initVoice();
            switch ((Integer)map.get("wxpay")){
                case 0:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u6210\u529f");
                    break;
                case -1:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u5931\u8d25");
                    break;
                case -2:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u53d6\u6d88");
                    break;
                case -3:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u5931\u8d25");
                    break;
                case -4:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u5931\u8d25");
                    break;
                case -5:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u5931\u8d25");
                    break;
                default:
                    UIHelper.showToast_grave(getApplicationContext(),"\u652f\u4ed8\u5931\u8d25");

            }
        }
    }


    @Override
    protected void onDestroy() {
        // Clears the shared image list, stops and releases any player, and unregisters from
        // EventBus to match the registration in init.
        super.onDestroy();
        PhotoActivity.bitmap.clear();
        if(mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        EventBus.getDefault().unregister(this);
    }

}
