/*
 * Shows the user's consultation questions. Each row is built from a Question: an icon and label
 * chosen by s_type, a red dot while the question is unread, the doctor's department line, the paid
 * amount, the main symptom and the creation time. Read state is kept on the Question objects. A
 * row click sets it to true, and updateItemReadState sets it to false when a new message arrives,
 * after getSickIdPosition has located the row. Each change calls notifyDataSetChanged so the dot
 * is redrawn.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.entity.Question;
import com.cn.xm.yunluhealth.util.DateUtils;
import com.lmhy001.R;

import java.util.ArrayList;

/**
 * Consultation rows (type, doctor, main symptom, time, price) with a red dot while a question has
 * unread messages. Tapping a row marks it read and opens its chat.
 */
public class ServiceAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Question> values;

    public ServiceAdapter(Context mContext, ArrayList<Question> values) {
        this.mContext = mContext;
        this.values = values;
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

    /**
     * Row index of the question with this id, or -1 when it is not in the list.
     */
    public int getSickIdPosition(String s_id) {
        // This is a linear scan, and the first match wins if ids repeat. s_id is the receiver of
        // equals, so the caller has to pass a non-null id.
        for (int i = 0; i < values.size(); i++) {
            if (s_id.equals(values.get(i).getS_id())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A new message arrived for question s_id at row position: the row shows the unread dot again.
     */
    public void updateItemReadState(int position, String s_id) {
        // Nothing happens unless the row still holds the same s_id. For example, the -1 returned
        // for an unknown id fails the bounds check, and a list that changed between the lookup and
        // this call fails the id check.
        if (position < 0 || position >= values.size() || !s_id.equals(values.get(position).getS_id())) {
            return;
        }
        values.get(position).setRead(false);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_consult_common_item, null);
            // The delete icon is hidden once, when the row is inflated; recycled rows keep it
            // hidden.
            convertView.findViewById(R.id.iv_delete_item).setVisibility(View.GONE);
        }
        final Question question = values.get(position);
        ImageView typePhoto = (ImageView) convertView.findViewById(R.id.type_photo);
        TextView typeText = (TextView) convertView.findViewById(R.id.type_text);
        // Same s_type codes as the consultation list of the second version.
        String type = question.getS_type();
        // Codes "5", "8" and "9" share one icon and differ only in label. Any other code,
        // including null, falls through to the free consultation entry.
        if ("2".equals(type)) {
            typePhoto.setImageResource(R.drawable.reward_icon);
            typeText.setText("悬赏咨询");
        } else if ("3".equals(type)) {
            typePhoto.setImageResource(R.drawable.exa_report_solve);
            typeText.setText("解答体检报告");
        } else if ("5".equals(type) || "8".equals(type) || "9".equals(type)) {
            typePhoto.setImageResource(R.drawable.service_pt_consult);
            typeText.setText("5".equals(type) ? "图文咨询" : "8".equals(type) ? "私人医生图文" : "指定免费图文");
        } else if ("6".equals(type)) {
            typePhoto.setImageResource(R.drawable.present);
            typeText.setText("赠送图文咨询");
        } else if ("7".equals(type)) {
            typePhoto.setImageResource(R.drawable.answer_icon);
            typeText.setText("自动匹配解答报告");
        } else {
            typePhoto.setImageResource(R.drawable.service_free_consult);
            typeText.setText("免费咨询");
        }
        // The dot is the right compound drawable of the type label. Passing null removes it for
        // read questions, which clears a dot a recycled row may still carry.
        typeText.setCompoundDrawablesWithIntrinsicBounds(null, null,
                question.isRead() ? null : ContextCompat.getDrawable(mContext, R.drawable.dot_red), null);

        View doctorLayout = convertView.findViewById(R.id.linear_doctor_layout);
        // The doctor line shows only when de_rname is non-empty, as "de_rname-d_name".
        if (TextUtils.isEmpty(question.getDe_rname())) {
            doctorLayout.setVisibility(View.GONE);
        } else {
            doctorLayout.setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.tv_department)).setText(question.getDe_rname() + "-" + question.getD_name());
        }

        // The price is hidden when the order is missing, when the amount is empty, or when it is
        // exactly the text "0"; the amount line is hidden together with it.
        String money = question.getO() == null ? null : question.getO().getO_pmoney();
        boolean showPrice = !TextUtils.isEmpty(money) && !"0".equals(money);
        ((TextView) convertView.findViewById(R.id.money)).setText(showPrice ? "￥" + money : "");
        convertView.findViewById(R.id.money).setVisibility(showPrice ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_money_line).setVisibility(showPrice ? View.VISIBLE : View.GONE);

        TextView tvChatMsg = (TextView) convertView.findViewById(R.id.tv_chat_msg);
        // Falls back to s_remark when s_mainsick is empty. The "\\s*" pattern strips all
        // whitespace, so "头痛 发热" becomes "头痛发热". When both fields are empty the row shows 未填写.
        String sick = TextUtils.isEmpty(question.getS_mainsick()) ? question.getS_remark() : question.getS_mainsick();
        tvChatMsg.setText("主要症状：" + (TextUtils.isEmpty(sick) ? "未填写" : sick.replaceAll("\\s*", "")));
        ((TextView) convertView.findViewById(R.id.tv_create_time)).setText(DateUtils.getStringDateCommon(question.getS_ctime() + ""));

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is marked read before the chat opens, so the dot is already gone
                // when the user comes back. The listener is set again on each bind, so the
                // captured question always belongs to this row.
                question.setRead(true);
                notifyDataSetChanged();
                Intent intent = new Intent(mContext, ConsultTalkActivity.class);
                // The whole question is passed as JSON through Constant.gson, and its s_id is also
                // passed separately as sickdesid.
                intent.putExtra("question", Constant.gson.toJson(question));
                intent.putExtra("sickdesid", question.getS_id());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
