/*
 * Dialog showing the name and remark of a checkup item, read from whichever of three bean types is
 * passed, each of which provides getM_name and getM_remark.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.bean.MedicalInfo;
import com.cn.xm.twoversion.yunluhealth.bean.MedicalQuoteDetailedInfo;
import com.cn.xm.yunluhealth.entity.ExaItem;
import com.lmhy001.R;

//体检项目Dialog
public class ExaItemsDialog extends Dialog {
	private Context context;
	private TextView tvTitle, tvDetail;
	private Object object;
    public ExaItemsDialog(Context context,Object object) {
        super(context, R.style.dialog);
        this.context=context;
        this.object=object;
        setItemDialog();
    }

    private void setItemDialog() {
    	View view=LayoutInflater.from(context).inflate(R.layout.dialog_exa_items, null);
		super.setContentView(view);
		this.setCanceledOnTouchOutside(true);
		tvTitle=(TextView) view.findViewById(R.id.tvTitle);
		tvDetail=(TextView) view.findViewById(R.id.tvDetail);
		String name="";
		String remark="";
		// Any other object, including null, matches no branch and leaves both strings empty.
		if(object instanceof ExaItem){
			ExaItem exaItem=(ExaItem) object;
			name=exaItem.getM_name();
			remark=exaItem.getM_remark();
		}else if(object instanceof MedicalInfo){
			MedicalInfo medicalInfo=(MedicalInfo) object;
			name=medicalInfo.getM_name();
			remark=medicalInfo.getM_remark();
		}else if(object instanceof MedicalQuoteDetailedInfo){
			MedicalQuoteDetailedInfo medicalInfo=(MedicalQuoteDetailedInfo) object;
			name=medicalInfo.getM_name();
			remark=medicalInfo.getM_remark();
		}
		// An empty name keeps the title text from the layout.
		if(!TextUtils.isEmpty(name)){
			tvTitle.setText(name);
		}
		// A whitespace-only remark is not empty, so it skips the placeholder and trims to a blank
		// detail; only a null or empty remark shows the placeholder text.
		if(TextUtils.isEmpty(remark)){
			tvDetail.setText("暂无说明");
		}else{
			tvDetail.setText(remark.trim());
		}
    }
}
