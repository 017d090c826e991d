/*
 * Serves as the base class for this app's screens, with shared lifecycle work, a photo grid, a
 * payment popup, a share popup and list paging. onCreate installs StrictMode, registers the
 * activity, reads the stored user id, calls the subclass's init and then setListener, and builds
 * the App Indexing client that onStart and onStop connect and release. Photos go from setPhoto
 * (permission checks) to the camera or album (requests 11 and 12), then to CropPhotoActivity
 * (request 14) and then to upload; each returned URL is appended to drr, which GridAdapter draws
 * with a trailing add tile. Payment goes from pay() to a popup that sets the field pay, then to
 * order or order_haspay, then to the aliPay, wxPay or wallet hook, which are empty here. The
 * paging helpers share mNowPage: getInfo reacts to it, successGetInfo advances it and a
 * pull-to-refresh resets it to 1.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.xm.twoversion.yunluhealth.bean.Alipays;
import com.cn.xm.twoversion.yunluhealth.bean.Orders;
import com.cn.xm.twoversion.yunluhealth.bean.ShareInfo;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.twoversion.yunluhealth.tools.StringTool;
import com.cn.xm.twoversion.yunluhealth.wxapi.WXEntryActivity;
import com.cn.xm.yunluhealth.activity.CropPhotoActivity;
import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.entity.wrapper.OrderMessageWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.PicWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.BitmapUtil;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.MyActivityManager;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.widget.SelectPhotoDialog;
import com.cn.xm.yunluhealth.zhimai.pulllistview.PullableCommonListView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lmhy001.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 应用的activity父类，定义应用里所有activity的一些通用操作
 */
public abstract class BaseActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Singleton taken from MyActivityManager in onCreate, where every instance of a subclass
     * pushes itself onto it.
     */
    public MyActivityManager activityManager;

    /**
     * Set to this in onCreate and used as the Context for dialogs opened from network and
     * permission callbacks; it is null until onCreate runs.
     */
    protected Activity activity;

    /**
     * Read once in onCreate from the private "config" preferences, with an empty string when no
     * "u_id" is stored; it is not re-read later in the activity's life.
     */
    protected String u_id;// 用户ID

    /**
     * Overwritten by every order response that order or order_haspay parses, so it holds only the
     * latest server reply.
     */
    protected Alipays wrapper;

    /**
     * Sent to MobclickAgent in both onResume and onPause, so it must already hold the page name
     * when onResume first runs; setting it in init does that, because init runs inside onCreate.
     */
    protected String pagename;

    /**
     * The only write in this class sets it to false, inside the confirm button of showDialog.
     */
    protected boolean isvoice;

    /**
     * Uploaded photo URLs in grid order. picajaxCallBack appends to it and the grid's delete
     * button removes from it, each time with the same index change on PhotoActivity.bitmap, so the
     * two lists must stay the same length and order.
     */
    public List<String> drr = new ArrayList<String>();

    /**
     * Payment choice read by order and order_haspay: 1 dispatches to aliPay, 2 to wxPay, 3 to
     * wallet. pay() resets it to 3 each time it builds the popup, so the wallet choice is the
     * preselected one.
     */
    protected int pay = 3;

    /**
     * Holds the "imageURL" extra returned by the crop screen (request 14) and is passed as-is to
     * Apis.addPicture.
     */
    protected String imageURL = "";

    /**
     * Inner, non-static adapter that reads the activity's drr and resources directly. Each photo
     * gets one cell, and one more add tile follows while fewer than 8 photos exist.
     */
    public class GridAdapter extends BaseAdapter {

        /**
         * Starts at -1 and gridviewInit sets it to 0; getView never reads it, so it does not
         * change what is drawn.
         */
        private int selectedPosition = -1;

        private LayoutInflater listContainer;

        /**
         * Flag with a getter and setter; no code in this adapter reads it.
         */
        private boolean shape;

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            listContainer = LayoutInflater.from(context);
        }

        /**
         * The extra cell is the add tile, which stops being offered at 8 photos. For example, 3
         * photos give 4 cells, 7 give 8, and 8 give 8 with no add tile.
         */
        @Override
        public int getCount() {
            if (drr.size() < 8) {
                return drr.size() + 1;
            } else {
                return drr.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a fresh row is inflated and its two views are cached in the
            // tag, and a recycled row gets them back from the tag without calling findViewById
            // again.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = listContainer.inflate(R.layout.grid_item_launchproduct, null);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                holder.bt = (Button) convertView.findViewById(R.id.item_grida_bt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Since getCount adds exactly one cell past the photos, position == drr.size() picks
            // out the add tile. It shows the add image and hides the delete button.
            if (position == drr.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.mipmap.add));
                holder.bt.setVisibility(View.GONE);
                // Only when 4 photos exist does the add tile hide its image; the tile's cell is
                // still counted by getCount and can still be clicked.
                if (position == 4) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                // Glide is bound to the application context, so the load is not tied to this
                // activity's lifecycle; RESULT caches the decoded and resized image rather than
                // the raw download.
                Glide.with(getApplicationContext()).load(drr.get(position)).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.image);
                // The listener captures this cell's position. Deleting removes entry position from
                // both drr and PhotoActivity.bitmap and then rebuilds the whole grid, so later
                // cells move down by one and get new positions. Nothing is sent to the server
                // here.
                holder.bt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        drr.remove(position);
                        PhotoActivity.bitmap.remove(position);
                        gridviewInit();
                    }
                });
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
            public Button bt;
        }

    }

    /**
     * Called from onCreate after registration and the u_id read, and before setListener, so views
     * looked up here exist when listeners are attached.
     */
    protected abstract void init();

    /**
     * Runs straight after init in onCreate and relies on the views init prepared.
     */
    protected abstract void setListener();// 设置监听

    /**
     * Shared by pay() and share(); each call replaces it, and a button that dismisses it also sets
     * it to null. showDialogs reads it, so it must be built and not yet cleared when showDialogs
     * is called.
     */
    protected PopupWindow pop;
    /**
     * Multiplied by 9.4 in gridviewInit to get each cell's width. Nothing in this class assigns
     * it, so it stays 0 and every cell is 0 pixels wide unless a subclass sets it first.
     */
    protected float dp;
    private int width;

    /**
     * Both stay null until findview_rl_no runs, and the setRlNoGone, setNonetVisi and
     * setNodataVisi helpers use them without a check.
     */
    protected RelativeLayout rl_nodata, rl_nonet;

    /**
     * The grid and its horizontal scroller must be assigned, normally in init, before gridviewInit
     * is called, which includes the rebuild after every upload or delete.
     */
    protected GridView gridview;
    protected GridAdapter adapter;
    protected HorizontalScrollView selectimg_horizontalScrollView;
    /**
     * The take-or-choose chooser; each of its buttons dismisses it before starting the camera or
     * the album.
     */
    protected Dialog picDialog;
    /**
     * Replaced by each order or upload request before it is shown, and callbacks dismiss whichever
     * dialog the field holds at that moment.
     */
    protected Dialog waitingDialog;


    /**
     * The String extra under key, or null when the key is absent.
     */
    protected String getStringExtra(String key) {

        // Reads the Intent returned by getIntent, which is the starting Intent unless setIntent
        // has replaced it.
        return getIntent().getStringExtra(key);
    }

    /**
     * 设置标题和返回按钮
     */
    protected void goBack(String title) {

        // The content view must contain layout_title and iv_goback, or findViewById returns null
        // and the setText or setOnClickListener call throws.
        TextView tv_title = (TextView) findViewById(R.id.layout_title);
        tv_title.setText(title);

        findViewById(R.id.iv_goback).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Going through onBackPressed rather than finish lets any subclass override of
                // back handling run.
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start is reported before the session resume, and onPause ends both in the same
        // order, so each page interval lies inside the session interval.
        MobclickAgent.onPageStart(pagename);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pagename);
        MobclickAgent.onPause(this);
    }

    /**
     * Looks the views up in the Activity passed in rather than in this one, so it can be pointed
     * at any activity whose layout holds rl_nodata and rlNetWork.
     */
    protected void findview_rl_no(Activity activity) {
        rl_nodata = (RelativeLayout) activity.findViewById(R.id.rl_nodata);
        rl_nonet = (RelativeLayout) activity.findViewById(R.id.rlNetWork);
    }

    /**
     * Needs findview_rl_no to have run first, or the first setVisibility throws.
     */
    protected void setRlNoGone() {
        rl_nodata.setVisibility(View.GONE);
        rl_nonet.setVisibility(View.GONE);
    }

    protected void setNonetVisi() {
        rl_nonet.setVisibility(View.VISIBLE);
    }

    protected void setNodataVisi() {
        rl_nodata.setVisibility(View.VISIBLE);
    }

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The thread policy only logs disk and network access on the main thread; it does not stop
        // the app.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog()
                .build());
        // penaltyDeath makes the VM policy end the process when a leaked SQLite object or an
        // unclosed Closable is detected, not just log it.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects().detectLeakedClosableObjects()
                .penaltyLog().penaltyDeath().build());

        // Every subclass instance registers with both the MyActivityManager stack and the
        // BaseApplication list before init runs.
        activityManager = MyActivityManager.getInstance();
        activityManager.pushOneActivity(this);
        ((BaseApplication) getApplication()).addActivity(this);
        sp = "es";
        // A missing key yields an empty string, so u_id is never null.
        u_id = getSharedPreferences("config", MODE_PRIVATE).getString("u_id", "");
        activity = this;
        // init and setListener run here, after super.onCreate and after the fields above are set,
        // so subclasses can use activity and u_id inside them.
        init();
        setListener();
        // The App Indexing client is built here and only connected in onStart, which the framework
        // always calls after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * 弹出支付确认框
     */
    protected void showDialog(final Activity activity, final String money, final View view, final String doctor_id, final String c_id) {
        // Uses the given activity for the AlertDialog; the view only serves as the anchor whose
        // window receives the payment popup.
        new AlertDialog.Builder(activity).setMessage(
                "提问成功，是否进行支付").setNegativeButton("取消", null).setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        isvoice = false;
                        // ".00" is stripped from the amount before it is shown and ordered, so
                        // "30.00" becomes "30", while "30.50" stays as it is. haspay is false, so
                        // the popup's OK leads to order, with an empty o_sn and the si_id "o601".
                        pay(activity, money
                                        .replace(".00", "")
                                , false, doctor_id, c_id, "", "o601");
                        // Must come after pay(), which is what builds pop; showDialogs only shows
                        // the popup.
                        showDialogs(view);
                    }
                }).setTitle("我要提问").show();
    }

    /**
     * These three hooks are empty here; order dispatches to them with a new order number and
     * isNewOrder true, and order_haspay with the existing o_sn and false. A subclass must override
     * the ones it uses.
     */
    protected void aliPay(String o_sn, String money, boolean isNewOrder) {}

    protected void wallet(String o_sn, String money, boolean isNewOrder) {}

    protected void wxPay(String o_sn, String money, boolean isNewOrder) {}

    protected InquiryDialog.Builder tipDialog;

    /**
     * Reply handler for delphoto. Status is compared as a string here, unlike the Alipays replies
     * in order and order_haspay, which use int codes.
     */
    AjaxCallBack<String> delAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

            Common.print(strMsg);
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            OrderMessageWrapper o_wrapper = new Gson().fromJson(t,
                    OrderMessageWrapper.class);
            // "1" means deleted, "2001" opens the re-login dialog, and any other status shows the
            // server's msg as a toast.
            if (o_wrapper.getStatus().equals("1")) {

                UIHelper.showToast(getApplicationContext(), "删除成功！");
            } else if (o_wrapper.getStatus().equals("2001")) {

                // Keeps the dialog builder in tipDialog and uses the application context rather
                // than the activity as its Context.
                tipDialog = UIHelper.Showscustomdialog(
                        getApplicationContext(),
                        "温馨提示：",
                        "您的账号已在另外一台机子登陆！请重新登陆！",
                        BaseActivity.this.getResources().getString(
                                R.string.confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intent = new Intent();
                                // The "com.cn.xm.yunluhealth.closetcp" broadcast goes out before
                                // LoginActivity starts; reLogin repeats the same two steps.
                                intent.setAction("com.cn.xm.yunluhealth.closetcp");
                                sendBroadcast(intent);
                                // 跳转到登录页面
                                Intent intent2 = new Intent();
                                intent2.setClass(getApplicationContext(),
                                        LoginActivity.class);
                                startActivity(intent2);
                                dialog.dismiss();
                            }
                        });

            } else {
                UIHelper.showToast(getApplicationContext(), o_wrapper.getMsg());
            }
        }
    };


    /**
     * 分别调用倒浮动框的 是否 加载更多
     *
     * @param hasMoreData
     */
    protected void finishLodingandRefresh(PullableCommonListView pclvContent, SwipeRefreshLayout swp_refresh, boolean hasMoreData) {

        // Stops the refresh spinner, ends the list's loading state and then records whether
        // another page may be requested.
        swp_refresh.setRefreshing(false);
        pclvContent.finishLoading();
        pclvContent.setHasMoreData(hasMoreData);

    }

    /**
     * 隐藏上拉加载 考虑 提高代码复用率
     */

    protected void noHasMoreData(PullableCommonListView pclvContent, SwipeRefreshLayout swp_refresh) {

        // Same as finishLodingandRefresh with hasMoreData false, so the list stops offering
        // load-more.
        finishLodingandRefresh(pclvContent, swp_refresh, false);
    }

    /**
     * 设置下拉刷新颜色的值
     */
    protected void setRefreshOption(SwipeRefreshLayout swp_refresh) {
        // Sets a single colour from R.color.loginregist for the refresh spinner.
        swp_refresh.setColorSchemeResources(R.color.loginregist);

    }

    /**
     * 刷新失败后的处理
     */
    protected void refreshFail(SwipeRefreshLayout swp_refresh, PullableCommonListView pclvContent) {
        // Passes true for hasMoreData, so after a failure the list still offers load-more and the
        // user can try again.
        finishLodingandRefresh(pclvContent, swp_refresh, true);

    }

    /**
     * 清空列表一些数据的初始化
     */
    protected <T> void clearList(List<T> d_arrlist) {
        // A null list is ignored and an empty one is left as it is.
        if (d_arrlist != null) {

            d_arrlist.clear();
        }

    }


    /**
     * 将dip值转能成px值
     */
    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 1.5 gives 15.5 and becomes 15, and 11dp gives 16.5 + 0.5 = 17.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Shows a one-button dialog with the given message; confirming sends the closetcp broadcast,
     * opens LoginActivity and closes the dialog. It does not finish this activity.
     */
    protected void reLogin(Context context, String msg) {
        UIHelper.Showscustomdialog(
                context,
                "温馨提示：",
                msg,
                BaseActivity.this
                        .getResources()
                        .getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        BaseActivity.this.sendBroadcast(intent);
                        // 跳转到登录页面
                        Intent intent2 = new Intent();
                        intent2.setClass(BaseActivity.this
                                        .getApplicationContext(),
                                LoginActivity.class);
                        BaseActivity.this.startActivity(intent2);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 选择头像
     */
    protected void selectPhoto() {
        // Result arrives in onActivityResult as request 12, whose data Uri goes straight to
        // cutPhoto.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 12);
    }

    /**
     * 拍照
     */
    protected void takePicture() {
        new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The capture Intent is only started while external storage is mounted; otherwise a
        // no-SD-card toast is shown. No EXTRA_OUTPUT is given, so a camera may return only a small
        // bitmap in the "data" extra, which request 11 handles.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, 11);
        } else {
            UIHelper.showToast(getApplicationContext(), R.string.no_sd_card);
        }
    }

    /**
     * 删除照片
     */
    protected void delphoto(final String pid) {

        // Runs only when UserUtils hands back a real token; the string "false" means there is
        // none, and then nothing is sent. The reply goes to delAjaxCallBack.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {

            @Override
            public void getToken(String token, String uid) {

                // A token of "false" counts as not logged in, and the request is silently skipped.
                if (!token.equals("false")) {
                    Apis.del_photo(delAjaxCallBack, token, pid);
                }
            }
        });
    }

    /**
     * 拍摄或选择的图片Uri
     */
    protected Uri uri = null;

    /**
     * 上传图片回调
     */
    AjaxCallBack<String> picajaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);

            Common.print(strMsg);
            // The dialog is checked for null because this callback can run for an upload whose
            // dialog was never created.
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            UIHelper.showToast(getApplicationContext(), R.string.network_error);
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            Common.print(t);
            PicWrapper wrapper = new Gson().fromJson(t,
                    PicWrapper.class);
            // On "1" the new URL is appended to drr and PhotoActivity.bitmap at the same index and
            // the grid is rebuilt, which also moves the scroller to the end. "2001" and "-4"/"-5"
            // both go to reLogin, each with its own message.
            if (wrapper.getStatus().equals("1")) {
                UIHelper.showToast(getApplicationContext(), "上传成功！");
                drr.add(wrapper.getData().getP_url());
                PhotoActivity.bitmap.add(wrapper.getData().getP_url());
                gridviewInit();
            } else if (wrapper.getStatus().equals("2001")) {
                reLogin(activity, "您的账号已在另外一台机子登陆！请重新登陆！");
            } else if (wrapper.getStatus().equals("-4")
                    || wrapper.getStatus().equals("-5")) {
                reLogin(activity, "登录过期，请重新登录");
            } else {
                UIHelper.showToast(getApplicationContext(), wrapper.getMsg());
            }
        }
    };

    private String sp = null;

    /**
     * 处理裁剪头像
     */

    protected void cutPhoto(Uri uri) {
        // Starts CropPhotoActivity with the source under the "Uri" extra; its result comes back as
        // request 14.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CropPhotoActivity.class);
        intent.putExtra("Uri", uri);
        startActivityForResult(intent, 14);
    }

    /**
     * 处理裁剪头像
     */
    protected void cutPhoto(Bitmap bitmap) {
        // Overload for a camera thumbnail: the bitmap travels under the "Bit" extra, and the
        // result again returns as request 14.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CropPhotoActivity.class);
        intent.putExtra("Bit", bitmap);
        startActivityForResult(intent, 14);
    }

    /**
     * Builds the payment popup but does not show it; a caller such as showDialog must then call
     * showDialogs. haspay picks order_haspay, which pays the existing o_sn, over order, which
     * creates a new order.
     */
    protected void pay(final Activity activity, final String money,
                       final boolean haspay, final String o_id, final String c_id,
                       final String o_sn, final String si_id) {
        // Dims the window to half alpha; the dismiss listener below sets it back to 1.
        backgroundAlpha(0.5f);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(
                R.layout.popuwindow_pay, null);
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Reset before the check marks are drawn, so the earlier choice is not carried over; with
        // pay at 3, only the last branch below runs when the popup is built.
        pay = 3;
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        TextView tv_money = (TextView) view.findViewById(R.id.money);
        tv_money.setText("合计：￥" + money);
        final ImageView isAlipay = (ImageView) view
                .findViewById(R.id.isAlipay);
        final ImageView isWxpay = (ImageView) view
                .findViewById(R.id.isWxpay);
        final ImageView isWallet = (ImageView) view
                .findViewById(R.id.isWallet);
        // Draws exactly one pressed check mark, matching the current value of pay.
        if (pay == 1) {
            isAlipay.setBackgroundResource(R.mipmap.check_pressed);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        } else if (pay == 2) {
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_pressed);
            isWallet.setBackgroundResource(R.mipmap.check_normal);
        } else {
            isAlipay.setBackgroundResource(R.mipmap.check_normal);
            isWxpay.setBackgroundResource(R.mipmap.check_normal);
            isWallet.setBackgroundResource(R.mipmap.check_pressed);
        }
        view.findViewById(R.id.alipay).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each choice redraws all three marks only when the choice changes, so a
                        // second tap on the chosen row does nothing.
                        if (pay != 1) {
                            isAlipay.setBackgroundResource(R.mipmap.check_pressed);
                            isWxpay.setBackgroundResource(R.mipmap.check_normal);
                            isWallet
                                    .setBackgroundResource(R.mipmap.check_normal);
                            pay = 1;
                        }
                    }
                });
        view.findViewById(R.id.wxpay).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pay != 2) {
                            isAlipay.setBackgroundResource(R.mipmap.check_normal);
                            isWxpay.setBackgroundResource(R.mipmap.check_pressed);
                            isWallet
                                    .setBackgroundResource(R.mipmap.check_normal);
                            pay = 2;
                        }
                    }
                });
        view.findViewById(R.id.wallet).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (pay != 3) {
                            isAlipay.setBackgroundResource(R.mipmap.check_normal);
                            isWxpay.setBackgroundResource(R.mipmap.check_normal);
                            isWallet.setBackgroundResource(R.mipmap.check_pressed);
                            pay = 3;
                        }
                    }
                });
        // OK reads pay at click time, so whichever row was tapped last decides the payment hook
        // after the order call returns.
        view.findViewById(R.id.ok).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // pop is cleared before ordering; showDialogs would now fail until pay()
                        // or share() builds a new popup.
                        pop.dismiss();
                        pop = null;
                        // Only the wallet choice (3) asks for an extra confirmation with the
                        // amount before ordering; choices 1 and 2 order straight away.
                        if (pay == 3) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(
                                            "您此次将支付"
                                                    + money
                                                    + "元,是否继续支付?")
                                    .setNegativeButton("取消", null)
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialogInterface,
                                                        int which) {
                                                    if (haspay) {
                                                        order_haspay(activity,
                                                                c_id, o_id,
                                                                money, o_sn, si_id);
                                                    } else {
                                                        order(activity, c_id, o_id,
                                                                money, si_id);
                                                    }
                                                }
                                            }).setTitle("支付提示").show();
                        } else {
                            if (haspay) {
                                order_haspay(activity, c_id, o_id, money, o_sn, si_id);
                            } else {
                                order(activity, c_id, o_id, money, si_id);
                            }
                        }
                    }
                });
        // Fires on every dismissal, whether from the OK button or a touch outside, so the window
        // dimming is always undone.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // Makes the popup touchable and focusable so its buttons, and outside touches, get events
        // once showDialogs displays it.
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);
    }

    /**
     * Builds the share popup the same way as pay(), with dimming and a dismiss listener that
     * restores it. It is not shown here either, and the caller must use showDialogs.
     */
    protected void share(final Activity activity, final String id, final String title, final String content) {
        backgroundAlpha(0.5f);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(
                R.layout.popuwindow_share, null);
        pop = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(getResources().getDrawable(
                R.mipmap.fullscreen_share_bg));
        pop.setOutsideTouchable(true);
        pop.setAnimationStyle(R.style.popwin_anim_style);
        view.findViewById(R.id.cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        pop = null;
                    }
                });
        view.findViewById(R.id.sharefriend).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        pop = null;
                        // The shared link is the fixed article path with the id appended, so id
                        // "42" gives ".../article_info/a_id/42".
                        String url = "http://app.example"
                                + "/Wechat/Article/article_info/a_id/"
                                + id;
                        String sharecontent = content;
                        // U+FFFC is the object replacement character that rich text leaves where
                        // embedded images were; it is removed so the shared description has only
                        // text.
                        if (StringTool.containsStrCount(sharecontent, "\uFFFC") > 0) {// 去掉对象替换字符
                            sharecontent = sharecontent.replaceAll("\uFFFC", "");
                        }
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setShowWeiBo(false);
                        shareInfo.setShareTitle(title);
                        shareInfo.setShareDescription(sharecontent);
                        shareInfo.setSharePreviewPicture("sayhealth");
                        shareInfo.setUrl(url);
                        // The two buttons build the same ShareInfo and differ only in this
                        // platform value, 1 here and 2 for the sharecircle button. WXEntryActivity
                        // receives it as the "shareInfo" extra.
                        shareInfo.setSharePlatform(1);
                        Intent intent = new Intent(activity, WXEntryActivity.class);
                        intent.putExtra("shareInfo", shareInfo);
                        activity.startActivity(intent);
                    }
                });
        view.findViewById(R.id.sharecircle).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        pop = null;
                        String url = "http://app.example"
                                + "/Wechat/Article/article_info/a_id/"
                                + id;
                        String sharecontent = content;
                        if (StringTool.containsStrCount(sharecontent, "\uFFFC") > 0) {// 去掉对象替换字符
                            sharecontent = sharecontent.replaceAll("\uFFFC", "");
                        }
                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.setShowWeiBo(false);
                        shareInfo.setShareTitle(title);
                        shareInfo.setShareDescription(sharecontent);
                        shareInfo.setSharePreviewPicture("sayhealth");
                        shareInfo.setUrl(url);
                        shareInfo.setSharePlatform(2);
                        Intent intent = new Intent(activity, WXEntryActivity.class);
                        intent.putExtra("shareInfo", shareInfo);
                        activity.startActivity(intent);
                    }
                });
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        pop.update();
        pop.setTouchable(true);
        pop.setFocusable(true);
    }


    /**
     * Needs pop to be non-null, so it must follow pay() or share() and come before any button
     * clears the field. A popup that is already showing is not shown a second time.
     */
    protected void showDialogs(View view) {
        if (!pop.isShowing()) {
            pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * alpha applies to the whole activity window: 0.5f dims it behind a popup, and 1f restores it.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * 创建订单
     */
    protected void order(final Activity activity, final String c_id,
                         final String o_id, final String money, final String si_id) {
        // The order carries one item, with the full amount as unit price and a count of "1", sent
        // as a JSON array.
        List<Orders> personList = new ArrayList<Orders>();
        Orders orders = new Orders();
        orders.setOd_uprice(money);
        orders.setOd_num("1");
        orders.setOd_content("");
        personList.add(orders);
        // With no token, meaning "false", nothing happens, and no dialog or toast is shown.
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(String token, String user_id) {

                if (!token.equals("false")) {
                    // The waiting dialog is made on the passed activity and dismissed in both
                    // callbacks below.
                    waitingDialog = UIHelper.getWaitingDialog(
                            activity, "创建订单...");
                    waitingDialog.show();
                    // The argument list after the callback passes the current pay, user_id, o_id,
                    // si_id, "ordinary", the amount twice, the item JSON and c_id.
                    Apis.addOrder_Voice(new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            waitingDialog.dismiss();
                            UIHelper.showToast(getApplicationContext(), R.string.network_error);
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            waitingDialog.dismiss();
                            wrapper = new Gson()
                                    .fromJson(t,
                                            Alipays.class);
                            // The status is an int here: 1 means the order exists and its new o_sn
                            // goes to the hook chosen by pay with isNewOrder true.
                            if (wrapper
                                    .getStatus() == 1) {
                                // If pay held any value other than 1, 2 or 3, no hook would be
                                // called and nothing would follow.
                                if (pay == 1) {
                                    aliPay(wrapper.getData()
                                                    .getO_sn(),
                                            money, true);
                                } else if (pay == 2) {
                                    wxPay(wrapper.getData()
                                                    .getO_sn(),
                                            money, true);
                                } else if (pay == 3) {
                                    wallet(wrapper.getData()
                                                    .getO_sn(),
                                            money, true);
                                }
                            } else if (wrapper
                                    .getStatus() == 2001) {
                                reLogin(activity,
                                        "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (wrapper
                                    .getStatus() == -4
                                    || wrapper.getStatus() == -5) {
                                reLogin(activity,
                                        "登录过期，请重新登录");
                            } else {
                                UIHelper.showToast(
                                        getApplicationContext(),
                                        wrapper.getInfo());
                            }
                        }
                    }, token, pay, user_id, o_id, si_id,
                            "ordinary", money, money,
                            new Gson().toJson(personList), c_id);
                }
            }
        });
    }

    /**
     * 创建订单已支付
     */
    protected void order_haspay(final Activity activity, final String c_id,
                                final String o_id, final String money, final String o_sn, final String si_id) {
        // Used when an order number already exists. It first checks the order's status with that
        // o_sn and registers the payment only when the order is still at status "0".
        List<Orders> personList = new ArrayList<Orders>();
        Orders orders = new Orders();
        orders.setOd_uprice(money);
        orders.setOd_num("1");
        orders.setOd_content("");
        personList.add(orders);
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(final String token, final String user_id) {

                if (!token.equals("false")) {
                    // The outer token is used only for this status query; a second token fetch
                    // happens before the payment call.
                    Apis.getorderstatus(new AjaxCallBack<String>() {

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // A failed status query gives no toast; it only dismisses the dialog,
                            // which may be one left from an earlier request.
                            super.onFailure(t, errorNo, strMsg);
                            if (waitingDialog != null) {
                                waitingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            OrderMessageWrapper orderstatus_wrapper = new Gson()
                                    .fromJson(t,
                                            OrderMessageWrapper.class);
                            if (orderstatus_wrapper.getStatus().equals("1")) {
                                // Only o_status "0" moves on to payment; any other status shows
                                // the server's msg instead.
                                if (orderstatus_wrapper.getData().getO_status()
                                        .equals("0")) {
                                    // Fetches the token again before creating the order, and this
                                    // callback's token and user_id hide the outer ones.
                                    UserUtils
                                            .getToken(
                                                    BaseActivity.this
                                                            .getApplicationContext(),
                                                    new TokenCallback() {

                                                        @Override
                                                        public void getToken(
                                                                String token,
                                                                String user_id) {

                                                            if (!token
                                                                    .equals("false")) {
                                                                waitingDialog = UIHelper
                                                                        .getWaitingDialog(
                                                                                activity,
                                                                                "创建订单...");
                                                                waitingDialog.show();
                                                                Apis.addOrder_Voice_haspay(
                                                                        new AjaxCallBack<String>() {

                                                                            @Override
                                                                            public void onFailure(
                                                                                    Throwable t,
                                                                                    int errorNo,
                                                                                    String strMsg) {
                                                                                super.onFailure(
                                                                                        t,
                                                                                        errorNo,
                                                                                        strMsg);
                                                                                waitingDialog.dismiss();
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(
                                                                                    String t) {
                                                                                super.onSuccess(t);
                                                                                waitingDialog.dismiss();
                                                                                wrapper = new Gson()
                                                                                        .fromJson(
                                                                                                t,
                                                                                                Alipays.class);
                                                                                if (wrapper
                                                                                        .getStatus() == 1) {
                                                                                    // Unlike order, the existing o_sn is passed with
                                                                                    // isNewOrder false, and any pay value other than 1
                                                                                    // or 2 falls through to wallet.
                                                                                    if (pay == 1) {
                                                                                        aliPay(o_sn,
                                                                                                money,
                                                                                                false);
                                                                                    } else if (pay == 2) {
                                                                                        wxPay(o_sn,
                                                                                                money,
                                                                                                false);
                                                                                    } else {
                                                                                        wallet(o_sn,
                                                                                                money,
                                                                                                false);
                                                                                    }
                                                                                } else if (wrapper
                                                                                        .getStatus() == 2001) {
                                                                                    reLogin(
                                                                                            activity,
                                                                                            "您的账号已在另外一台机子登陆！请重新登陆！");
                                                                                } else if (wrapper
                                                                                        .getStatus() == -4
                                                                                        || wrapper
                                                                                        .getStatus() == -5) {
                                                                                    reLogin(
                                                                                            activity,
                                                                                            "登录过期，请重新登录");
                                                                                } else {
                                                                                    UIHelper.showToast(
                                                                                            getApplicationContext(),
                                                                                            wrapper.getInfo());
                                                                                }
                                                                            }
                                                                        },
                                                                        token,
                                                                        user_id,
                                                                        "0",
                                                                        si_id,
                                                                        "ordinary",
                                                                        o_sn,
                                                                        new Gson()
                                                                                .toJson(personList),
                                                                        pay);
                                                            }
                                                        }
                                                    });
                                } else {
                                    // Shown when the order exists but its o_status is not "0".
                                    UIHelper.showToast(getApplicationContext(),
                                            orderstatus_wrapper.getMsg());
                                }
                            } else if (orderstatus_wrapper.getStatus().equals(
                                        "2001")) {
                                    reLogin(activity,
                                            "您的账号已在另外一台机子登陆！请重新登陆！");
                                } else if (orderstatus_wrapper.getStatus().equals(
                                        "-4")
                                        || orderstatus_wrapper.getStatus()
                                        .equals("-5")) {
                                    reLogin(activity, "登录过期，请重新登录");
                                } else {
                                    UIHelper.showToast(getApplicationContext(),
                                            orderstatus_wrapper.getMsg());
                                }
                        }
                    }, token, o_sn);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 103 is the storage request from setPhoto and 113 the camera request from the chooser;
        // any other code is ignored.
        switch (requestCode) {
            case 103:
                // Only the first result is checked, which belongs to the first permission
                // requested; the ACCESS_FINE_LOCATION result in each request is never looked at.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    picDialog = SelectPhotoDialog
                            .createTakeOrSelectPhoto(activity, new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btn_take_photos:
                                            picDialog.dismiss();
                                            takePicture();
                                            break;

                                        case R.id.btn_scan_album:
                                            picDialog.dismiss();
                                            selectPhoto();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
                    picDialog.show();
                } else {
                    UIHelper.showToast(getApplicationContext(), "请开启应用的存储权限");
                }
                break;
            case 113:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    UIHelper.showToast(getApplicationContext(), "请开启应用的拍照权限");
                }
                break;
        }
    }

    public void setPhoto() {

        // From API 23 storage must be granted at runtime: with no grant, the chooser waits for
        // onRequestPermissionsResult(103), and with a grant it opens at once. Below 23 the
        // permissions in the manifest apply, so the chooser opens directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                //申请WRITE_EXTERNAL_STORAGE权限
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 103);
            } else {
                picDialog = SelectPhotoDialog
                        .createTakeOrSelectPhoto(activity,
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.btn_take_photos:
                                                picDialog.dismiss();
                                                // The camera button asks for CAMERA on API 23 and up
                                                // and continues in onRequestPermissionsResult(113);
                                                // if the permission is already held it takes the
                                                // picture at once.
                                                if (Build.VERSION.SDK_INT >= 23) {
                                                    if (checkSelfPermission(Manifest.permission.CAMERA) !=
                                                            PackageManager.PERMISSION_GRANTED) {
                                                        //申请CAMERA权限
                                                        requestPermissions(new String[]{Manifest.permission.CAMERA,
                                                                Manifest.permission.ACCESS_FINE_LOCATION}, 113);
                                                    } else {
                                                        takePicture();
                                                    }

                                                } else {
                                                    takePicture();
                                                }
                                                break;

                                            case R.id.btn_scan_album:
                                                picDialog.dismiss();
                                                selectPhoto();
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                });
                picDialog.show();
            }
        } else {

            // Below API 23 the chooser opens at once and the camera starts without a runtime
            // check.
            picDialog = SelectPhotoDialog
                    .createTakeOrSelectPhoto(activity,
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.btn_take_photos:
                                            picDialog.dismiss();
                                            takePicture();
                                            break;

                                        case R.id.btn_scan_album:
                                            picDialog.dismiss();
                                            selectPhoto();
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            });
            picDialog.show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick, capture or crop ends here, leaving uri and imageURL as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        switch (requestCode) {
            case 11:// 拍照

                // With no network the captured photo is dropped silently, before the crop screen.
                if (!NetUtil.getNetWrokState(getApplicationContext())) {
                    return;
                }
                uri = data.getData();
                // 拍照成功后再跳转
                if (uri == null) {
                    // With no Uri in the result, the camera's thumbnail in the "data" extra is
                    // cropped; if no extras came back either, nothing happens.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        bitmap = (Bitmap) bundle.getParcelable("data");
                        cutPhoto(bitmap);
                        // The bitmap is released right after cutPhoto hands it to the crop Intent,
                        // and the local reference is cleared.
                        BitmapUtil.releaseBitmap(bitmap);
                        bitmap = null;
                    }
                } else {
                    // 直接跳转
                    cutPhoto(uri);
                }
                break;
            case 14:// 裁剪完成，上传图片
                // The crop screen returns the cropped image as "imageURL", which is uploaded with
                // the current token; the reply goes to picajaxCallBack.
                imageURL = data.getStringExtra("imageURL");
                UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                    @Override
                    public void getToken(String token, String user_id) {

                        if (!token.equals("false")) {
                            waitingDialog = UIHelper.getWaitingDialog(
                                    activity,
                                    "正在上传图片");
                            waitingDialog.show();
                            // The upload is only sent with a real token; with "false" no dialog or
                            // toast appears and the photo is not added.
                            Apis.addPicture(picajaxCallBack, token, "", "ordinary", user_id, imageURL);
                        }
                    }
                });

                break;
            case 12:// 相册

                if (!NetUtil.getNetWrokState(getApplicationContext())) {
                    return;
                }
                // The album's Uri goes straight to cropping, and with no network the pick is
                // dropped silently.
                uri = data.getData();
                cutPhoto(uri);
                break;
        }
    }


    /**
     * GridView初始化
     */
    protected void gridviewInit() {


        // Rebuilds the adapter and the grid's size from drr each time, so it doubles as the
        // refresh after every add or delete.
        adapter = new GridAdapter(this);
        adapter.setSelectedPosition(0);
        int size = 0;
        // Same cell count as getCount, so the grid has one column per cell and a single row.
        if (drr.size() < 8) {
            size = drr.size() + 1;
        } else {
            size = drr.size();
        }
        // Column width is 9.4 dp-units, and the grid's width is cells × column. With dp 10 and 3
        // photos: length 94, size 4, width 376 pixels.
        int length = (int) (9.4f * dp);
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        int width = size * length;
        params.width = width;
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(length);
        gridview.setStretchMode(GridView.NO_STRETCH);
        gridview.setNumColumns(size);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(this);
        // A one-shot pre-draw listener scrolls to the grid's full width, bringing the newest cell
        // or the add tile into view, and then removes itself.
        selectimg_horizontalScrollView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        selectimg_horizontalScrollView.scrollTo(width, 0);
                        selectimg_horizontalScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels this one drawing pass so the next one is drawn
                        // already scrolled.
                        return false;
                    }
                });
    }

    /**
     * App Indexing 客户端
     */
    private GoogleApiClient client;

    /**
     * Describes this screen for App Indexing as a completed view action, with a fixed name and
     * URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Base Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects the client built in onCreate and starts the indexing action; onStop ends that
        // action and then disconnects, in the opposite order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        //将键盘隐藏
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This reads the focused view through the activity field (set in onCreate); none is focused
        // when no field was touched yet.
        if (activity.getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Clicking the add tile, which exists only while fewer than 8 photos do, starts the photo
        // flow; clicking any other cell opens PhotoActivity.
        if (position == drr.size()) {
            setPhoto();
        } else {
            Intent intent = new Intent(
                    getApplicationContext(), PhotoActivity.class);
            // The clicked index goes as the "ID" extra and matches the same index in drr and
            // PhotoActivity.bitmap.
            intent.putExtra("ID", position);
            startActivity(intent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Ends the indexing action before disconnecting, which undoes onStart's
        // start-then-connect.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    protected String getSayHealthContent(String strtool) {

        String strformat = strtool;
        // Strings of length 0 or 1 come back unchanged, so a lone "\n" stays. Longer ones lose
        // every trailing newline: "abc\n\n" becomes "abc". strtool must not be null.
        if (strformat.length() > 1) {
            while (strformat.length() > 0 && (strformat.substring(strformat.length() - 1, strformat.length()).equals("") ||
                    strformat.substring(strformat.length() - 1, strformat.length()).equals("\n"))) {
                strformat = strformat.substring(0, strformat.length() - 1);
            }
        }
        return strformat;
    }

    private View emptyView;

    protected void noData(BaseQuickAdapter recylerAdapter, SwipeRefreshLayout swipeLayout) {
        // A new empty view is inflated on each call. Tapping it calls getInfo again with the same
        // adapter and refresh layout.
        emptyView = getLayoutInflater().inflate(R.layout.no_netdata, null);
        emptyView.findViewById(R.id.rl_nodata).setVisibility(View.VISIBLE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry uses whatever mNowPage currently holds, which is usually 1 when the
                // list is empty.
                getInfo(recylerAdapter, swipeLayout);
            }
        });
        recylerAdapter.setEmptyView(emptyView);
    }

    private View noNetView;

    protected void getInfo(final BaseQuickAdapter recylerAdapter, final SwipeRefreshLayout swipeLayout) {

        // 当前网络不可用
        if (!NetUtil.getNetWrokState(activity)) {
            // With no network, the adapter's empty view becomes a no-network layout whose tap runs
            // getInfo again, and the method returns before touching the spinner.
            noNetView = View.inflate(getApplicationContext(), R.layout.no_network, null);
            noNetView.findViewById(R.id.rlNetWork).setVisibility(View.VISIBLE);
            // 重新查询
            noNetView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {
                    getInfo(recylerAdapter, swipeLayout);
                }
            });
            recylerAdapter.setEmptyView(noNetView);
            return;
        }
        // Online, only the first page turns the refresh spinner on; apart from that spinner, this
        // body loads nothing.
        if (mNowPage == 1) {
            swipeLayout.setRefreshing(true);
        }
    }

    /**
     * Load-more calls getInfo with the current mNowPage, while pull-to-refresh first resets
     * mNowPage to 1 so the next result replaces the list.
     */
    protected void recyclerListener(final BaseQuickAdapter recylerAdapter, final SwipeRefreshLayout swipeLayout) {
        //加载更多的监听
        recylerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getInfo(recylerAdapter,swipeLayout);
            }
        });

        //刷新的监听
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reset must come before getInfo, so that successGetInfo treats the reply as
                // page 1 and replaces the data instead of appending it.
                mNowPage = 1;
                getInfo(recylerAdapter,swipeLayout);
            }
        });

    }

    /**
     * 成功获取到数据
     */
    protected <T> void successGetInfo(BaseQuickAdapter adapter, List<T> data, int RowCount,
                                      SwipeRefreshLayout swipeLayout, boolean isvisibility) {
        // RowCount is compared with how many rows the adapter holds, so it acts as the total
        // number of rows available, not the size of this page.
        swipeLayout.setRefreshing(false);
        // A total of 0 clears the list and ends load-more. The empty view is shown only when
        // isvisibility is set, and mNowPage does not move.
        if (RowCount == 0) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            adapter.loadMoreEnd();
            if (isvisibility) {
                noData(adapter, swipeLayout);
            }
            return;
        }

        // Page 1 replaces the adapter's data and later pages append to it; either way the current
        // load-more is marked complete.
        if (mNowPage == 1) {
            adapter.getData().clear();
            adapter.loadMoreComplete();
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
            adapter.loadMoreComplete();
        }
        // Load-more ends once the adapter holds every row. With RowCount 25 and pages of 10: 10,
        // then 20, then 25, which ends it.
        if (RowCount <= adapter.getData().size()) {
            adapter.loadMoreEnd();
        }
        // Moves forward after every non-empty reply, so the next load-more asks for the following
        // page; after the example above mNowPage is 4.
        mNowPage++;
    }

    /**
     * Stops the spinner and marks load-more as failed without touching mNowPage, so a retry asks
     * for the same page again.
     */
    protected void errorGetInfo(BaseQuickAdapter adapter, SwipeRefreshLayout swipeLayout) {
        swipeLayout.setRefreshing(false);
        adapter.loadMoreFail();
    }

    /**
     * Next page to load, starting at 1; successGetInfo advances it and pull-to-refresh resets it.
     */
    protected int mNowPage = 1;

}
