/*
 * Binds a list of Order entities to rows of the adapter_order2 layout. Each row shows the amount,
 * a service name derived from the order's si_id code and the creation time, followed by either the
 * attached doctor's photo and details or a fixed icon for the service code. getView stores the
 * bound order in a field that rightListener reads, so a delete request goes out for whichever
 * order was bound last. Deleting runs rightListener, then a token fetch, then Apis.deleteOrder;
 * its deleteCallBack closes the waiting dialog and posts a refresh notice on the EventBus.
 */
package com.cn.xm.yunluhealth.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.tools.SharedPreferTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("InflateParams")
public class OrderAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Order> orders;
	/**
	 * Overwritten by every getView call, so it holds the order most recently bound; rightListener
	 * sends this order's o_sn.
	 */
	private Order order;
	private Dialog dialog;
	private int position;
	/**
	 * List kind passed by the caller: "2" turns on the red-dot marker, and the value is echoed as
	 * "notify" after a delete succeeds.
	 */
	private String type;
	private OnClickListener deleteListener;
	/**
	 * Created in the token callback just before the delete request, so deleteCallBack can dismiss
	 * it on either outcome.
	 */
	private Dialog waitingDialog;
	/**
	 * Source of the stored "doctorId" string that is checked for the red-dot marker.
	 */
	SharedPreferTool sp = new SharedPreferTool();

	public OrderAdapter(Context mContext, ArrayList<Order> orders, String type,
						OnClickListener deleteListener) {
		this.mContext = mContext;
		this.orders = orders;
		this.type = type;
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Cached in fields so rightListener can reach the order; both are replaced on each bind.
		this.position = position;
		order = orders.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order2, null);
			holder = new ViewHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/** 订单金额 */
		if (!UIHelper.isNullOrEmpty(order.getO_pmoney())) {
			holder.tvOrderMoney.setText("￥" + order.getO_pmoney());
		} else {
			holder.tvOrderMoney.setText("");
		}

		/** 订单服务类型名称 */
		String typeName = "";
		String title = mContext.getString(R.string.help_about_doctors);
		// Only o201 is matched with contains, so any code containing that text, such as "o2019",
		// reads as phone consultation. A code that matches nothing leaves typeName as an empty
		// string, which shows as blank text.
		if (order.getSi_id().equals("o101")) {
			typeName = title + "—看病";
		} else if (order.getSi_id().equals("o102")) {
			typeName = title + "—指定";
		} else if (order.getSi_id().equals("o104")) {
			typeName = title + "—其他";
		} else if (order.getSi_id().contains("o201")) {
			typeName = "电话咨询";
		} else if (order.getSi_id().equals("o301")) {
			typeName = "图文咨询";
		} else if (order.getSi_id().equals("o302")) {
			typeName = "悬赏图文咨询";
		} else if (order.getSi_id().equals("o401")) {
			typeName = "私人医生周";
		} else if (order.getSi_id().equals("o402")) {
			typeName = "私人医生月";
		} else if (order.getSi_id().equals("p01")) {
			typeName = "套餐体检";
		} else if (order.getSi_id().equals("p02")) {
			typeName = "医生设计预付款";
		} else if (order.getSi_id().equals("p03")) {
			typeName = "预约检查";
		} else if (order.getSi_id().equals("p04")) {
			typeName = "医生设计套餐";
		} else if (order.getSi_id().equals("p05")) {
			typeName = "智能体检";
		} else if (order.getSi_id().equals("p06")) {
			typeName = "自定义体检";
		}

		holder.tvOrderTypeName.setText(typeName);
		/** 创建时间 */
		String time = DateTimeUtil.getDateStr(new Date(
				order.getO_ctime() * 1000L));
		// o_ctime is in seconds while Date wants milliseconds, hence the 1000L factor above:
		// 1500000000 becomes 1500000000000. The L suffix makes the product a long, so the
		// multiplication cannot overflow int.
		holder.tvOrderTime.setText(time);

		// A non-null doctor id shows the doctor card and hides the plain type label. Otherwise the
		// else branch shows the label and a fixed icon.
		if (order.getDe().getDe_id() != null) {
			holder.rlInfo.setVisibility(View.VISIBLE);
			holder.tvOrderHint.setVisibility(View.VISIBLE);
			holder.tvOrderType.setVisibility(View.GONE);

			// Loads the photo cropped to a circle and caches the transformed result on disk.
			Glide.with(mContext)
					.load(order.getDe().getDe_photo())
					.crossFade()
					.transform(new GlideCircleTransform(mContext))
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(holder.ivOrderIcon);

			if (!UIHelper.isNullOrEmpty(order.getDe().getDe_rname())) {
				holder.tvOrderName.setText(order.getDe().getDe_rname());
				holder.tvOrderName.setVisibility(View.VISIBLE);
			} else {
				holder.tvOrderName.setVisibility(View.INVISIBLE);
			}
			// Joins d_name and p_name as "d-p" when both are set, otherwise uses whichever one is
			// set, otherwise leaves it empty; for example "A" and "B" give "A-B".
			StringBuffer buffer = new StringBuffer();
			if (!UIHelper.isNullOrEmpty(order.getDe().getD_name())
					&& !UIHelper.isNullOrEmpty(order.getDe().getP_name())) {
				buffer.append(order.getDe().getD_name());
				buffer.append("-");
				buffer.append(order.getDe().getP_name());
			} else if (!UIHelper.isNullOrEmpty(order.getDe().getP_name())
					&& UIHelper.isNullOrEmpty(order.getDe().getD_name())) {
				buffer.append(order.getDe().getP_name());
			} else if (!UIHelper.isNullOrEmpty(order.getDe().getD_name())
					&& UIHelper.isNullOrEmpty(order.getDe().getP_name())) {
				buffer.append(order.getDe().getD_name());
			}
			holder.tvOrderSpe.setText(buffer.toString());
			// The red dot on the right appears only for list type "2" when the stored doctorId
			// string contains this doctor's u_id as a substring. Both cases set the drawable, so a
			// recycled row loses a stale dot.
			if ("2".equals(type)&&sp.getString("doctorId").contains(order.getDe().getU_id())) {
				holder.tvOrderSpe.setCompoundDrawablesWithIntrinsicBounds(null,
						null, StreamTool.getInstance().resourceToDrawable(
								R.drawable.dot_red), null);
			} else {
				holder.tvOrderSpe.setCompoundDrawablesWithIntrinsicBounds(null,
						null, null, null);
			}
			// 设置是否显示医院标签
			if (!UIHelper.isNullOrEmpty(order.getDe().getH_name())) {
				holder.tvOrderHos.setText(order.getDe().getH_name());
				holder.tvOrderHos.setVisibility(View.VISIBLE);
			} else {
				holder.tvOrderHos.setVisibility(View.INVISIBLE);
			}

			// 设置是否显示擅长标签
			if (!UIHelper.isNullOrEmpty(order.getDe().getDe_gxsign())) {
				holder.tvOrderHint.setText(order.getDe().getDe_gxsign());
			} else {
				// The hint is hidden only here; the VISIBLE set at the top of this branch restores
				// it for later rows.
				holder.tvOrderHint.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.tvOrderType.setVisibility(View.VISIBLE);
			holder.rlInfo.setVisibility(View.GONE);
			holder.tvOrderHint.setVisibility(View.GONE);
			// Cancels any photo load still pending for this recycled ImageView, so it cannot
			// replace the fixed icon set next.
			Glide.clear(holder.ivOrderIcon);
			// "p0" uses contains, so it covers every p0x package. "o4" and "o1" use startsWith, so
			// every code under those prefixes gets its icon.
			if (order.getSi_id().contains("p0")) {
				holder.ivOrderIcon.setImageResource(R.mipmap.order_tijian);
			} else if (order.getSi_id().equals("o301")) {
				holder.ivOrderIcon.setImageResource(R.mipmap.order_pw);
			} else if (order.getSi_id().equals("o302")) {
				holder.ivOrderIcon.setImageResource(R.mipmap.order_pw);
			} else if (order.getSi_id().startsWith("o4")) {
				holder.ivOrderIcon.setImageResource(R.mipmap.order_pd);
			} else if (order.getSi_id().startsWith("o1")) {
				holder.ivOrderIcon
						.setImageResource(R.drawable.my_service_quick_see_doctor);
			} else if (order.getSi_id().equals("o201")) {
				holder.ivOrderIcon.setImageResource(R.mipmap.order_tel);
			} else {
				holder.ivOrderIcon
						.setImageResource(R.drawable.my_service_quick_see_doctor);
			}
			holder.tvOrderType.setText(typeName);
		}

		// The position stored under R.id.position lets the shared deleteListener tell which row
		// was tapped.
		holder.llOrderDelete.setTag(R.id.position, position);
		holder.llOrderDelete.setOnClickListener(deleteListener);

		return convertView;
	}

	/**
	 * Holds the row's child views, found once per inflated row and kept as the row's tag so that
	 * recycled rows skip findViewById.
	 */
	private class ViewHolder {

		private void init(View view) {
			ivOrderIcon = (ImageView) view.findViewById(R.id.ivOrderIcon);
			tvOrderType = (TextView) view.findViewById(R.id.tvOrderType);
			rlInfo = (RelativeLayout) view.findViewById(R.id.rlInfo);
			tvOrderName = (TextView) view.findViewById(R.id.tvOrderName);
			tvOrderSpe = (TextView) view.findViewById(R.id.tvOrderSpe);
			tvOrderHos = (TextView) view.findViewById(R.id.tvOrderHos);
			tvOrderHint = (TextView) view.findViewById(R.id.tvOrderHint);
			llOrderDelete = (LinearLayout) view
					.findViewById(R.id.llOrderDelete);
			/** 创建时间 */
			tvOrderTime = (TextView) view.findViewById(R.id.tvOrderTime);
			/** 服务名称 */
			tvOrderTypeName = (TextView) view
					.findViewById(R.id.tvOrderTypeName);
			/** 订单金额 */
			tvOrderMoney = (TextView) view.findViewById(R.id.tvOrderMoney);
		}

		private ImageView ivOrderIcon;
		private TextView tvOrderType;
		private RelativeLayout rlInfo;
		private TextView tvOrderName;
		private TextView tvOrderSpe;
		private TextView tvOrderHos;
		private TextView tvOrderHint;
		private LinearLayout llOrderDelete;
		private TextView tvOrderTime;
		private TextView tvOrderTypeName;
		/** 订单金额 */
		private TextView tvOrderMoney;
	}

	/**
	 * Dismisses the dialog and fetches a token, then shows a waiting dialog and calls
	 * Apis.deleteOrder with that token and the o_sn of the order held in the field; the reply goes
	 * to deleteCallBack.
	 */
	android.view.View.OnClickListener rightListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			UserUtils.getToken(mContext, new TokenCallback() {
				@Override
				public void getToken(String result, String msg) {
					waitingDialog = UIHelper.getWaitingDialog(mContext);
					waitingDialog.show();
					Apis.deleteOrder(deleteCallBack, result, order.getO_sn());
				}
			});
		}
	};

	/**
	 * Only closes the dialog; no request is made.
	 */
	android.view.View.OnClickListener leftListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	};

	/**
	 * Both outcomes dismiss the waiting dialog. On success, a map with "notify" set to this
	 * adapter's type is posted on the EventBus so subscribers can refresh that list; any status
	 * other than "1" shows the server's msg instead.
	 */
	AjaxCallBack<String> deleteCallBack = new AjaxCallBack<String>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);
			waitingDialog.dismiss();
		}

		@Override
		public void onSuccess(String t) {
			super.onSuccess(t);
			waitingDialog.dismiss();
			EntityWrapper wrapper = new Gson().fromJson(t, EntityWrapper.class);
			if (!"1".equals(wrapper.getStatus())) {
				UIHelper.showToast(mContext, wrapper.getMsg());
				return;
			}
			UIHelper.showToast(mContext, "删除成功!");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("notify", type);
			EventBus.getDefault().post(data);
		}
	};
}
