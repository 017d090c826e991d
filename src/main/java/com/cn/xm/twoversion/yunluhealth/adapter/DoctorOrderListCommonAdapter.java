/*
 * Shows a doctor's order list, one row per order, with a delete button on each row. getView fills
 * each row in one of two ways, chosen by isFromAppointDoctor: from the doctor record (getDe) in
 * one mode, or from a type label and icon in the other. getType maps the order's si_id to that
 * label and icon. A tap on delete opens promptPopup, and confirming calls setOrderDeleteMark,
 * which sends the request and removes the order from the shared list when the reply succeeds.
 * setAccessToken must be called before any delete is confirmed.
 */
package com.cn.xm.twoversion.yunluhealth.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.OrderInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestSetDeleteOrderMark;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.DialogCustom;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.ExaOrder;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;

import java.util.List;

/**
 * 描    述 : 医生设计中，普通任务列表的适配器
 */

public class DoctorOrderListCommonAdapter extends BaseAdapter{
    /**
     * Read only when a delete request is built, so its value at confirm time is the one that is
     * sent.
     */
    String accessToken;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    private Activity activity;

    /**
     * Fixed at construction and chooses the row layout for every order: doctor details when true,
     * order type and price when false.
     */
    boolean isFromAppointDoctor;

    /**
     * The adapter keeps the caller's list object, and updateDoctorOrderList and a successful
     * delete change it in place.
     */
    private List<OrderInfo> orderInfoList;

    public DoctorOrderListCommonAdapter(Activity activity, List<OrderInfo> orderInfoList, boolean isFromAppointDoctor) {
        this.activity = activity;
        this.orderInfoList = orderInfoList;
        this.isFromAppointDoctor = isFromAppointDoctor;
    }

    /**
     * Empties the held list and refills it, without calling notifyDataSetChanged, so the caller
     * must refresh afterwards. If the adapter's own list is passed in, it ends up empty, because
     * clear runs before addAll.
     */
    public void updateDoctorOrderList(List<OrderInfo> doctorOrderInfoList){
        this.orderInfoList.clear();
        this.orderInfoList.addAll(doctorOrderInfoList);
    }

    @Override
    public int getCount() {
        return orderInfoList != null ? orderInfoList.size() : 0;
    }

    @Override
    public OrderInfo getItem(int position) {
        return orderInfoList != null ? orderInfoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Views are looked up once per inflated row and kept in the tag, so recycled rows skip
            // findViewById.
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_doctor_order_common, null);
            holder = new ViewHolder();
            holder.ivDoctorIcon = (ImageView) convertView.findViewById(R.id.iv_doctor_order_icon);
            holder.tvDoctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.tvDoctorJobTitle = (TextView) convertView.findViewById(R.id.tv_doctor_job_title);
            holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            holder.tvPersonalizedSignature = (TextView) convertView.findViewById(R.id.tv_personalized_signature);
            holder.ivDeleteItem = (ImageView) convertView.findViewById(R.id.adapter_iv_delete_item);
            holder.tvDateAndType = (TextView) convertView.findViewById(R.id.tv_date_and_type);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.adapter_tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrderInfo orderInfo = getItem(position);
        TypeAndRes typeAndRes = getType(orderInfo);
        // Rows are recycled, so every branch below sets or blanks every field it uses; otherwise a
        // reused row would still show the previous order's data.
        if(isFromAppointDoctor){//从预约的医生入口进入
            if(orderInfo.getDe() != null){
                Glide.with(activity)
                        .load(orderInfo.getDe().getDe_photo())
                        .crossFade()
                        .transform(new GlideCircleTransform(activity))
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.ivDoctorIcon);
                holder.tvDoctorName.setText(orderInfo.getDe().getDe_rname());
                // Joins two names with a dash only when the second exists, for example "D" and "P"
                // give "D-P", and "D" with an empty second name gives "D".
                holder.tvDoctorJobTitle.setText(orderInfo.getDe().getD_name() + (!TextUtils.isEmpty(orderInfo.getDe().getP_name()) ? "-" + orderInfo.getDe().getP_name() : ""));
                holder.tvHospitalName.setText(orderInfo.getDe().getH_name());
                holder.tvPersonalizedSignature.setText(orderInfo.getDe().getDe_gxsign());
            }else{
                // Cancels any pending image load on this recycled view, so a late image from an
                // earlier row cannot land here.
                Glide.clear(holder.ivDoctorIcon);
                holder.ivDoctorIcon.setImageDrawable(null);
                holder.tvDoctorName.setText("");
                holder.tvDoctorJobTitle.setText("");
                holder.tvHospitalName.setText("");
                holder.tvPersonalizedSignature.setText("");
            }
            holder.tvPrice.setText("");
        }else{
            // Stores the chosen icon on the order object too, so binding a row changes the list
            // data as well as the view.
            orderInfo.setDoctorImageResource(typeAndRes.getImageViewResource());
            holder.ivDoctorIcon.setImageResource(typeAndRes.getImageViewResource());
            List<ExaOrder> exaOrderList = orderInfo.getPd();
            // Shows the first examination's pet_name and falls back to the type label when the pd
            // list is null or empty, or its first name is empty.
            holder.tvDoctorName.setText(exaOrderList != null && !exaOrderList.isEmpty() && !TextUtils.isEmpty(exaOrderList.get(0).getPet_name()) ? exaOrderList.get(0).getPet_name() : typeAndRes.getType());
            holder.tvHospitalName.setText(exaOrderList != null && !exaOrderList.isEmpty() ? exaOrderList.get(0).getH_name() : "");
            holder.tvDoctorJobTitle.setText("");
            holder.tvPersonalizedSignature.setText("");
            // Shown with a currency sign only when the amount is non-empty; otherwise the field is
            // blanked for recycling.
            holder.tvPrice.setText(!TextUtils.isEmpty(orderInfo.getO_pmoney()) ? "￥" + orderInfo.getO_pmoney() : "");//多少钱预约
        }

        // o_ctime is in seconds, and formatting takes milliseconds, so 1500000000 becomes
        // 1500000000000. The separator and type are added only when getType found a label, so an
        // unknown si_id shows the date alone.
        holder.tvDateAndType.setText(CommonTool.getDateToString(orderInfo.getO_ctime() * 1000L, 5) + (!TextUtils.isEmpty(typeAndRes.getType()) ? "  |  " + typeAndRes.getType() : ""));

        holder.ivDeleteItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orders without an o_sn cannot be deleted, so a tap on them does nothing.
                if(!TextUtils.isEmpty(orderInfo.getO_sn())){
                    promptPopup(orderInfo.getO_sn(), position);
                }
            }
        });
        return convertView;
    }

    //根据si_id进行分辨任务类型
    private TypeAndRes getType(OrderInfo orderInfo){
        // Any si_id not listed, including null, gives an empty label and resource 0. p02 and p07
        // also give resource 0.
        String type = "";
        int imageViewResource = 0;
        if("p01".equals(orderInfo.getSi_id())){//套餐体检
            type = "套餐体检";
            imageViewResource = R.drawable.package_examination_icon;
        }else if("p02".equals(orderInfo.getSi_id())){//医生设计预付款
            type = "医生设计预付款";
            imageViewResource = 0;
        }else if("p03".equals(orderInfo.getSi_id())){//预约检查
            type = "预约检查";
            imageViewResource = R.drawable.appointment_examination_icon;
        }else if("p04".equals(orderInfo.getSi_id())){//医生设计套餐
            type = "医生设计套餐";
            imageViewResource = R.drawable.doctor_design_pregnancy_examination_icon;
        }else if("p05".equals(orderInfo.getSi_id())){//智能体检
            type = "智能体检";
            imageViewResource = R.drawable.intelligent_examination_icon;
        }else if("p06".equals(orderInfo.getSi_id())){//自定义体检
            type = "自定义体检";
            imageViewResource = R.drawable.custom_examination_icon;
        }else if("p07".equals(orderInfo.getSi_id())){//专场，非会员体检
            type = "专场，非会员体检";
        }else if("p08".equals(orderInfo.getSi_id())){//一键体检
            type = "一键体检";
            imageViewResource = R.drawable.a_key_examination_icon;
        }else if("p101".equals(orderInfo.getSi_id())){//第一次孕检
            type = "第一次孕检";
            imageViewResource = R.drawable.pregnancy_examination_icon;
        }
        return new TypeAndRes(type, imageViewResource);
    }

    /**
     * Confirmation dialog. Sure dismisses it and then sends the delete request. Cancel only
     * dismisses.
     */
    private void promptPopup(final String o_sn, final int position){
        final DialogCustom dialog = new DialogCustom(activity, R.layout.user_choose_dialog);
        TextView tvContent = (TextView) dialog
                .findViewById(R.id.tv_user_choose_dialog_content);
        tvContent.setText("是否要删除?");
        Button btnSure=(Button) dialog.findViewById(R.id.btn_user_choose_dialog_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                setOrderDeleteMark(o_sn, position);
            }
        });

        Button btnCancel=(Button) dialog.findViewById(R.id.btn_choose_dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
            }
        });
        dialog.show();
    }

    //调用“设置任务删除标记”的接口
    private void setOrderDeleteMark(final String orderSn, final int position){
        // The request carries the order number and whatever token setAccessToken last stored.
        RequestSetDeleteOrderMark mDeleteOrderMark = new RequestSetDeleteOrderMark();
        mDeleteOrderMark.setO_sn(orderSn);
        mDeleteOrderMark.setAccess_token(accessToken);
        HttpRequests httpRequests = new HttpRequests();
        httpRequests.setOrderDeleteMark(mDeleteOrderMark, 16, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String results, RespondBase respondBase, int tag) {
                String text = "删除失败！";
                // The failure text is changed only when the status is "1", so a 2001 reply and any
                // other status still end with the failure toast.
                if("1".equals(respondBase.getStatus())){
                    // Removal is by the order's o_sn, so changes to the list between binding and
                    // the reply do not remove a different order.
                    for (int i = 0; i < orderInfoList.size(); i++) {
                        if (orderSn.equals(orderInfoList.get(i).getO_sn())) {
                            orderInfoList.remove(i);
                            break;
                        }
                    }
                    // Needed because the list was changed outside updateDoctorOrderList and the
                    // view must redraw without the removed row.
                    notifyDataSetChanged();
                    text = "删除成功！";
                }else if ("2001".equals(respondBase.getStatus())) {
                    // Status 2001 shows a dialog whose confirm button opens LoginActivity and
                    // finishes the current activity.
                    UIHelper.Showscustomdialog(activity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    });
                }
                UIHelper.showToast(activity, text);
            }

            @Override
            public void onFailure(String errorMsg, int tag) {
                UIHelper.showToast(activity, "删除失败！");
            }
        });
    }

    /**
     * Pairs the label shown in a row with the drawable id for its icon.
     */
    class TypeAndRes{
        String type;
        int imageViewResource;

        public TypeAndRes(String type, int imageViewResource) {
            this.type = type;
            this.imageViewResource = imageViewResource;
        }

        public String getType() {
            return type;
        }

        public int getImageViewResource() {
            return imageViewResource;
        }
    }

    private class ViewHolder{
        ImageView ivDoctorIcon, ivDeleteItem;
        TextView tvDoctorName, tvDoctorJobTitle, tvHospitalName, tvPersonalizedSignature, tvDateAndType, tvPrice;
    }
}
