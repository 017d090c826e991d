/*
 * Binds each consultation record to a row that shows its price, creation time, consultation type,
 * doctor, latest chat message and unread dot, and lets the user delete a record through a
 * confirmation dialog. getView reads the SickesInfo at the row position. For the price it falls
 * back from the embedded order to the order JSON, and it queries LatestMsgDAO for every bound row
 * to choose the summary text. Deletion goes through promptPopup, which writes to SickesDAO,
 * removes the item from the list the caller passed in, and refreshes the rows.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.LatestMsgInfo;
import com.cn.xm.twoversion.yunluhealth.bean.SickesInfo;
import com.cn.xm.twoversion.yunluhealth.db.dao.LatestMsgDAO;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.yunluhealth.entity.Order;
import com.cn.xm.yunluhealth.util.DateUtils;

import java.util.List;

/**
 * 所有会话记录的适配器
 *
 */
public class ConsultCommonAdapter extends BaseAdapter {
	/**
	 * 问诊数据库
	 */
	SickesDAO sickesDAO = new SickesDAO();
	/**
	 * Queried once per bound row in getView to fetch a record's newest message; a null result
	 * leaves the symptom text as the row summary.
	 */
	LatestMsgDAO latestMsgDAO = new LatestMsgDAO();
	Activity activity;
	List<SickesInfo> sickesInfoList;
	/**
	 * When true, the unread red dot is never shown, whatever each record's read flag says.
	 */
	boolean isHistory;

	/**
	 * The list is kept by reference, not copied, so deletions made in promptPopup also change the
	 * caller's list.
	 */
	public ConsultCommonAdapter(Activity activity,List<SickesInfo> sickesInfoList,boolean isHistory) {
		this.activity = activity;
		this.sickesInfoList = sickesInfoList;
		this.isHistory = isHistory;
	}

	@Override
	public int getCount() {
		return sickesInfoList != null ? sickesInfoList.size():0;
	}

	@Override
	public SickesInfo getItem(int position) {
		return sickesInfoList!= null?sickesInfoList.get(position-1):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		// Rows are recycled: the view lookups run only when a new row is inflated, and the holder
		// stored as the tag serves every later bind of that row.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_consult_common_item, null);
			holder.tvChatMsg = (TextView) convertView
					.findViewById(R.id.tv_chat_msg);
			holder.linearDoctorLayout = (LinearLayout) convertView.findViewById(R.id.linear_doctor_layout);
			//咨询订单类型分类
			holder.typePhoto = (ImageView) convertView.findViewById(R.id.type_photo);
			holder.typeText = (TextView) convertView.findViewById(R.id.type_text);
			holder.ivDeleteItem = (ImageView) convertView.findViewById(R.id.iv_delete_item);
			holder.tvDepartment = (TextView) convertView.findViewById(R.id.tv_department);
			//划线
			holder.moneyLine = (TextView) convertView.findViewById(R.id.tv_money_line);
			holder.tvtCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		//初始值
		boolean isSickesContent = true;
		// isShowPrice stays true only when no non-empty, non-"0" price was found, and in that case
		// it hides both the price and the line views rather than showing them.
		boolean isShowPrice = true;

		final SickesInfo sickesInfo = sickesInfoList.get(position);
		// The price comes from the embedded order first. When that order is missing or its price
		// is empty or "0", the raw o_json is parsed with Gson instead. Example: o is null and
		// o_json holds an order with o_pmoney "30", so the row shows ￥30 and both money views
		// become visible.
		if(sickesInfo.getO() == null || TextUtils.isEmpty(sickesInfo.getO().getO_pmoney()) || "0".equals(sickesInfo.getO().getO_pmoney())){
			if(sickesInfo.getO_json() != null){
				Order order = Constant.gson.fromJson(sickesInfo.getO_json(),Order.class);

				if(order.getO_pmoney()!= null &&
						!TextUtils.isEmpty(order.getO_pmoney())&&!"0".equals(order.getO_pmoney())){
					holder.money.setText("￥"+order.getO_pmoney());
					isShowPrice = false;
				}
			}
		}else{
			holder.money.setText("￥"+sickesInfo.getO().getO_pmoney());
			isShowPrice = false;
		}
		if(isShowPrice){
			holder.money.setVisibility(View.GONE);
			holder.moneyLine.setVisibility(View.GONE);
		}else{
			holder.money.setVisibility(View.VISIBLE);
			holder.moneyLine.setVisibility(View.VISIBLE);
		}

		holder.tvtCreateTime.setText(DateUtils.getStringDateCommon(sickesInfo.getS_ctime() + ""));
		//判断订单类型
		if("1".equals(sickesInfo.getS_type())){
			// Each s_type code selects an icon and a label; codes "4" and "99" clear both instead.
			holder.typePhoto.setImageResource(R.drawable.service_free_consult);
			holder.typeText.setText("免费咨询");
		}else if("2".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.reward_icon);
			holder.typeText.setText("悬赏咨询");
		}else if("3".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.exa_report_solve);
			holder.typeText.setText("解答体检报告");
		}else if("4".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageDrawable(null);
			holder.typeText.setText("");

		}else if("5".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.service_pt_consult);
			holder.typeText.setText("图文咨询");
		}else if("6".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.present);
			holder.typeText.setText("赠送图文咨询");
		}else if("7".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.answer_icon);
			holder.typeText.setText("自动匹配解答报告");
		}else if("8".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.service_pt_consult);
			holder.typeText.setText("私人医生图文");
		}else if("9".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageResource(R.drawable.service_pt_consult);
			holder.typeText.setText("指定免费图文");
		}else if("99".equals(sickesInfo.getS_type())){
			holder.typePhoto.setImageDrawable(null);
			holder.typeText.setText("");

		}

		//医师信息
		if(TextUtils.isEmpty(sickesInfo.getDe_rname())){
			// Without a department name the whole doctor block is hidden; otherwise it shows the
			// department and doctor name joined by a hyphen.
			holder.linearDoctorLayout.setVisibility(View.GONE);
		}else {
			holder.linearDoctorLayout.setVisibility(View.VISIBLE);
			holder.tvDepartment.setText(sickesInfo.getDe_rname()+"-"+sickesInfo.getD_name());
		}


		//最后一条消息
		LatestMsgInfo latestMsgInfo = latestMsgDAO.queryLatestMsgBySickesId(sickesInfo.getS_id(),sickesInfo.getS_uid());
		// Content types 1, 2, 3 and 5 replace the summary with message text or a placeholder. Any
		// other type, or no message at all, leaves isSickesContent true, so the symptom text is
		// used.
		if(latestMsgInfo != null){
			if(latestMsgInfo.getContentType() == 1){
				isSickesContent = false;
				holder.tvChatMsg.setText("消息:"+latestMsgInfo.getMsgContent());
			}else if(latestMsgInfo.getContentType() == 2){
				isSickesContent = false;
				holder.tvChatMsg.setText("[语音]");
			}else if(latestMsgInfo.getContentType() == 3){
				holder.tvChatMsg.setText("[图片]");
				isSickesContent = false;
			}else if(latestMsgInfo.getContentType() == 5){
				isSickesContent = false;
				holder.tvChatMsg.setText("[自动回复] "+latestMsgInfo.getMsgContent());
			}
		}

		if(isSickesContent){
			// Records of type "3" take their summary from s_remark, the others from s_mainsick.
			// All whitespace is stripped, so "头 痛" shows as "头痛", and an empty field shows the
			// not-filled text.
			if("3".equals(sickesInfo.getS_type())){
				if (TextUtils.isEmpty(sickesInfo.getS_remark()))
					holder.tvChatMsg.setText("主要症状：未填写");
				else
					holder.tvChatMsg.setText("主要症状："+sickesInfo.getS_remark().replaceAll("\\s*", ""));
			}else{
				if(TextUtils.isEmpty(sickesInfo.getS_mainsick()))
					holder.tvChatMsg.setText("主要症状：未填写");
				else
					holder.tvChatMsg.setText("主要症状："+sickesInfo.getS_mainsick().replaceAll("\\s*", ""));
			}
		}

		//消息阅读状态
		if(isHistory || sickesInfo.isRead()){
			// The red dot is a right-side compound drawable on the type label; it is cleared here
			// for read rows and history lists.
			holder.typeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			Drawable drawable = StreamTool.getInstance().resourceToDrawable(R.drawable.dot_red);
			holder.typeText.setCompoundDrawablesWithIntrinsicBounds(null,null,drawable,null);
		}

		// The listener is replaced on every bind so that it captures this row's record and
		// position.
		holder.ivDeleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				promptPopup(sickesInfo,position);
			}
		});
		return convertView;
	}
	/**
	 * position is the index captured at bind time, so it must still point at the same record in
	 * sickesInfoList when the user confirms.
	 */
	private void promptPopup(final SickesInfo sickesInfo, final int position){
		final DialogCustom dialogCustom = new DialogCustom(activity,R.layout.user_choose_dialog);
		TextView tvContent = (TextView) dialogCustom.findViewById(R.id.tv_user_choose_dialog_content);
		tvContent.setText("是否确认删除?");
		Button btnConfirm = (Button) dialogCustom.findViewById(R.id.btn_user_choose_dialog_sure);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The record is removed from the database first, then from the in-memory list at
				// the captured index, and notifyDataSetChanged redraws the rows before the dialog
				// closes.
				sickesDAO.updateOrDeleteSickesInfoBySId(sickesInfo.getS_id(),sickesInfo.getS_uid());
				sickesInfoList.remove(position);
				notifyDataSetChanged();
				dialogCustom.getDialog().dismiss();
			}
		});
		Button btnCancel = (Button) dialogCustom.findViewById(R.id.btn_choose_dialog_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogCustom.getDialog().dismiss();
			}
		});
		dialogCustom.show();
	}

	private class ViewHolder{
		TextView tvChatMsg,tvDepartment,typeText,moneyLine,tvtCreateTime;
		TextView money;
		ImageView typePhoto;
		ImageView ivDeleteItem;
		LinearLayout linearDoctorLayout;
	}
}
