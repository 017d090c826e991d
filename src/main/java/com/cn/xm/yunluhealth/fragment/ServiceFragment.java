/*
 * Shows a four-page ViewPager with tab labels and a sliding cursor image: page 0 lists current
 * service questions, page 1 is a static finance layout, page 2 holds three service-tracking
 * shortcuts, and page 3 lists history questions. The current list is first filled from the local
 * question DB and then refreshed through getServicelist. Each server response is saved by
 * questionDao. The current page is then rebuilt from the DB by dealCurrentData, while history rows
 * are appended straight from the response by dealHisData. Each list keeps its own page counter and
 * loading flag, which are reset on pull-to-refresh, advanced when a full page of 10 arrives and
 * cleared when fewer arrive. A broadcast receiver, registered in onActivityCreated and
 * unregistered in onDestroyView, handles list refresh, socket open/close, single-question updates
 * and new-message read markers.
 */
package com.cn.xm.yunluhealth.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.activity.LoginActivity;
import com.cn.xm.yunluhealth.activity.ServiceTraceActivity;
import com.cn.xm.yunluhealth.adapter.ServiceAdapter;
import com.cn.xm.yunluhealth.dao.DefaultQuestionPersistence;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.Question;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionListWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.Pref;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.pulltorefresh.BaseListFooter;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshBase;
import com.cn.xm.yunluhealth.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 此类服务客户类
 *
 */
public class ServiceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Tab labels, one per pager page in the same order; setSelectItemTextChange keeps exactly one
     * of them selected for pages 0 to 3.
     */
    private TextView tvTag1,tvTag2,tvTag3,tvTag4;
    private ImageView cursor = null;
    /**
     * Rebuilt on every page change in onPageSelected and started on the cursor image.
     */
    private Animation animation = null;
    private ViewPager vpViewPager = null;
    private List<View> views = null;
    private RelativeLayout quick_serice,medical_serice,pri_serice;
    private PullToRefreshListView currentListView,historyListView;
    private View currentView,historyView,serviceView;
    private ArrayList<Question> currList,hisList;
    public ImageView ivUser;
    public TextView tvUserName;
    private Context mContext;
    /**
     * One-based page numbers sent to the server as strings; each is incremented only when a
     * response carries at least 10 rows.
     */
    private int currentpage = 1,historypage = 1;
    private ServiceAdapter currAdapter,hisAdapter;
    /**
     * currentloading and historyloading gate the load-more listeners; they turn false once a page
     * shorter than 10 rows comes back and true again on refresh.
     */
    private boolean currentloading = true,historyloading = true,cancelloading = true,paidloading = true;
    private BaseListFooter currentfooter,historyfooter;
    private DefaultQuestionPersistence questionDao;
    /**
     * currDaoList is overwritten at the start of every getServicelist call, and that snapshot
     * decides whether page 1 is requested with a time bound.
     */
    private ArrayList<Question> currDaoList,hisDaoList;
    private Login login;
    private Dialog waitingDialog;
    private IMService imService;
    /**
     * Either 0 or 1. getServicelist sets it to 0 and then to 1 only for a page-1 current request
     * that has cached rows. currentAjaxCallBack passes it to addQuestionList, and dealCurrentData
     * uses it to choose prepend over append. Because the field is shared, a response sees whatever
     * value the latest getServicelist call left.
     */
    private int readtype = 0;

    /**
     * Order matters here. mContext and login must be set before the DB query that uses
     * login.getU_id(). The four views must be in the list before initCursor reads its size. The
     * first two fetches run only after both adapters and footers exist, because their callbacks
     * touch them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // imService stays null until onIMServiceConnected runs; the receiver's socket branches
        // fall back to IMSocketManager.newInstance() meanwhile.
        imconnector.connect(getActivity());
        mContext = getActivity();
        login = UserUtils.getLogin(mContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.xm.yunluhealth.change");
        filter.addAction("com.cn.xm.yunluhealth.getmessage");
        filter.addAction("com.cn.xm.yunluhealth.changquestion");
        filter.addAction("com.cn.xm.yunluhealth.closetcp");
        filter.addAction("com.cn.xm.yunluhealth.starttcp");
        filter.addAction("com.cn.xm.yunluhealth.talk.received.new.message");//收到新消息的广播
        // Registered on the host activity, so onDestroyView must unregister it with the same
        // activity.
        getActivity().registerReceiver(mReceiver, filter);
        questionDao = DefaultQuestionPersistence.getInstance();
        tvTag1 = (TextView) getActivity().findViewById(R.id.tvTag1);
        tvTag2 = (TextView) getActivity().findViewById(R.id.tvTag2);
        tvTag3 = (TextView) getActivity().findViewById(R.id.tvTag3);
        tvTag4 = (TextView) getActivity().findViewById(R.id.tvTag4);
        tvTag1.setOnClickListener(this);
        tvTag2.setOnClickListener(this);
        tvTag3.setOnClickListener(this);
        tvTag4.setOnClickListener(this);
        views = new ArrayList<View>();
        currList = new ArrayList<Question>();
        hisList = new ArrayList<Question>();

        // Cached questions for this user are shown at once, before any network answer; a null
        // result just leaves the list empty.
        currDaoList = (ArrayList<Question>) questionDao.getQuestionListOrderRead(login.getU_id());
        if (currDaoList != null)
            currList.addAll(currDaoList);
        currentView = LayoutInflater.from(mContext).inflate(R.layout.current_service, null);
        views.add(currentView);
        currentListView = (PullToRefreshListView) currentView.findViewById(R.id.currentlistview);
        // Only the current list is restricted to pull-from-start; the history list keeps the
        // widget's default mode.
        currentListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        currentfooter = new BaseListFooter(mContext, currentListView.getRefreshableView());
        // Footers stay hidden until a last-item event triggers a load-more request.
        currentfooter.hide();
        currAdapter = new ServiceAdapter(mContext,currList);

        currentListView.setAdapter(currAdapter);
        currentListView.setOnRefreshListener(currRefreshListener);
        currentListView.setOnLastItemVisibleListener(currentListener);
        serviceView =  LayoutInflater.from(mContext).inflate(R.layout.service_track, null);
        views.add(LayoutInflater.from(mContext).inflate(R.layout.finance, null));
        views.add(serviceView);
        quick_serice = (RelativeLayout) serviceView.findViewById(R.id.quick_serice);
        quick_serice.setOnClickListener(this);
        medical_serice = (RelativeLayout) serviceView.findViewById(R.id.medical_serice);
        medical_serice.setOnClickListener(this);
        pri_serice = (RelativeLayout) serviceView.findViewById(R.id.pri_serice);
        pri_serice.setOnClickListener(this);
        historyView = LayoutInflater.from(mContext).inflate(R.layout.history_service, null);
        views.add(historyView);

        historyListView  = (PullToRefreshListView) historyView.findViewById(R.id.historylistview);
        historyfooter = new BaseListFooter(mContext, historyListView.getRefreshableView());
        historyfooter.hide();
        hisAdapter = new ServiceAdapter(mContext,hisList);
        historyListView.setAdapter(hisAdapter);
        historyListView.setOnRefreshListener(hisRefreshListener);
        historyListView.setOnLastItemVisibleListener(hisListener);

        // Looked up through the activity, so the fragment_service layout must already be attached
        // when this runs.
        vpViewPager = (ViewPager) getActivity().findViewById(R.id.vpViewPager1);
        vpViewPager.setAdapter(new MyPagerAdapter(views));
        vpViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        // Called with 4, the number of pages added above, so each tab slot is a quarter of the
        // screen width.
        initCursor(views.size());
        waitingDialog = UIHelper.getWaitingDialog(mContext);
        // Both lists start at page 1 with from "-1"; the current request may carry a time bound if
        // the cache is not empty.
        getServicelist("1", currentpage + "","-1");
        getServicelist("2", historypage + "","-1");
        // Marks the first tab as selected to match page 0 shown at start.
        tvTag1.setSelected(true);
    }


    /**
     * Rebuilds currList from scratch from the list it is given, which is the whole ordered DB list
     * rather than the single server page. A null list leaves the view empty and does not notify
     * the adapter. Example: 12 rows move currentpage from 1 to 2 and keep loading on; 7 rows turn
     * currentloading off.
     */
    private void dealCurrentData(List <Question> list){
        currList.clear();
        currentfooter.hide();
        if(list == null)
            return;
        if(list.size() < 10)
            currentloading = false;
        else{
            currentpage++;
            currentfooter.hide();
        }
        for(int i = 0;i < list.size(); i++){
            Question question = list.get(i);
            // The read marker is stored in Pref under the question's s_id with a default of 0;
            // only questions whose value is still 0 are shown.
            int readInt = Pref.getInt(question.getS_id(),mContext,0);
            if(readInt == 0){
                // With readtype 1 each kept row is inserted at index 0, so the order is reversed:
                // input A, B, C ends up as C, B, A.
                if (readtype == 1)
                    currList.add(0,question);
                else
                    currList.add(question);
            }
        }
        currAdapter.notifyDataSetChanged();
    }



    /**
     * Once the IM service is bound, keeps a reference to it and sends a page command for 1; the
     * listener's three callbacks are empty, so the reply is ignored.
     */
    private IMServiceConnector imconnector = new IMServiceConnector(){

        @Override
        public void onIMServiceConnected() {
            imService = imconnector.getIMService();
            if(imService != null){
                imService.getCommunication().getPageCommand(1, new Packetlistener() {
                    @Override
                    public void onSuccess(Object response) {

                    }
                    @Override
                    public void onFaild() {

                    }
                    @Override
                    public void onTimeout() {

                    }
                });
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    /**
     * Dispatches on the action string; actions other than the six registered ones never arrive
     * here.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Starts the current list over at page 1 and refills it from the DB. The adapter is
            // notified only when the server answer reaches dealCurrentData.
            if (action.equals("com.cn.xm.yunluhealth.change")) {
                currentpage = 1;
                currList.clear();
                currDaoList = (ArrayList<Question>) questionDao.getQuestionListOrderRead(login.getU_id());
                if(currDaoList != null)
                    currList.addAll(currDaoList);
                currentloading = true;
                getServicelist("1", currentpage + "","-1");
            } else if(action.equals("com.cn.xm.yunluhealth.starttcp")){
                // Uses the bound service's socket manager when it is available. close() runs
                // before connect(), so a start request always reopens the connection.
                IMSocketManager socketManager = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
                socketManager.close();
                socketManager.connect();
            } else if(action.equals("com.cn.xm.yunluhealth.closetcp")){
                // Also reached from the logged-elsewhere dialogs in this fragment, which broadcast
                // this action before opening LoginActivity.
                IMSocketManager socketManager = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
                socketManager.close();
            }else if (action.equals("com.cn.xm.yunluhealth.changquestion")) {
                // Loads one question by the "quid" extra; msAjaxCallBack saves the result to the
                // DB but does not refresh the visible list.
                final String quid = intent.getStringExtra("quid");
                getQuestion(quid);
            }else if("com.cn.xm.yunluhealth.talk.received.new.message".equals(action)) {//收到新的消息
                if(currAdapter != null) {
                    final String sickdesid = intent.getStringExtra("sickdesid");//提问id
                    if (!TextUtils.isEmpty(sickdesid)){
                        // Only local adapter state changes: the row matching the sickdesid extra
                        // is looked up and its read state updated, with no server call.
                        int position  = currAdapter.getSickIdPosition(sickdesid);
                        currAdapter.updateItemReadState(position,sickdesid);
                    }
                }
            }
        }
    };


    /**
     * Handles single-question detail responses. Status "1" with non-null data stores the question,
     * and "2001" shows the logged-elsewhere dialog. Other statuses and network failures do nothing
     * here, since onFailure is not overridden.
     */
    AjaxCallBack<String> msAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Common.print(s);
            QuestionWrapper questionWrapper = new Gson().fromJson(s,QuestionWrapper.class);
            if(questionWrapper.getStatus().equals("1")){
                Question question = questionWrapper.getData();
                if(question != null){
                    questionDao.addQuestion(question);
                }
            }else if(questionWrapper.getStatus().equals("2001")){//被别的设备挤下
                // Confirming closes the socket through this fragment's own closetcp broadcast,
                // then opens LoginActivity.
                UIHelper.Showscustomdialog(mActivity, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发广播关闭长连接并回到登录页
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        mActivity.sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * A token equal to the string "false" means no usable token, and no request is sent.
     */
    public void getQuestion(final String sickdesId) {
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (!token.equals("false")) {
                    Apis.getInstance().getSickdesInfo(msAjaxCallBack, token, sickdesId);
                }
            }
        });
    }


    /**
     * Both outcomes end the pull-to-refresh spinner and dismiss whichever dialog waitingDialog
     * holds at that moment.
     */
    AjaxCallBack<String> currentAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            currentListView.onRefreshComplete();
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            currentListView.onRefreshComplete();
            waitingDialog.dismiss();
            Common.print(s);
            QuestionListWrapper currentListWrapper = new Gson().fromJson(s, QuestionListWrapper.class);
            if (currentListWrapper.getStatus().equals("1")) {
                //将数据保存DB
                if (currentListWrapper.getData().getList() != null) {
                    // readtype is read when the response arrives, not when the request was made.
                    questionDao.addQuestionList(currentListWrapper.getData().getList(),
                            readtype, login.getU_id());
                }
                // The screen is rebuilt from the full DB list after the save, so cached rows and
                // new server rows appear together in DB order.
                List<Question> questionList = questionDao.getQuestionListOrderRead(login.getU_id());
                dealCurrentData(questionList);

           }else if(currentListWrapper.getStatus().equals("2001")){
                UIHelper.Showscustomdialog(mActivity,"温馨提示：","您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发广播关闭长连接并回到登录页
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        mActivity.sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);
                        dialog.dismiss();
                    }
                });

            }else {
               // Any status other than "1" and "2001" shows the server's msg text as a toast.
               UIHelper.showToast(mActivity,currentListWrapper.getMsg());
            }
        }
    };

    /**
     * When offline, the spinner is closed after a 200 ms delay rather than at once. When online,
     * paging is reset and page 1 is fetched again.
     */
    PullToRefreshBase.OnRefreshListener currRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {

        @Override
        public void onRefresh(PullToRefreshBase<View> refreshView) {
            if(!NetUtil.getNetWrokState(mContext)){
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        currentListView.onRefreshComplete();
                    }
                }, 200);
            }else{
                currentListView.setRefreshing();
                currentpage = 1;
                currList.clear();
                currentloading = true;
                // This snapshot is replaced at once by getServicelist, which re-reads the DB with
                // getQuestionList.
                currDaoList = (ArrayList<Question>) questionDao.getQuestionListOrderRead(login.getU_id());
                getServicelist("1", currentpage + "","-1");
            }
        }
    };
    /**
     * Requests the next current page only while currentloading is true; the footer shows a
     * read-more state until dealCurrentData hides it.
     */
    PullToRefreshBase.OnLastItemVisibleListener currentListener = new PullToRefreshBase.OnLastItemVisibleListener() {

        @Override
        public void onLastItemVisible() {
            if(currentloading){
                currentfooter.show();
                currentfooter.setReadMore();
                getServicelist("1",currentpage + "","-1");
            }
        }
    };

    /**
     * Works like the current-list refresh but does not touch the DB, because history rows come
     * only from the server response.
     */
    PullToRefreshBase.OnRefreshListener hisRefreshListener = new PullToRefreshBase.OnRefreshListener<View>() {

        @Override
        public void onRefresh(PullToRefreshBase<View> refreshView) {
            if(!NetUtil.getNetWrokState(mContext)){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyListView.onRefreshComplete();
                    }
                }, 200);
            }else{
                historyListView.setRefreshing();
                historypage = 1;
                hisList.clear();
                historyloading = true;
                getServicelist("2", historypage + "","-1");
            }
        }
    };

    /**
     * Fires each time the last history row becomes visible; requests stop once historyloading is
     * false.
     */
    PullToRefreshBase.OnLastItemVisibleListener hisListener = new PullToRefreshBase.OnLastItemVisibleListener() {
        @Override
        public void onLastItemVisible() {
            if(historyloading){
                historyfooter.show();
                historyfooter.setReadMore();
                getServicelist("2",historypage + "","-1");
            }
        }
    };

    /**
     * History rows are always saved with readtype 1. They are then appended from the response
     * itself, not from the DB.
     */
    AjaxCallBack<String> historyAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            Common.print(strMsg);
            historyListView.onRefreshComplete();
            waitingDialog.dismiss();
        }

        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            historyListView.onRefreshComplete();
            waitingDialog.dismiss();
            Common.print(s);
            QuestionListWrapper historytListWrapper = new Gson().fromJson(s, QuestionListWrapper.class);
            if(historytListWrapper.getStatus().equals("1")){
                //将数据保存DB
                if (historytListWrapper.getData().getList() != null) {
                    questionDao.addQuestionList(historytListWrapper.getData().getList(), 1, login.getU_id());
                }
                dealHisData(historytListWrapper.getData().getList());
            }else if(historytListWrapper.getStatus().equals("2001")){
                UIHelper.Showscustomdialog(mActivity,"温馨提示：","您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm),new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //发广播关闭长连接并回到登录页
                        Intent intent = new Intent();
                        intent.setAction("com.cn.xm.yunluhealth.closetcp");
                        mActivity.sendBroadcast(intent);
                        Intent intent1 = new Intent();
                        intent1.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent1);
                        dialog.dismiss();
                    }
                });
            }
            else {
                // Any status other than "1" and "2001" shows the server's msg text as a toast.
                UIHelper.showToast(mActivity,historytListWrapper.getMsg());
            }
        }
    };

    /**
     * 获取服务端服务列表
     *
     * @param s_status
     *            1 当前服务列表，2 历史服务列表
     * @param page
     *            页码
     */
    public void getServicelist(final String s_status,final String page,final String from) {
        // The readtype reset happens synchronously here, before the token callback decides whether
        // to set it to 1.
        readtype = 0;
        // This unordered DB read only decides how page 1 is requested; it is not displayed.
        currDaoList = (ArrayList<Question>) questionDao.getQuestionList(login.getU_id());
        UserUtils.getToken(mContext, new TokenCallback() {
            @Override
            public void getToken(String token, String uid) {
                if (!token.equals("false")) {
                    if(s_status.equals("1")) {
                        if (currDaoList == null) {
                            // With no cached rows the request goes out without a time bound; the
                            // last argument is null.
                            Apis.get_sick_list(currentAjaxCallBack, token, "-1", uid, "0", "0",
                                    from, "0", s_status, "", page, null);
                        } else {
                            if (currDaoList.size() > 0){
                                Question question = currDaoList.get(0);
                                // Only page "1" gets a bound. It is one above the first cached
                                // row's s_ctime: an s_ctime of 1000 sends "1001". This also sets
                                // readtype to 1, so new rows are prepended.
                                if (page.equals(1 +"")){
                                    readtype = 1;
                                    Apis.get_sick_list(currentAjaxCallBack, token, "-1", uid, "0", "0",
                                            from, "0", s_status, "", page, String.valueOf(question.getS_ctime() + 1l));
                                } else {
                                    // Later pages and an empty cache send a null bound.
                                    Apis.get_sick_list(currentAjaxCallBack, token, "-1", uid, "0", "0",
                                            from, "0", s_status, "", page,null);
                                }
                            } else {
                                Apis.get_sick_list(currentAjaxCallBack, token, "-1", uid, "0", "0",
                                        from, "0", s_status, "", page,null);
                            }
                        }
                    } else if (s_status.equals("2")) {
                        // History requests never carry a time bound and always go to
                        // historyAjaxCallBack.
                        Apis.get_sick_list(historyAjaxCallBack, token, "-1", uid, "0", "0",
                                from, "0", s_status, "", page,null);
                    }
                }
            }
        });
    }


    /**
     * Appends rather than replaces, so every caller that restarts history paging must clear
     * hisList first. Example: 10 rows move historypage from 1 to 2; 4 rows turn historyloading
     * off.
     */
    private void dealHisData(ArrayList<Question> list){
        historyfooter.hide();
        if(list == null)
            return;
        if(list.size() < 10)
            historyloading = false;
        else{
            historypage++;
            historyfooter.hide();
        }
        hisList.addAll(list);

        hisAdapter.notifyDataSetChanged();
    }

    /**
     * Unregisters the receiver and disconnects the IM service before super tears the view down; a
     * second call would unregister an already removed receiver.
     */
    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(mReceiver);
        imconnector.disconnect(mContext);
        super.onDestroyView();
    }

    /**
     * 初始化动画，这个就是页卡滑动时，下面的横线也滚动的效果，在这里需要计算一些数据
     */
    private int originalIndex =0, offset = 0, cursorWidth = 0;
    /**
     * Centres the cursor inside the first of count equal slots. With a 1080 px screen, 4 slots and
     * a 100 px cursor image, offset is (270 - 100) / 2 = 85, and the matrix moves the image 85 px
     * right.
     */
    public void initCursor(int count) {

        cursorWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.cursor).getWidth(); // 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Integer division is used, so the remainder of the screen width is dropped before the
        // offset is computed.
        offset = ((dm.widthPixels / count) - cursorWidth) / 2; // 计算偏移量
        cursor = (ImageView) getActivity().findViewById(R.id.ivCursor);
        Matrix matrix = new Matrix();
        matrix.setTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }

    /**
     * Only onPageSelected has a body. It moves the cursor and updates tab selection; scroll
     * progress and scroll state are ignored.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }


        /**
         * 页卡切换后调用的方法
         **/
        @Override
        public void onPageSelected(int position) {

            // Distance between neighbouring slot positions: 85 * 2 + 100 = 270 in the example,
            // giving 540 and 810 for two and three.
            int one = offset * 2 + cursorWidth;// 页卡1 -> 页卡2 偏移量
            int two = one * 2;// 页卡1 -> 页卡3 偏移量
            int three = one * 3;// 页卡1 -> 页卡4 偏移量

            setSelectItemTextChange(position);

            /**
             * TranslateAnimation的四个属性分别为 float fromXDelta 动画开始的点离当前View X坐标上的差值
             * float toXDelta 动画结束的点离当前View X坐标上的差值 float fromYDelta
             * 动画开始的点离当前View Y坐标上的差值 float toYDelta 动画结束的点离当前View Y坐标上的差值
             **/

            switch (originalIndex) {
                // Each case starts the animation at the x of the previously selected slot and ends
                // at the new one; for example, moving from page 1 to page 3 animates from one to
                // three.
                case 0:
                    if (position == 1)
                        animation = new TranslateAnimation(0, one, 0, 0);
                    if (position == 2)
                        animation = new TranslateAnimation(0, two, 0, 0);
                    if (position == 3)
                        animation = new TranslateAnimation(0, three, 0, 0);
                    break;
                case 1:
                    if (position == 0)
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    if (position == 2)
                        animation = new TranslateAnimation(one, two, 0, 0);
                    if (position == 3)
                        animation = new TranslateAnimation(one, three, 0, 0);
                    break;
                case 2:
                    if (position == 1)
                        animation = new TranslateAnimation(two, one, 0, 0);
                    if (position == 0)
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    if (position == 3)
                        animation = new TranslateAnimation(two, three, 0, 0);
                    break;
                case 3:
                    if (position == 1)
                        animation = new TranslateAnimation(three, one, 0, 0);
                    if (position == 0)
                        animation = new TranslateAnimation(three, 0, 0, 0);
                    if (position == 2)
                        animation = new TranslateAnimation(three, two, 0, 0);
                    break;
                default:
                    break;
            }

            // The cursor's real position never changes, so fillAfter holds it at the end point.
            // The next animation starts from originalIndex's slot, so that slot must match where
            // the cursor was left.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
            // Records the new page so the next change starts from the right slot.
            originalIndex = position;
        }
    }

    /**
     * Serves a fixed list of prebuilt views. instantiateItem adds the view and returns it as the
     * page key, and destroyItem removes it, so pages are reused rather than inflated again.
     */
    class MyPagerAdapter extends PagerAdapter {

        private List<View> views;

        public MyPagerAdapter(List<View> vl) {
            this.views = vl;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position));
            return views.get(position);
        }

        /**
         * Returns the prebuilt view at the given pager index.
         */
        public View getItemAtPosition(int position) {
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // is enough.
            return arg0 == arg1;
        }
    }

    /**
     * Tabs 2 and 3 only switch pages. Tabs 1 and 4 also replace waitingDialog and start a request;
     * the callbacks dismiss whichever dialog the field holds when the response arrives.
     */
    @Override
    public
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTag1:
                vpViewPager.setCurrentItem(0);
                waitingDialog = UIHelper.getWaitingDialog(mContext);
                // Requests currentpage as it stands, without resetting it to 1 the way tab 4
                // resets history.
                getServicelist("1", currentpage + "","-1");
                break;
            case R.id.tvTag2:
                vpViewPager.setCurrentItem(1);
                break;
            case R.id.tvTag3:
                vpViewPager.setCurrentItem(2);
                break;

            case R.id.tvTag4:
                vpViewPager.setCurrentItem(3);
                waitingDialog = UIHelper.getWaitingDialog(mContext);
                // Resets history paging and clears the visible rows at once, so dealHisData
                // appends to an empty list.
                historypage = 1;
                hisList.clear();
                hisAdapter.notifyDataSetChanged();
                historyloading = true;
                getServicelist("2", historypage + "","-1");
                break;

            case  R.id.quick_serice:
                // Each tracking tile opens ServiceTraceActivity with its own fixed si_id extra.
                Intent intent1 = new Intent();
                intent1.setClass(mContext,ServiceTraceActivity.class);
                intent1.putExtra("si_id","o1");
                startActivity(intent1);
                break;
            case  R.id.medical_serice:
                Intent intent2 = new Intent();
                intent2.setClass(mContext,ServiceTraceActivity.class);
                intent2.putExtra("si_id","p0");
                startActivity(intent2);
                break;
            case R.id.pri_serice:
                Intent intent3 = new Intent();
                intent3.setClass(mContext,ServiceTraceActivity.class);
                intent3.putExtra("si_id","o4");
                startActivity(intent3);
                break;
        }
    }


    /**
     * Selects the tab matching the page index; an index outside 0 to 3 leaves every tab unchanged.
     */
    private void setSelectItemTextChange(int position){
        if (position == 0) {
            tvTag1.setSelected(true);
            tvTag2.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(false);
        } else if(position == 1){
            tvTag1.setSelected(false);
            tvTag2.setSelected(true);
            tvTag3.setSelected(false);
            tvTag4.setSelected(false);
        }else if(position == 2){
            tvTag1.setSelected(false);
            tvTag2.setSelected(false);
            tvTag3.setSelected(true);
            tvTag4.setSelected(false);
        }else if(position == 3){
            tvTag1.setSelected(false);
            tvTag2.setSelected(false);
            tvTag3.setSelected(false);
            tvTag4.setSelected(true);
        }
    }

    /**
     * Layout resource id supplied to BaseFragment for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_service;
    }
}
