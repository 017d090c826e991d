/*
 * Binds a list of followed doctors (Attention) to adapter_attention_doctor rows, reusing each row
 * through a ViewHolder kept in the view tag. Each row's cancel button gets a token through
 * UserUtils.getToken and then sends Apis.cancelFocusDoctor. The one shared cancelCallBack parses
 * the JSON reply with Gson. On status "1" it shows a toast and calls the Refresh callback so the
 * owner can reload the list. On status "2001" it shows a dialog that broadcasts the closetcp
 * action and opens LoginActivity.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.Attention;
import com.cn.xm.yunluhealth.entity.wrapper.EntityWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 关注医生列表适配器
 */
public class AttentionAdapter extends BaseAdapter {
    /**
     * The same list object the caller passed in; positions index straight into it.
     */
    ArrayList<Attention> values;
    private Context mContext;
    /**
     * Holds the builder returned for the most recent "logged in on another device" dialog.
     */
    private InquiryDialog.Builder tipDialog;
    /**
     * Supplied by the owner and called only after an unfollow reply with status "1".
     */
    private Refresh mCallBack;

    public AttentionAdapter(ArrayList<Attention> values, Context context,Refresh refresh) {
        this.values = values;
        this.mContext = context;
        this.mCallBack = refresh;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_attention_doctor, null);
            holder = new ViewHolder();
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Attention doctor = values.get(position);
        // Builds "D_name-P_name" and puts "未填写" in place of either missing part, so D_name "A"
        // with an empty P_name gives "A-未填写".
        StringBuffer specialty = new StringBuffer();
        if (!UIHelper.isNullOrEmpty(doctor.getD_name())) {
            specialty.append(doctor.getD_name());
        } else {
            specialty.append("未填写");
        }
        if (!UIHelper.isNullOrEmpty(doctor.getP_name())) {
            specialty.append("-");
            specialty.append(doctor.getP_name());
        } else {
            specialty.append("-");
            specialty.append("未填写");
        }
        holder.tvSpecialty.setText(specialty.toString());
        // A missing name or hospital makes the view INVISIBLE rather than GONE, so the row keeps
        // its layout.
        if (!UIHelper.isNullOrEmpty(doctor.getDe_rname())) {
            holder.tvName.setText(doctor.getDe_rname());
            holder.tvName.setVisibility(View.VISIBLE);
        }else {
            holder.tvName.setVisibility(View.INVISIBLE);
        }
        if (!UIHelper.isNullOrEmpty(doctor.getH_name())) {
            holder.tvHospital.setText(doctor.getH_name());
            holder.tvHospital.setVisibility(View.VISIBLE);
        }else {
            holder.tvHospital.setVisibility(View.INVISIBLE);
        }
        // The text is cleared explicitly so a recycled row does not keep the previous signature.
        if (!UIHelper.isNullOrEmpty(doctor.getDe_gxsign())) {
            holder.tvHint.setText(doctor.getDe_gxsign());
        } else {
            holder.tvHint.setText("");
        }
        // A new listener is made on each bind and captures this row's doctor, so the cancel goes
        // to the doctor shown now, not the one the recycled view first held.
        holder.tvCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserUtils.getToken(mContext, new TokenCallback() {
                    @Override
                    public void getToken(String token, String userId) {
                        // Runs once the token and userId arrive; the server reply goes to the
                        // shared cancelCallBack.
                        Apis.cancelFocusDoctor(cancelCallBack,token, doctor.getD_id(),userId);

                    }
                });
            }
        });
        // 加载圆形医生头像
        Glide.with(mContext).load(doctor.getDe_photo())
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.ivDoctorIcon);
        return convertView;
    }

    /**
     * 取消关注的回调
     */
    AjaxCallBack<String> cancelCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
        }

        @Override
        public void onSuccess(String response) {
            super.onSuccess(response);
            EntityWrapper wrap = new Gson().fromJson(response, EntityWrapper.class);
            // Status "1" leads to a toast and a list refresh.
            if (wrap.getStatus().equals("1")) {
                UIHelper.showToast(mContext, "取消关注成功");
                mCallBack.refresh();
            } else {
                // Status "2001" leads to a re-login dialog; any other status other than "1"
                // produces no visible result.
                if (wrap.getStatus().equals("2001")) {
                    tipDialog = UIHelper.Showscustomdialog(mContext, "温馨提示：",
                            "您的账号已在另外一台机子登陆！请重新登陆！", mContext.getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent();
                                    intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                    mContext.sendBroadcast(intent);
                                    Intent intent2 = new Intent();
                                    intent2.setClass(mContext, LoginActivity.class);
                                    mContext.startActivity(intent2);
                                    dialog.dismiss();

                                }
                            });
                }
            }
        }
    };

    /**
     * Implemented by the list's owner to reload its data after an unfollow succeeds.
     */
    public interface Refresh{
        void refresh();
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        private ImageView ivDoctorIcon;
        private TextView tvName;
        private TextView tvSpecialty;
        private TextView tvHospital;
        private TextView tvHint;
        private TextView tvCancel;
        private void init(View v) {
            ivDoctorIcon = (ImageView) v.findViewById(R.id.ivDoctorIcon);
            tvCancel = (TextView) v.findViewById(R.id.tvCancel);
            tvName = (TextView) v.findViewById(R.id.tvName);
            tvSpecialty = (TextView) v.findViewById(R.id.tvSpecialty);
            tvHospital = (TextView) v.findViewById(R.id.tvHospital);
            tvHint= (TextView) v.findViewById(R.id.tvHint);
        }
    }
}
