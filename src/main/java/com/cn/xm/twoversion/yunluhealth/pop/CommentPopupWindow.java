/*
 * Builds a full-screen, dimmed comment box over the activity, shows it as soon as it is
 * constructed, and sends the typed text as a comment or reply. A send click shows a waiting
 * dialog, disables the send view and builds the request from the login and commentInfo. The
 * callback, filtered by request code 9, then either posts the new comment id on the EventBus and
 * closes the window, or re-enables sending. A global-layout listener on the decor view keeps
 * isKeyboardVisible current; the send click reads that flag, and the listener closes the window
 * once the keyboard hides. dismiss removes the listener again.
 */
package com.cn.xm.twoversion.yunluhealth.pop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.bean.CommentInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestAddComment;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondAddCommentInfo;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.twoversion.yunluhealth.tools.StreamTool;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.util.UIHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 评论窗口
 */
public class CommentPopupWindow extends PopupWindow {
    Activity activity;

    EditText editText;
    Login login;
    CommentInfo commentInfo;

    /**
     * Written only by the global-layout listener; the send click reads it so it does not toggle
     * the keyboard open by mistake.
     */
    boolean isKeyboardVisible;

    /**
     * Created anew on each send and dismissed by either request callback.
     */
    Dialog waitingDialog;

    /**
     * Kept so dismiss can detach it from the decor view; it is null before initView runs and after
     * the first dismiss.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Displays the window at once, because initView calls showAtLocation, so the activity's window
     * must already be attached.
     */
    public CommentPopupWindow(Activity activity, CommentInfo commentInfo, Login login) {
        super(activity);
        this.activity = activity;
        this.commentInfo = commentInfo;
        this.login = login;
        initView();
    }

    private void initView() {
        View view = activity.getLayoutInflater().inflate(R.layout.comment_pop_layout, null);
        TextView tvCommentCloseKeyboard = (TextView) view.findViewById(R.id.tv_pop_comment_close_keyboard);
        TextView tvCommentSend = (TextView) view.findViewById(R.id.tv_pop_comment_send);
        editText = (EditText) view.findViewById(R.id.et_pop_comment_content);
        //设置布局
        this.setContentView(view);
        //设置宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setTouchable(true);
        // ADJUST_RESIZE shrinks the window when the keyboard opens, keeping the input field above
        // it.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new ColorDrawable(StreamTool.getInstance().resourceToColor(R.color.grey_715f5f)));
        // An alpha of 123 out of 255 leaves the grey backdrop about half transparent.
        this.getBackground().setAlpha(123);
        //设置动画
        this.setAnimationStyle(R.style.Animation_Bottom_Linear);

        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        update();

        // The keyboard toggle is delayed by 100 ms, so it lands after the window has been shown.
        openAndCloseKeyboard();

        tvCommentSend.setBackgroundDrawable(getDrawable());

        // A c_id of 0 gives the plain hint; otherwise the reply target's name comes from ue_rname
        // when u_role is "user", else from de_rname.
        editText.setHint(commentInfo.getC_id() == 0 ? "评论" : "回复:" + ("user".equals(commentInfo.getU_role()) ? commentInfo.getUe_rname() : commentInfo.getDe_rname()));

        CommentOnClickListener listener = new CommentOnClickListener();
        tvCommentCloseKeyboard.setOnClickListener(listener);
        tvCommentSend.setOnClickListener(listener);

        //限制使最长输入150字
        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = editText.getSelectionStart();
                int selectionEnd = editText.getSelectionEnd();
                // With 150 characters and the cursor at the end, typing one more gives selection
                // 151..151, so delete(150, 151) drops the new character. Calling setText fires the
                // watcher again, but the length is now 150, so it stops there.
                if (s.length() > 150) {
                    s.delete(selectionStart - 1, selectionEnd);
                    editText.setText(s);
                    editText.setSelection(s.length());
                    Toast.makeText(activity, "最多只能输入150个字符", Toast.LENGTH_SHORT).show();
                }
            }
        };
        editText.addTextChangedListener(mTextWatcher);

        addOnSoftKeyBoardVisibleListener();
    }

    /**
     * Returns a state selector built from two gradient drawables that differ only in colour:
     * getColor(false) for the first and getColor(true) for the second.
     */
    private Drawable getDrawable() {
        return CommonTool.selectorState(
                CommonTool.getGradientDrawable(
                        StreamTool.getInstance().resourceToColor(R.color.transparent),
                        getColor(false),
                        0,
                        0
                ),
                CommonTool.getGradientDrawable(
                        StreamTool.getInstance().resourceToColor(R.color.transparent),
                        getColor(true),
                        0,
                        0
                )
        );
    }

    private int getColor(boolean isPressed) {
        return isPressed ? StreamTool.getInstance().resourceToColor(R.color.pressed) : StreamTool.getInstance().resourceToColor(R.color.transparent);
    }

    /**
     * Takes the send view so the callbacks can make it clickable again after a failure. The
     * comment text is read from editText at call time.
     */
    private void requestAddComment(final TextView tvCommentSend) {
        RequestAddComment requestAddComment = new RequestAddComment();
        requestAddComment.setAccess_token(login.getLl_access_token());
        requestAddComment.setA_id(commentInfo.getA_id());
        requestAddComment.setC_conent(editText.getText().toString());
        requestAddComment.setC_mtype(1);
        requestAddComment.setU_id(login.getU_id());
        requestAddComment.setC_pid(commentInfo.getC_pid());
        requestAddComment.setC_voicetime(0);

        // Request code 9 is passed here and checked in both callbacks, so responses carrying
        // another code are ignored.
        new HttpRequests().addComment(requestAddComment, 9, new RespondCallBackImpl() {
            @Override
            public void onSuccess(String strJson, RespondBase respondBase, int what) {
                if (9 == what) {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    if ("1".equals(respondBase.getStatus())) {
                        Toast.makeText(activity, commentInfo.getC_pid() == 0 ? "评论成功" : "回复成功", Toast.LENGTH_SHORT).show();
                        // The raw JSON is parsed again as RespondAddCommentInfo, because only that
                        // type exposes the new comment's c_id.
                        RespondAddCommentInfo respondAddCommentInfo = Constant.gson.fromJson(strJson, RespondAddCommentInfo.class);

                        Map map = new HashMap();
                        // Subscribers recognise this event by the "addCommentSuccess" key, whose
                        // value is the id of the comment just created.
                        map.put("addCommentSuccess", respondAddCommentInfo.getData().getC_id());
                        EventBus.getDefault().post(map);
                        CommentPopupWindow.this.dismiss();
                    } else {
                        Toast.makeText(activity, commentInfo.getC_pid() == 0 ? "评论失败" : "回复失败", Toast.LENGTH_SHORT).show();
                        // Making the view clickable again lets the user retry, because the send
                        // click disabled it.
                        tvCommentSend.setClickable(true);
                    }
                }
            }

            @Override
            public void onFailure(String string, int what) {
                if (9 == what) {
                    if (waitingDialog != null && waitingDialog.isShowing()) {
                        waitingDialog.dismiss();
                    }
                    Toast.makeText(activity, commentInfo.getC_pid() == 0 ? "评论失败" : "回复失败", Toast.LENGTH_SHORT).show();
                    tvCommentSend.setClickable(true);
                }
            }
        });
    }

    /**
     * Sets no activity, commentInfo or login and never calls initView, so the window has no
     * content and none of its other methods can run.
     */
    public CommentPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class CommentOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pop_comment_close_keyboard://关闭
                    CommentPopupWindow.this.dismiss();
                    break;
                case R.id.tv_pop_comment_send://发送
                    // Empty text shows a toast and sends nothing.
                    if (editText.getText().length() > 0) {
                        // The keyboard is closed only when it is visible, because
                        // openAndCloseKeyboard toggles and would otherwise open it.
                        if (isKeyboardVisible) {
                            openAndCloseKeyboard();
                        }
                        waitingDialog = UIHelper.getWaitingDialog(activity, activity.getString(R.string.please_wait));
                        waitingDialog.show();
                        // Disabling the view blocks duplicate sends while the request is pending.
                        v.setClickable(false);
                        requestAddComment((TextView) v);
                    } else {
                        Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    /**
     * toggleSoftInput flips the keyboard, so the same call opens it if closed and closes it if
     * open. The Timer runs once after 100 ms and is then cancelled so its thread can end.
     */
    private void openAndCloseKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
                timer.purge();
            }
        }, 100);
    }

    @Override
    public void dismiss() {
        // Detaching the listener stops later layout passes from calling dismiss again. Setting it
        // to null makes the second dismiss that the listener triggers skip this block.
        if (keyboardListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            keyboardListener = null;
        }
        super.dismiss();
    }

    /**
     * On a 1920 px decor view, a visible frame of 1000 px gives a ratio of 0.52, which counts as
     * keyboard shown; 1800 px gives 0.94, which counts as hidden.
     */
    private void addOnSoftKeyBoardVisibleListener() {
        final View decorView = activity.getWindow().getDecorView();
        keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The first layout pass comes before the delayed keyboard toggle has run. Skipping it
            // keeps the window from closing immediately.
            boolean isFirst = true;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);

                int visibleHeight = r.bottom - r.top;
                int screenHeight = decorView.getHeight();
                double visibleRatio = (double) visibleHeight / screenHeight;
                isKeyboardVisible = visibleRatio < 0.8;
                // After the first pass, any layout with the keyboard hidden closes the window,
                // including when the user hides the keyboard.
                if (!isFirst && !isKeyboardVisible) {
                    CommentPopupWindow.this.dismiss();
                }
                isFirst = false;
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
    }
}
