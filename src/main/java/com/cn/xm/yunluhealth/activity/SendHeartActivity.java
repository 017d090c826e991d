/*
 * Lets the user send a paid "送心" tip of 1, 5, 10 or 20 to one doctor and pay it by Alipay, WeChat
 * Pay or wallet balance. init loads the layout, registers with EventBus, wires the views and asks
 * for the doctor's details, which doctorDetailCallBack then shows in the header. An amount tap
 * sets price. The OK button opens the payment popup, whose confirm creates an order through
 * Apis.addOrder. ajaxCallBack then sends the order to alipay, wxPay or wallet according to pay.
 * WeChat results come back later as EventBus events, and price, pay, doctor and wrapper carry
 * state between these asynchronous steps.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.OrdinaryOrder;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorInfoWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class SendHeartActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
		implements View.OnClickListener {

	/** 医生头像 */
	private ImageView ivDoctorIcon;
	/** 医生名称 */
	private TextView tvName;
	/** 医生专长 */
	private TextView tvSpecialty;
	/** 医院 */
	private TextView tvHospital;
	/** 一元 */
	private TextView tvOne;
	/** 五元 */
	private TextView tvFive;
	/** 十元 */
	private TextView tvTen;
	/** 二十元 */
	private TextView tvtwenty;
	/** 留言 */
	private EditText etMessage;
	/** 总计金额 */
	private TextView tvTotal;

	/**
	 * Both this field and mActivity point at this activity itself, and the code uses them
	 * interchangeably for toasts, dialogs and starting the login screen.
	 */
	private Activity mContext = this;
	/**
	 * Created and shown just before each addOrder request, and dismissed in both branches of
	 * ajaxCallBack, so that callback relies on it having been set.
	 */
	private Dialog waitingDialog;

	/**
	 * Stays null until doctorDetailCallBack gets status "1" with data; order creation reads
	 * doctor.getDe_id(), which is why the OK button and commit refuse to continue while it is
	 * null.
	 */
	private Doctor doctor;

	/**
	 * Chosen amount in whole yuan, where 0 means nothing picked yet; only onClick sets it, to 1,
	 * 5, 10 or 20, and it is sent as both price strings of the order.
	 */
	int price = 0;

	private InquiryDialog.Builder tipDialog;

	private Activity mActivity = this;
	private String doctorId;
	/**
	 * Rebuilt as a one-element list on every order attempt and serialized with Gson as the order's
	 * person payload.
	 */
	private ArrayList<OrdinaryOrder> personList;

	/**
	 * The layout must be set before initViews looks up views, and registering here ensures WeChat
	 * result events can reach onEventMainThread; onDestroy undoes the registration.
	 */
	protected void init() {
		pagename = "送心";
		setContentView(R.layout.il_sendlove);
		EventBus.getDefault().register(this);
		initViews();
		initData();
	}

	protected void setListener() {
		goBack("送心");

		// Checks price before doctor, so a user who has not picked an amount gets the amount hint
		// even if loading failed; only then does it build the popup and show it anchored to this
		// button.
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(price ==0){
					UIHelper.showToast(getApplicationContext(), "请先选择金额");
					return;
				}
				if (doctor == null) {
					UIHelper.showToast(getApplicationContext(), "医生信息加载失败");
					return;
				}
				payConsult();
				showDialogs(findViewById(R.id.ok));
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		ivDoctorIcon = (ImageView) findViewById(R.id.ivDoctorIcon);
		tvName = (TextView) findViewById(R.id.tvName);
		tvSpecialty = (TextView) findViewById(R.id.tvSpecialty);
		tvHospital = (TextView) findViewById(R.id.tvHospital);

		tvOne = (TextView) findViewById(R.id.tvOne);
		tvFive = (TextView) findViewById(R.id.tvFive);
		tvTen = (TextView) findViewById(R.id.tvTen);
		tvtwenty = (TextView) findViewById(R.id.tvtwenty);
		etMessage = (EditText) findViewById(R.id.etMessage);
		tvTotal = (TextView) findViewById(R.id.tvTotal);

		tvOne.setOnClickListener(this);
		tvFive.setOnClickListener(this);
		tvTen.setOnClickListener(this);
		tvtwenty.setOnClickListener(this);
	}

	private void initData() {
		// The doctor id comes from the "doctorId" intent extra; the token and user id arrive
		// asynchronously, and only then is the detail request sent.
		doctorId = getIntent().getStringExtra("doctorId");

		UserUtils.getToken(getApplicationContext(), new TokenCallback() {
			@Override
			public void getToken(String token, String userId) {
				Apis.getDoctorExtended(doctorDetailCallBack, token, doctorId, userId);
			}
		});
	}

	/**
	 * Parses the reply as DoctorInfoWrapper: status "1" fills the header, "2001" asks the user to
	 * log in again, and any other status changes nothing on screen.
	 */
	AjaxCallBack<String> doctorDetailCallBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Common.print("========doctorDetail========", t);
			DoctorInfoWrapper wrapper = new Gson().fromJson(t, DoctorInfoWrapper.class);
			if ("1".equals(wrapper.getStatus())) {
				doctor = wrapper.getData();
				if (doctor == null)
					return;

				Glide.with(getApplicationContext()).load(doctor.getDe_photo())
						.crossFade()
						.transform(new GlideCircleTransform(SendHeartActivity.this))
						.diskCacheStrategy(DiskCacheStrategy.RESULT)
						.into(ivDoctorIcon);


				if (!UIHelper.isNullOrEmpty(doctor.getDe_rname()))
					tvName.setText(doctor.getDe_rname());
				else
					tvName.setText("未填写");

				// Builds "first-second" from getD() and getP() names, each part falling back to
				// "未填写", so with getD() null and a getP() name "X" the text is "未填写-X".
				String specialty = "";
				if (doctor.getD() != null)
					specialty = doctor.getD().getD_name();
				else
					specialty = "未填写";
				if (doctor.getP() != null) {
					specialty += "-" + doctor.getP().getP_name();
				} else
					specialty += "-未填写";

				tvSpecialty.setText(specialty);

				if (doctor.getH() != null) {
					tvHospital.setText(doctor.getH().getH_name());
				} else
					tvHospital.setText("未填写");
			}
			else if (wrapper.getStatus().equals("2001")) {
				// Confirming broadcasts the "com.cn.xm.yunluhealth.closetcp" action, then opens
				// LoginActivity.
				tipDialog = UIHelper.Showscustomdialog(
						mActivity,
						"温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int i) {

								Intent clost = new Intent();
								clost.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(clost);
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);

								dialog.dismiss();
							}
						});
			}
		}
	};

	/**
	 * Each amount button selects itself and clears the other three, copies its own label into
	 * tvTotal and sets the matching numeric price, so the label shown and the amount charged come
	 * from separate sources.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvOne:
			tvOne.setSelected(true);
			tvFive.setSelected(false);
			tvTen.setSelected(false);
			tvtwenty.setSelected(false);
			tvTotal.setText(tvOne.getText().toString());
			price = 1;
			break;
		case R.id.tvFive:
			tvOne.setSelected(false);
			tvFive.setSelected(true);
			tvTen.setSelected(false);
			tvtwenty.setSelected(false);
			tvTotal.setText(tvFive.getText().toString());
			price = 5;
			break;
		case R.id.tvTen:
			tvOne.setSelected(false);
			tvFive.setSelected(false);
			tvTen.setSelected(true);
			tvtwenty.setSelected(false);
			tvTotal.setText(tvTen.getText().toString());
			price = 10;
			break;
		case R.id.tvtwenty:
			tvOne.setSelected(false);
			tvFive.setSelected(false);
			tvTen.setSelected(false);
			tvtwenty.setSelected(true);
			tvTotal.setText(tvtwenty.getText().toString());
			price = 20;
			break;
		// Skips the popup and creates the order directly through commit, using whatever pay
		// currently holds.
		case R.id.tvConfirmBuy:
			commit();
			break;

		default:
			break;
		}
	}


	/**
	 * Builds the payment-method popup each time it is called: the background is dimmed to 0.5
	 * alpha, and the three method rows swap their check icons and set pay to 1 (Alipay), 2
	 * (WeChat) or 3 (wallet).
	 */
	protected void payConsult() {
		// 弹出支付方式窗口时调暗背景
		backgroundAlpha(0.5f);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popView = inflater.inflate(R.layout.popuwindow_pay, null);
		pop = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Reset on every opening, so the method starts as Alipay regardless of a choice made in an
		// earlier popup.
		pay = 1;

		pop.setBackgroundDrawable(getResources().getDrawable(
				R.mipmap.fullscreen_share_bg));

		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.popwin_anim_style);

		TextView money = (TextView) popView.findViewById(R.id.money);
		// Shows the tvTotal text, that is the chosen button's label, not the numeric price.
		money.setText("合计：￥" + tvTotal.getText().toString());

		final ImageView isAlipay = (ImageView) popView
				.findViewById(R.id.isAlipay);
		final ImageView isWxpay = (ImageView) popView.findViewById(R.id.isWxpay);
		final ImageView isWallet = (ImageView) popView.findViewById(R.id.isWallet);

		popView.findViewById(R.id.alipay).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (pay != 1) {
							isAlipay.setBackgroundResource(R.mipmap.check_pressed);
							isWxpay.setBackgroundResource(R.mipmap.check_normal);
							isWallet.setBackgroundResource(R.mipmap.check_normal);
							pay = 1;
						}
					}
				});

		popView.findViewById(R.id.wxpay).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (pay != 2) {
							isAlipay.setBackgroundResource(R.mipmap.check_normal);
							isWxpay.setBackgroundResource(R.mipmap.check_pressed);
							isWallet.setBackgroundResource(R.mipmap.check_normal);
							pay = 2;
						}
					}
				});

		popView.findViewById(R.id.wallet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pay != 3) {
					isAlipay.setBackgroundResource(R.mipmap.check_normal);
					isWxpay.setBackgroundResource(R.mipmap.check_normal);
					isWallet.setBackgroundResource(R.mipmap.check_pressed);
					pay = 3;
				}
			}
		});

		// Dismisses first, which restores the background through the dismiss listener, then stops
		// silently when there is no network; wallet payment asks for confirmation showing price,
		// and the other methods create the order at once.
		popView.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (!NetUtil.getNetWrokState(getApplicationContext())) {
					return;
				}

				if (pay == 3) {
					new AlertDialog.Builder(SendHeartActivity.this)
							.setMessage("您此次将支付" + price + "元,是否继续支付?")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The order is filled from the stored login's name, sex and
									// phone plus the message text; a token of "false" ends the
									// flow silently, and the token is fetched again before the
									// request is sent.
									UserUtils.getToken(getApplicationContext(), new TokenCallback() {
										@Override
										public void getToken(String token, String userId) {
											if (!token.equals("false")) {
												Login login = UserUtils
														.getLogin(getApplicationContext());
												OrdinaryOrder order = new OrdinaryOrder();
												order.setOd_name(login.getUe().getUe_rname());
												order.setOd_sex(login.getUe().getUe_sex());
												order.setOd_tel(login.getUe().getUe_tel());

												order.setOd_content(etMessage.getText().toString());

												personList = new ArrayList<OrdinaryOrder>();
												personList.add(order);

												UserUtils.getToken(getApplicationContext(), new TokenCallback() {

													@Override
													public void getToken(String token, String userId) {
														if (!token.equals("false")) {

															waitingDialog = UIHelper.getWaitingDialog(
																	SendHeartActivity.this,
																	"创建订单。。。");

															waitingDialog.show();
															// Sends the chosen pay method, the doctor id, the
															// fixed values "o501" and "Ordinary", price twice as
															// a string, the JSON person list and an empty final
															// argument.
															Apis.addOrder(ajaxCallBack, token, pay, userId, doctor.getDe_id(), "o501", "Ordinary", String.valueOf(price), String.valueOf(price), new Gson().toJson(personList), "");
														}
													}
												});


											}
										}
									});
								}
							}).setTitle("支付提示").show();
				}
				else {
					UserUtils.getToken(getApplicationContext(), new TokenCallback() {
						@Override
						public void getToken(String token, String userId) {
							if (!token.equals("false")) {
								Login login = UserUtils
										.getLogin(getApplicationContext());
								OrdinaryOrder order = new OrdinaryOrder();
								order.setOd_name(login.getUe().getUe_rname());
								order.setOd_sex(login.getUe().getUe_sex());
								order.setOd_tel(login.getUe().getUe_tel());

								order.setOd_content(etMessage.getText().toString());

								personList = new ArrayList<OrdinaryOrder>();
								personList.add(order);

								UserUtils.getToken(getApplicationContext(), new TokenCallback() {

									@Override
									public void getToken(String token, String userId) {
										if (!token.equals("false")) {

											waitingDialog = UIHelper.getWaitingDialog(
													SendHeartActivity.this,
													"创建订单。。。");

											waitingDialog.show();
											Apis.addOrder(ajaxCallBack, token, pay, userId, doctor.getDe_id(), "o501", "Ordinary", String.valueOf(price), String.valueOf(price), new Gson().toJson(personList), "");
										}
									}
								});


							}
						}
					});
				}
			}
		});
		// Runs on any dismissal, including an outside touch allowed by setOutsideTouchable, so the
		// dimming never stays behind.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
	}

	/**
	 * Repeats the OK button's amount and doctor checks and adds a network check, then creates the
	 * order with the current pay, without confirmation or method choice.
	 */
	private void commit() {
		if (price == 0) {
			UIHelper.showToast(mContext, "请选择支付金额");
			return;
		}

		if (doctor == null) {
			UIHelper.showToast(mContext, "医生信息加载失败");
			return;
		}

		if (!NetUtil.getNetWrokState(mActivity)) {
			return;
		}

		Login login = UserUtils.getLogin(mContext);
		OrdinaryOrder order = new OrdinaryOrder();
		order.setOd_name(login.getUe().getUe_rname());
		order.setOd_sex(login.getUe().getUe_sex());
		order.setOd_tel(login.getUe().getUe_tel());

		order.setOd_content(etMessage.getText().toString());

		personList = new ArrayList<OrdinaryOrder>();
		personList.add(order);

		UserUtils.getToken(mContext, new TokenCallback() {

			@Override
			public void getToken(String token, String userId) {
				if (!token.equals("false")) {

					waitingDialog = UIHelper.getWaitingDialog(
							mContext,
							"创建订单。。。");

					waitingDialog.show();
					Apis.addOrder(ajaxCallBack, token, pay, userId, doctor.getDe_id(), "o501", "Ordinary", String.valueOf(price), String.valueOf(price), new Gson().toJson(personList), "");
				}
			}
		});
	}

	/**
	 * Both outcomes dismiss waitingDialog. Status "1" dispatches on pay: 1 goes to alipay, 2 to
	 * wxPay, and any other value to wallet with the order number. "2001" asks the user to log in
	 * again, and anything else shows the server message.
	 */
	AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
			UIHelper.showToast(getApplicationContext(), R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			waitingDialog.dismiss();

			// Kept in a field rather than a local because alipay and wxPay read subject, body and
			// order number from it after this method returns.
			wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
			if (wrapper.getStatus().equals("1")) {
				if (pay == 1)
					alipay();
				else if (pay == 2)
					wxPay();
				else
					wallet(wrapper.getData().getO_sn());
			}
			else if (wrapper.getStatus().equals("2001")) {
				tipDialog = UIHelper.Showscustomdialog(
						mActivity,
						"温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int i) {

								Intent clost = new Intent();
								clost.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(clost);
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);

								dialog.dismiss();
							}
						});
			}

			else
				UIHelper.showToast(mActivity, wrapper.getMsg());
		}
	};


	/**
	 * 支付宝支付
	 */
	private void alipay() {
		// Pays price with the order's subject, body and number; success shows the tip-sent message
		// and closes the screen, while failure shows the string handed to onFail.
		new AlipayUtil(new AlipayUtil.AlipayCallback() {
			@Override
			public void onSuccess(String paySn) {
				UIHelper.showToast(mActivity, R.string.send_heart_success);
				mActivity.finish();
			}

			@Override
			public void onFail(String paySn) {
				UIHelper.showToast(mActivity, paySn);
			}
		}, mActivity, String.valueOf(price), wrapper.getData().getSubject(), wrapper.getData().getBody(), wrapper.getData().getO_sn());
	}


	protected OrderMessageWrapper wrapper;

	/**
	 * 微信支付
	 */
	private WXPayUtil wxPayUtil;
	/**
	 * WeChat takes the amount in cents, so price 20 is sent as "2000"; when setup succeeds the pay
	 * request is sent, and the final result comes later through onEventMainThread.
	 */
	private void wxPay() {
		wxPayUtil = new WXPayUtil(getApplicationContext(),
				String.valueOf(price * 100), wrapper.getData().getO_sn(),
				wrapper.getData().getSubject(), new WXPayUtil.WXPayInitCallback() {
			@Override
			public void onSuccess(String result) {
				wxPayUtil.sendPayReq();
			}

			@Override
			public void onFail(String error) {
				UIHelper.showToast(getApplicationContext(), error);
			}
		});
	}

	/**
	 * Charges the given order number to the wallet using the numeric user id and price. Status 1
	 * means success and closes the screen. 2001 or -3 asks the user to log in again because of
	 * another device, -4 or -5 because the login has expired, and other statuses show the server's
	 * info text.
	 */
	protected void wallet(final String o_sn) {
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {
			@Override
			public void getToken(String token, String userId) {
				Apis.wallet(new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						com.cn.xm.twoversion.yunluhealth.bean.Common common = new Gson()
								.fromJson(t, com.cn.xm.twoversion.yunluhealth.bean.Common.class);
						if (common.getStatus() == 1) {
							UIHelper.showToast(mActivity, R.string.send_heart_success);
							mActivity.finish();
						}
						else if (common.getStatus() == 2001 || common.getStatus() == -3) {
							reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
						}
						else if (common.getStatus() == -4 || common.getStatus() == -5) {
							reLogin(activity, "登录过期，请重新登录");
						}
						else {
							UIHelper.showToast(mActivity, common.getInfo());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UIHelper.showToast(mActivity, R.string.network_error);
					}

				}, Integer.parseInt(userId), String.valueOf(price), token, o_sn);
			}

		});
	}


	/**
	 * Holds the most recent WeChat Pay result code.
	 */
	private int code;
	/**
	 * EventBus calls this on the main thread for Map events. Only maps with a "wxpay" key are
	 * handled, and that value is cast to Integer. Code 0 means success and closes the screen, -2
	 * means cancelled, and every other code, listed or not, is shown as failure.
	 */
	public void onEventMainThread(Map<String, Object> map) {

		if(map.containsKey("wxpay")){
			code = (Integer) map.get("wxpay");
			switch (code) {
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
				case 0:
					UIHelper.showToast(mActivity, R.string.send_heart_success);
					mActivity.finish();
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
		EventBus.getDefault().unregister(this);
	}
}
