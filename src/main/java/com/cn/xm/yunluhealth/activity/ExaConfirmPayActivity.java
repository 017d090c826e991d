/*
 * Lets a user confirm an exam package for chosen examinees and then pay for it. initData waits for
 * a token, then fetches the hospital's quote lines and the user's examinee list. callBack fills
 * price, total and mIdString, and ajaxCallBack fills values. The adapter toggles selection under
 * date rules, and updateTotal keeps money in step. The confirm button copies the selected
 * examinees into dataList, then either hands one person back to the caller or builds the payment
 * popup, whose OK button posts an order; iCallBack stores the reply in wrapper and dispatches on
 * pay to aliPay, wxPay or wallet.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.pop.SharePopupWindow;
import com.cn.xm.yunluhealth.adapter.QuoteDetailsAdapter;
import com.cn.xm.yunluhealth.alipay.AlipayUtil;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.entity.Examinate;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Price;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.ExaTemplateWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.ExaminateWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PriceListWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.EditTextDialog;
import com.cn.xm.yunluhealth.widget.InScrollListView;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.MyAlertDialog;
import com.cn.xm.yunluhealth.wxpay.WXPayUtil;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class ExaConfirmPayActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Application context, used for toasts, token lookups and the quote adapter; dialogs and
	 * activity starts go through mActivity instead.
	 */
	private Context mContext;
	private InScrollListView lvPersonsList;
	private TextView tvHospitalName;
	private InScrollListView lvExaItems;
	private TextView tvTotal;
	private Button tvConfirmBuy;
	private Activity mActivity;
	/**
	 * Holds each quote line's m_id followed by a comma; callBack appends to it and initData
	 * replaces it with an empty buffer each time it runs.
	 */
	private StringBuffer projectIds;
	private String medicalId;
	private String hospitalId;
	/**
	 * Examinees shown in the person list; the adapter reads this field directly, so replacing it
	 * and calling notifyDataSetChanged is enough to refresh the rows.
	 */
	private ArrayList<Examinate> values;
	/**
	 * Snapshot of the selected examinees taken when confirm is pressed; its size multiplies total
	 * in aliPay and wxPay, and its entries become personList in the popup.
	 */
	ArrayList<Examinate> dataList;
	private ExaConfirmPayAdapter personAdapter;
	private QuoteDetailsAdapter adapter;
	private WXPayUtil wxPayUtil;
	ArrayList<Price> price;
	/**
	 * Order reply from addOrder; aliPay and wxPay read the order number, subject and body from it,
	 * so it must be set before either runs.
	 */
	protected OrderMessageWrapper wrapper;
	private String pet_id;
	private String h_id;
	ArrayList<ExaOrder> personList;
	/**
	 * The m_id values joined by commas with no trailing comma, sent as m_list for every person in
	 * the order.
	 */
	private String mIdString;
	private InquiryDialog.Builder tipDialog;
	private TextView type;
	/**
	 * Any value other than 2001 or 2002, including the default 0, reaches payment with no check on
	 * the number of selected persons; the value is also forwarded to the edit screen.
	 */
	private int tag;
	private Dialog dialog;
	private Dialog waitingDialog;
	private Dialog editTextDialog;
	/**
	 * Per-person price: the sum of dp_price over all quote lines, rebuilt by callBack and
	 * multiplied by the selected count wherever an amount is needed.
	 */
	private float total;
	private int code;
	private String si_id;
	/**
	 * Amount string set only by updateTotal; the payment popup, the wallet confirm dialog,
	 * addOrder and wallet all read it, and it has no value until updateTotal first runs.
	 */
	private String money;

	/**
	 * Handles the template-save reply from the share button. On status "1" it builds a share link
	 * from the returned mt_id and hospitalId and uses the logged-in user's real name and photo
	 * when a login exists. It then opens a share popup with setShowWeiBo(false). Other statuses
	 * are ignored.
	 */
	AjaxCallBack<String> modifyAjaxCallBack = new AjaxCallBack<String>() {
		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			ExaTemplateWrapper wrapper = new Gson().fromJson(t, ExaTemplateWrapper.class);
			if ("1".equals(wrapper.getStatus())) {
				Login login = UserUtils.getLogin(ExaConfirmPayActivity.this);
				String mt_id=wrapper.getData().getMt_id();
				String h_id = hospitalId;
				String linkUrl = "http://napp.health.example//Wechat/User/share_order/mt_id/"
						+ mt_id + "/h_id/" + h_id;
				ShareInfo shareInfo = new ShareInfo();
				shareInfo.setShowWeiBo(false);
				String description="";
				shareInfo.setShareTitle("爱健康，要体检，找安康医");
				// Without a login the description stays empty, so the shared text starts directly
				// with the fixed suffix.
				if (login != null && login.getUe() != null) {
					description = login.getUe().getUe_rname();
				}
				shareInfo.setShareDescription(description+"为您设计的体检套餐\n点击查看");
                String picUrl = "";
                if (login != null && login.getUe() != null)
                    picUrl = login.getUe().getUe_photo();

				shareInfo.setSharePreviewPicture(picUrl);
				shareInfo.setUrl(linkUrl);
				new SharePopupWindow(ExaConfirmPayActivity.this, shareInfo);

			}
		}
	};

	/**
	 * Handles the quote list. Status "1" stores the list in price. "2001" means the session is in
	 * use on another device, so a dialog broadcasts the closetcp action and opens LoginActivity.
	 * Any other status shows the server message.
	 */
	AjaxCallBack<String> callBack=new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			UIHelper.showToast(mContext, R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Common.print(t);
			PriceListWrapper wrapper=new Gson().fromJson(t, PriceListWrapper.class);
			if(wrapper.getStatus().equals("1")){
				price=wrapper.getData().getList();
			}else if(wrapper.getStatus().equals("2001")){
				tipDialog = UIHelper.Showscustomdialog(mActivity,
						"温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginActivity.class);
								mActivity.startActivity(intent2);
								dialog.dismiss();
							}
						});
			}else{
				UIHelper.showToast(mContext, wrapper.getMsg());
			}
			// Every quote line is preselected and its price summed into total, the per-person
			// amount; tvTotal is not touched here and only changes once a person is selected.
			if(price != null && price.size()!=0){
				tvHospitalName.setText("体检医院："+price.get(0).getH_name());
				// Example: lines priced 100 and 50 with m_ids 3 and 7 give total 150 and
				// projectIds "3,7,".
				total=0;
				//全部报价默认选中,同时累加总价，拼接m_id
				for(int i=0;i<price.size();i++){
					price.get(i).setSelected(true);
					total=total+price.get(i).getDp_price();
					projectIds.append(price.get(i).getM_id()+",");
				}
				//去掉最后一个逗号
				if(!projectIds.toString().equals("")){
					// Drops the trailing comma, so "3,7," becomes "3,7".
					mIdString = projectIds.substring(0,projectIds.length() -1);
				}else{
					mIdString = "";
				}

				//同时设置adapter
				adapter=new QuoteDetailsAdapter(price, mContext,false);
				lvExaItems.setAdapter(adapter);

			}
		}
	};

	/**
	 * Handles the examinee list: on status "1" it replaces values and clears every selection, so
	 * each load starts with nothing chosen; other statuses get the same session-conflict dialog or
	 * message toast as callBack.
	 */
	AjaxCallBack<String> ajaxCallBack=new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			Common.print(strMsg);
			UIHelper.showToast(mContext, R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			Common.print("log====体检人列表", t);
			ExaminateWrapper wrapper=new Gson().fromJson(t, ExaminateWrapper.class);
			if("1".equals(wrapper.getStatus())){
				values=wrapper.getData().getList();
				for(int i = 0; i < values.size(); i++){
					Examinate examinate = values.get(i);
					examinate.setSelected(false);
				}
				personAdapter.notifyDataSetChanged();

			}else if(wrapper.getStatus().equals("2001")){
				tipDialog = UIHelper.Showscustomdialog(mActivity,
						"温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(mContext, LoginActivity.class);
								mActivity.startActivity(intent2);
								dialog.dismiss();
							}
						});
			}else{
				UIHelper.showToast(mContext, wrapper.getMsg());
			}
		}
	};

	/**
	 * Handles the order-creation reply; the confirm button and waiting dialog are restored first
	 * on both success and failure, so the user can try again.
	 */
	AjaxCallBack<String> iCallBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			tvConfirmBuy.setEnabled(true);
			waitingDialog.dismiss();
			UIHelper.showToast(mContext, R.string.network_error);
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			tvConfirmBuy.setEnabled(true);
			waitingDialog.dismiss();
			// Kept in the field because aliPay and wxPay read the order number, subject and body
			// from it.
			wrapper = new Gson().fromJson(t, OrderMessageWrapper.class);
			if (wrapper.getStatus().equals("1")) {
				// pay is the method picked in the payment popup: 1 and 2 go to the external
				// payment helpers, and any other value (3 by default) pays from the wallet with
				// the new order number.
				if (pay == 1) {
					aliPay();
				} else if (pay == 2) {
					wxPay();
				} else {
					wallet(wrapper.getData().getO_sn());
				}
			}else if(wrapper.getStatus().equals("2001")){
				tipDialog = UIHelper.Showscustomdialog(mActivity,
						"温馨提示：",
						"您的账号已在另外一台机子登陆！请重新登陆！",
						getResources().getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("com.cn.xm.yunluhealth.closetcp");
								sendBroadcast(intent);
								Intent intent2 = new Intent();
								intent2.setClass(getApplicationContext(), LoginActivity.class);
								startActivity(intent2);
								dialog.dismiss();
							}
						});
			} else {
				UIHelper.showToast(mActivity, wrapper.getMsg());
			}
		}
	};

	/**
	 * Negative button of the payment-success dialog; it only closes the dialog.
	 */
	OnClickListener leftListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	/**
	 * Positive button: opens OrderStatusActivity on the exam-service orders with selected 2, then
	 * finishes this screen.
	 */
	OnClickListener rightListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			Intent intent = new Intent(mActivity, OrderStatusActivity.class);
			intent.putExtra("si_id", "p0");
			intent.putExtra("orderType", "体检服务");
			intent.putExtra("selected", 2);
			startActivity(intent);
			mActivity.finish();
		}
	};

	/**
	 * Builds the screen: views and data load first, then the activity registers with EventBus so
	 * onEventMainThread receives payment results until onDestroy unregisters it.
	 */
	@Override
	protected void init() {
		pagename = "确认体检信息——确认购买";
		setContentView(R.layout.activity_exa_confirmpay);
		mContext = this.getApplicationContext();
		mActivity = this;

		this.initViews();
		this.initData();

		// 注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	protected void setListener() {
		// Add opens the editor with position -1 and request code 0, and tapping a person opens it
		// with that examinee and request code 1; both pass tag along. onActivityResult reloads on
		// result code 1 whichever request it was.
		goBack("确认体检信息");
		// The title bar, 添加 and 分享 are hidden in the layout, which MedicalDetial2Activity shares.
		findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.add).setVisibility(View.VISIBLE);
		findViewById(R.id.share).setVisibility(View.VISIBLE);
		findViewById(R.id.add).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mActivity,ExaAddEditAcitivty.class);
				intent.putExtra("position", -1);
				intent.putExtra("tag", tag);
				startActivityForResult(intent, 0);
			}
		});
		lvPersonsList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent=new Intent(mActivity,ExaAddEditAcitivty.class);
				intent.putExtra("values", (Serializable) values.get(position));
				intent.putExtra("position", position);
				intent.putExtra("tag", tag);
				startActivityForResult(intent, 1);
			}
		});
		// Share asks for a template name. A non-empty name saves the package as a template through
		// modifyExaTemplate with medicalId and si_id, and modifyAjaxCallBack opens the share popup
		// once that succeeds. Empty input only shows a toast.
		findViewById(R.id.share).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editTextDialog=new EditTextDialog(mActivity, "添加模板名称", "",
						new EditTextDialog.GetContent() {
							@Override
							public void getContent(String content) {
								if(content!=null&&!content.equals("")){
									UserUtils.getToken(mActivity, new TokenCallback() {
										@Override
										public void getToken(String token, String ue_id) {
											Apis.modifyExaTemplate(modifyAjaxCallBack, token, ue_id, "0",content, medicalId, "", si_id);
										}
									});
								}else{
									UIHelper.showToast(mActivity, "请输入模板名称");
								}
							}
						});
				editTextDialog.show();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lvPersonsList=(InScrollListView)findViewById(R.id.lvPersonsList);
		tvHospitalName=(TextView)findViewById(R.id.tvHospitalName);
		lvExaItems=(InScrollListView)findViewById(R.id.lvExaItems);
		tvTotal=(TextView)findViewById(R.id.tvTotal);
		tvConfirmBuy=(Button)findViewById(R.id.tvConfirmBuy);
		type=(TextView)findViewById(R.id.type);
		type.setText(getStringExtra("type"));

		tvConfirmBuy.setOnClickListener(this);

		Intent intent=getIntent();
		// tag falls back to 0 when the caller sends none.
		tag=intent.getIntExtra("tag", 0);
	}

	/**
	 * Resets the lists and adapter and starts both network loads; it runs again from
	 * onActivityResult, which discards any selection. The two requests start only when the token
	 * is not the string "false".
	 */
	public void initData() {
		values=new ArrayList<Examinate>();
		dataList=new ArrayList<Examinate>();
		personAdapter=new ExaConfirmPayAdapter();
		lvPersonsList.setAdapter(personAdapter);
		tvTotal.setText("￥0.00");

		Bundle extras=this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and this line would then
		// throw, so callers must send medicalId and hospitalId.
		medicalId=extras.getString("medicalId");
		hospitalId=extras.getString("hospitalId");
		UserUtils.getToken(mContext, new TokenCallback() {
			@Override
			public void getToken(String token, String ue_id) {
				if(!token.equals("false")){
					Apis.getmedicalQuoteDetails(callBack, hospitalId, medicalId, token);
					Apis.getExaminatorList(ajaxCallBack, "1", token,ue_id);
				}
			}
		});

		// callBack appends to this buffer, so it has to start empty for mIdString to list each
		// m_id once.
		projectIds=new StringBuffer("");
		pet_id=Pref.getString("pet_id", mActivity);
		h_id = getStringExtra("hospitalId");
		// The stored si_id is read and then replaced by the ServiceOrderType extra, so the extra
		// is what a template save sends.
		si_id=Pref.getString("si_id", mActivity);
		si_id=getStringExtra("ServiceOrderType");
	}

	@Override
	public void onClick(View v) {
		// The title-right button posts the home refresh event and closes the screen.
		switch (v.getId()) {
		case R.id.btn_title_right:
			sendEventBus();
			finish();
			break;
		case R.id.tvConfirmBuy:
			// dataList is rebuilt from the current selection on every press, so a person
			// deselected after an earlier press is not carried over.
			dataList.clear();
			if(values!=null) {
				for(int i = 0; i<values.size(); i++){
					Examinate examinate = values.get(i);
					if(examinate.isSelected()){
						dataList.add(examinate);
					}
				}
			}

			// tag 2001 allows one or more persons and goes on to payment. tag 2002 requires exactly
			// one, hands that person back to the caller through setResult and ends there.
			if(tag==2001){
				if(dataList.size() == 0){
					UIHelper.showToast(mActivity, "请至少选择一位体检人");
					return;
				}

			}else if(tag==2002){
				if(dataList.size() == 0){
					UIHelper.showToast(mActivity, "请选择一位体检人");
					return;
				}
				if(dataList.size() >= 2){
					UIHelper.showToast(mActivity, "只能选择一位体检人");
					return;
				}
				// The chosen Examinate goes back under "person", and the screen closes without
				// creating an order.
				Intent intent=new Intent();
				intent.putExtra("person", dataList.get(0));
				setResult(RESULT_OK, intent);
				finish();
				return;
			}

			// Without a network connection the press stops here.
			if(!NetUtil.getNetWrokState(mActivity)){
				return;
			}else{
				// payConsult only builds and configures the popup and never shows it itself;
				// showDialogs is then given the confirm button.
				payConsult();
				showDialogs(tvConfirmBuy);
			}
			break;
		default:
			break;
		}
	}

	//客户端调用的支付方法
	private void aliPay() {
		// The amount is total times the number of selected persons as a plain float string; for
		// example, 150.0 for two people gives "300.0". On success the home refresh event is posted
		// and the success dialog is offered. On failure the user is taken to the exam-service
		// order list without this screen closing.
		new AlipayUtil(new AlipayUtil.AlipayCallback() {
			@Override
			public void onSuccess(String s) {
				sendEventBus();
				dialog = new MyAlertDialog(ExaConfirmPayActivity.this, "支付成功！是否前往查看订单？",
						"否", "是", leftListener, rightListener);
				dialog.show();
			}

			@Override
			public void onFail(String s) {
				UIHelper.showToast(mActivity, s);
				Intent intent = new Intent(mActivity, OrderStatusActivity.class);
				intent.putExtra("si_id", "p0");
				intent.putExtra("orderType", "体检服务");
				startActivity(intent);
			}
		}, mActivity, String.valueOf((total * dataList.size())), wrapper.getData().getSubject(),
				wrapper.getData().getBody(), wrapper.getData().getO_sn());
	}
	private void sendEventBus() {
		// The key exaFirstHome with an empty value asks listeners to refresh the home page;
		// onEventMainThread here ignores it because it only acts on the wxpay key.
		Map<String, Object> map = new HashMap<>();
		map.put("exaFirstHome", "");// 刷新首页
		EventBus.getDefault().post(map);

	}

	/**
	 * Pays an existing order from the wallet using the money string and the order number, and
	 * parses ue_id as an int, so a non-numeric id throws NumberFormatException. Status 1 offers
	 * the order list. 2001 or -3, and -4 or -5, lead to reLogin with different messages. Anything
	 * else shows the server info.
	 */
	protected void wallet(String o_sn) {

		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String ue_id) {
				Apis.wallet(new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						com.cn.xm.twoversion.yunluhealth.bean.Common common = new Gson().fromJson(t,
								com.cn.xm.twoversion.yunluhealth.bean.Common.class);
						if (common.getStatus() == 1) {
							dialog = new MyAlertDialog(ExaConfirmPayActivity.this,
									"支付成功！是否前往查看订单？", "否", "是", leftListener, rightListener);
							dialog.show();
						} else if (common.getStatus() == 2001
								|| common.getStatus() == -3) {
							reLogin(mActivity, "您的账号已在另外一台机子登陆！请重新登陆！");
						} else if (common.getStatus() == -4
								|| common.getStatus() == -5) {
							reLogin(mActivity, "登录过期，请重新登录");
						} else {
							UIHelper.showToast(getApplicationContext(),
									common.getInfo());
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
										  String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						UIHelper.showToast(mActivity, R.string.network_error);
					}
				}, Integer.parseInt(ue_id), money, token, o_sn);
			}
		});

	}

	private void wxPay() {
		// 金额单位为分
		int fen = Math.round(total * dataList.size() * 100);
		// WXPayUtil takes the amount in fen as a string: total 150.5 for two persons gives 150.5 ×
		// 2 × 100 = 30100. Its init callback must succeed before sendPayReq runs, and the final
		// result arrives later through onEventMainThread.
		wxPayUtil = new WXPayUtil(mContext, fen + "", wrapper.getData()
				.getO_sn(), wrapper.getData().getSubject(),
				new WXPayUtil.WXPayInitCallback() {

			/**
			 * 支付前的初始化完成回调函数
			 */
			@Override
			public void onSuccess(String s) {
				wxPayUtil.sendPayReq();
			}

			@Override
			public void onFail(String s) {
				UIHelper.showToast(mContext, s);
				Intent intent = new Intent(mActivity,
						OrderStatusActivity.class);
				intent.putExtra("si_id", "p0");
				intent.putExtra("orderType", "体检服务");
				startActivity(intent);
			}
		});
	}

	/**
	 * 微信支付回调的事件方法
	 */
	public void onEventMainThread(Map<String, Object> event) {
		// Only maps carrying the wxpay key are handled, and the value must be an Integer for the
		// cast to unbox. 0 means paid and -2 cancelled; every other code shows a failure toast.
		if (event.containsKey("wxpay")) {
			code = (int) event.get("wxpay");
			switch (code) {
				case -2:
					UIHelper.showToast(mActivity, "支付取消");
					break;
				case -1:
					UIHelper.showToast(mActivity, "支付失败");
					break;
				// Same success handling as aliPay: the refresh event first, then the dialog
				// offering the order list.
				case 0:
					// 支付成功
					sendEventBus();
					dialog = new MyAlertDialog(ExaConfirmPayActivity.this, "支付成功！是否前往查看订单？",
							"否", "是", leftListener, rightListener);
					dialog.show();
					break;
				case -3:
				case -4:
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
		// Pairs with the register call in init; without it the destroyed activity would keep
		// receiving EventBus posts.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Adapter over values: each row shows the examinee's name, a selection toggle and a delete
	 * button, and both buttons use the position the row was bound with.
	 */
	private class ExaConfirmPayAdapter extends BaseAdapter{
		Examinate person;

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled through ViewHolder, so every listener and the selected state are
			// set again on each call.
			if(view==null){
				view=LayoutInflater.from(ExaConfirmPayActivity.this).inflate(R.layout.adapter_exa_confirmpay, null);
				holder=new ViewHolder();
				holder.init(view);
				view.setTag(holder);
			}else{
				holder=(ViewHolder)view.getTag();
			}
			holder.tvConName.setText(values.get(position).getUpe_name());
			holder.llSelect.setSelected(values.get(position).isSelected());
			// Delete asks the server to remove the examinee by upe_id. On status "1" the entry at
			// the bound position is removed locally, money and tvTotal are recomputed and the list
			// is refreshed. Statuses other than "1" and "2001" show nothing.
			holder.rlDele.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UserUtils.getToken(mContext, new TokenCallback() {
						@Override
						public void getToken(String token, String ue_id) {
							Apis.deleteExaminate(new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String t) {
									super.onSuccess(t);
									EntityWrapper wrapper=new Gson().fromJson(t, EntityWrapper.class);
									if("1".equals(wrapper.getStatus())){
										UIHelper.showToast(mContext, wrapper.getMsg());
										values.remove(position);
										updateTotal();
										personAdapter.notifyDataSetChanged();
									}else if(wrapper.getStatus().equals("2001")){
										tipDialog = UIHelper.Showscustomdialog(mActivity,
												"温馨提示：",
												"您的账号已在另外一台机子登陆！请重新登陆！",
												getResources().getString(R.string.confirm),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,
																		int which) {
														Intent intent = new Intent();
														intent.setAction("com.cn.xm.yunluhealth.closetcp");
														sendBroadcast(intent);
														Intent intent2 = new Intent();
														intent2.setClass(mContext, LoginActivity.class);
														mActivity.startActivity(intent2);
														dialog.dismiss();
													}
												});
									}
								}
							}, token, values.get(position).getUpe_id());
						}
					});
				}
			});

			holder.llSelect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 得到该体检人的选中状态，然后反过来设置
					boolean selected = values.get(position).isSelected();
					// 体检日期为当天时不允许选中
					String upe_petimeStr = DateTimeUtil.parseDateByLong(
							Long.valueOf(values.get(position).getUpe_petime()),
							"yyyy-MM-dd");
					// An empty result or the epoch date means the examinee has no exam date yet,
					// so selection is refused.
					if(UIHelper.isNullOrEmpty(upe_petimeStr)||"1970-01-01".equals(upe_petimeStr)){
						UIHelper.showToast(mActivity,
								"请选择体检日期");
						return;
					}
					String[] split = upe_petimeStr.split("-");
					int selectedYear = Integer.parseInt(split[0]);
					int selectedMonth = Integer.parseInt(split[1]);
					int selectedDay = Integer.parseInt(split[2]);
					Calendar rightNow = Calendar.getInstance();
					int currentYear = rightNow.get(Calendar.YEAR);
					int currentMonth = rightNow.get(Calendar.MONTH)+1;
					// currentDay is one past today, so i equals 1 exactly when the exam date is
					// today. Example: on the 15th currentDay is 16, and an exam on the 15th gives
					// i = 1 and is rejected. For another month or year i stays -1 and the check is
					// skipped.
					int currentDay = rightNow.get(Calendar.DAY_OF_MONTH)+1;
					int i = -1;
					if(selectedYear == currentYear && selectedMonth == currentMonth){
						//同年同月时计算日期差
						i = currentDay - selectedDay;
					}
					if(i == 1){//体检日期为当天
						values.get(position).setSelected(false);
						UIHelper.showToast(mActivity,
								"体检日期至少要提前1天~请重新选择");
						return;
					}
					// A date before today sends the user to the editor with request code 1 so the
					// date can be fixed; the list reloads when the editor returns result code 1.
					if (!DateTimeUtil.compareNowDate(upe_petimeStr)) {
						UIHelper.showToast(mActivity,
								"体检日期有误！不能早于当前日期");
						// 进入编辑页面进行重新选择
						Intent intent = new Intent(mActivity,
								ExaAddEditAcitivty.class);
						intent.putExtra("values", (Serializable) values.get(position));
						intent.putExtra("position", position);
						intent.putExtra("tag", tag);
						startActivityForResult(intent, 1);

						return;
					}

					Date date = DateTimeUtil.parseDateStr(upe_petimeStr);
					// 将选择的日期转化成week
					Calendar cal = Calendar.getInstance();
					// DAY_OF_WEEK is 1 for Sunday and 7 for Saturday, so the test below rejects
					// exactly the two weekend days.
					cal.setTime(date);
					// 判断是否是周末，如果是周末，则提醒该日期是周末，去重新选择日期
					if (cal.get(Calendar.DAY_OF_WEEK) > 6
							|| cal.get(Calendar.DAY_OF_WEEK) == 1) {
						UIHelper.showToast(mActivity,
								"周末不能预约体检~请重新选择");
						return;
					}
					// Only a date that passed every check gets here; the selection flips, and
					// money and tvTotal are recomputed.
					values.get(position).setSelected(!selected);
					holder.llSelect.setSelected(!selected);
					updateTotal();
					personAdapter.notifyDataSetChanged();
				}
			});

			return view;
		}

		/**
		 * money is the per-person total times the number of selected persons, set when a person is
		 * selected or deleted. For example, 150.0 with 2 selected gives "300.0". The payment popup
		 * shows this string and addOrder sends it.
		 */
		private void updateTotal(){
			// The count is taken afresh from values on each call, so both deletions and toggles
			// are reflected.
			int selectedCount = 0;
			for(Examinate examinate : values){
				if(examinate.isSelected()){
					selectedCount++;
				}
			}
			money =total*selectedCount+"";
			// Shows the raw float, so 300 appears as "￥300.0" rather than in the "￥0.00" format
			// set by initData.
			tvTotal.setText("￥"+total*selectedCount);
		}
		private class ViewHolder{
			private TextView tvConName;
			private TextView tvConSex;
			private LinearLayout llSelect;
			private RelativeLayout rlDele;

			private void init(View view){
				tvConName=(TextView)view.findViewById(R.id.tvConName);
				tvConSex=(TextView)view.findViewById(R.id.tvConSex);
				llSelect=(LinearLayout)view.findViewById(R.id.llSelect);
				rlDele=(RelativeLayout)view.findViewById(R.id.rl_dele);
			}
		}
	}

	/**
	 * Builds the payment-method popup. The window behind is dimmed to half opacity until the popup
	 * closes. The chosen method is kept in pay, which starts at 3 (wallet) each time the popup is
	 * built.
	 */
	protected void payConsult() {
		// 当前窗口的透明度
		backgroundAlpha(0.5f);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popuwindow_pay, null);

		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pay = 3;// 重置成默认选择余额支付
		pop.setBackgroundDrawable(getResources().getDrawable(R.mipmap.fullscreen_share_bg));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.popwin_anim_style);// 设置动画效果
		((TextView) view.findViewById(R.id.money)).setText("合计：￥" + money);
		final ImageView isAlipay = (ImageView) view.findViewById(R.id.isAlipay);
		final ImageView isWxpay = (ImageView) view.findViewById(R.id.isWxpay);
		final ImageView isWallet = (ImageView) view.findViewById(R.id.isWallet);
		// Because pay was just set to 3, this chain always starts with the wallet icon checked.
		if (pay == 1) {
			isAlipay.setBackgroundResource(R.mipmap.check_pressed);
			isWxpay.setBackgroundResource(R.mipmap.check_normal);
			isWallet.setBackgroundResource(R.mipmap.check_normal);
		} else if (pay == 2) {
			isAlipay.setBackgroundResource(R.mipmap.check_normal);
			isWxpay.setBackgroundResource(R.mipmap.check_pressed);
			isWallet.setBackgroundResource(R.mipmap.check_normal);
		} else {
			isAlipay.setBackgroundResource(R.mipmap.check_normal);
			isWxpay.setBackgroundResource(R.mipmap.check_normal);
			isWallet.setBackgroundResource(R.mipmap.check_pressed);
		}
		// 点击选择支付方式
		view.findViewById(R.id.alipay).setOnClickListener(new OnClickListener() {
			// Each method row checks its own icon, unchecks the other two and sets pay: 1 for
			// alipay, 2 for wxpay, 3 for wallet.
			@Override
			public void onClick(View v) {
				if (pay != 1) {
					isAlipay.setBackgroundResource(R.mipmap.check_pressed);
					isWxpay.setBackgroundResource(R.mipmap.check_normal);
					isWallet.setBackgroundResource(R.mipmap.check_normal);
					pay = 1;
				}
			}
		});
		view.findViewById(R.id.wxpay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pay != 2) {
					isAlipay.setBackgroundResource(R.mipmap.check_normal);
					isWxpay.setBackgroundResource(R.mipmap.check_pressed);
					isWallet.setBackgroundResource(R.mipmap.check_normal);
					pay = 2;
				}
			}
		});
		view.findViewById(R.id.wallet).setOnClickListener(new OnClickListener() {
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
		view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup closes before any check, so a missing network ends the flow with
				// nothing left open.
				pop.dismiss();
				if (!NetUtil.getNetWrokState(getApplicationContext())) {
					return;
				} else {
					// Each selected examinee is copied into an ExaOrder with its upe_ fields
					// mapped to pd_ fields. pet_id, the hospital id (in both pd_hid and h_id) and
					// the same m_id list are added to each one.
					personList = new ArrayList<ExaOrder>();
					for (int i = 0; i < dataList.size(); i++) {
						ExaOrder person = new ExaOrder();
						person.setPd_name(dataList.get(i).getUpe_name());
						person.setPd_sex(dataList.get(i).getUpe_sex());
						person.setPd_old(dataList.get(i).getUpe_old());
						person.setPd_ia(dataList.get(i).getUpe_ia());
						person.setPd_tel(dataList.get(i).getUpe_tel());
						person.setPd_ismarry(dataList.get(i).getUpe_ismarry());
						person.setPd_petime(dataList.get(i).getUpe_petime());
						person.setPet_id(pet_id);
						person.setPd_hid(h_id);
						person.setH_id(h_id);
						person.setM_list(mIdString);
						person.setPd_remark(dataList.get(i).getUpe_remark());
						person.setPd_birthday(dataList.get(i).getUpe_birthday());
						personList.add(person);
					}
					// Wallet payment first asks for confirmation and shows money; the other
					// methods go straight to order creation.
					if(pay==3){
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UserUtils.getToken(mContext, new TokenCallback() {
									@Override
									public void getToken(String token, String ue_id) {
										if(!token.equals("false")){
											// The confirm button stays disabled and a waiting
											// dialog shows until iCallBack answers, which blocks a
											// second order. The order carries pay, the orderType
											// extra, total (per person) and money (all persons).
											tvConfirmBuy.setEnabled(false);
											waitingDialog = UIHelper.getWaitingDialog(
													ExaConfirmPayActivity.this, "创建订单...");
											waitingDialog.show();
											Apis.addOrder(iCallBack, token, pay, ue_id, "0",
													getStringExtra("orderType"), "physical", total+"",money,
													new Gson().toJson(personList), "");
										}
									}
								});
							}
						};
						new AlertDialog.Builder(ExaConfirmPayActivity.this)
								.setMessage("您此次将支付" + money + "元,是否继续支付?")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", listener).setTitle("支付提示")
								.show();
					}else{
						UserUtils.getToken(mContext, new TokenCallback() {
							@Override
							public void getToken(String token, String ue_id) {
								if(!token.equals("false")){
									tvConfirmBuy.setEnabled(false);
									waitingDialog = UIHelper.getWaitingDialog(
											ExaConfirmPayActivity.this, "创建订单...");
									waitingDialog.show();
									Apis.addOrder(iCallBack, token, pay, ue_id, "0",
											getStringExtra("orderType"), "physical", total+"",money,
											new Gson().toJson(personList), "");
								}
							}
						});
					}
				}
			}
		});
		// 设置好参数之后再show
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the full opacity dimmed at the start of payConsult.
				backgroundAlpha(1.0f);
			}
		});
		pop.update();
		pop.setTouchable(true);
		pop.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 triggers a reload, for both the add (0) and edit (1) requests;
		// RESULT_OK (-1) or a cancel leaves the list as it is.
		if(resultCode==1){
			this.initData();
		}
	}
}
