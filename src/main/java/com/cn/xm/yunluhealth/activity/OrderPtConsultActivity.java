/*
 * Shows one pending or paid picture-and-text consultation order and lets the user pay for it or go
 * on to ask the question. init() parses the order JSON from the intent into fields, fills the
 * doctor and patient views, and picks which bottom bar to show from the order status. The pay flow
 * runs in a fixed order: a payment popup, a token lookup, an order-status request, an order-update
 * request, and then the Alipay, WeChat or wallet payment chosen in the popup. Each successful
 * payment posts a "paySucceed" map on the EventBus, opens Freeconsult2 with the order's extras and
 * finishes this screen. WeChat results arrive later as an EventBus map, and two broadcasts can
 * close the screen or mark the question as already submitted.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Freeconsult2;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Registers a broadcast receiver and the EventBus in init() and releases both in onDestroy(), so
 * the two must stay paired. It is also the click listener for the ok2 button.
 */
public class OrderPtConsultActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity implements View.OnClickListener {

	private RelativeLayout rlDoctorIcon;
	private ImageView ivDoctorIcon;
	private TextView tvDoctorName;
	private TextView tvSpecialty;
	private TextView tvHospital;
	private TextView tvHint;
	private RelativeLayout llBuy;

	private TextView tvHistory;
	private TextView tvContinue;




	private String orderDataString;
	private TextView ok2;
	private RelativeLayout rlInfo;
	private TextView tvOrderType;
	private TextView tvPtName;
	private TextView tvPtSex;
	private TextView tvPtOld;
	private TextView tvPtTel;


	/**
	 * Order amount as the server sent it, for example "30.00". It is shown in the total and the
	 * popup and sent twice to updateOrder; aliPay() rewrites this field in place.
	 */
	private String price;
	private String si_id;
	private String o_sn;
	private String o_class;
	/**
	 * Payment route chosen in the popup. modifyajaxCallBack reads it to pick aliPay, wxPay or
	 * wallet, and updateOrder receives it as a string.
	 */
	private int pay=1;

	//微信支付
	private WXPayUtil wxPayUtil;
	/**
	 * Created only after a valid token is obtained. It stays open across the status request and
	 * the update request, and whichever callback ends the chain dismisses it.
	 */
	private Dialog waitingDialog;

	private TextView llConsult;
	private String o_status;
	/**
	 * Parsed order. Its s_id decides whether ok2 may start a new question, and mReceiver can
	 * change it while the screen is open.
	 */
	private Order orderData;

	private Doctor doctor;
	private OrdinaryOrder od;
	private String typeName="";
	private InquiryDialog.Builder tipDialog;
	private TextView tvTotal;

	@Override
	protected void init() {
		pagename="订单->图文咨询、悬赏图文咨询详情";
		setContentView(R.layout.il_pworder);

			//注册广播
			IntentFilter intentFilter = new IntentFilter();
			// The backquestion action finishes this screen, and the getorder action marks the
			// order as already having a question.
			intentFilter.addAction("com.cn.xm.yunluhealth.backquestion");
			intentFilter.addAction("com.cn.xm.yunluhealth.getorder");
			registerReceiver(mReceiver, intentFilter);
			// Needed for onEventMainThread to receive WeChat pay results and other EventBus maps.
			// It is unregistered in onDestroy.
			EventBus.getDefault().register(this);
			// initViews must run before initData, because initData writes straight into the view
			// fields found here.
			initViews();
			initData();

	}
	@Override
	protected void setListener() {
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no network the tap is ignored, so no popup is built.
				if (!NetUtil.getNetWrokState(OrderPtConsultActivity.this)) {
					return;
				}
				// payConsult assigns pop and wires the popup's buttons. It runs before showDialogs
				// so the popup exists when showDialogs is called with the ok view.
				payConsult();
				showDialogs(findViewById(R.id.ok));
			}
		});
	}
	private void initViews() {
		rlDoctorIcon = (RelativeLayout) findViewById(R.id.rlDoctorIcon);
		ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
		tvOrderType = (TextView) findViewById(R.id.tvOrderType);

		rlInfo = (RelativeLayout) findViewById(R.id.rlInfo);
		tvDoctorName = (TextView) findViewById(R.id.tvDoctorName);
		tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
		tvHospital = (TextView) findViewById(R.id.tvHospital);
		tvHint = (TextView) findViewById(R.id.tvHint);
		tvPtName = (TextView) findViewById(R.id.tvPtName);
		tvPtSex = (TextView) findViewById(R.id.tvPtSex);
		tvPtOld = (TextView) findViewById(R.id.tvPtOld);
		tvPtTel = (TextView) findViewById(R.id.tvPtTel);

		llBuy = (RelativeLayout) findViewById(R.id.rlBottom);
		tvTotal = (TextView) findViewById(R.id.tv_money);
		// llConsult and ok2 are bound to the same view id, so the visibility set on llConsult in
		// initData applies to the button that onClick handles.
		llConsult = (TextView) findViewById(R.id.ok2);
		tvHistory = (TextView) findViewById(R.id.tvHistory);//跳转咨询历史
		tvContinue = (TextView) findViewById(R.id.tvContinue);//继续咨询

		ok2 = (TextView) findViewById(R.id.ok2);
		ok2.setOnClickListener(this);
	}

	private void initData() {
		// Every field below comes from this JSON extra and stays null when the extra is absent.
		orderDataString = getIntent().getStringExtra("orderData");
		if(orderDataString!=null) {
			orderData = new Gson().fromJson(orderDataString, Order.class);
			price = orderData.getO_pmoney();
			si_id = orderData.getSi_id();
			o_class = orderData.getO_class();
			o_sn = orderData.getO_sn();
			o_status = orderData.getO_status();
			doctor = orderData.getDe();
			// Only the first entry of getOd() is used for the patient rows.
			od = orderData.getOd().get(0);
		}
		// si_id selects the title: "o301" gives the plain consultation name and "o302" the reward
		// consultation name. Any other value leaves typeName as "".
		if(si_id.equals("o301"))
		{
			typeName="图文咨询";
		}else if(si_id.equals("o302"))
		{
			typeName="悬赏图文咨询";
		}
		goBack(typeName);
		if (doctor != null) {

			// Only a null real name hides the doctor card and shows just the order type. An empty
			// name takes the card branch, where the name check below then skips setText.
			if (doctor.getDe_rname() == null) {
				rlInfo.setVisibility(View.GONE);
				tvHint.setVisibility(View.GONE);
				tvOrderType.setVisibility(View.VISIBLE);
				tvOrderType.setText(typeName);
			} else {
				rlInfo.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.VISIBLE);
				tvOrderType.setVisibility(View.GONE);

				//加载图片
				Glide.with(getApplicationContext()).load(doctor.getDe_photo()).crossFade().transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(ivDoctorIcon);
				if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
					tvDoctorName.setText(doctor.getDe_rname());
				}
				// Builds "department-title" with the placeholder 未填写 for a missing part. For
				// example, d_name null and p_name "X" gives "未填写-X".
				StringBuffer nameBuffer = new StringBuffer();
				if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
					nameBuffer.append(doctor.getD_name());
				}else {
					nameBuffer.append("未填写");
				}
				if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
					nameBuffer.append("-");
					nameBuffer.append(doctor.getP_name());
				}else {
					nameBuffer.append("-");
					nameBuffer.append("未填写");
				}
				tvSpecialty.setText(nameBuffer.toString());
				if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
					tvHospital.setText(doctor.getH_name());
				}
				if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
					tvHint.setText(doctor.getDe_gxsign());
				}


				rlDoctorIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(getApplicationContext(), Doctor_detail3.class);
						intent.putExtra("doctor_id", doctor.getU_id());
						intent.putExtra("name", doctor.getDe_rname());
						startActivity(intent);
					}
				});
			}
		}
		if (od != null) {
			tvPtName.setText(od.getOd_name());
			tvPtOld.setText(od.getOd_old());
			tvPtTel.setText(od.getOd_tel());
			// Sex code "1" shows 男 and "2" shows 女. Any other code leaves the sex text unchanged.
			if (od.getOd_sex().equals("1")) {
				tvPtSex.setText("男");
			} else if (od.getOd_sex().equals("2")) {
				tvPtSex.setText("女");
			}
		}


		// Status "0" shows the buy bar with the total and hides ok2. Any other status, including
		// null, shows ok2 instead, since "0".equals tolerates null.
		if("0".equals(o_status))
		{
			llBuy.setVisibility(View.VISIBLE);
			llConsult.setVisibility(View.GONE);
		}else
		{
			llConsult.setVisibility(View.VISIBLE);
			llBuy.setVisibility(View.GONE);
		}
		// The amount string is shown unchanged, so "30.00" displays as "30.00 元".
		tvTotal.setText(price + " 元");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ok2:

			// An s_id of "0" counts the same as an empty one, meaning no question has been asked
			// yet. Any other value blocks a second submission.
			if(!TextUtils.isEmpty(orderData.getS_id())&&!"0".equals(orderData.getS_id()))
			{
				UIHelper.showToast(getApplicationContext(), "已有问题！不能再次提交问题！");
			}else{
				// Freeconsult2 gets the same extras that the payment success paths send. This
				// screen then finishes, so going back does not return here.
				Intent intent = new Intent(getApplicationContext(), Freeconsult2.class);
				intent.putExtra("did", doctor.getU_id());
				intent.putExtra("money", price);
				intent.putExtra("mb", "1");
				intent.putExtra("o_sn",o_sn);
				intent.putExtra("deparmentid",doctor.getD_id());
				startActivity(intent);
				finish();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the payment popup, dims the window to half alpha, and wires the three method rows and
	 * the confirm button. It does not show the popup itself.
	 */
	protected void payConsult() {
		//背景变暗
		backgroundAlpha(0.5f);
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popuwindow_pay, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// pay is reset to 3 each time the popup is built, so the wallet row always opens checked,
		// whatever was picked earlier.
		pay = 3;
		pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.popwin_anim_style);//设置动画

		((TextView)view.findViewById(R.id.money)).setText("合计：￥"+price);
		final ImageView isAlipay = (ImageView) view.findViewById(R.id.isAlipay);
		final ImageView isWxpay = (ImageView) view.findViewById(R.id.isWxpay);
		final ImageView isWallet = (ImageView) view.findViewById(R.id.isWallet);
		//支付类型:1:支付宝，2:微信支付，3:余额支付
		if(pay==1)
		{
			isAlipay.setBackgroundResource(R.mipmap.check_pressed);
			isWxpay.setBackgroundResource(R.mipmap.check_normal);
			isWallet.setBackgroundResource(R.mipmap.check_normal);
		}else if(pay==2)
		{
			isAlipay.setBackgroundResource(R.mipmap.check_normal);
			isWxpay.setBackgroundResource(R.mipmap.check_pressed);
			isWallet.setBackgroundResource(R.mipmap.check_normal);
		}else
		{
			isAlipay.setBackgroundResource(R.mipmap.check_normal);
			isWxpay.setBackgroundResource(R.mipmap.check_normal);
			isWallet.setBackgroundResource(R.mipmap.check_pressed);
		}

		//阿里支付按钮
		view.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each row repaints the three check marks only when its route is not already
				// selected, then stores the route in pay.
				if(pay!=1)
				{
					isAlipay.setBackgroundResource(R.mipmap.check_pressed);
					isWxpay.setBackgroundResource(R.mipmap.check_normal);
					isWallet.setBackgroundResource(R.mipmap.check_normal);
					pay=1;
				}
			}
		});
		//微信支付按钮
		view.findViewById(R.id.wxpay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(pay!=2)
				{
					isAlipay.setBackgroundResource(R.mipmap.check_normal);
					isWxpay.setBackgroundResource(R.mipmap.check_pressed);
					isWallet.setBackgroundResource(R.mipmap.check_normal);
					pay=2;
				}
			}
		});
		//余额支付按钮
		view.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(pay!=3)
				{
					isAlipay.setBackgroundResource(R.mipmap.check_normal);
					isWxpay.setBackgroundResource(R.mipmap.check_normal);
					isWallet.setBackgroundResource(R.mipmap.check_pressed);
					pay = 3;
				}
			}
		});
		//确定订单按钮
		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The popup is closed before any request starts, so its dismiss listener restores
				// full alpha at once.
				pop.dismiss();
				if(pay==3)//余额支付需确认
				{
					// Wallet payment needs a second confirmation that shows the amount. Cancel has
					// a null listener and ends the flow with nothing sent.
					new AlertDialog.Builder(OrderPtConsultActivity.this).setMessage("您此次将支付"+price+"元,是否继续支付?").setNegativeButton("取消", null)
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									UserUtils.getToken(getApplicationContext(), new TokenCallback() {
										@Override
										public void getToken(String token, String userId) {
											// The literal token "false" means no token could be
											// had. The flow then stops silently and no waiting
											// dialog is shown.
											if (!token.equals("false")) {
												waitingDialog = UIHelper.getWaitingDialog(OrderPtConsultActivity.this);
												waitingDialog.show();
												Apis.getorderstatus(statusAjaxCallBack, token, o_sn);
											}
										}
									});
								}
							}).setTitle("支付提示").show();
				}else
				{
					UserUtils.getToken(getApplicationContext(), new TokenCallback() {
						@Override
						public void getToken(String token, String userId) {
							if (!token.equals("false")) {
								waitingDialog = UIHelper.getWaitingDialog(OrderPtConsultActivity.this);
								waitingDialog.show();
								Apis.getorderstatus(statusAjaxCallBack, token, o_sn);
							}
						}
					});
				}
			}
		});
		// Undoes the 0.5 dimming from the start of payConsult, whether the popup closes by confirm
		// or by an outside touch.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		pop.update();
		pop.setTouchable(true);
		// 设置点击窗口外边窗口消失
		pop.setFocusable(true);
	}

	private OrderMessageWrapper wrapper;
	//检查订单状态回调
	AjaxCallBack<String> statusAjaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
			if (wrapper.getStatus().equals("1")) {
				//查看订单状态
				if(wrapper.getData().getO_status().equals("0")){
					UserUtils.getToken(getApplicationContext(), new TokenCallback() {
						@Override
						public void getToken(String token, String userId) {
							if (!token.equals("false")) {
								// Sends the chosen route as a string, price for both amount
								// arguments, and the status just read. The waiting dialog stays
								// open for modifyajaxCallBack to close, unless the token lookup
								// fails.
								Apis.updateOrder(modifyajaxCallBack,token,o_sn,o_class,si_id,pay+"",price,price,wrapper.getData().getO_status());
							} else {
								waitingDialog.dismiss();
							}
						}
					});

				} else { // already paid or closed: the dialog closes (as OrderQuicktsActivity does)
					waitingDialog.dismiss();
				}
			} else if (wrapper.getStatus().equals("2001")) {//异地登录
				waitingDialog.dismiss();
				// Status 2001 asks the user to log in again. Confirming sends the closetcp
				// broadcast, then opens LoginActivity without finishing this screen.
				tipDialog = UIHelper.Showscustomdialog(OrderPtConsultActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_closetcp = new Intent();
						intent_closetcp.setAction("com.cn.xm.yunluhealth.closetcp");
						sendBroadcast(intent_closetcp);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
			} else {
				waitingDialog.dismiss();

				UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
			}
		}
	};
	//修改订单回调
	AjaxCallBack<String> modifyajaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			// The waiting dialog is closed before the payment starts, because the payment SDKs and
			// the wallet call report through their own callbacks.
			waitingDialog.dismiss();
			// Overwrites the wrapper from the status check. aliPay and wxPay read the subject and
			// body from this update response.
			wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
			if (wrapper.getStatus().equals("1")) {//修改成功
				if(pay==1)
				{
					aliPay();
				}else if(pay==2)
				{
					wxPay();
				}else
				{
					wallet();
				}
			} else if (wrapper.getStatus().equals("2001")) {//异地登录
				// Same re-login handling as in the status callback; the waiting dialog was already
				// closed above.
				tipDialog = UIHelper.Showscustomdialog(OrderPtConsultActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent_closetcp = new Intent();
						intent_closetcp.setAction("com.cn.xm.yunluhealth.closetcp");
						sendBroadcast(intent_closetcp);
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				});
			} else {
				UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
			}
		}
	};
	//获取订单回调
	AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {
		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			OrderWrapper wrapper=new Gson().fromJson(t, OrderWrapper.class);
			if(wrapper.getStatus().equals("1")) {
				orderData=wrapper.getData();
			}
		}
	};
	//支付宝支付
	private void aliPay(){
		// Removes ".00" from the amount, so "30.00" becomes "30" while "19.90" stays the same. The
		// field keeps the new value, so the Freeconsult2 extras use it too.
		price = price.replace(".00", "");
		// Alipay success follows the same path as wallet success and WeChat code 0. A failure only
		// shows the SDK's message and keeps the screen open.
		new AlipayUtil(new AlipayUtil.AlipayCallback() {
			@Override
			public void onSuccess(String msg) {
				UIHelper.showToast(getApplicationContext(), "购买成功！");
				HashMap<String,Object> map=new HashMap<>();
				map.put("paySucceed","");
				EventBus.getDefault().post(map);
				Intent intent = new Intent(getApplicationContext(), Freeconsult2.class);
				intent.putExtra("money", price);
				intent.putExtra("mb", "1");
				intent.putExtra("o_sn", o_sn);
				intent.putExtra("did", doctor.getU_id());
				intent.putExtra("deparmentid",doctor.getD_id());
				startActivity(intent);
				finish();

			}
			@Override
			public void onFail(String msg) {
				UIHelper.showToast(getApplicationContext(),msg);
			}
		}, this, price, wrapper.getData().getSubject(), wrapper.getData().getBody(),o_sn);
	}
	//微信支付
	private void wxPay(){
		//订单价格：以分为单位，必须为整数
		int i=Math.round(Float.parseFloat(price)*100);
		// The amount is converted to whole cents. For example, "19.90" becomes 19.9f × 100 = 1990
		// after rounding, and rounding absorbs float error such as 1989.9999.
		wxPayUtil = new WXPayUtil(this, String.valueOf(i), o_sn, wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
			@Override
			public void onSuccess(String msg) {
				// The pay request is sent only after init succeeds. The outcome comes back later
				// through onEventMainThread as a "wxpay" code, not through this callback.
				wxPayUtil.sendPayReq();
			}
			@Override
			public void onFail(String msg) {
				UIHelper.showToast(getApplicationContext(), msg);
			}
		});
	}

	/*
 *餘額支付
 */
	protected void wallet() {
		// Pays from the account balance with the numeric user id, the current price and o_sn. It
		// does not use the waiting dialog, so only a toast or the next screen shows the outcome.
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String userId) {
				Apis.wallet(new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Unlike the other responses, this one carries an integer status. 1 is
						// success; 2001 or -3 and -4 or -5 each lead to reLogin with its own
						// message; any other status shows the server's info text.
						com.cn.xm.twoversion.yunluhealth.bean.Common common = new Gson().fromJson(t,com.cn.xm.twoversion.yunluhealth.bean.Common.class);
						if(common.getStatus() == 1){//支付成功
							UIHelper.showToast(getApplicationContext(), "购买成功！");
							HashMap<String,Object> map=new HashMap<>();
							map.put("paySucceed","");
							EventBus.getDefault().post(map);

							Intent intent = new Intent(getApplicationContext(), Freeconsult2.class);
							intent.putExtra("money", price);
							intent.putExtra("mb", "1");
							intent.putExtra("o_sn", o_sn);
							intent.putExtra("did", doctor.getU_id());
							intent.putExtra("deparmentid",doctor.getD_id());
							startActivity(intent);
							finish();
						}else if(common.getStatus() == 2001 || common.getStatus() == -3){
							reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
						}else if(common.getStatus() == -4 || common.getStatus() == -5){
							reLogin(activity, "登录过期，请重新登录");
						}else{
							UIHelper.showToast(getApplicationContext(), common.getInfo());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A transport failure here shows only a toast. No retry is made and the
						// order update already sent is not reverted.
						UIHelper.showToast(getApplicationContext(), "支付失败");
					}
				}, Integer.parseInt(userId), price, token , o_sn);
			}
		});
	}
	/*返回与订单状态广播*/
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in init reach this receiver.
			String action = intent.getAction();
			if(action.equals("com.cn.xm.yunluhealth.backquestion"))
			{
				finish();
			}else if(action.equals("com.cn.xm.yunluhealth.getorder"))
			{
				// Setting s_id to "1" makes later ok2 taps show the "question already submitted"
				// toast instead of opening Freeconsult2.
				orderData.setS_id("1");
			}
		}
	};

	private int code;
	/**
	 * Maps without a "wxpay" key are ignored, including the "paySucceed" maps this screen posts
	 * itself. The value must be an Integer for the int cast to work.
	 */
	public void onEventMainThread(Map<String, Object> map) {
		if(map.containsKey("wxpay")) {
			code = (int) map.get("wxpay");
			switch (code) {
				// Every code except 0 and -2 gives the same failure toast. -2 is the cancel code,
				// which shows the cancel message.
				case -1:
					UIHelper.showToast(getApplicationContext(), "支付失败");
					break;
				case -2:
					UIHelper.showToast(getApplicationContext(), "支付取消");
					break;
				case -3:
					UIHelper.showToast(getApplicationContext(), "支付失败");
					break;
				case -4:
					UIHelper.showToast(getApplicationContext(), "支付失败");
					break;
				case -5:
					UIHelper.showToast(getApplicationContext(), "支付失败");
					break;
				// Code 0 runs the same success steps as aliPay and wallet: post "paySucceed", open
				// Freeconsult2 with the order extras, then finish.
				case 0:
					UIHelper.showToast(getApplicationContext(), "购买成功！");
					HashMap<String,Object> map1=new HashMap<>();
					map1.put("paySucceed","");
					EventBus.getDefault().post(map1);
					Intent intent = new Intent(getApplicationContext(), Freeconsult2.class);
					intent.putExtra("money", price);
					intent.putExtra("mb", "1");
					intent.putExtra("o_sn", o_sn);
					intent.putExtra("did", doctor.getU_id());
					intent.putExtra("deparmentid", doctor.getD_id());
					startActivity(intent);
					finish();
					break;
				default:
					UIHelper.showToast(getApplicationContext(), "支付失败");
					break;
			}
		}
	}

	@Override
	protected  void onDestroy() {
		super.onDestroy();
		// Undoes both registrations made in init, so the receiver and EventBus no longer hold this
		// destroyed activity.
		unregisterReceiver(mReceiver);
		EventBus.getDefault().unregister(this);
	}
}
