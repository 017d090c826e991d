/*
 * Shows a doctor-designed checkup package pushed for an existing order, lets the user adjust its
 * items and choose a payment method, then updates the order and starts payment. Loading is a
 * chain: onCreate fetches the order named by the o_sn extra, orderCallBack turns its people into
 * dataList and requests the item prices, and priceCallBack stores priceList and calls initData to
 * preselect every item and compute total. The per-person sum in total is shared by the item toggle
 * listener, the confirm handler, both payment routes and the price labels, and every amount sent
 * or charged is total times dataList.size(). Confirming calls updateOrder2, and on success
 * iCallBack branches on payType into Alipay, WeChat (whose result comes back through EventBus) or
 * on-site payment.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.yunluhealth.adapter.ExaConfirmPayAdapter;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsSelectAdapter;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InScrollListView;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class MedicalDetial2Activity extends BaseActivity implements
		View.OnClickListener {

	private InScrollListView lvPersonsList, lvExaItems;// 列表
	private TextView tvHospitalName;// 医院名称
	private TextView tvPrice;// 钱数
	private TextView tvTotal;
	private TextView tvConfirmBuy;// 确认购买按钮
	private RelativeLayout rlAlipay;// 支付宝支付
	private RelativeLayout rlWechatPay;// 微信支付
	private RelativeLayout rlPresentPay;// 现场支付
	private RelativeLayout rlBottom;// 底部布局

	/** 套餐内报名人员列表 */
	ArrayList<Examinate> dataList;
	/** 套餐价格 */
	ArrayList<Price> priceList;
	/** 套餐选择Adapter */
	private QuoteDetailsSelectAdapter adapter;
	private ExaConfirmPayAdapter personAdapter;
	/**
	 * Non-null only when the "detail" extra was given; initViews then hides the bottom payment
	 * bar.
	 */
	private String detailString;

	/** 体检报名人信息列表 */
	ArrayList<ExaOrder> personList;
	private String pet_id;
	private String medicalString, hidString;
	/**
	 * Order number from the intent, used to load the order, update it and as the payment order
	 * number.
	 */
	private String o_sn;
	private String h_id;// 医院ID
	private StringBuffer projectIds;
	private StringBuffer projectReqIds;
	/**
	 * Comma-joined m_id values of all items, built once in initData without a trailing comma.
	 */
	private String mIdString;
	/**
	 * Order returned by getOrderInfo; its class, si_id and status are sent back unchanged in
	 * updateOrder2.
	 */
	private Order orderData;

	/** 创建订单接口信息 */
	protected OrderMessageWrapper wrapper;
	/** 微信支付接口工具类 */
	private WXPayUtil wxPayUtil;

	/** 必选项对象数组 */
	private String[] mRid;
	/** 支付方式，1：支付宝2：微信99：现场 */
	private int payType = 1;
	/** 套餐价格 */
	private float total;
	/**
	 * Raw required-item list from the first person of the loaded order; split into mRid.
	 */
	private String mRidString;
	private String mRequiredId = "";
	/** 提示对话框 */
	private InquiryDialog.Builder tipDialog;
	/**
	 * Shared by all requests; each new request replaces it, and the matching callback dismisses
	 * it.
	 */
	private Dialog waitingDialog;
	/**
	 * Read in orderCallBack for the access token of the price request.
	 */
	private Login login;

	@Override
	protected void onCreate(Bundle arg0) {
		pagename = "推送过来的医院设计的体检套餐";
		super.onCreate(arg0);
		setContentView(R.layout.activity_exa_confirmpay);
		setCenterTitle("医生设计体检套餐");
		enableBackButton(R.drawable.back_icon);
		// Must be read before initViews, which checks it to decide whether the bottom bar shows.
		detailString = getIntent().getStringExtra("detail");
		dataList = new ArrayList<>();
		initViews();
		// Needed for onEventMainThread to receive WeChat pay results; undone in onDestroy.
		EventBus.getDefault().register(this);
		o_sn = getIntent().getStringExtra("o_sn");
		// A state of "false" means no token and nothing is loaded; otherwise state is the token.
		// The dialog shown here stays open through both chained requests and is closed by
		// priceCallBack, or by orderCallBack on its error branches.
		UserUtils.getToken(mContext, new TokenCallback() {

			@Override
			public void getToken(String state, String msg) {
				if (!state.equals("false")) {
					waitingDialog = UIHelper.getWaitingDialog(mContext);
					waitingDialog.show();
        			Apis.getOrderInfo(orderCallBack, o_sn, state);
				}
			}
		});
	}

	private void initViews() {
		lvPersonsList = (InScrollListView) findViewById(R.id.lvPersonsList);
		tvHospitalName = (TextView) findViewById(R.id.tvHospitalName);
		lvExaItems = (InScrollListView) findViewById(R.id.lvExaItems);
		tvPrice = (TextView) findViewById(R.id.tvPrice);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvConfirmBuy = (TextView) findViewById(R.id.tvConfirmBuy);
		rlAlipay = (RelativeLayout) findViewById(R.id.rlAlipay);
		rlWechatPay = (RelativeLayout) findViewById(R.id.rlWechatPay);
		rlPresentPay = (RelativeLayout) findViewById(R.id.rlPresentPay);
		rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
		tvConfirmBuy.setOnClickListener(this);
		rlAlipay.setOnClickListener(this);
		rlWechatPay.setOnClickListener(this);
		rlPresentPay.setOnClickListener(this);
		rlBottom.setVisibility(View.VISIBLE); // hidden in the layout, which ExaConfirmPayActivity shares
		rlAlipay.setSelected(true); // payType starts at 1, 支付宝
		if (detailString != null) {
			rlBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs once the price list arrives. Example: items a at 120 and b at 80 become selected, total
	 * goes to 200, projectIds becomes "a,b," and mIdString "a,b", and with 3 people tvTotal shows
	 * "￥600.0".
	 */
	public void initData() {
		projectIds = new StringBuffer("");
		projectReqIds = new StringBuffer("");
		personList = new ArrayList<>();
		pet_id = Pref.getString("pet_id", mActivity);
		h_id = hidString; // the order's hospital (nothing saves a Pref "h_id")
		// The person list is only attached when orderCallBack built at least one entry.
		if (dataList.size() > 0) {
			personAdapter = new ExaConfirmPayAdapter(dataList, mContext);
			lvPersonsList.setAdapter(personAdapter);
		}
		if (priceList.size() != 0) {
			tvHospitalName.setText(priceList.get(0).getH_name());
			for (int i = 0; i < priceList.size(); i++) {
				priceList.get(i).setSelected(true);
				// Adds onto the current total instead of resetting it first.
				total += priceList.get(i).getDp_price();
				projectIds.append(priceList.get(i).getM_id() + ",");
				projectReqIds.append(priceList.get(i).getM_name() + ",");
			}
			// Drops the trailing comma the loop leaves.
			if (!projectIds.toString().equals("")) {
				mIdString = projectIds.substring(0, projectIds.length() - 1);
			} else {
				mIdString = "";
			}
			adapter = new QuoteDetailsSelectAdapter(priceList, mContext,
					clickListener);
			lvExaItems.setAdapter(adapter);
			tvPrice.setText("￥" + total);
			tvTotal.setText("￥" + total * dataList.size());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvConfirmBuy:// 确认购买
			if (!NetUtil.getNetWrokState(mActivity)) {
				return;
			}
			// Ignores taps until both the order and the price list have loaded.
			if (priceList == null || orderData == null) {
				return;
			}
			// personList held the server's entries from orderCallBack; it is rebuilt from dataList
			// so each entry carries pet_id, the hospital id and the current item lists.
			personList.clear();
			for (int i = 0; i < dataList.size(); i++) {
				ExaOrder order = new ExaOrder();
				order.setPd_name(dataList.get(i).getUpe_name());
				order.setPd_tel(dataList.get(i).getUpe_tel());
				order.setPet_id(pet_id);
				// Replaced just below by the ids of the items still selected.
				order.setM_list(mIdString);
				order.setM_required_list(mRidString);
				order.setPd_remark(dataList.get(i).getUpe_remark());
				order.setPd_birthday(dataList.get(i).getUpe_birthday());
				order.setPd_sex(dataList.get(i).getUpe_sex());
				order.setPd_old(dataList.get(i).getUpe_old());
				order.setPd_hid(h_id);
				order.setH_id(h_id);
				order.setPd_petime(dataList.get(i).getUpe_petime());
				personList.add(order);
			}

			// Unlike mIdString this keeps a trailing comma and holds only selected items, e.g.
			// "a," when b was deselected.
			String ll = "";
			for (int i = 0; i < priceList.size(); i++) {
				if (priceList.get(i).isSelected()) {
					ll = ll + priceList.get(i).getM_id() + ",";
				}
			}
			for (int i = 0; i < personList.size(); i++) {
				personList.get(i).setM_list(ll);
			}
			UserUtils.getToken(mContext, new TokenCallback() {

				@Override
				public void getToken(String state, String msg) {
					if (!state.equals("false")) {
						// Blocks repeat submits; both branches of iCallBack enable it again.
						tvConfirmBuy.setEnabled(false);
						waitingDialog = UIHelper.getWaitingDialog(mContext,
								"创建订单。。。");
						waitingDialog.show();
						// payType goes as "1", "2" or "99", and the amount total times people is
						// passed twice.
						Apis.updateOrder2(iCallBack, state, o_sn,
								orderData.getO_class(), orderData.getSi_id(),
								payType + "", total * dataList.size() + "",
								total * dataList.size() + "",
								orderData.getO_status(),
								new Gson().toJson(personList));
					}
				}
			});
			break;

		// The three rows work as a radio group: exactly one is selected and payType follows it;
		// tapping the selected row changes nothing.
		case R.id.rlAlipay:// 支付宝支付
			if (!rlAlipay.isSelected()) {
				payType = 1;
				rlAlipay.setSelected(true);
				rlWechatPay.setSelected(false);
				rlPresentPay.setSelected(false);
			}
			break;
		case R.id.rlWechatPay:// 微信支付
			if (!rlWechatPay.isSelected()) {
				payType = 2;
				rlAlipay.setSelected(false);
				rlWechatPay.setSelected(true);
				rlPresentPay.setSelected(false);
			}
			break;
		case R.id.rlPresentPay:// 现场支付
			if (!rlPresentPay.isSelected()) {
				payType = 99;
				rlAlipay.setSelected(false);
				rlWechatPay.setSelected(false);
				rlPresentPay.setSelected(true);
			}
			break;
		}
	}

	/**
	 * 
	 * 项目选择监听
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		private Boolean isSelected;
		private Integer position;

		@Override
		public void onClick(View v) {
			// Position and current selected state come from the tapped view's tags, so the adapter
			// must set both.
			position = (Integer) v.getTag(R.id.position);
			isSelected = (Boolean) v.getTag();
			// Selecting adds the item's price to total through Common.addPrice.
			if (!isSelected) {
				total = Common.addPrice(total, priceList.get(position).getDp_price());
				priceList.get(position).setSelected(!isSelected);
			} else {
				// Deselecting is allowed only if there is no required list or the item's m_id is
				// not in mRid; otherwise the item stays selected and a toast explains why.
				if (mRid == null
						|| !Arrays.asList(mRid).contains(priceList.get(position).getM_id())) {
					priceList.get(position).setSelected(!isSelected);
					total = Common.addPrice(total, -priceList.get(position).getDp_price());
				} else {
					UIHelper.showToast(mActivity, "此为医生建议必选项目，不能取消");
				}
			}
			// Per-person price and the total for all people are refreshed after every toggle,
			// including the refused one.
			tvPrice.setText("￥" + total);
			tvTotal.setText("￥" + total * dataList.size());
			adapter.notifyDataSetChanged();
		}
	};

	// 修改订单接口
	AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			tvConfirmBuy.setEnabled(true);
			waitingDialog.dismiss();
			UIHelper.showToast(mContext, R.string.network_error);
		};

		// Parses the update reply into the wrapper field, which aliPay and wxPay later read for
		// subject and body.
		public void onSuccess(String t) {
			super.onSuccess(t);
			tvConfirmBuy.setEnabled(true);
			waitingDialog.dismiss();
			Gson gson = new Gson();
			wrapper = gson.fromJson(t, OrderMessageWrapper.class);
			if (wrapper.getStatus().equals("1")) {
				if (payType == 1) {
					aliPay();
				} else if (payType == 2) {
					wxPay();
				} else if (payType == 99) {
					sendEventBus();
					dialog = new MyAlertDialog(
							mContext,
							"恭喜您下单成功！示例健康客服将与您联系，请耐心等待！", "",
							"确定", null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(mActivity,
											OrderStatusActivity.class);
									intent.putExtra("si_id", "p0");
									intent.putExtra("orderType", "体检服务");
									startActivity(intent);
									mActivity.finish();
								}
							});
					dialog.show();
				}
			} else if (wrapper.getStatus().equals("2001")) {// 账号在异地登录
				tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent2);
								dialogInterface.dismiss();
							}
						});
			} else {
				UIHelper.showToast(mActivity, wrapper.getMsg());
			}
		}
	};

	AjaxCallBack<String> priceCallBack = new AjaxCallBack<String>() {

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(mContext, R.string.network_error);
		};

		// On success stores the items for the package and builds the screen through initData.
		public void onSuccess(String t) {
			super.onSuccess(t);
			waitingDialog.dismiss();
			Gson gson = new Gson();
			PriceListWrapper wrapper = gson.fromJson(t,
					PriceListWrapper.class);
			if (wrapper.getStatus().equals("1")) {
				// priceList stays null on any other status, so the confirm button keeps doing
				// nothing.
				priceList = wrapper.getData().getList();
				initData();
			} else if (wrapper.getStatus().equals("2001")) {// 账号在异地登录
				tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent2);
								dialogInterface.dismiss();
							}
						});
			} else {
				UIHelper.showToast(mContext, wrapper.getMsg());
			}

		};
	};

	AjaxCallBack<String> orderCallBack = new AjaxCallBack<String>() {

		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(mContext, R.string.network_error);
		};

		public void onSuccess(String t) {
			super.onSuccess(t);
			// Fetched here because the follow-up price request needs its access token.
			login = UserUtils.getLogin(mContext);
			Gson gson = new Gson();
			OrderWrapper wrapper = gson.fromJson(t, OrderWrapper.class);
			// On success the waiting dialog is left open for the price request that follows.
			if (wrapper.getStatus().equals("1")) {
				orderData = wrapper.getData();
				personList = orderData.getPd();
				if (personList != null) {
					// The required list is taken from the first person and applied to everyone.
					mRidString = personList.get(0).getM_required_list();
					if (!UIHelper.isNullOrEmpty(mRidString)) {
						mRid = mRidString.split(",");
					}
					for (int i = 0; i < personList.size(); i++) {
						Examinate exa= new Examinate();
						ExaOrder personInfo = personList.get(i);
						// Overwritten on each pass, so the last person's item list and hospital id
						// drive the price request and initData.
						medicalString = personInfo.getM_list();
						hidString = personInfo.getH_id();
						exa.setUpe_birthday(personInfo.getPd_birthday());
						exa.setUpe_height(personInfo.getPd_height());
						exa.setUpe_name(personInfo.getPd_name());
						exa.setUpe_remark(personInfo.getPd_remark());
						exa.setUpe_sex(personInfo.getPd_sex());
						exa.setUpe_petime(personInfo.getPd_petime());
						exa.setUpe_tel(personInfo.getPd_tel());
						dataList.add(exa);
					}
				}
				// Runs even when personList is null, with hidString and medicalString still unset.
				Apis.getmedicalQuoteDetails(priceCallBack, hidString,
						medicalString, login.getLl_access_token());
			} else if (wrapper.getStatus().equals("2001")) {// 账号在异地登录
				waitingDialog.dismiss();
				tipDialog = UIHelper.Showscustomdialog(mActivity, "温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent2);
								dialogInterface.dismiss();
							}
						});
			} else {
				waitingDialog.dismiss();
				UIHelper.showToast(mActivity, wrapper.getMsg());
			}
		};
	};

	/**
	 * 支付宝支付
	 */
	private void aliPay() {
		// Charges total times people as a string, with subject and body from the updateOrder2
		// reply and o_sn as order number. A failure still opens the order list and closes this
		// page.
		new AlipayUtil(new AlipayUtil.AlipayCallback() {

			@Override
			public void onSuccess(String result) {
				sendEventBus();
				dialog = new MyAlertDialog(mContext, "支付成功！是否前往查看订单？", "否",
						"是", leftListener, rightListener);
				dialog.show();
			}

			@Override
			public void onFail(String state) {
				UIHelper.showToast(mActivity, state);
				Intent intent = new Intent(mActivity, OrderStatusActivity.class);
				intent.putExtra("si_id", "p0");
				intent.putExtra("orderType", "体检服务");
				startActivity(intent);
				mActivity.finish();
			}
		}, mActivity, total * dataList.size() + "",
				wrapper.getData().getSubject(), wrapper.getData().getBody(),
				o_sn);
	}

	/**
	 * Posts a map keyed "exaFirstHome"; this activity's own handler ignores it, as it only acts on
	 * the "wxpay" key.
	 */
	private void sendEventBus() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("exaFirstHome", "");
		EventBus.getDefault().post(map);
	}

	/**
	 * 对话框"否"按钮监听
	 */
	View.OnClickListener leftListener = new View.OnClickListener() {
		// Closing the dialog leaves the user on this page.
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	/**
	 * 对话框"是"按钮监听，跳转订单页
	 */
	View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(mActivity, OrderStatusActivity.class);
			intent.putExtra("si_id", "p0");
			intent.putExtra("orderType", "体检服务");
			// Only this path passes the "selected" extra to the order list.
			intent.putExtra("selected", 2);
			startActivity(intent);
			mActivity.finish();
		}
	};

	/**
	 * 提示框
	 */
	private Dialog dialog;

	/**
	 * 微信支付
	 */
	private void wxPay() {
		// 金额单位为分
		int payNumber = Math.round(total * dataList.size() * 100);
		// Amount is in fen: total 99.5 with 2 people gives Math.round(199.0 * 100) = 19900. The
		// subject comes from the updateOrder2 reply.
		wxPayUtil = new WXPayUtil(mContext, payNumber + "", o_sn, wrapper
				.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
			@Override
			public void onSuccess(String result) {
				// Setup succeeded, so the pay request is sent; its outcome arrives later as a
				// "wxpay" event.
				wxPayUtil.sendPayReq();
			}

			@Override
			public void onFail(String error) {
				UIHelper.showToast(mContext, error);
				Intent intent = new Intent(mActivity, OrderStatusActivity.class);
				intent.putExtra("si_id", "p0");
				intent.putExtra("orderType", "体检服务");
				startActivity(intent);
				mActivity.finish();
			}
		});
	}

	/**
	 * Last result code received from a "wxpay" event.
	 */
	private int code;

	/**
	 * Handles maps posted on the EventBus and only acts when the "wxpay" key is present.
	 */
	public void onEventMainThread(Map<String, Object> map) {
		if (map.containsKey("wxpay")) {
			code = (Integer) map.get("wxpay");
			switch (code) {
			// Code 0 shows the same success dialog as Alipay; -2 shows a cancel toast and every
			// other code a failure toast.
			case 0:
				sendEventBus();
				dialog = new MyAlertDialog(mContext, "支付成功！是否前往查看订单？", "否", "是",
						leftListener, rightListener);
				dialog.show();
				break;
			case -1:
				UIHelper.showToast(mActivity, "支付失败");
				break;
			case -2:
				UIHelper.showToast(mActivity, "支付取消");
				break;
			case -3:
				UIHelper.showToast(mActivity, "支付失败");
				break;
			case -4:
				UIHelper.showToast(mActivity, "支付失败");
				break;
			case -5:
				UIHelper.showToast(mActivity, "支付失败");
				break;
			default:
				UIHelper.showToast(mActivity, "支付失败");
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the bus no longer delivers to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
