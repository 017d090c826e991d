/*
 * Shows a full-screen, dimmed share sheet at the bottom of the activity as soon as it is
 * constructed. Which targets are visible depends on shareInfo. A target click stamps shareInfo
 * with a platform number, dismisses the sheet and starts WXEntryActivity with shareInfo as the
 * "shareInfo" extra; cancel only dismisses. Because the activity is started after dismiss, the
 * sheet is already closing when the next screen opens.
 */
package com.cn.xm.twoversion.yunluhealth.pop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.twoversion.yunluhealth.wxapi.WXEntryActivity;

public class SharePopupWindow extends PopupWindow{
    Activity activity;
    ShareInfo shareInfo;

    /**
     * With no shareInfo, initView hides all share targets, leaving only the cancel button.
     */
    public SharePopupWindow(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        this.activity = activity;
        initView();
    }

    public SharePopupWindow(Activity activity, ShareInfo shareInfo) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        initView();
    }

    private void initView() {
        View contentView = activity.getLayoutInflater().inflate(R.layout.share_pop_layout, null);
        TextView tvShareToWXFriend = (TextView) contentView.findViewById(R.id.tv_pop_share_to_wx_f);
        TextView tvShareToWXFriendCircle = (TextView) contentView.findViewById(R.id.tv_pop_share_to_wx_fc);
        TextView tvShareToWB = (TextView) contentView.findViewById(R.id.tv_pop_share_to_wb);
        Button btnCancel = (Button) contentView.findViewById(R.id.btn_pop_share_cancel);
        //设置布局
        this.setContentView(contentView);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setInputMethodMode(16);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(StreamTool.getInstance().resourceToColor(R.color.grey_715f5f)));
        this.getBackground().setAlpha(123);
        //设置动画
        this.setAnimationStyle(R.style.Animation_Bottom_Linear);

        // Like the comment window, the sheet is shown during construction, so the activity's decor
        // view must be attached.
        this.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        this.update();

        // Without shareInfo only cancel is offered; the wb option is shown only when shareInfo asks for it.
        if(shareInfo == null){
            tvShareToWXFriend.setVisibility(View.GONE);
            tvShareToWXFriendCircle.setVisibility(View.GONE);
        }
        if(shareInfo == null || !shareInfo.isShowWeiBo()){
            tvShareToWB.setVisibility(View.GONE);
        }
        ShareOnClickListener listener = new ShareOnClickListener();
        tvShareToWXFriend.setOnClickListener(listener);
        tvShareToWXFriendCircle.setOnClickListener(listener);
        tvShareToWB.setOnClickListener(listener);
        btnCancel.setOnClickListener(listener);
    }

    /**
     * Only the three target views need shareInfo, and those are hidden whenever it is null.
     */
    class ShareOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.tv_pop_share_to_wx_f:
                    // The platform number is stored on shareInfo before it is put into the intent,
                    // so the receiving activity gets the chosen value.
                    shareInfo.setSharePlatform(1);
                    intent = new Intent(activity, WXEntryActivity.class);
                    // shareInfo is passed as an intent extra, so ShareInfo must be Serializable or
                    // Parcelable.
                    intent.putExtra("shareInfo", shareInfo);
                    break;
                case R.id.tv_pop_share_to_wx_fc:
                    shareInfo.setSharePlatform(2);
                    intent = new Intent(activity, WXEntryActivity.class);
                    intent.putExtra("shareInfo", shareInfo);
                    break;
                case R.id.tv_pop_share_to_wb:
                    shareInfo.setSharePlatform(3);
                    intent = new Intent(activity, WXEntryActivity.class);
                    intent.putExtra("shareInfo", shareInfo);
                    break;
                case R.id.btn_pop_share_cancel:

                    break;
                default:
                    break;
            }
            // Every click closes the sheet. The activity is started only when a target set the
            // intent; cancel and unknown ids leave it null.
            SharePopupWindow.this.dismiss();
            if (null != intent) {
                activity.startActivity(intent);
            }
        }
    }
}
