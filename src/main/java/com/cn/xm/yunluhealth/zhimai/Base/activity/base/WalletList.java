/*
 * Lists the user's wallet transactions page by page in a pull-to-refresh list, filtered by a type
 * picker opened from the title. refresh and the load-more listener both go through getInfo, which
 * fetches a token and requests one page of orders. On success it replaces resultList for page 1 or
 * extends it for later pages, then notifies MyAdapter. canLoad stops a second load from starting
 * while one is pending, and requestSerial discards replies from requests that have been
 * superseded. Choosing a type in HospitalDialog rewrites si_id, price_status and isall, then
 * reloads from page 1.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.OrderLists;
import com.cn.xm.yunluhealth.entity.Hospital;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.HospitalDialog;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class WalletList extends BaseActivity {
	/**
	 * Finishes this screen when a broadcast with the backquestion action arrives; any other action
	 * is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("com.cn.xm.yunluhealth.backquestion")) {
				finish();
			}
		}
	};
	private SwipeRefreshLayout mPullRefreshListView;
	private int a_did = 0;
	private int exaTag;
	private PullableCommonListView listview;
	private List<OrderLists.DataBean.ListBean> resultList;
	private HospitalDialog hosDialog;
	private int k_id = 0;
	/**
	 * Last page applied from a successful reply; load-more asks for nowpage + 1, and a page-1
	 * reply sets it back to 1.
	 */
	private int nowpage = 0;
	/**
	 * False while a request is in flight; every reply path of the latest request sets it back to
	 * true, including the case with no token.
	 */
	private boolean canLoad = true;
	/**
	 * Numbers each order-list request; only the response of the latest one is used.
	 */
	private int requestSerial = 0;
	/**
	 * Filter values sent with each order-list request; the type picker overwrites all three before
	 * it refreshes.
	 */
	private String si_id = "1";
	private String price_status = "";
	private String keyword = "";
	private boolean isall;
	private MyAdapter adapter;
	/**
	 * Row count reported to the adapter; it is set to resultList.size() after each successful
	 * reply.
	 */
	private int pagecount;
	private int chooseIndex = 0;
	private TextView tv_title;
	/**
	 * Picker entries used only as name holders; their order fixes the index mapping in the dialog
	 * callback.
	 */
	final ArrayList<Hospital> chooseList = new ArrayList<Hospital>();

	/**
	 * 刷新
	 */
	private void refresh() {
		// Blocks load-more until this page-1 request has answered.
		canLoad = false;
		getInfo(1);
	}

	private void getInfo(final int pageup) {
		// Captured for each call, so a reply whose serial no longer equals requestSerial belongs
		// to an older request and is dropped. Example: a refresh gets serial 3 and a filter change
		// gets 4; if the reply to 3 arrives last, it returns without touching the list.
		final int serial = ++requestSerial;
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {

			@Override
			public void getToken(String token, String uid) {
				if (!token.equals("false")) {
					Apis.getOrderList(new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							if (serial != requestSerial) {
								return;
							}
							Gson gson = new Gson();
							OrderLists list = gson.fromJson(t, OrderLists.class);
							if (list.getStatus().equals("1")) {

								// Page 1 replaces the list and later pages append; nowpage moves
								// only when the status is "1".
								if (pageup == 1) {
									clearList(resultList);
								}
								nowpage = pageup;
								List<OrderLists.DataBean.ListBean> data = list.getData().getList();
								if (data != null) {
									for (OrderLists.DataBean.ListBean l : data) {
										resultList.add(l);
									}
								}
								// pagecount is updated before notifyDataSetChanged so that the
								// adapter's getCount matches the new list.
								pagecount = resultList.size();
								adapter.notifyDataSetChanged();
								finishLodingandRefresh(listview, mPullRefreshListView, true);
								// 数据全部加载完毕
								if ((resultList.size() == Integer.parseInt(list.getData().getCount()))) {
									noHasMoreData(listview, mPullRefreshListView);
								}
							} else if (list.getStatus().equals("2001")) {
								reLogin(WalletList.this, "您的账号已在另外一台机子登陆！请重新登陆！");
							} else if (list.getStatus().equals("-3")) {
								reLogin(WalletList.this, "您的账号已在另外一台机子登陆！请重新登陆！");
							} else if (list.getStatus().equals("-4") || list.getStatus().equals("-5")) {
								reLogin(WalletList.this, "登录过期，请重新登录");
							} else {
								UIHelper.showToast(getApplicationContext(), list.getInfo());
								refreshFail(mPullRefreshListView, listview);
							}
							// Re-enabled after every status that got this far, including the
							// re-login branches.
							canLoad = true;

						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							if (serial != requestSerial) {
								return;
							}
							refreshFail(mPullRefreshListView, listview);
							canLoad = true;
						}
					}, si_id, uid, String.valueOf(pageup), price_status, isall, token);
				} else {
					// Without a token no request is sent, but the refresh indicator is still
					// stopped and loading is enabled again.
					refreshFail(mPullRefreshListView, listview);
					canLoad = true;
				}
			}
		});

	}

	@Override
	public void init() {
		pagename = "钱包列表";
		Hospital h = new Hospital();
		h.setH_name("全部明细");
		chooseList.add(h);
		Hospital h2 = new Hospital();
		h2.setH_name("收入明细");
		chooseList.add(h2);
		Hospital h3 = new Hospital();
		h3.setH_name("支出明细");
		chooseList.add(h3);
		Hospital h4 = new Hospital();
		h4.setH_name("提现明细");
		chooseList.add(h4);
		setContentView(R.layout.il_walletlist);
		listview = (PullableCommonListView) findViewById(R.id.mListView);
		tv_title = (TextView) findViewById(R.id.layout_title);
		mPullRefreshListView = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		resultList = new ArrayList<OrderLists.DataBean.ListBean>();
		adapter = new MyAdapter();
		listview.setAdapter(adapter);
		mPullRefreshListView.setColorSchemeResources(R.color.red);// 设置刷新指示器的颜色
		// Posted so that the spinner and the first page request start after init returns rather
		// than inside it.
		mPullRefreshListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullRefreshListView.setRefreshing(true);
				refresh();
			}
		}, 10);
	}

	/**
	 * Converts dp to pixels, rounding half up: 11 dp at density 1.5 gives (int)(16.5 + 0.5) = 17.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	protected void setListener() {
		goBack("全部明细");
		listview.setOnLoadListener(new PullableCommonListView.OnLoadListener() {

			@Override
			public void onLoad(PullableCommonListView pullableCommonListView) {
				// Ignored while a request is pending, so reaching the end of the list cannot ask
				// for the same page twice.
				if (canLoad) {
					canLoad = false;
					getInfo(nowpage + 1);
				}
			}
		});

		mPullRefreshListView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (canLoad) {
					refresh();
				}
			}
		});
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hosDialog = new HospitalDialog(WalletList.this, chooseIndex, chooseList, "订单类型", new HospitalDialog.HosCallback() {
					@Override
					public void getMsg(int index, boolean reset) {
						chooseIndex = index;
						TextView needText = (TextView) findViewById(R.id.layout_title);
						needText.setText(chooseList.get(index).getH_name());
						if (index == 3) {
							si_id = "pu1";
							price_status = "0";
						} else {
							si_id = "1";
						}
						if (index == 1) {
							price_status = "1";
						} else {
							price_status = "0";
						}
						if (index == 0) {
							isall = true;
						} else {
							isall = false;
						}
						// Refreshes even while a request is pending; the new serial then makes
						// that older reply be discarded.
						refresh();
						hosDialog.dismiss();
					}
				});
				hosDialog.show();
			}
		});
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Uses pagecount rather than resultList.size(), so rows appear only after a reply has
			// been applied and notified.
			return pagecount;
		}

		@Override
		public Object getItem(int i) {
			return i;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View covertView, ViewGroup viewGroup) {
			// A recycled row brings its holder in its tag, which replaces the new holder created
			// first.
			ViewHolder mViewHolder = new ViewHolder();
			if (covertView != null) {
				mViewHolder = (ViewHolder) covertView.getTag();
			} else {
				covertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_wallet, viewGroup, false);
				mViewHolder.tvData = (TextView) covertView.findViewById(R.id.time);
				mViewHolder.tvConsultServiceType = (TextView) covertView.findViewById(R.id.tvConsultServiceType);
				mViewHolder.tvMoney = (TextView) covertView.findViewById(R.id.price);
				covertView.setTag(mViewHolder);
			}

			mViewHolder.tvData.setText(DateUtils.getStringDateCommon(resultList.get(i).getO_ctime()));
			// price_status "0" shows the amount with a minus sign and "1" with a plus sign, each
			// in its own colour.
			if (resultList.get(i).getPrice_status().equals("0")) {
				mViewHolder.tvMoney.setText("-" + resultList.get(i).getO_pmoney() + "元");
				mViewHolder.tvMoney.setTextColor(Color.argb(255, 94, 255, 1));
			}
			else if (resultList.get(i).getPrice_status().equals("1")) {
				mViewHolder.tvMoney.setTextColor(Color.argb(255, 68, 255, 219));
				mViewHolder.tvMoney.setText("+" + resultList.get(i).getO_pmoney() + "元");
			}
			String ConsultServiceType = "";
			// The type label comes from the order's si_id code. The o2 branch matches any code
			// that contains "o2" and is tested after o101, o102 and o104. Codes that match no
			// branch, like empty ones, leave the label empty.
			if (!UIHelper.isNullOrEmpty(resultList.get(i).getSi_id())) {
				String string = getString(R.string.help_about_doctors);
				if (resultList.get(i).getSi_id().equals("o101")) {
					ConsultServiceType = string + "—" + "看病";
				} else if (resultList.get(i).getSi_id().equals("o102")) {
					ConsultServiceType = string + "—" + "指定";
				} else if (resultList.get(i).getSi_id().equals("o104")) {
					ConsultServiceType = string + "—" + "其他";
				} else if (resultList.get(i).getSi_id().contains("o2")) {
					ConsultServiceType = "电话咨询";
				} else if (resultList.get(i).getSi_id().equals("o301")) {
					ConsultServiceType = "图文咨询";
				} else if (resultList.get(i).getSi_id().equals("o302")) {
					ConsultServiceType = "悬赏图文咨询";
				} else if (resultList.get(i).getSi_id().equals("o401")) {
					ConsultServiceType = "私人医生周";
				} else if (resultList.get(i).getSi_id().equals("o402")) {
					ConsultServiceType = "私人医生月";
				} else if (resultList.get(i).getSi_id().equals("p01")) {
					ConsultServiceType = "套餐体检";
				} else if (resultList.get(i).getSi_id().equals("p02")) {
					ConsultServiceType = "设计体检套餐（预付款）";
				} else if (resultList.get(i).getSi_id().equals("p03")) {
					ConsultServiceType = "预约检查";
				} else if (resultList.get(i).getSi_id().equals("p04")) {
					ConsultServiceType = "设计体检套餐";
				} else if (resultList.get(i).getSi_id().equals("o601") || resultList.get(i).getSi_id().equals("o602")) {
					ConsultServiceType = "医生说语音回复";
				}
			}
			mViewHolder.tvConsultServiceType.setText(ConsultServiceType);
			return covertView;
		}

	}

	/**
	 * Holds the three row views in each inflated row's tag, so getView looks them up only once per
	 * row.
	 */
	private class ViewHolder {
		TextView tvConsultServiceType;
		TextView tvData;
		TextView tvMoney;

	}

}
