/*
 * Runs press-and-hold voice messages on the consult chat screen. A press records an MP3 into a
 * temp file and shows a popup with amplitude and slide-up-to-cancel hints. On release the
 * recording is deleted, rejected as too short, or uploaded. A GetTime thread counts seconds and
 * ends the recording at 60, and Handlers bring recorder status, amplitude, timeout and too-short
 * events back to a looper. The touch listener, the delayed finish runnable and the timer thread
 * share recroderTime, isRecording, getMicNoice, timeThread, audioFile and the recorder. A
 * successful upload is added to the activity's list and passed to its IM service.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Mp3Recorder;
import com.cn.xm.yunluhealth.activity.ConsultTalkActivity;
import com.cn.xm.yunluhealth.dao.DefaultMessageEntityPersistence;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.entity.wrapper.MessageFileWrapper;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.Download;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.File;
import java.text.SimpleDateFormat;

import net.tsz.afinal.http.AjaxCallBack;

public class CommunicateController {
    boolean isCanRecord = true;
    /**
     * Whole seconds recorded so far. The GetTime thread counts it up and each press resets it to
     * 0; finshRecord reads it, and sendVoidMes stores it as the voice length.
     */
    int recroderTime = 0;
    /**
     * Raw screen Y of the press. A finger more than 100 px above it means slide-up-to-cancel, both
     * while moving and on release.
     */
    float downY;
    float upY;
    /**
     * Loop condition of GetTime. It is cleared whenever the recorder is stopped and set again when
     * the recorder reports that it started.
     */
    boolean getMicNoice = true;
    boolean isRecording = false;
    /**
     * Current timer thread. It is volatile so a running thread sees when it has been replaced or
     * cleared by release, and stops counting.
     */
    volatile GetTime timeThread;
    /**
     * 录音麦克风时振幅
     */
    TextView micNoice;
    /**
     * 语音检测时间过短的图片
     */
    TextView micPic;
    TextView micHintMsg;
    /**
     * 语音录入框
     */
    TextView tv_pressed_totalk;
    /**
     * Handler passed in by the activity and given to the IM message manager when an uploaded voice
     * message is sent on.
     */
    Handler handler1;
    /**
     * 是否有录音权限
     */
    private boolean recordPermission;

    /**
     * 开始播放的声音
     */
    MediaPlayer startPlayer;

    RelativeLayout chat_mainLayout;
    /**
     * 录音弹出框
     */
    PopupWindow pop;
    /**
     * Last message built by sendVoidMes; iCallback reads this field when an upload succeeds.
     */
    private MessageEntity messageEntity;
    /**
     * 语音声音库
     */
    MediaPlayer mPlayer;
    /**
     * 提示出错
     */
    Dialog builderDialog;
    ConsultTalkActivity chatActivty;
    private String sickdesId;
    /**
     * Temp file of the latest recording. Each press replaces it, so steps tied to one recording
     * keep their own reference.
     */
    File audioFile;
    SimpleDateFormat sdf;
    /**
     * The activity's layout must already be set, since the talk button and main layout are looked
     * up here; all recording setup runs at the end.
     */
    public CommunicateController(ConsultTalkActivity chatActivty, String sickdesId, Handler handler1) {
        this.chatActivty = chatActivty;
        //和视图进行绑定
        tv_pressed_totalk = (TextView) chatActivty.findViewById(R.id.tvVoice);
        chat_mainLayout = (RelativeLayout) chatActivty.findViewById(R.id.chat_mainLayout);
        this.sickdesId = sickdesId;
        this.handler1 = handler1;
        setOnTouchTalk();
    }

    /**
     * The field has the same name as its type. In expressions such as Mp3Recorder.startRecording
     * the name means this field, and in type positions such as new Mp3Recorder.RecordCallBack it
     * means the class. The field is null when no recording is in progress.
     */
    Mp3Recorder Mp3Recorder;
    /**
     * Every path returns true, so the button consumes the whole gesture and keeps getting MOVE and
     * UP events.
     */
    OnTouchListener onTalkClick = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // The network check is skipped while recording, so a gesture already in progress can
            // still finish. Toasts go through showToastStranded so repeated touch events don't
            // stack them.
            if (!isRecording && !NetUtil.getNetWrokState(chatActivty)) {
                showToastStranded(chatActivty, "网络出错了，请检查网络");
                return true;
            }

            // Type "1" questions allow 5 messages. chatCount rises in sendVoidMes, so once it
            // reaches 5 a touch hides the input footer instead of recording.
            if (chatActivty.question.getS_type().equals("1")) {
                if (chatActivty.chatCount >= 5) {
                    showToastStranded(chatActivty, "免费咨询次数封顶啦");
                    chatActivty.rlInputFooter.setVisibility(View.GONE);
                    return true;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                tv_pressed_totalk.setText(R.string.voice_n);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                tv_pressed_totalk.setText(R.string.voice_p);
            }

            //避免出现播放的时候录音声音重叠
            chatActivty.adapter.stop();
            // builderDialog is the no-SD-card dialog built in initRecord.
            if (!isCanRecord) {
                builderDialog.show();
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Example: after a press at raw Y 800, a move to 690 is above 700 and shows
                    // the cancel hint, while a move to 720 shows the send hint again.
                    if (event.getRawY() < downY - 100) {
                        micHintMsg.setText(R.string.activity_chatcommunicationdialog_cancelhint);
                        micHintMsg.setBackgroundResource(R.drawable.rcd_cancel_bg);
                        micPic.setBackgroundResource(R.drawable.rcd_cancel_icon);
                        micNoice.setVisibility(View.GONE);
                    } else {
                        micHintMsg.setText(R.string.activity_chatcommunicationdialog_sendhint);
                        micHintMsg.setBackgroundResource(0);
                        micPic.setBackgroundResource(R.drawable.voice_rcd_hint);
                        micNoice.setVisibility(View.VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    finshRecord(event);
                    break;
                case MotionEvent.ACTION_DOWN:
                    //开始了按下的动作
                    tv_pressed_totalk.setSelected(true);
                    //设置按下的文字
                    tv_pressed_totalk.setText(R.string.voice_p);
                    // Reset here, before the recorder starts, so both the cancel test and the
                    // seconds count belong to this press only.
                    downY = event.getRawY();
                    recroderTime = 0;
                    // Failures while creating or starting the recorder are swallowed. The timer
                    // and popup then never start, because they wait for the recorder's code 0.
                    try {
                        Recroder();
                        // The recorder reports its state through this callback, which forwards the
                        // code to handler so the UI reacts on that handler's looper.
                        Mp3Recorder.startRecording(new Mp3Recorder.RecordCallBack() {
                            @Override
                            public void getType(int type) {
                                //发送状态给handler
                                handler.sendEmptyMessage(type);

                            }
                        });
                    } catch (Exception ignored) {

                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    finshRecord(event);
                    break;
            }
            return true;
        }
    };
    /**
     * Receives the recorder status codes; it is bound to the looper of the thread that builds the
     * controller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            //设置弹窗的地方
            switch (msg.what) {
                // Only this code starts isRecording, the timer and the popup. recordPermission is
                // set here and cleared only by code -3, so it stays true after an earlier
                // successful recording.
                case 0://初始化成功
                    recordPermission = true;
                    getMicNoice = true;
                    isRecording = true;
                    timeThread = new GetTime();
                    timeThread.start();
                    pop.showAtLocation(chat_mainLayout, Gravity.CENTER, 0, 0);

                    break;
                // With recordPermission false, the next finshRecord resets the button and returns
                // before touching the popup or the recorder.
                case -3://声音录制没有权限
                    recordPermission = false;
                    tv_pressed_totalk.setText(R.string.voice_n);
                    //弹出dialog
                    //设置dialog

                    UIHelper.ShowsOKdialog(chatActivty, "温馨提示：", chatActivty.getResources().getString(R.string.record_permission_error), "我知道了",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    break;
            }
        }
    };

    /***
     * 语音录入的设置
     */
    private void initRecord() {
        // Dialog shown when isCanRecord is false; its one confirm button just dismisses it.
        InquiryDialog.Builder builder = new InquiryDialog.Builder(chatActivty);
        builder.setTitle(chatActivty.getResources()
                .getString(R.string.hint));
        builder.setMessage(chatActivty.getResources()
                .getString(R.string.p_no_sd_card));
        builder.setNegativeButton(R.string.confirm,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                }).create();
        builderDialog = builder.create();
        View popContentView = View.inflate(chatActivty,
                R.layout.dialog_recroder_noice, null);
        micNoice = (TextView) popContentView.findViewById(R.id.mic_Noice);

        micPic = (TextView) popContentView.findViewById(R.id.mic_pic);
        micHintMsg = (TextView) popContentView.findViewById(R.id.mic_hintMsg);
        // One popup is built here and reused for the amplitude, cancel and too-short states.
        pop = new PopupWindow(popContentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        // The handlers must exist before the listener is attached, since a press creates a
        // recorder bound to handlerVoice.
        initRecordHandle();
        try {
            tv_pressed_totalk.setOnTouchListener(onTalkClick);
        } catch (Exception ignored) {

        }
    }

    /**
     * 声音标志监听事件
     */
    Handler handlerVoice;
    /**
     * 超时录制
     */
    Handler handleTimeOut;
    /**
     * 录制时间过短
     */
    Handler handlerTimeShort;

    private void initRecordHandle() {
        // Amplitude levels from the recorder arrive as what codes and pick one of seven images; a
        // code not listed leaves the current image.
        handlerVoice = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 10:
                        micNoice.setBackgroundResource(R.drawable.amp1);
                        break;
                    case 11:
                        micNoice.setBackgroundResource(R.drawable.amp2);
                        break;
                    case 12:
                        micNoice.setBackgroundResource(R.drawable.amp3);
                        break;
                    case 14:
                        micNoice.setBackgroundResource(R.drawable.amp4);
                        break;
                    case 15:
                        micNoice.setBackgroundResource(R.drawable.amp5);
                        break;
                    case 16:
                        micNoice.setBackgroundResource(R.drawable.amp6);
                        break;
                    case 17:
                        micNoice.setBackgroundResource(R.drawable.amp7);
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // GetTime sends this when the count reaches 60. The recording is sent at once and stopped,
        // and finshRecord later returns early because recroderTime is already 60.
        handleTimeOut = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                sendVoidMes();
                tv_pressed_totalk.setText("按住 说话");
                // 设置弹窗隐藏
                if (pop.isShowing()) {
                    pop.dismiss();
                }

                getMicNoice = false;
                if (Mp3Recorder != null) {
                    Mp3Recorder.stopRecording();
                    Mp3Recorder = null;
                }
                super.handleMessage(msg);
            }
        };

        // Hides the too-short popup one second after TimeShort starts.
        handlerTimeShort = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The message carries the file that was current when TimeShort began. If a new
                // press has replaced audioFile since then, the message is dropped, so it cannot
                // close the new popup or stop the new recorder.
                if (msg.obj != audioFile) {
                    return;
                }
                tv_pressed_totalk.setText("按住 说话");
                // 设置弹窗隐藏
                if (pop != null && pop.isShowing()) {
                    pop.dismiss();
                }

                getMicNoice = false;
                if (Mp3Recorder != null) {
                    Mp3Recorder.stopRecording();
                    Mp3Recorder = null;
                }

                super.handleMessage(msg);
            }
        };
    }

    /**
     * 初始化语音录入
     */
    public void setOnTouchTalk() {
        try {
            initRecord();
        } catch (Exception ignored) {

        }
    }

    /**
     * The work runs 200 ms after the touch ends, on a new Handler bound to the calling thread's
     * looper. The timer thread can still add a second during that wait.
     */
    public void finshRecord(final MotionEvent event) {

        Handler handler = new Handler();
        Runnable run = new Runnable() {

            @Override
            public void run() {

                try {

                    // Makes GetTime leave its loop after its current sleep.
                    isRecording = false;
                    // At 60 seconds the timeout handler has already sent and stopped the
                    // recording, so nothing is left to do.
                    if (recroderTime >= 60) {
                        return;
                    }

                    tv_pressed_totalk.setSelected(false);
                    tv_pressed_totalk.setText(R.string.voice_n);
                    if (!recordPermission) {
                        //认为没有权限
                        return;
                    }
                    pop.dismiss();
                    getMicNoice = false;
                    if (Mp3Recorder != null) {
                        Mp3Recorder.stopRecording();
                        Mp3Recorder = null;
                    }

                    //这里是上滑取消的代码
                    if (event.getRawY() < downY - 100) {
                        if (audioFile != null) {
                            audioFile.delete();
                        }
                    } //这里是语音录制太短的代码
                    else if (recroderTime <= 1) {
                        micHintMsg.setText(R.string.activity_chatCommunicationTimeShort);
                        micHintMsg.setBackgroundResource(0);
                        micPic.setBackgroundResource(R.drawable.voice_to_short);
                        micNoice.setVisibility(View.GONE);
                        pop
                                .showAtLocation(chat_mainLayout, Gravity.CENTER,
                                        0, 0);
                        // TimeShort captures audioFile now, so its later message is tied to this
                        // recording.
                        new TimeShort().start();
                    } else if (recroderTime <= 60) {
                        // 设置弹窗隐藏
                        pop.dismiss();
                        sendVoidMes();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        handler.postDelayed(run, 200);

    }

    /**
     * 创建录音文件及录音器
     */
    public void Recroder() {
        // Creates a temp file in the default temp directory, named by the current milliseconds
        // with an .mp3 suffix. Errors are printed and not passed on, which leaves both fields as
        // they were.
        try {
            audioFile = File.createTempFile(System.currentTimeMillis() + "", ".mp3");
            Mp3Recorder = new Mp3Recorder(audioFile.getAbsolutePath(), handlerVoice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Waits one second, then asks handlerTimeShort to close the too-short popup for the recording
     * it captured.
     */
    class TimeShort extends Thread {
        /**
         * Set when the thread is constructed, not when it runs.
         */
        private final File shortFile = audioFile;

        @Override
        public void run() {
            try {
                Thread.sleep(1000);
                //发送消息
                handlerTimeShort.sendMessage(handlerTimeShort.obtainMessage(0, shortFile));
            } catch (Exception e) {
                e.printStackTrace();
            }

            super.run();
        }
    }

    /**
     * Counts recording seconds off the UI thread while isRecording and getMicNoice both stay true.
     */
    class GetTime extends Thread {
        @Override
        public void run() {

            while (getMicNoice) {
                try {
                    if (isRecording) {
                        // Sleeps before counting, so the value is whole seconds elapsed, with one
                        // tick at 1 s, the next at 2 s, and so on.
                        Thread.sleep(1000);
                        // A thread that a new press replaced, or that release cleared, exits here
                        // without touching the shared count.
                        if (timeThread != this) {
                            break;
                        }
                        recroderTime++;
                        // Only the tick that reaches exactly 60 sends the timeout.
                        if (recroderTime == 60) {
                            handleTimeOut.sendEmptyMessage(0);
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            super.run();
        }
    }

    private void dealDatebase(final MessageEntity chat) {
        if (!UIHelper.isNullOrEmpty(chat.getContent())) {
            new Download().download(chatActivty, new Download.DownloadCallback() {
                @Override
                public void onSuccess(String result) {
                    chat.setContent(result);
                    DefaultMessageEntityPersistence.getInstance().addChat(chat);
                }

                @Override
                public void onFail(String errorMsg) {
                    Common.print(errorMsg);
                }
            }, chat.getContent());
        }
    }

    /**
     * Builds the voice message and uploads its file. With no network it returns without sending or
     * reporting anything.
     */
    private void sendVoidMes() {
        if (!NetUtil.getNetWrokState(chatActivty)) {
            return;
        }
        //语音录入完成
        messageEntity = new MessageEntity();
        messageEntity.setContent(audioFile.getAbsolutePath());
        messageEntity.setChatType("2");
        messageEntity.setContentType("2");
        messageEntity.setStatus(0);
        messageEntity.setRoleID(chatActivty.login.getU_id());
        messageEntity.setRoleType("2");
        messageEntity.setTitle(chatActivty.question.getS_mainsick());
        messageEntity.setTopicID(sickdesId);
        messageEntity.setTopicType(chatActivty.question.getS_type());
        messageEntity.setUserID(chatActivty.login.getU_id());
        messageEntity.setUserName(chatActivty.login.getUe().getUe_rname());
        messageEntity.setUserImage(chatActivty.login.getUe().getUe_photo());
        messageEntity.setDoctorName(chatActivty.question.getDe_rname());
        messageEntity.setDoctorID(chatActivty.question.getS_did());
        messageEntity.setDoctorImage(chatActivty.question.getDe_photo());
        messageEntity.setStatus(1);
        // Voice length in whole seconds, as counted by GetTime.
        messageEntity.setConnetVioceTime(recroderTime);
        // The count rises before the upload answers, so a failed upload still counts toward the
        // free-consult cap checked in onTouch.
        chatActivty.chatCount++;
        messageEntity.setChatCount(chatActivty.chatCount);
        chatActivty.listview.setSelection(chatActivty.adapter.getCount());
        // Captured per call, because a later recording may overwrite messageEntity before this
        // upload answers.
        final MessageEntity sentEntity = messageEntity;
        UserUtils.getToken(chatActivty, new TokenCallback() {

            @Override
            public void getToken(String token, String where_use) {
                // When the token is the string "false", no upload happens and nothing is reported.
                if (!token.equals("false")) {
                    Apis.addMessageFile(new AjaxCallBack<String>() {
                        @Override
                        public void onFailure(Throwable error, int errorCode, String errorMsg) {
                            iCallback.onFailure(error, errorCode, errorMsg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            // Puts this call's message back into the field right before iCallback
                            // reads it.
                            messageEntity = sentEntity;
                            iCallback.onSuccess(result);
                        }
                    }, token, chatActivty.question.getS_did(), chatActivty.question.getS_uid(), chatActivty.questionType, audioFile.getAbsolutePath(), chatActivty.question.getS_id(), "1", "3");
                }
            }
        });
    }

    /**
     * Uses the messageEntity field as it is when the response arrives; sendVoidMes first sets it
     * to the message that the response belongs to.
     */
    AjaxCallBack<String> iCallback = new AjaxCallBack<String>() {

        @Override
        public void onFailure(Throwable error, int errorCode, String errorMsg) {
            super.onFailure(error, errorCode, errorMsg);
            Common.print(errorMsg);
            UIHelper.showToast(chatActivty, R.string.network_error);
        }

        @Override
        public void onSuccess(String result) {
            super.onSuccess(result);
            Common.print(result);
            Gson gson = new Gson();
            MessageFileWrapper obj = gson.fromJson(result, MessageFileWrapper.class);
            // Only status "1" counts as success. The local file path in the content is then
            // replaced with the server's m_message before the message is listed and sent through
            // the IM service with handler1.
            if ("1".equals(obj.getStatus())) {
                messageEntity.setContent(obj.getData().getM_message());
                chatActivty.messageList.add(messageEntity);
                chatActivty.adapter.notifyDataSetChanged();

                chatActivty.imService.getMessageManager().setGroupMessage(chatActivty, messageEntity, handler1);

            }
        }
    };

    /**
     * Clearing timeThread makes the running GetTime exit after its current sleep; any recorder is
     * stopped and dropped.
     */
    public void release() {
        timeThread = null;
        if (Mp3Recorder != null) {
            Mp3Recorder.stopRecording();
            Mp3Recorder = null;
        }
    }

    private long mExitTime;

    /**
     * Shows at most one toast per 2000 ms. mExitTime starts at 0, so the first call always shows.
     */
    private void showToastStranded(Context context, String text) {
        if (((System.currentTimeMillis() - mExitTime) > 2000)) {
            UIHelper.showToast(context, text);
            mExitTime = System.currentTimeMillis();
        }
    }
}
