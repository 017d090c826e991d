/*
 * Dialog with a title and an editable text field prefilled with content; tapping the confirm view
 * hands the current text to GetContent and closes the dialog.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lmhy001.R;

public class EditTextDialog extends Dialog implements View.OnClickListener{
    private TextView tvTitle,sure;
    private EditText etContent;
    private GetContent mCallBack;
    /**
     * Views are looked up on the inflated view v after setContentView, and only the confirm view
     * gets a click listener; the user can also close the dialog by touching outside it.
     */
    public EditTextDialog(Context context,String title,String content,GetContent mCallBack) {
        super(context, R.style.dialog);
        this.mCallBack=mCallBack;
        getWindow().setWindowAnimations(R.style.Animation_Bottom_Linear);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        setContentView(v);
        setCanceledOnTouchOutside(true);

        tvTitle= (TextView) v.findViewById(R.id.dialogTitle);
        etContent= (EditText) v.findViewById(R.id.dialogContent);
        sure= (TextView) v.findViewById(R.id.dialogSure);
        tvTitle.setText(title);
        etContent.setText(content);
        sure.setOnClickListener(this);
    }

    /**
     * Dismisses whether or not a callback was given; with a null callback the entered text is
     * dropped.
     */
    @Override
    public void onClick(View v) {
        if(mCallBack!=null){
            mCallBack.getContent(etContent.getText().toString());
        }
        dismiss();
    }
    public interface GetContent{
        void getContent(String content);
    }
}
