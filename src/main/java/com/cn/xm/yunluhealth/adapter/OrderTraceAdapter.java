/*
 * Shows orders in a trace list, choosing one of two layouts per row. When the attached doctor has
 * a non-null de_rname, adapter_traceorder shows the photo, name, d_name/p_name line, hospital and
 * gxsign. Otherwise adapter_noorder shows a service label, o_tmoney, the creation time and fixed
 * button text. Every call inflates a fresh view and ignores convertView, so no bind has to undo an
 * earlier row's state. In both layouts the tracestate view then receives the content of the last
 * entry in the order's ot list.
 */
package com.cn.xm.yunluhealth.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("InflateParams")
public class OrderTraceAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Order> orders;

	public OrderTraceAdapter(Context mContext, ArrayList<Order> orders) {
		this.mContext = mContext;
		this.orders = orders;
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
		final Order order = orders.get(position);
		View view = null;

		// A non-null de_rname selects the doctor layout. An empty string still selects it, but the
		// name is then hidden further down.
		if (order.getDe().getDe_rname() != null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_traceorder, null);
			// The holder only gathers this view's children for this call.
			ViewHolder holder = new ViewHolder();
			holder.init(view);
			view.setTag(holder);

			UIHelper.setText(holder.tvName, order.getDe().getDe_rname());
			// Same joining rule as the order list: "d-p" when both are set, otherwise whichever
			// one is non-empty.
			StringBuffer buffer = new StringBuffer();
			if (!UIHelper.isNullOrEmpty(order.getDe().getD_name())
					&& !UIHelper.isNullOrEmpty(order.getDe().getP_name())) {
				buffer.append(order.getDe().getD_name());
				buffer.append("-");
				buffer.append(order.getDe().getP_name());
			} else if (!UIHelper.isNullOrEmpty(order.getDe().getP_name())) {
				buffer.append(order.getDe().getP_name());
			} else if (!UIHelper.isNullOrEmpty(order.getDe().getD_name())) {
				buffer.append(order.getDe().getD_name());
			}
			holder.tvSpecialty.setText(buffer.toString());
			UIHelper.setText(holder.tvHospital, order.getDe().getH_name());
			if (!UIHelper.isNullOrEmpty(order.getDe().getDe_rname())) {
				holder.tvName.setText(order.getDe().getDe_rname());
			} else {
				holder.tvName.setVisibility(View.INVISIBLE);
			}
			// 设置是否显示医院标签
			if (!UIHelper.isNullOrEmpty(order.getDe().getH_name())) {
				holder.tvHospital.setText(order.getDe().getH_name());
			} else {
				holder.tvHospital.setVisibility(View.INVISIBLE);
			}

			// 设置是否显示擅长标签
			if (!UIHelper.isNullOrEmpty(order.getDe().getDe_gxsign())) {
				holder.tvHint.setText(order.getDe().getDe_gxsign());
			}

			Glide.with(mContext)
					.load(order.getDe().getDe_photo())
					.crossFade()
					.transform(new GlideCircleTransform(mContext))
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.into(holder.ivIcon);
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_noorder, null);
			TextView tvTypeName = (TextView) view
					.findViewById(R.id.tvTypeName);
			TextView ctyptime = (TextView) view.findViewById(R.id.ctmoney);
			// Shows o_tmoney exactly as given, with no currency sign.
			ctyptime.setText(order.getO_tmoney());
			TextView tv_c_type_name = (TextView) view.findViewById(R.id.ctypename);
			// Checks run in order using contains, so the first match wins: "o102" hits "o10",
			// "p04" hits "p0" and "o201" hits "o2". A code matching none keeps the layout's own
			// texts.
			if (order.getSi_id().contains("o10")) {
				tv_c_type_name.setText("指定医生就医服务");
				tvTypeName.setText(mContext.getString(R.string.help_about_doctors));
			} else if (order.getSi_id().contains("p0")) {
				tv_c_type_name.setText("体检服务");
				tvTypeName.setText("体检服务");
			} else if (order.getSi_id().contains("o4")) {
				tv_c_type_name.setText("私人医生服务");
				tvTypeName.setText("私人医生");
			} else if (order.getSi_id().contains("o2")) {
				tv_c_type_name.setText("电话咨询服务");
				tvTypeName.setText("电话咨询");
			} else if (order.getSi_id().contains("o3")) {
				tv_c_type_name.setText("图文咨询服务");
				tvTypeName.setText("图文咨询");
			}
			// The creation time is in seconds, so it is scaled to milliseconds for Date.
			TextView ctime = (TextView) view.findViewById(R.id.ctime);
			ctime.setText(DateTimeUtil.getDateStr(new Date(order
					.getO_ctime() * 1000L)));
			Button paytip = (Button) view.findViewById(R.id.paytip);
			paytip.setText("跟踪详情");
		}
		// Both layouts must contain a tracestate view, because it is looked up after either
		// branch.
		TextView ostatus = (TextView) view.findViewById(R.id.tracestate);

		// Shows the content of the last ot entry. A null or empty list, or a null content, leaves
		// the layout's text unchanged.
		if (order.getOt() != null && order.getOt().size() > 0
				&& order.getOt().get(order.getOt().size() - 1).getOt_content() != null) {
			ostatus.setText(order.getOt().get(order.getOt().size() - 1).getOt_content());
		}

		view.setOnClickListener(new android.view.View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
			}
		});

		return view;
	}


	private class ViewHolder {

		private void init(View view) {
			ivIcon = (ImageView) view.findViewById(R.id.ivDoctorIcon);
			tvName = (TextView) view.findViewById(R.id.tvDoctorName);
			tvSpecialty = (TextView) view.findViewById(R.id.tvSpecialty);
			tvHospital = (TextView) view.findViewById(R.id.tvHospital);
			tvHint = (TextView) view.findViewById(R.id.tvHint);
			tvOrderStatus = (TextView) view.findViewById(R.id.tvOrderStatus);
		}

		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvSpecialty;
		private TextView tvHospital;
		private TextView tvHint;
		private TextView tvOrderStatus;
	}
}
