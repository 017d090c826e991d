/*
 * Runs the chat screen for one consultation topic between the logged-in user and a doctor. init
 * reads the topic id and an optional question JSON from the launching intent, and fetches the
 * question over HTTP when none is usable. It then binds the IM service through imconnector, joins
 * the group and loads history into messageList, the list the adapter draws from. Outgoing text and
 * photo messages are appended to messageList and handed to the IM message manager together with
 * handler; incoming ones arrive by broadcast, EventBus or handler messages. A repeating handler
 * task keeps the remaining-time tip current until onDestroy clears the handler, and the first send
 * report can start a doctor-online check that may post an automatic offline reply.
 */
package com.cn.xm.yunluhealth.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.cn.xm.twoversion.yunluhealth.bean.TemplateInfo;
import com.cn.xm.twoversion.yunluhealth.bean.request.RequestTemplateList;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondBase;
import com.cn.xm.twoversion.yunluhealth.bean.respond.RespondTemplateList;
import com.cn.xm.twoversion.yunluhealth.db.dao.SickesDAO;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.http.HttpRequests;
import com.cn.xm.twoversion.yunluhealth.impl.RespondCallBackImpl;
import com.cn.xm.twoversion.yunluhealth.tools.AppTool;
import com.cn.xm.twoversion.yunluhealth.tools.CommonTool;
import com.cn.xm.yunluhealth.adapter.MessageEntityAdapter;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.dao.DefaultQuestionPersistence;
import com.cn.xm.yunluhealth.entity.Doctor;
import com.cn.xm.yunluhealth.entity.Login;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.entity.Question;
import com.cn.xm.yunluhealth.entity.wrapper.DoctorInfoWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.MessageFileWrapper;
import com.cn.xm.yunluhealth.entity.wrapper.QuestionWrapper;
import com.cn.xm.yunluhealth.imservice.IMService;
import com.cn.xm.yunluhealth.imservice.IMServiceConnector;
import com.cn.xm.yunluhealth.imservice.callback.Packetlistener;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.imservice.manage.IMMessageManager;
import com.cn.xm.yunluhealth.imservice.manage.IMSocketManager;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.FileUtils;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.BottomSelectDialog;
import com.cn.xm.yunluhealth.widget.CommunicateController;
import com.cn.xm.yunluhealth.widget.InquiryDialog;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Chatdetail;
import com.cn.xm.yunluhealth.zhimai.ui.MyHeader;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrDefaultHandler;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrFrameLayout;
import com.cn.xm.yunluhealth.zhimai.ui.ptr.PtrHandler;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 咨询聊天详情页面
 */
public class ConsultTalkActivity extends com.cn.xm.yunluhealth.zhimai.Base.activity.base.BaseActivity
        implements View.OnClickListener, View.OnTouchListener {
    /**
     * Created in init with picClickListener and onLongClickListener; every change to messageList
     * below is followed by notifyDataSetChanged on it so the screen matches the list.
     */
    public MessageEntityAdapter adapter;
    /**
     * 主要症状
     */
    private TextView tvMainSymptom;
    /**
     * Shared with the adapter. The getmessage broadcast replaces this reference, so it calls
     * adapter.setList right after; without that call the adapter would keep drawing the old
     * object.
     */
    public ArrayList<MessageEntity> messageList;
    private String content;
    /**
     * Set by takePicture1 just before the camera starts, and read back in onActivityResult case 21
     * both as the message content and as the upload path.
     */
    private Uri outputMediaFileUri;
    public View rlInputFooter;
    private RelativeLayout rlSend, rlTakePhoto, rlVoice;
    /**
     * Filled either from the intent JSON in init or from mAjaxCallBack, and read by the send,
     * refresh, timer and auto-reply paths.
     */
    public Question question;
    private RelativeLayout rl;
    private TextView sex;
    private TextView tip;
    private TextView time;
    /**
     * Scratch intent created in init. takePicture1 replaces it with the camera intent, and the
     * gallery result stores the picked path in it as the "path" extra.
     */
    Intent intent;
    /**
     * 输入框
     */
    private EditText etContent;
    public ListView listview;
    /**
     * 无键盘按住说话
     */
    private TextView tvVoice;
    /**
     * The photo message waiting for its upload. It is built in onActivityResult or uploadphoto and
     * read back in iCallbackPic, so the callback sends whichever photo message was built last.
     */
    private MessageEntity messageEntity;
    /**
     * Picture id string copied from the question in initData and passed to Chatdetail as the
     * picstr extra.
     */
    private String picString;
    private ImageView ivVoiceKeyboard;
    private GoogleApiClient client;
    /**
     * Derived from the question's s_type in init and again in initData: "1" or "2" gives "2", "5"
     * or "6" gives "1", "4" gives "3". Any other type leaves the previous value, which is null on
     * a fresh screen. It is passed to Apis.addMessageFile with each photo upload.
     */
    public String questionType;
    private TextView centerTitle;
    private DefaultMessageEntityPersistence dao;
    /**
     * 主题Id
     */
    private String sickdesId;
    /**
     * 传递过来的病例详情
     */
    private String questionString;
    private String newPath;
    /**
     * When this equals "1", the back button also broadcasts the backquestion action before
     * finishing.
     */
    private String mb;//标识是从问题列表过来的
    /**
     * Shown in init until the question fetch or group join settles. uploadphoto swaps in a new
     * instance, so later dismiss calls act on whichever dialog was created last.
     */
    private  Dialog waitDialog;
    private Context mContext;
    private String path;
    private Dialog picDialog;
   public Login login;
    private String sexbundle;
    private DefaultQuestionPersistence quDao;
    /**
     * Line count used to size the symptom view. With 1, the view is one line tall whatever the
     * length of the text.
     */
    int maxLine = 1;
    /**
     * Count of messages the user has used in this topic. The send, photo and voice checks re-read
     * it from the first entry of getChatList, and each outgoing user message increments it before
     * storing it on the entity.
     */
    public int chatCount = 0;
    /**
     * Message code for a plain redraw; see the matching case in handler.
     */
    private static final int DEAL_MESSAGE = 120;
    private PtrFrameLayout mPtrFrame;
    /**
     * Main-thread handler passed to CommunicateController, to the message manager's send and
     * history calls, and to its own delayed tasks. Each message first ends any running
     * pull-to-refresh. isRefresh is cleared at the end, so only the message that arrives during a
     * refresh skips the scroll to the bottom.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            mPtrFrame.refreshComplete();
            switch (msg.what) {
                // Shows the success toast and scrolls to the last row unless a refresh is running.
                // On the first such message isOnLine is still null, so the doctor-online check
                // runs once with auto-reply enabled and a forced recheck is scheduled. Once the
                // doctor is known to be offline, each later message requests an auto-reply. When
                // isOnLine is true, nothing more happens.
                case 110:
                    UIHelper.showToast(mContext, "发送成功！");
                    adapter.notifyDataSetChanged();
                    if (!isRefresh)
                        listview.setSelection(adapter.getCount());
                    if (isOnLine == null) {
                        checkDoctorOnLine(false, true);
                        pollingCheckOnLine();
                    } else if (!isOnLine) {
                        getAutoReplyList();
                    }
                    break;

                // Only redraws; the list itself has already been changed by the sender of this
                // message.
                case DEAL_MESSAGE:
                    adapter.notifyDataSetChanged();
                    break;
                // Posted by sendMessage once the auto-reply is acknowledged. Setting isOnLine to
                // true afterwards means later code-110 messages take neither branch, so the
                // auto-reply is sent at most once per offline detection.
                case 1:
                    messageList.add((MessageEntity) msg.obj);
                    if (!isRefresh)
                        listview.setSelection(adapter.getCount());
                    adapter.notifyDataSetChanged();
                    isOnLine = true;
                    break;
            }
            // Runs after every case, so a refresh flag set by onRefreshBegin lasts for exactly one
            // handled message.
            isRefresh = false;
        }
    };
    private String sickType;
    /**
     * Default auto-reply text. getAutoReplyList overwrites it with the doctor's first template
     * message when the server returns a non-empty one, and the field keeps that value for later
     * sends.
     */
    String offLineContent = "您好，我现在有事不在，一会再和您联系。";
    /**
     * Three states: null means not yet checked, false means the doctor answered as offline, and
     * true means online or that an auto-reply was already posted.
     */
    Boolean isOnLine = null;
    /**
     * Schedules a single forced recheck 50 000 ms later, with isExecute false, so that recheck
     * only updates isOnLine and never sends an auto-reply. It does not reschedule itself.
     */
    private void pollingCheckOnLine() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkDoctorOnLine(true, false);
            }
        }, 50 * 1000);
    }

    /**
     * The check runs only while isOnLine is still null, or when force is true, and only once
     * question is set. Timeouts and failures leave isOnLine unchanged, so a later code-110 message
     * will try again.
     */
    public void checkDoctorOnLine(boolean force, final boolean isExecute) {
        if ((isOnLine == null || force) && question != null) {
            // Uses the bound service's socket manager when the service is connected, and otherwise
            // a manager from IMSocketManager.newInstance(); the same fallback appears in every
            // socket call in this class.
            IMSocketManager communication = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
            communication.sendCheckDoctorOnline(Integer.valueOf(question.getS_did()), new Packetlistener() {
                @Override
                public void onTimeout() {
                }

                @Override
                public void onSuccess(Object response) {
                    // The reply "0" marks the doctor offline and, when isExecute is set, requests
                    // the auto-reply. The reply "1" marks the doctor online. Any other reply
                    // changes nothing.
                    if ("0".equals(response)) {
                        isOnLine = false;
                        if (isExecute) {
                            getAutoReplyList();
                        }
                    } else if ("1".equals(response)) {
                        isOnLine = true;
                    }
                }

                @Override
                public void onFaild() {
                }
            });
        }
    }

    /**
     * Chooses the text for the automatic offline reply and sends it through sendMessage. Without a
     * login, or when the template request fails, the current offLineContent is sent as it is.
     */
    private void getAutoReplyList() {
        if (login != null) {
            RequestTemplateList request = new RequestTemplateList();
            request.setAccess_token(login.getLl_access_token());
            request.setU_id(question.getS_did());

            // The request code 0x12 is passed to the callback but is not checked there.
            new HttpRequests().getTemplateList(request, 0x12, new RespondCallBackImpl() {
                @Override
                public void onSuccess(String json, RespondBase base, int requestCode) {
                    if ("1".equals(base.getStatus())) {
                        RespondTemplateList getTemplateListRespond = Constant.gson.fromJson(json, RespondTemplateList.class);
                        if (getTemplateListRespond != null && getTemplateListRespond.getData() != null) {
                            List<TemplateInfo> templateInfos = getTemplateListRespond.getData().getList();
                            // Only the first template is used, and only when its message text is
                            // non-empty; otherwise the earlier offLineContent stays.
                            if (templateInfos != null && !templateInfos.isEmpty()) {
                                TemplateInfo templateInfo = templateInfos.get(0);
                                if (templateInfo != null && !TextUtils.isEmpty(templateInfo.getT_message())){
                                    offLineContent = templateInfo.getT_message();
                                }
                            }
                        }
                        // Sent on every status "1" reply, whether or not a template replaced the
                        // default text.
                        sendMessage(offLineContent);
                    }else if ("2001".equals(base.getStatus())) {
                        //账号在其它手机登录
                        UIHelper.Showscustomdialog(ConsultTalkActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(ConsultTalkActivity.this,LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String s, int requestCode) {
                    // A failed request still sends the current default text.
                    sendMessage(offLineContent);
                }
            });
        }else {
            sendMessage(offLineContent);
        }
    }

    /**
     * Builds the auto-reply as a message authored by the doctor: roleID is the doctor id and
     * roleType is "1", whereas user messages use the login id and "2". It is then sent over the
     * socket. The entity joins the list and the store only after the server acknowledges it.
     */
    private void sendMessage(String content) {
        final MessageEntity con = new MessageEntity();
        con.setContent(content);
        // Content type "5" keeps this message apart from text ("1") and images ("3");
        // picClickListener only collects type "3".
        con.setContentType("5");
        con.setChatType("2");
        con.setStatus(0);
        con.setRoleID(question.getS_did());
        con.setRoleType("1");
        con.setTitle(question.getS_mainsick());
        con.setTopicID(sickdesId);
        con.setTopicType(question.getS_type());
        con.setUserID(question.getS_uid());
        con.setUserName(login.getUe().getUe_rname());
        con.setUserImage(login.getUe().getUe_photo());
        con.setDoctorName(question.getDe_rname());
        con.setDoctorID(question.getS_did());
        con.setDoctorImage(question.getDe_photo());
        // Unlike user messages, chatCount is not incremented here, so the auto-reply does not use
        // up the user's message allowance.
        con.setChatCount(0);
        IMSocketManager communication = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
        communication.sendQunInfoCommand(con, new Packetlistener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onSuccess(Object response) {
                // Status 2 is set only after the acknowledgement; onLongClickListener treats
                // status 2 as final and offers no resend for it.
                con.setIsTop(0);
                con.setStatus(2);
                IMMessageManager.instance().saveMessage(ConsultTalkActivity.this, con, true);
                // the socket thread answers: the list (the adapter's) changes on the main thread
                Message message = handler.obtainMessage();
                message.what = 1;
                message.obj = con;
                handler.sendMessage(message);
            }

            @Override
            public void onFaild() {
            }
        });
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel. For example, at density 3.0, 70 dp
     * gives 70 × 3 + 0.5 = 210.5, which truncates to 210; at density 1.5, it gives 105.5, which
     * truncates to 105.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 判断imService是否启动
     */
    private void initIMData() {
        // When the service is already running, the offline-message request is sent right away.
        // Otherwise the request is deferred to imServiceConnector, whose connect callback calls
        // getOfflineMsg.
        if (AppTool.isServiceRunning(IMService.class.getName())) {
            //imService已经启动，获取离线消息
            getOfflineMsg();
        } else {
            //imService未启动，启动imService服务
            imServiceConnector.connect(this);
        }
    }
    /**
     * 从服务器获取未读的离线消息
     */
    private void getOfflineMsg() {
        IMSocketManager communication = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
        // Requests page 1 of pending messages. The listener ignores every outcome, so this method
        // only issues the request.
        communication.getPageCommand(1, new Packetlistener() {
            @Override
            public void onTimeout() {
            }

            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFaild() {
            }
        });
    }
    /**
     * Sets up the screen, then decides where the question comes from. When the intent carries
     * usable question JSON, it is parsed and shown directly. Otherwise Apis.getSickdesInfo fetches
     * it and mAjaxCallBack finishes the setup.
     */
    @Override
    protected void init() {
        pagename="聊天页面";
        // Closes and then reopens the socket, so the screen starts on a fresh connection. At this
        // point imService is normally still null, so a new manager instance is used.
        IMSocketManager communication = imService != null ? imService.getCommunication() : IMSocketManager.newInstance();
        communication.close();
        communication.connect();
        mContext = this;
        activity=this;
        setContentView(R.layout.activity_consult_talk);
        listview = (ListView) this.findViewById(R.id.rLV);

        intent = new Intent();
        mPtrFrame = (PtrFrameLayout) this.findViewById(R.id.mPtrFrame);
        MyHeader header = new MyHeader(this);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // Pulling 70 dp starts a refresh, and the header stays at that height while loading.
        mPtrFrame.setOffsetToRefresh(dip2px(70));
        mPtrFrame.setOffsetToKeepHeaderWhileLoading(dip2px(70));

        centerTitle = (TextView) this.findViewById(R.id.layout_title);
        // Registered here so onEventMainThread receives topic events; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mb = getIntent().getStringExtra("mb");

        waitDialog = UIHelper.getWaitingDialog(mContext);
        // Dismissed in the question callbacks or the group-join listeners, and also right after
        // the join request is issued.
        waitDialog.show();

        // Both actions are handled in mReceiver; the receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cn.yunluhealth.messagebroad");
        intentFilter.addAction("com.cn.xm.yunluhealth.getmessage");
        registerReceiver(mReceiver, intentFilter);
        rlVoice = (RelativeLayout) this.findViewById(R.id.rlVoice);
        rlTakePhoto = (RelativeLayout) this.findViewById(R.id.rlTakePhoto);
        tvVoice = (TextView) this.findViewById(R.id.tvVoice);
        etContent = (EditText) this.findViewById(R.id.etContent);
        login = UserUtils.getLogin(mContext);
        quDao = DefaultQuestionPersistence.getInstance();
        rlTakePhoto.setOnClickListener(this);
        rlVoice.setOnClickListener(this);
        tvVoice.setOnClickListener(this);
        dao = DefaultMessageEntityPersistence.getInstance();
        this.findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A plain finish otherwise; the broadcast is sent only when the screen was opened
                // with mb equal to "1".
                if (!TextUtils.isEmpty(mb) && mb.equals("1")) {
                    Intent intent = new Intent();
                    intent.setAction("com.cn.xm.yunluhealth.backquestion");
                    sendBroadcast(intent);
                }
                finish();
            }
        });
        ivVoiceKeyboard = (ImageView) this.findViewById(R.id.ivVoiceKeyboard);
        messageList = new ArrayList<MessageEntity>();

        listview = (ListView) this.findViewById(R.id.rLV);
        View headerview = View.inflate(ConsultTalkActivity.this, R.layout.header_talk, null);
                View footerview = View.inflate(ConsultTalkActivity.this, R.layout.footer_talk,null);

        // The header and footer are added before setAdapter is called below, which older ListView
        // versions require.
        listview.addFooterView(footerview);
        tip= (TextView) footerview.findViewById(R.id.tip);
        listview.addHeaderView(headerview);
        rl=(RelativeLayout)headerview.findViewById(R.id.rl);
        sex=(TextView)headerview.findViewById(R.id.sex);
        tvMainSymptom = (TextView) headerview.findViewById(R.id.content);
        rlInputFooter = this.findViewById(R.id.rlInputFooter);
        rlSend = (RelativeLayout) this.findViewById(R.id.rlSend);
        rlSend.setOnClickListener(this);
        rlSend.setEnabled(true);
        sickdesId = getIntent().getStringExtra("sickdesid");
        questionString = getIntent().getStringExtra("question");
        // Receives handler so it can post updates for this topic back to the screen.
        new CommunicateController(this, sickdesId, handler);
        adapter = new MessageEntityAdapter(messageList, mContext, picClickListener, onLongClickListener);
        listview.setAdapter(adapter);

        boolean needRequest = true;
        // When the screen is opened from a notification, only this topic is marked read, and a
        // change broadcast lets other screens update. Opened any other way, all of the app's
        // notifications are cleared instead.
        if (getIntent().getBooleanExtra("isStatusBarSkitActivity", false)) {
            //从通知栏进入，修改已读状态
            if (!TextUtils.isEmpty(sickdesId)) {
                // Runs only when a topic id was passed; the id is already a String, so
                // String.valueOf returns the same text.
                new SickesDAO().updateSickesInfoToRead(String.valueOf(sickdesId), true, login.getU_id());
                sendBroadcast(new Intent("com.cn.xm.yunluhealth.change"));
            }
        } else {
            //从咨询列表进来，则清除所有通知
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
        }

        if (!TextUtils.isEmpty(questionString)) {
            // Parsed with the shared Gson from Constant. A null result falls through to the
            // network fetch below, because needRequest stays true.
            question = Constant.gson.fromJson(questionString, Question.class);
            if (question != null) {
                // Connected only after question is set, because imconnector's connect callback
                // reads question to decide on the group join and the history window.
                imconnector.connect(mContext);

                sickType = question.getS_type();
                if (question.getS_type().equals("1")  || question.getS_type().equals("2")) {
                    questionType = "2";
                }else   if (question.getS_type().equals("5") || question.getS_type().equals("6")) {
                    questionType = "1";
                } else if (question.getS_type().equals("4")) {
                    questionType = "3";
                }

                //已有医生时获取其姓名、头像
                if ((!TextUtils.isEmpty(question.getS_did()) && !"0".equals(question.getS_did()))
                        || (!TextUtils.isEmpty(question.getDe_id()) && !"0".equals(question.getDe_id())) ) {
                    // A doctor counts as assigned when either s_did or de_id is non-empty and not
                    // "0". The token callback then fetches the doctor's name, photo and department
                    // through doctorDetailCallBack, using s_did even when only de_id was set.
                    UserUtils.getToken(ConsultTalkActivity.this.getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(String accessToken, String lastTime) {
                                Apis.getDoctorExtended(doctorDetailCallBack,accessToken, question.getS_did(),lastTime);
                            }
                    });
                }
                // Runs before the doctor details arrive, so the title shows whatever name the
                // passed question already holds.
                initData();
                needRequest = false;
            }
        }
        // Reached when no question JSON was passed or when it parsed to null; mAjaxCallBack then
        // parses the result, connects the service and calls initData.
        if (needRequest) {
            Apis.getInstance();
            Apis.getSickdesInfo(mAjaxCallBack, login.getLl_access_token(), sickdesId);
        }
        // Seeds chatCount from the first stored entry of this topic; an empty store leaves it at
        // 0.
        List<MessageEntity> list = dao.getChatList(sickdesId);
        if (list != null && list.size() > 0) {
            chatCount = list.get(0).getChatCount();
        }
    }

    @Override
    protected void setListener() {
        // Opens Chatdetail with the text currently shown in the header, not with fields re-read
        // from question.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到问诊详情
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), Chatdetail.class);
                intent.putExtra("sex", sex.getText().toString());
                intent.putExtra("content", tvMainSymptom.getText().toString());
                intent.putExtra("picstr", picString);
                startActivity(intent);
            }
        });
        // A refresh may start only when the list cannot scroll further up, as PtrDefaultHandler
        // decides.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Tells handler that the next result comes from a refresh, so it does not jump to
                // the last row.
                isRefresh = true;
                List<MessageEntity> list = dao.getChatList(sickdesId);

                if (list != null) {
                    // With no local messages, the request covers the window from s_etime to
                    // s_ctime, both scaled by 1 000 000; for example, 100 becomes 100 000 000.
                    // Otherwise it runs from 1 up to the creation time of the first stored
                    // message.
                    if (list.size() == 0) {
                        //如果本地没有数据请求从后台获取最近的一屏的消息
                        imService.getMessageManager().getQuestionLiveMessage(Integer.valueOf(sickdesId), question.getS_etime() * 1000000l, question.getS_ctime() * 1000000l, handler);
                    } else {
                        MessageEntity messageEntity = list.get(0);
                        imService.getMessageManager().getQuestionLiveMessage(Integer.valueOf(sickdesId), 1l, Long.valueOf(messageEntity.getCreatTime()), handler);
                    }
                }
                // Ends the refresh after 800 ms even if no handler message arrives, so the header
                // never stays stuck.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                    }
                }, 800);
            }
        });
    }

    /**
     * Set by onRefreshBegin and cleared by handler after the next message it handles.
     */
    private boolean isRefresh = false;
    /**
     * Parses a question reply. It keeps the question, copies doctor and user details into the
     * locally stored copy, and, when a doctor is assigned, checks the group member list before
     * joining the group.
     */
    AjaxCallBack<String> qeCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int strMsg, String msg) {
            super.onFailure(t, strMsg, msg);
            Common.print(msg);
            UIHelper.showToast(mContext, R.string.network_error);
            return;
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            Gson gson=new Gson();
            QuestionWrapper wrapper=gson.fromJson(t,QuestionWrapper.class);
            // Only status "1" updates the screen; status "2001" shows the re-login dialog, and any
            // other status is ignored.
            if(wrapper.getStatus().equals("1")){
                question = wrapper.getData();

                // The local copy is updated only when one already exists for this s_id; no new row
                // is created here.
                Question result = quDao.getQuestion(Integer.valueOf(question.getS_id()));
                if (result != null) {
                    if (question != null) {
                        result.setDe_rname(question.getDe_rname());
                        result.setDe_id(question.getS_did());
                        result.setDe_photo(question.getDe_photo());
                        result.setD_name(question.getD_name());
                        result.setUe_id(login.getUe().getU_id());
                        result.setUe_photo(login.getUe().getUe_photo());
                        result.setUe_rname(login.getUe().getUe_rname());
                        quDao.addQuestion(result);
                    } else {
                        quDao.addQuestion(question);
                    }
                }
                // The toast is shown only when the department name is present, even if the doctor
                // name is empty.
                if (question.getD_name() != null) {
                    UIHelper.showToast(mContext, question.getDe_rname() + "医生领取了您的问题！");
                }
                // The group join runs only when a doctor is assigned, meaning s_did is non-null
                // and not "0".
                if((question.getS_did() != null)&&!question.getS_did().equals("0")){
                    imService.getCommunication().getGroupPersionList(Integer.valueOf(sickdesId), new Packetlistener() {
                        @Override
                        public void onTimeout() {
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            String userlist = (String )response;
                            // The member list is a string searched for the user id times ten plus
                            // two; for example, user 37 is searched as "372". If it is absent,
                            // GateCommand is sent.
                            if(!userlist.contains(Integer.valueOf(login.getU_id())*10+2+"")){
                                imService.getCommunication().GateCommand();
                            }
                            // The doctor is searched as s_did times ten plus one; for example,
                            // doctor 5 is searched as "51". If absent, the join passes the doctor
                            // id; if present, it passes 0 in place of the doctor.
                            if(!userlist.contains(Integer.valueOf(question.getS_did())*10+1+"")){
                                imService.getCommunication().intoQunCommand(Integer.valueOf(sickdesId), Integer.valueOf(question.getS_did()), Integer.valueOf(question.getS_type()));
                            }else{
                                imService.getCommunication().intoQunCommand(Integer.valueOf(sickdesId), 0,Integer.valueOf(question.getS_type()));
                            }
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onFaild() {
                            waitDialog.dismiss();
                        }
                    });
                }
                // Dismisses the dialog right away, before the member-list reply arrives; calling
                // dismiss on a dialog that is not showing has no effect.
                waitDialog.dismiss();
            }else if(wrapper.getStatus().equals("2001")){
                // The dialog broadcasts the closetcp action and opens LoginActivity; unlike
                // getAutoReplyList, this path does not finish the activity.
                tipDialog = UIHelper.Showscustomdialog(getApplicationContext(), "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mintent = new Intent();
                        mintent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(mintent);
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
     * Completes init when the question had to be fetched, and runs again for each matching
     * onEventMainThread event. On status "1" with data, it stores the question, records sickType,
     * connects imconnector and calls initData.
     */
    AjaxCallBack<String> mAjaxCallBack = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int strMsg, String msg) {
            super.onFailure(t, strMsg, msg);
            Common.print(msg);
            // A failure dismisses the waiting dialog and shows a toast; question stays as it was.
            waitDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
            return;
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            Gson gson=new Gson();
            QuestionWrapper questionWrapper=gson.fromJson(t,QuestionWrapper.class);
            if(questionWrapper.getStatus().equals("1")){
                question = questionWrapper.getData();
                if (question != null) {

                    sickType = question.getS_type();
                    // Called again on every successful reload, so each topic event repeats the
                    // service connect and initData.
                    imconnector.connect(mContext);
                    initData();
                }
            }  else if(questionWrapper.getStatus().equals("2001")){
                tipDialog = UIHelper.Showscustomdialog(ConsultTalkActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mintent = new Intent();
                        mintent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(mintent);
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
     * Stays null until imconnector or imServiceConnector reports a connection; the send path
     * checks it before use.
     */
    public IMService imService;
    /**
     * When the service connects, this callback joins the group if a doctor is assigned, dismisses
     * the waiting dialog, and loads message history into handler. It reads question, so it must
     * only be connected after question is set.
     */
    private IMServiceConnector imconnector = new IMServiceConnector() {
        @Override
        public void onServiceDisconnected() {
        }

        @Override
        public void onIMServiceConnected() {
            imService = imconnector.getIMService();
            if (imService != null) {
                //获取登录用户是否已经在群组中
                if((question.getS_did() != null)&&!question.getS_did().equals("0")){
                    imService.getCommunication().getGroupPersionList(Integer.valueOf(sickdesId), new Packetlistener() {
                        @Override
                        public void onTimeout() {
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onSuccess(Object response) {
                            String userlist = (String )response;

                            // Unlike the same check in qeCallBack, an empty member list skips
                            // GateCommand here; the doctor check below still runs.
                            if(!userlist.equals("") && !userlist.contains(Integer.valueOf(login.getU_id())*10+2+"")){
                                imService.getCommunication().GateCommand();
                            }
                            if(!userlist.contains(Integer.valueOf(question.getS_did())*10+1+"")){
                                imService.getCommunication().intoQunCommand(Integer.valueOf(sickdesId), Integer.valueOf(question.getS_did()), Integer.valueOf(question.getS_type()));
                            }else{
                                imService.getCommunication().intoQunCommand(Integer.valueOf(sickdesId),0, Integer.valueOf(question.getS_type()));
                            }
                            waitDialog.dismiss();
                        }

                        @Override
                        public void onFaild() {
                            waitDialog.dismiss();
                        }
                    });
                }

                // Dismissed without waiting for the member-list reply, so the screen becomes
                // usable as soon as the history request is sent.
                waitDialog.dismiss();
                // Looks up history by the question's s_id; the refresh handler uses sickdesId for
                // the same lookup.
                List<MessageEntity> list = dao.getChatList(question.getS_id());
                if (list != null) {
                    // An empty store requests the full window from s_etime to s_ctime. Otherwise
                    // the request runs from s_etime down to the first stored message's creation
                    // time, with both bounds scaled as in onRefreshBegin.
                    if (list.size() == 0) {
                        //如果本地没有数据请求从后台获取最近的一屏的消息
                        imService.getMessageManager().getQuestionLiveMessage(Integer.valueOf(question.getS_id()), question.getS_etime() * 1000000l, question.getS_ctime() * 1000000l, handler);
                    } else {
                        MessageEntity messageEntity = list.get(0);
                        imService.getMessageManager().getQuestionLiveMessage(Integer.valueOf(question.getS_id()), question.getS_etime() * 1000000l, Long.valueOf(messageEntity.getCreatTime()), handler);
                    }
                }
            }
        }
    };


    /**
     * Used only by initIMData. Once connected, it stores the service and requests offline
     * messages; it never touches question.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            imService = imServiceConnector.getIMService();
            getOfflineMsg();
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    /**
     * Fills the doctor name, photo and department into question and saves it through quDao. The
     * title is not redrawn here, so the new name appears the next time initData runs.
     */
    AjaxCallBack<String> doctorDetailCallBack = new AjaxCallBack<String>() {
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            Gson gson = new Gson();
            DoctorInfoWrapper doctorInfo = gson.fromJson(s, DoctorInfoWrapper.class);
            // A status "1" reply with null data is ignored. Status "2001" shows the re-login
            // dialog.
            if ("1".equals(doctorInfo.getStatus())) {
                Doctor d = doctorInfo.getData();
                if (d == null) {
                    return;
                }
                question.setDe_rname(d.getDe_rname());
                question.setDe_photo(d.getDe_photo());
                // The department name comes from the doctor's nested D object.
                question.setD_name(d.getD().getD_name());
                //回写问题数据库
                quDao.addQuestion(question);
            }else if("2001".equals(doctorInfo.getStatus())){
                tipDialog = UIHelper.Showscustomdialog(ConsultTalkActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！",getResources().getString(R.string.confirm) , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mintent = new Intent();
                        mintent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(mintent);
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    /**
     * 显示问题信息，未结束的话题开始倒计时提醒
     */
    private void initData() {
        // The title is "咨询" when both names are empty. Otherwise it is the doctor name, followed
        // by "-" and the department when one exists; for example, name "A" with department "B"
        // gives "A-B", and "A" alone gives "A".
        if (TextUtils.isEmpty(question.getDe_rname()) && TextUtils.isEmpty(question.getD_name())) {
            centerTitle.setText("咨询");
        } else {
            centerTitle.setText(question.getDe_rname() + (!TextUtils.isEmpty(question.getD_name()) ? "-" + question.getD_name() : ""));
        }
        String content = "";
        // Type "3" takes its symptom text from s_remark, and every other type takes it from
        // s_mainsick. An empty source leaves the content empty.
        if ("3".equals(question.getS_type())) {
            if (!TextUtils.isEmpty(question.getS_remark())){
                content = "主要症状：" + question.getS_remark();
            }
        } else {
            if (!TextUtils.isEmpty(question.getS_mainsick()))
                content = "主要症状：" + question.getS_mainsick();
        }
        // Sex "男" with age "30" gives "男,  30岁"; an empty or "0" age adds nothing, and an empty
        // result falls back to "图文咨询".
        sex.setText(question.getS_sex()+ (!TextUtils.isEmpty(question.getS_old())&& !"0".equals(question.getS_old()) ? ",  " + question.getS_old() + "岁":""));
        if (TextUtils.isEmpty(sex.getText().toString())) {
            sex.setText("图文咨询");
        }
        // Removes every whitespace character; for example, "主要症状： 头 痛" becomes "主要症状：头痛".
        String s = content.replaceAll("\\s*", "");
        tvMainSymptom.setText(s);
        // Fixes the height at maxLine lines, so longer symptom text is cut off in the header and
        // shown in full in Chatdetail.
        tvMainSymptom.setHeight(tvMainSymptom.getLineHeight() * maxLine);

        // Same merge as in qeCallBack: an existing local copy receives the current doctor and user
        // details and is saved again.
        Question result = quDao.getQuestion(Integer.valueOf(question.getS_id()));
        if (result != null) {
            if (question != null) {
                result.setDe_id(question.getS_did());
                result.setDe_rname(question.getDe_rname());
                result.setDe_photo(question.getDe_photo());
                result.setD_name(question.getD_name());
                result.setUe_id(login.getUe().getU_id());
                result.setUe_photo(login.getUe().getUe_photo());
                result.setUe_rname(login.getUe().getUe_rname());
                quDao.addQuestion(result);
            } else {
                quDao.addQuestion(question);
            }
        }

        // Repeats the mapping from init, so a question fetched over HTTP also sets questionType.
        if (question.getS_type().equals("1")  || question.getS_type().equals("2")) {
            questionType = "2";
        }else   if (question.getS_type().equals("5") || question.getS_type().equals("6")) {
            questionType = "1";
        } else if (question.getS_type().equals("4")) {
            questionType = "3";
        }

        // Copied here so the header click can pass it to Chatdetail.
        picString = question.getP_id_str();

        //终止问诊，禁止再继续聊天
        if (question.getS_status().equals("2") || question.getS_etime() * 1000L < System.currentTimeMillis()) {
            // Reached when s_status is "2" or when s_etime, in seconds, is earlier than now. The
            // input bar is hidden and no timer starts. Otherwise the remaining time is shown, and
            // countdown repeats every 10 000 ms when minutes are shown, or every 100 000 ms
            // otherwise.
            UIHelper.showToast(mContext, "该问题已过期关闭！不能再继续聊天！");

            rlInputFooter.setVisibility(View.GONE);
            tip.setText("该话题已结束!");
        } else {
            //计算剩余时间，文字提示
            boolean needRemindMinutes = ComputationRemainTime();
            //提醒剩余的分钟
          long waitTime = needRemindMinutes ? 10000 : 100000;
            //提醒
            countdown(waitTime);
        }

    }

    /**
     * 设置提醒倒计时
     * @param waitTime 多久提醒一次
     */
    private void countdown(final long waitTime) {
        //提醒
        handler.postDelayed(new Runnable() {
            // Each run updates the tip and then posts itself again with the same period, so the
            // cycle continues until onDestroy removes the handler's callbacks.
            @Override
            public void run() {
                // The period is chosen once, in initData, and is not recomputed even after the
                // remaining time drops into minutes.
                ComputationRemainTime();
                countdown(waitTime);
            }
        }, waitTime);
    }

    /**
     * 计算剩余时间，判断是否显示分钟文本
     * @return 是否需要显示剩余的分钟文本
     */
    private boolean ComputationRemainTime() {
        // Builds the "remaining time" tip and reports whether minutes are part of it. The caller
        // uses that flag to choose the refresh period.
        boolean showMinute = false;
        String remainTime = "";
        // s_etime is in seconds, so it is multiplied by 1000 to compare with currentTimeMillis;
        // the three returned offsets are formatted as days, hours and minutes.
        long[] offsets = CommonTool.getTwoTimeOffset(question.getS_etime()*1000L,System.currentTimeMillis());
        if (offsets != null) {
            long days = offsets[0];
            long  hours = offsets[1];
            long  minutes = offsets[2];
            // A negative offset, meaning the time has already passed, leaves the tip unchanged.
            if (days >= 0 && hours >= 0 && minutes >= 0) {
                // With 0 days, 2 hours gives "2小时". With 0 days and 0 hours, 15 minutes gives
                // "15分钟" and sets the flag. If all three are zero, the text stays empty and the
                // tip is not touched.
                if (days == 0) {
                    if (hours != 0) {
                        remainTime = hours + "小时";
                    } else if (minutes != 0) {
                        remainTime = minutes + "分钟";
                        showMinute = true;
                    }
                } else {
                    // With days, hours win: 1 day and 3 hours gives "1天3小时". With 0 hours, it
                    // gives, for example, "1天20分钟" and sets the flag.
                    if (hours != 0) {
                        remainTime = days + "天" + hours + "小时";
                    } else {
                        remainTime = days + "天" + minutes + "分钟";
                        showMinute = true;
                    }
                }
                if (!TextUtils.isEmpty(remainTime)) {
                    tip.setText(remainTime+"后话题将自动关闭!");
                }
            }
        }
        // True only when a minute value was written into the tip.
        return showMinute;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result returns here, before any message is built.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: the photo saved at outputMediaFileUri is sent as an image message,
            // contentType "3", with the user as author. Without network, nothing happens.
            case 21:
                if (NetUtil.getNetWrokState(mContext)) {
                    messageEntity = new MessageEntity();
                    messageEntity.setContent(outputMediaFileUri.toString());
                    messageEntity.setChatType("2");
                    messageEntity.setContentType("3");
                    messageEntity.setStatus(0);
                    messageEntity.setRoleID(login.getU_id());
                    messageEntity.setRoleType("2");
                    messageEntity.setTopicID(sickdesId);
                    messageEntity.setTopicType(question.getS_type());
                    messageEntity.setUserID(login.getU_id());
                    messageEntity.setUserName(login.getUe().getUe_rname());
                    messageEntity.setUserImage(login.getUe().getUe_photo());
                    // 医生姓名
                    messageEntity.setDoctorName(question.getDe_rname());
                    // 医生ID
                    messageEntity.setDoctorID(question.getS_did());
                    // 医生头像
                    messageEntity.setDoctorImage(question.getDe_photo());
                    // 消息状态
                    messageEntity.setStatus(1);
                    // 话题标题
                    messageEntity.setTitle(question.getS_mainsick());
                    //会话次数
                    chatCount++;
                    // The count is raised when the message is built, before the upload succeeds.
                    messageEntity.setChatCount(chatCount);

                    //先上传图片，成功后再发送消息
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The upload starts 200 ms later, after a fresh token is fetched. A
                            // token of "false" skips the upload, and the message is then never
                            // added.
                            UserUtils.getToken(mContext, new TokenCallback() {
                                @Override
                                public void getToken(String accessToken, String lastTime) {
                                    if (!accessToken.equals("false")) {
                                        Apis.addMessageFile(iCallbackPic,accessToken, question.getS_did(),
                                                question.getS_uid(), questionType, UIHelper.getPath(outputMediaFileUri.toString()), question.getS_id(), "1", "2");
                                    }
                                }
                            });
                        }
                    }, 200);
                }
                break;
            case 22:// 从相册选图

                // Gallery result: the image's file path is read from the media store's DATA column
                // and uploaded by uploadphoto.
                Uri uri = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // managedQuery ties the cursor to this activity's lifecycle, so it is not closed
                // here.
                Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
                // Stored with a "file:/" prefix, the same form uploadphoto uses as the message
                // content.
                intent.putExtra("path", "file:/" + path);
                uploadphoto();
                break;
            // Request code 13 is accepted and ignored.
            case 13:
                break;
        }
    }
    /**
     * Builds the image message for the gallery path and uploads the file with the stored login
     * token. iCallbackPic adds the message to the list only after the server accepts the file.
     */
    public void uploadphoto() {
        if (NetUtil.getNetWrokState(mContext)) {
            messageEntity = new MessageEntity();
            messageEntity.setContent("file:/" + path);
            messageEntity.setChatType("2");
            messageEntity.setContentType("3");
            messageEntity.setStatus(0);
            messageEntity.setRoleID(login.getU_id());
            messageEntity.setRoleType("2");
            messageEntity.setTopicID(sickdesId);
            messageEntity.setTopicType(question.getS_type());
            messageEntity.setUserID(login.getU_id());
            messageEntity.setUserName(login.getUe().getUe_rname());
            messageEntity.setUserImage(login.getUe().getUe_photo());
            messageEntity.setDoctorName(question.getDe_rname());
            messageEntity.setDoctorID(question.getS_did());
            messageEntity.setDoctorImage(question.getDe_photo());
            messageEntity.setTitle(question.getS_mainsick());
            messageEntity.setStatus(1);
            chatCount++;
            messageEntity.setChatCount(chatCount);
            // Replaces the waitDialog field, so the upload callback dismisses this new dialog.
            waitDialog = UIHelper.getWaitingDialog(mContext);
            waitDialog.show();

                    Apis.addMessageFile(iCallbackPic, login.getLl_access_token(), question.getS_did(), question.getS_uid(), questionType, path, question.getS_id(), "1", "2");
        }
    }
  private  InquiryDialog.Builder tipDialog;
    /**
     * Handles both photo upload paths. On status "1", it replaces the local path with the server's
     * m_message value, appends the message and sends it to the group with handler.
     */
    AjaxCallBack<String> iCallbackPic = new AjaxCallBack<String>() {
        @Override
        public void onFailure(Throwable t, int strMsg, String msg) {
            super.onFailure(t, strMsg, msg);
            Common.print(msg);
            // On failure, messageEntity is never added, but chatCount has already been
            // incremented.
            waitDialog.dismiss();
            UIHelper.showToast(mContext, R.string.network_error);
            return;
        }

        @Override
        public void onSuccess(String t) {
            super.onSuccess(t);
            Common.print(t);
            waitDialog.dismiss();
            Gson gson=new Gson();
            MessageFileWrapper wrapper=gson.fromJson(t,MessageFileWrapper.class);
            if(wrapper.getStatus().equals("1")){
                // The server value replaces the local file path before the message is shown or
                // sent, so other clients receive the server's reference.
                messageEntity.setContent(wrapper.getData().getM_message());
                messageList.add(messageEntity);
                adapter.notifyDataSetChanged();
                // The message is passed along with handler, so send results come back through
                // handler's cases.
                imService.getMessageManager().setGroupMessage(mContext, messageEntity, handler);
            }  else if(wrapper.getStatus().equals("2001")) {
                tipDialog = UIHelper.Showscustomdialog(ConsultTalkActivity.this, "温馨提示：", "您的账号已在另外一台机子登陆！请重新登陆！", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mintent = new Intent();
                        mintent.setAction("com.cn.xm.yunluhealth.closetcp");
                        sendBroadcast(mintent);
                        Intent intent = new Intent();
                        intent.setClass(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The three input actions share the same guards in the same order. A type "1" topic with
        // no doctor assigned blocks sending. chatCount is refreshed from the store, and reaching
        // s_usertalkcount hides the input bar.
        switch (v.getId()) {
            case R.id.imgbtn_title_left:
                finish();
                break;
            case R.id.rlSend:
                // A type "1" topic without s_did, or with s_did "0", cannot send yet.
                if ("1".equals(sickType) && (TextUtils.isEmpty(question.getS_did()) || "0".equals(question.getS_did()) )){
                    UIHelper.showToast(mContext, "医生还未领取，不能发消息！");
                    return;
                }
                //隐藏软键盘
                UIHelper.hiddenSoftInputWindow(etContent);
                // Re-reads the count from storage so messages stored since the last check are
                // included.
                List<MessageEntity> list1 = dao.getChatList(sickdesId);
                if (list1 != null && list1.size() > 0) {
                    chatCount = list1.get(0).getChatCount();
                }
                // Applies to type "1" topics only. With a limit of "3" and chatCount 3, the check
                // 3 ≥ 3 blocks the send and hides the input bar. An empty limit means no cap.
                if (!TextUtils.isEmpty(sickType) && "1".equals(sickType) && !TextUtils.isEmpty(question.getS_usertalkcount()) && chatCount >=  Integer.valueOf(question.getS_usertalkcount())){
                    UIHelper.showToast(mContext, question.getS_usertalkcount()+"次机会已用完，点击医生头像，可购买该医生的服务");
                    rlInputFooter.setVisibility(View.GONE);
                    return;
                }
                // Only an exactly empty string is rejected; whitespace-only text is sent.
                if (etContent.getText().toString().equals("")) {
                    UIHelper.showToast(mContext, "发送内容不能为空！");
                    return;
                }
                // Needs both network and a bound service. The message is shown at once, with
                // status 1, before the manager reports the result.
                if (NetUtil.getNetWrokState(mContext) && imService != null) {

                    final MessageEntity con = new MessageEntity();
                    con.setContent(etContent.getText().toString());
                    con.setChatType("2");
                    con.setStatus(0);
                    con.setRoleID(login.getU_id());
                    con.setRoleType("2");
                    con.setTopicID(sickdesId);
                    con.setTopicType(question.getS_type());
                    con.setUserID(login.getU_id());
                    con.setUserName(login.getUe().getUe_rname());
                    con.setUserImage(login.getUe().getUe_photo());
                    con.setDoctorName(question.getDe_rname());
                    con.setDoctorID(question.getS_did());
                    con.setDoctorImage(question.getDe_photo());
                    con.setContentType("1");
                    con.setStatus(1);
                    con.setTitle(question.getS_mainsick());
                    chatCount++;
                    con.setChatCount(chatCount);
                    // Appended before the send, so the message is visible immediately; handler
                    // later reports the result.
                    messageList.add(con);
                    adapter.notifyDataSetChanged();
                    imService.getMessageManager().setGroupMessage(mContext, con, handler);
                    // Cleared only after the message was handed off; on the network error branch
                    // the text stays for a retry.
                    etContent.setText("");
                } else {
                    UIHelper.showToast(mContext, "网络连接失败");
                }
                break;
            case R.id.rlTakePhoto:
                // Same doctor and allowance guards as the send button. The count check here runs
                // only when the network is available.
                if ("1".equals(sickType) && (TextUtils.isEmpty(question.getS_did())|| "0".equals(question.getS_did())) ){
                    UIHelper.showToast(mContext, "医生还未领取，不能发消息！");
                    return;
                }
                if (NetUtil.getNetWrokState(mContext)) {
                    List<MessageEntity> list = dao.getChatList(sickdesId);
                    if (list != null && list.size() > 0) {
                        chatCount = list.get(0).getChatCount();
                    }
                    if (!TextUtils.isEmpty(sickType) && "1".equals(sickType) && !TextUtils.isEmpty(question.getS_usertalkcount()) &&  chatCount >=  Integer.valueOf(question.getS_usertalkcount())){
                        UIHelper.showToast(mContext, question.getS_usertalkcount()+"次机会已用完，点击医生头像，可购买该医生的服务");
                        rlInputFooter.setVisibility(View.GONE);
                        return;
                    }
                    UIHelper.hiddenSoftInputWindow(etContent);
                    // Both choices close the dialog first. The camera path returns as request 21
                    // and the album path as request 22.
                    picDialog = BottomSelectDialog.createTakeOrSelectPhoto(mContext, new View.OnClickListener() {
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.btn_take_photos:
                                    picDialog.dismiss();
                                    takePicture1();
                                    break;
                                case R.id.btn_scan_album:
                                    picDialog.dismiss();
                                    selectPhoto1();
                                    break;
                                default:
                            }
                        }
                    });
                    picDialog.show();
                } else {
                    UIHelper.showToast(mContext, "网络连接失败");
                }
                break;
            case R.id.rlVoice:
                if ("1".equals(sickType) && (TextUtils.isEmpty(question.getS_did()) || "0".equals(question.getS_did()))) {
                    UIHelper.showToast(mContext, "医生还未领取，不能发消息！");
                    return;
                }
                List<MessageEntity> list = dao.getChatList(sickdesId);
                if (list != null && list.size() > 0) {
                    chatCount = list.get(0).getChatCount();
                }
                if (!TextUtils.isEmpty(sickType) && "1".equals(sickType) && !TextUtils.isEmpty(question.getS_usertalkcount()) &&  chatCount >=  Integer.valueOf(question.getS_usertalkcount())){
                    UIHelper.showToast(mContext, question.getS_usertalkcount()+"次机会已用完，点击医生头像，可购买该医生的服务");
                    rlInputFooter.setVisibility(View.GONE);
                    return;
                }
                // Toggles between the voice button and the text field; the selected state of
                // ivVoiceKeyboard records which one is showing.
                if (!ivVoiceKeyboard.isSelected()) {
                    ivVoiceKeyboard.setSelected(true);
                    tvVoice.setVisibility(View.VISIBLE);
                    etContent.setVisibility(View.GONE);
                    UIHelper.hiddenSoftInputWindow(etContent);

                } else {
                    ivVoiceKeyboard.setSelected(false);
                    tvVoice.setVisibility(View.GONE);
                    etContent.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The picked image returns to onActivityResult as request 22.
     */
    protected void selectPhoto1() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 22);
    }
    /**
     * Stores the target URI in outputMediaFileUri before launching, because case 21 reads it back
     * when the camera returns.
     */
    private void takePicture1() {
        // Without mounted external storage, no target file can be created, so a toast is shown
        // instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            outputMediaFileUri = FileUtils.getOutputMediaFileUri(1);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputMediaFileUri);
            startActivityForResult(intent, 21);
        } else {
            UIHelper.showToast(getApplicationContext(), R.string.no_sd_card);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the text field jumps to the last row. On the voice button, press and release
        // swap its text and background.
        int id = v.getId();
        if (id == R.id.etContent) {
            if (adapter != null && messageList.size() > 0) {
                listview.setSelection(adapter.getCount());
            }
        } else if (id == R.id.tvVoice) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tvVoice.setText(R.string.voice_n);
                tvVoice.setBackgroundResource(R.drawable.voice_n);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tvVoice.setText(R.string.voice_p);
                tvVoice.setBackgroundResource(R.drawable.voice_p);
            }
        }
        // Returns false so the views still receive the touch for their own handling.
        return false;
    }

    /**
     * 当前话题收到新消息事件时，清除对应通知并重新获取问题信息
     */
    public void onEventMainThread(Map<String, Object> map) {
        // Only events keyed "freeConsultChat" for this topic id are handled. The topic id doubles
        // as the notification id, so "42" cancels notification 42.
        if (map.containsKey("freeConsultChat")) {
            String sickedesInfoId = (String) map.get("freeConsultChat");
            if (sickdesId.equals(sickedesInfoId)) {
                //修改通知栏状态
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancel(Integer.valueOf(sickedesInfoId));
                Apis.getInstance();
                // Reloads the question through mAjaxCallBack, which redraws the header and tip.
                Apis.getSickdesInfo(mAjaxCallBack, login.getLl_access_token(), sickdesId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the countdown, the online poll and any pending handler messages, so none runs
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        // Each registration made in init is undone here.
        imconnector.disconnect(mContext);
        unregisterReceiver(mReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the App Indexing client that onStart connects and onStop disconnects.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Describes this screen as a completed view action; onStart and onStop pass it to start and
     * end.
     */
    @Override
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ConsultTalk Page")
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
        // The client connects before the indexing session starts; onStop ends the session before
        // disconnecting, in the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    //点击聊天图片，进入相册浏览
    View.OnClickListener picClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the clicked row's index in messageList.
            int position = (Integer) v.getTag(R.id.position);
            Intent intent = new Intent(mContext, AlbumCircleActivity.class);
            ArrayList<String> mlist = new ArrayList<String>();
            // Collects the content of every image message (contentType "3") in list order, for the
            // album to page through.
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getContentType().equals("3")) {
                    mlist.add(messageList.get(i).getContent());
                }
            }
            // Finds the clicked image's index within the image list. For messages [text, A, text,
            // B], clicking position 3 gives the list [A, B] and position 1. With duplicate
            // contents, the last match wins.
            for (int i = 0; i < mlist.size(); i++) {
                if (messageList.get(position).getContent().equals(mlist.get(i))) {
                    intent.putExtra("position", i);
                }
            }
            intent.putExtra("datas", mlist);
            startActivity(intent);
        }
    };
    /**
     * 长按事件重新发送
     */
    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        // Holds the last long-pressed message, so the confirm dialog resends that message.
        private MessageEntity rChat;

        @Override
        public boolean onLongClick(View v) {
            rChat = (MessageEntity) v.getTag();
            // Statuses 0 and 2 are consumed without a dialog. Any other status, such as the 1 that
            // outgoing messages start with, offers a resend.
            if (rChat.getStatus() == 2 || rChat.getStatus() == 0) {
                return true;
            } else {
                UIHelper.Showscustomdialog(mContext, "温馨提示：", "是否重新发送", getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Moves the message to the end of the list before resending, so it appears
                        // as the newest message.
                        messageList.remove(rChat);
                        messageList.add(messageList.size(),rChat);
                        adapter.notifyDataSetChanged();
                        if (imService != null) {
                            imService.getMessageManager().setGroupMessage(mContext, rChat, handler);
                        }
                        dialog.dismiss();
                    }
                });
            }
            // Returns false after showing the dialog, so the view may still handle the touch as a
            // click.
            return false;
        }
    };
    //接收新消息广播并刷新会话界面
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new message is shown only when its topic matches this screen. The follow-up
            // broadcast with this topic id is sent for every message, matching or not.
            if (action.equals("com.cn.yunluhealth.messagebroad")) {
                MessageEntity entity = (MessageEntity) intent.getSerializableExtra("msgModel");
                //只显示当前话题的消息
                if (entity.getTopicID().equals(sickdesId)) {
                    messageList.add(entity);
                    adapter.notifyDataSetChanged();
                }
                sendBroadcast(new Intent("com.cn.xm.yunluhealth.talk.received.new.message")
                        .putExtra("sickdesid", sickdesId));//发送广播给会话界面最新的消息
            } else if (action.equals("com.cn.xm.yunluhealth.getmessage")) {
                //重新从本地数据库加载消息
                messageList.clear();
                // Reloads this topic from the store with getChatList2. The list is replaced by
                // reference, so setList hands the new list to the adapter before the redraw.
                List<MessageEntity> list = dao.getChatList2(sickdesId);
                if (list != null && !list.isEmpty()) {
                    messageList = (ArrayList<MessageEntity>) list;
                    adapter.setList(messageList);
                    adapter.notifyDataSetChanged();

                }
            }
        }
    };

}
