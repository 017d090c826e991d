/*
 * Base screen for the app's activities that builds and drives a custom title bar. onCreate applies
 * the theme, registers the activity with the application and an activity stack, inflates the
 * custom_title layout and caches its buttons, center text and two containers in fields. Subclasses
 * then call the setters to fill each title slot with text, an icon or a custom view; showing one
 * usually hides its sibling in the same slot. The click-listener setters bind to whichever view of
 * the slot is visible at call time, so content must be chosen before the listener. onResume and
 * onPause bracket analytics page timing, and the dialog helpers show plain messages or an HTTP
 * response body.
 */
package com.cn.xm.yunluhealth.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.pop.WebDialog;
import com.cn.xm.yunluhealth.util.MyActivityManager;
import com.lmhy001.R;
import com.umeng.analytics.MobclickAgent;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.HeaderUtil;

import java.util.List;

public class BaseActivity extends FragmentActivity {
    /**
     * Page name passed to analytics in onResume and onPause; subclasses assign it, and it is
     * passed as-is.
     */
    protected String pagename;
    public MyActivityManager activityManager;
    // 页面中title标题有多个按钮
    public Button mBtnTitleLeft = null;
    public Button mBtnTitleRight = null;
    /**
     * Extra left-side buttons made visible only by the two-argument setLeftText; the other left
     * setters and setLeftGone hide them again.
     */
    public Button btn_title_left2 = null;
    public Button btn_title_left3 = null;
    // titlebar上的title
    private TextView mBtnTitleCenter = null;
    private ImageButton mImgbtnLeftIcon = null;
    private ImageButton mImgbtnRightIcon = null;
    private LinearLayout mLlytCenterContainer = null;// 中间标题的容器
    private LinearLayout RightContainer = null;// 右上角自定义容器
    public Activity mActivity;
    public Context mContext;
    /**
     * Request code checked in onRequestPermissionsResult; results carrying any other code are
     * ignored here.
     */
    private final int PERMISSION_REQUEST = 127;
    private TextView numTextView;

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.TranslucentTheme);
        super.onCreate(savedInstanceState);
        BaseApplication baseApplication =(BaseApplication) getApplication();
		baseApplication.addActivity(this);
    	// Window features must be requested before setContentView. A false IS_SHOW_TITLE affects
    	// only this activity: it is reset to true, so the next activity created gets the custom
    	// title again.
    	if (Constant.BaseSet.IS_SHOW_TITLE) {
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        } else {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Constant.BaseSet.IS_SHOW_TITLE = true;
        }
        // The title views are looked up below only after this layout has been inflated, both as
        // content and as the custom title feature.
        setContentView(R.layout.custom_title);
        // 自定义标题栏
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        // mContext and mActivity both refer to this activity, so anonymous listeners in subclasses
        // can reach it without qualifying this.
        this.mContext = this;
        this.mActivity = this;
        activityManager = MyActivityManager.getInstance();
        // The activity is also pushed onto the shared activity stack, in addition to the
        // application's own list above.
        activityManager.pushOneActivity(mActivity);
        btn_title_left2 = (Button) this.findViewById(R.id.btn_title_left2);
        btn_title_left3 = (Button) this.findViewById(R.id.btn_title_left3);
        mBtnTitleLeft = (Button) this.findViewById(R.id.btn_title_left);
        mBtnTitleRight = (Button) this.findViewById(R.id.btn_title_right);
        mBtnTitleCenter = (TextView) this.findViewById(R.id.btn_title_center);
        mImgbtnLeftIcon = (ImageButton) this.findViewById(R.id.imgbtn_title_left);
        mImgbtnRightIcon = (ImageButton) this.findViewById(R.id.imgbtn_title_right);
        mLlytCenterContainer = (LinearLayout) this.findViewById(R.id.llyt_container);
        RightContainer = (LinearLayout) this.findViewById(R.id.right_button);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        getScreenSize();

    }

    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause with the same pagename, so pagename needs to
        // be set before the first resume.
        MobclickAgent.onPageStart(pagename);
        MobclickAgent.onResume(this);

    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pagename);
        MobclickAgent.onPause(this);
    }

    /**
     * 获取屏幕尺寸
     */
    public void getScreenSize() {
        // The cached size is reused from Constant.DisplayInfo. The display is queried and the
        // result stored only when either value is zero or negative, so after the first successful
        // measurement later activities skip the query.
        int width = Constant.DisplayInfo.widthPixels;
        int height = Constant.DisplayInfo.heightPixels;
        if (width <= 0 || height <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            Constant.DisplayInfo.widthPixels = width;
            Constant.DisplayInfo.heightPixels = height;
        }

    }

    /**
     * 设置透明状态栏
     *
     * @param on false: 取消透明状态 true:起用透明状态
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Only the translucent-status bit is set with OR or cleared with AND-NOT; every other
        // window flag keeps its value.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        // Changed layout params take effect only once they are written back to the window.
        win.setAttributes(winParams);
    }


    /**
     * 设置左边标题文字
     *
     * @param text text
     */
    public void setLeftText(String text) {
        // Text and icon share the left slot, so the icon and both extra left buttons are hidden
        // and only the plain text button remains.
        if (mImgbtnLeftIcon.getVisibility() == View.VISIBLE) {
            mImgbtnLeftIcon.setVisibility(View.GONE);
        }
        btn_title_left2.setVisibility(View.GONE);
        btn_title_left3.setVisibility(View.GONE);
        mBtnTitleLeft.setText(text);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    public void setLeftText(Spanned reclaim_leaseuser, final int isOn) {
        if (mImgbtnLeftIcon.getVisibility() == View.VISIBLE) {
            mImgbtnLeftIcon.setVisibility(View.GONE);
        }
        mBtnTitleLeft.setText("全");
        mBtnTitleLeft.setBackground(null);
        btn_title_left2.setText(reclaim_leaseuser);
        btn_title_left2.setVisibility(View.VISIBLE);
        btn_title_left3.setVisibility(View.VISIBLE);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        // isOn is stored as the button's tag and read back by the layout listener. A value of 1
        // adds a down arrow; 3 keeps the current right drawable with zero padding; any other value
        // does nothing.
        btn_title_left2.setTag(isOn);
        btn_title_left2.refreshDrawableState();
        // The listener stays registered and runs on every global layout pass. Setting the tag to 2
        // in both branches is what stops the work from repeating, and the bounds that depend on
        // width need a laid-out button.
        btn_title_left2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int s = (int) btn_title_left2.getTag();
                if (s == 1) {
                    // setCompoundDrawables uses each drawable's own bounds, so the arrow is first
                    // given bounds at its minimum size before it becomes the right drawable.
                    Drawable drawable = getResources().getDrawable(R.drawable.arrow_down_white);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    Drawable drawable1 = getResources().getDrawable(R.drawable.white_line);
                    drawable1.setBounds(5, 2, 0 + btn_title_left2.getWidth(), drawable1.getMinimumHeight() + 3);
                    btn_title_left2.setCompoundDrawables(null, null, drawable, null); //设置右图标
                    btn_title_left2.setTag(2);
                } else if (s == 3) {
                    Drawable drawablee = getResources().getDrawable(R.drawable.arrow_down_white);
                    drawablee.setBounds(0, 0, drawablee.getMinimumWidth(), drawablee.getMinimumHeight());
                    Drawable drawable = getResources().getDrawable(R.drawable.white_line);
                    drawable.setBounds(5, 0, 0 + btn_title_left2.getWidth(), drawable.getMinimumHeight() + 3);
                    // getCompoundDrawables returns left, top, right and bottom, so index 2 is the
                    // right drawable; it is reapplied alone, and the other three sides are
                    // cleared.
                    Drawable[] drawables = btn_title_left2.getCompoundDrawables();
                    btn_title_left2.setCompoundDrawables(null, null, drawables[2], null);
                    btn_title_left2.setCompoundDrawablePadding(0);
                    btn_title_left2.setTag(2);
                }
            }
        });
    }

    /**
     * The listener goes on btn_title_left2, which shows the spanned text set by the two-argument
     * setLeftText.
     */
    public void setCityOnclick(View.OnClickListener onClick) {
        btn_title_left2.setOnClickListener(onClick);
    }


    /**
     * 设置右边标题文字
     */
    public void setRightText(String text) {
        if (mImgbtnRightIcon.getVisibility() == View.VISIBLE) {
            mImgbtnRightIcon.setVisibility(View.GONE);
        }
        mBtnTitleRight.setText(text);
        mBtnTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * Delegates unchanged to setRightText; the icon is hidden and the text button is shown.
     */
    public void setRightTextWithArrow(final String text) {
        setRightText(text);

    }

    /**
     * With isLimit true, the right button gets text size 16 and a two-character length filter. The
     * filter stays on the button, so this text and any later text are cut, e.g. "Edit" shows as
     * "Ed".
     */
    public void setRightTextWithArrow(String text, boolean isLimit) {
        if (isLimit) {
            mBtnTitleRight.setTextSize(16);
            mBtnTitleRight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        }
        setRightTextWithArrow(text);

    }

    public void setRightTextWithArrow(int id) {
        setRightTextWithArrow(getString(id));
    }

    /**
     * 设置Title居中文字
     */
    public void setCenterTitle(String text) {
        // Any custom center view is removed and its container hidden, so only the plain title text
        // shows.
        if (mLlytCenterContainer.getChildCount() > 0) {
            mLlytCenterContainer.removeAllViews();
        }
        mLlytCenterContainer.setVisibility(View.GONE);
        mBtnTitleCenter.setText(text);
        mBtnTitleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the center title text with leading and trailing whitespace trimmed.
     */
    public String getCenterText() {
        String number = mBtnTitleCenter.getText().toString().trim();
        return number;
    }

    /**
     * 设置左边标题图标文字
     */
    public void setLeftText(int id) {
        if (mImgbtnLeftIcon.getVisibility() == View.VISIBLE) {
            mImgbtnLeftIcon.setVisibility(View.GONE);
        }
        btn_title_left2.setVisibility(View.GONE);
        btn_title_left3.setVisibility(View.GONE);
        mBtnTitleLeft.setText(id);
        mBtnTitleLeft.setVisibility(View.VISIBLE);
    }

    /**
     * 标题右边设置
     */
    public void setRightText(int id) {
        if (mImgbtnRightIcon.getVisibility() == View.VISIBLE) {
            mImgbtnRightIcon.setVisibility(View.GONE);
        }
        mBtnTitleRight.setText(id);
        mBtnTitleRight.setVisibility(View.VISIBLE);
    }

    /**
     * Exposes the right text button itself so callers can style it directly.
     */
    public TextView getRightText() {
        return mBtnTitleRight;
    }

    /**
     * 设置居中标题内容
     */
    public void setCenterTitle(int id) {
        // Unlike the String overload, this one leaves the container's visibility as it was.
        if (mLlytCenterContainer.getChildCount() > 0) {
            mLlytCenterContainer.removeAllViews();
        }
        mBtnTitleCenter.setText(id);
        mBtnTitleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 设置左边标题点击事件
     */
    public void setLeftBtnClickedListener(View.OnClickListener onClick) {
        // The listener binds to the icon if the icon is visible now, otherwise to the text button.
        // A later setLeftIcon or setLeftText does not move it.
        if (mImgbtnLeftIcon.getVisibility() == View.VISIBLE) {
            mImgbtnLeftIcon.setOnClickListener(onClick);
        } else {
            mBtnTitleLeft.setOnClickListener(onClick);
        }
    }

    /**
     * 设置右边标题点击事件
     */
    public void setRightBtnClickedListener(View.OnClickListener onClick) {
        // Same rule as the left side: the visible icon wins, otherwise the text button gets the
        // listener.
        if (mImgbtnRightIcon.getVisibility() == View.VISIBLE) {
            mImgbtnRightIcon.setOnClickListener(onClick);
        } else {
            mBtnTitleRight.setOnClickListener(onClick);
        }

    }

    public void setCenterBtnClickedListener(View.OnClickListener onClick) {
        mBtnTitleCenter.setOnClickListener(onClick);
    }

    public void setCenterRightDrawable(int resId) {
        // Resource id 0 means no drawable, so only a right-side drawable at its intrinsic size is
        // set.
        mBtnTitleCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }


    /**
     * 设置左边标题栏按钮
     */
    public void setLeftIcon(int resId) {
        // The left icon is applied as a background, which fills the button's bounds; setRightIcon
        // sets the image content instead.
        if (mBtnTitleLeft.getVisibility() == View.VISIBLE) {
            mBtnTitleLeft.setVisibility(View.GONE);
        }
        mImgbtnLeftIcon.setBackgroundResource(resId);
        mImgbtnLeftIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 设置右边标题栏按钮
     */
    public void setRightIcon(int resId) {
        if (mBtnTitleRight.getVisibility() == View.VISIBLE) {
            mBtnTitleRight.setVisibility(View.GONE);
        }
        mImgbtnRightIcon.setImageResource(resId);
        mImgbtnRightIcon.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏标题
     */
    public void setCentermTitle(int resId) {
        // Sets the center text without touching the custom-view container.
        mBtnTitleCenter.setText(resId);
        mBtnTitleCenter.setVisibility(View.VISIBLE);
    }

    /**
     * 清空右标题
     */
    public void clearRightBtn() {
        // Hides all three right-side views and detaches the listeners of the text button and the
        // icon.
        mImgbtnRightIcon.setVisibility(View.GONE);
        mBtnTitleRight.setVisibility(View.GONE);
        RightContainer.setVisibility(View.GONE);
        mBtnTitleRight.setOnClickListener(null);
        mImgbtnRightIcon.setOnClickListener(null);
    }

    /**
     * 清空左标题
     */
    public void clearLeftBtn() {
        mImgbtnLeftIcon.setVisibility(View.GONE);
        mBtnTitleLeft.setVisibility(View.GONE);
        btn_title_left2.setVisibility(View.GONE);
        btn_title_left3.setVisibility(View.GONE);
        mBtnTitleLeft.setOnClickListener(null);
        mImgbtnLeftIcon.setOnClickListener(null);
    }

    public void setLeftGone() {
        mBtnTitleLeft.setVisibility(View.GONE);
        btn_title_left2.setVisibility(View.GONE);
        btn_title_left3.setVisibility(View.GONE);
    }

    /**
     * All three left buttons become visible, whatever content they currently hold.
     */
    public void setLeftVisible() {
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        btn_title_left2.setVisibility(View.VISIBLE);
        btn_title_left3.setVisibility(View.VISIBLE);
    }

    public void setRightGone() {
        mImgbtnRightIcon.setVisibility(View.GONE);
        RightContainer.setVisibility(View.GONE);
    }

    public void setRightVisible() {
        // Only the right icon is shown; the text button and the right container keep their current
        // state.
        mImgbtnRightIcon.setVisibility(View.VISIBLE);
    }


    /**
     * Replaces any previous custom center view with this one, centered at its wrap-content size,
     * and hides the plain title text.
     */
    public void setCenterCustomView(View view) {
        if (mLlytCenterContainer.getChildCount() > 0) {
            mLlytCenterContainer.removeAllViews();
        }
        mBtnTitleCenter.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mLlytCenterContainer.addView(view, params);
        mLlytCenterContainer.setVisibility(View.VISIBLE);
    }

    public void setRightView() {
        // Shows the right container with whatever children it already holds, hiding the icon.
        mImgbtnRightIcon.setVisibility(View.GONE);
        RightContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }


    /**
     * Replaces all children of the right container with this one view, centered at its
     * wrap-content size.
     */
    public void setRightView(View view) {
        mImgbtnRightIcon.setVisibility(View.GONE);
        RightContainer.removeAllViews();
        RightContainer.setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        RightContainer.addView(view, params);
    }


    /**
     * Returns the center title text view.
     */
    public TextView getnumTextView() {
        return mBtnTitleCenter;
    }

    /**
     * 右边容器的按钮事件
     */

    public void setRightViewListener(View.OnClickListener onClick) {
        // The listener is set on the container itself, so it receives clicks that its children do
        // not handle.
        RightContainer.setOnClickListener(onClick);
    }


    public void setMessageRightGone() {
        RightContainer.setVisibility(View.GONE);
    }

    public void enableBackButton(int leftIconId) {
        // The icon is set first so that setLeftBtnClickedListener finds it visible and binds
        // finish() to the icon rather than to the text button.
        setLeftIcon(leftIconId);
        setLeftBtnClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // Only the first result decides the outcome: in a two-permission request where the
            // first is granted and the second denied, userGranted is called.
            boolean allGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (allGranted) {
                userGranted(permissions);
            } else {
                userDenied(permissions);
            }
        }
    }

    /**
     * Empty hook for subclasses; it receives the permissions of a granted request.
     */
    public void userGranted(String[] permission) {

    }

    /**
     * Empty hook for subclasses; it receives the permissions when the first result was denied.
     */
    public void userDenied(String[] permission) {

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        return true;
    }

    /**
     * 获取权限
     *
     * @return 是否有权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean getPermissions() {
        return true;
    }


    /**
     * The resource-id overloads resolve their text with getText and delegate to the CharSequence
     * version.
     */
    public void showMessageDialog(int resIdTitle, int resIdMessage) {
        showMessageDialog(getText(resIdTitle), getText(resIdMessage));
    }

    public void showMessageDialog(int resIdTitle, CharSequence message) {
        showMessageDialog(getText(resIdTitle), message);
    }

    public void showMessageDialog(CharSequence title, int resIdMessage) {
        showMessageDialog(title, getText(resIdMessage));
    }

    public void showMessageDialog(CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // The dialog has a single positive button with the R.string.know label, which only
        // dismisses it.
        builder.setPositiveButton(R.string.know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void showWebDialog(Response<?> response) {
        // The response bytes are decoded to a string and passed to the dialog with the
        // Content-Type header. The charset is that header's charset parameter, falling back to
        // utf-8, e.g. "text/html; charset=gbk" gives "gbk".
        String content = StringRequest.parseResponseString(response.url(), response.getHeaders(), response.getByteArray());
        WebDialog webDialog = new WebDialog(this);
        String contentType = response.getHeaders().getContentType();
        webDialog.loadUrl(content, contentType, HeaderUtil.parseHeadValue(contentType, "charset", "utf-8"));
        webDialog.show();
    }

}
