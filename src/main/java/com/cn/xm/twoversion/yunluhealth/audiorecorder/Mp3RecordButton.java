/*
 * A press-and-hold button that records an MP3 voice clip with a 59-second countdown, slide-away
 * cancel and a too-short check. A long press checks the network and starts Mp3Recorder, whose
 * callback types are posted to mHandler. Type 0 opens the recording dialog and starts a ticker
 * thread, but only if the finger is still down. onTouchEvent moves the state between normal,
 * recording and want-to-cancel, and on release it either delivers the file, cancels it or reports
 * too short. isRecording, isTouching, mTime and countdown are shared by the handler, the ticker
 * and the touch code, and reset() returns all of them to their start values.
 */
package com.cn.xm.twoversion.yunluhealth.audiorecorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.cn.xm.twoversion.yunluhealth.R;
import com.cn.xm.twoversion.yunluhealth.tools.AppTool;
import com.cn.xm.twoversion.yunluhealth.tools.FileTool;

import java.io.IOException;

/**
 * 自定义语音录制按钮
 */
public class Mp3RecordButton extends Button {

    /**
     * These codes share mHandler with the recorder's own type codes 0, 5 and -3, so they must not
     * take those values.
     */
    private final static int MSG_VOICE_CHANGE = 0x111;
    private final static int MSG_DIALOG_DISMISS = 0x112;

    /**
     * changeState redraws only when the state actually changes.
     */
    private static final int STATE_NORMAL = 1;//正常状态
    private static final int STATE_RECORDING = 2;//录制状态
    private static final int STATE_WANT_TO_CANCEL = 3;//取消录制状态
    //手指滑动距离，来判断是否要取消录制
    private static final int DISTANCE_Y_CANCEL = 50;
    private int mCurrentState = STATE_NORMAL;//当前状态
    /**
     * Only handler case 0 sets this to true, and the ticker loop runs while it stays true.
     */
    private boolean isRecording = false;//是否已经开始录制
    private DialogManager mDialogManager;

    Mp3Recorder mp3Recorder;

    private AudioFinishRecorderListener mListener;

    /**
     * The listener may be null; every call to it is guarded.
     */
    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Incremented on the ticker thread, once per full second that passes without an interrupt.
     */
    private float mTime = 0;//计时

    //默认是显示按钮的操作结果的，根据语句需求，可以外部设置不需要显示
    boolean isShowButtonState = true;
    /**
     * Set on ACTION_DOWN and on long press, cleared on UP or CANCEL. Case 0 checks it so that a
     * recorder start arriving after release opens no dialog or ticker.
     */
    boolean isTouching=false;


    /**
     * 录音期间每隔一秒发送一次计时消息
     */
    private Runnable mGetVoiceLevelRunnable = new Runnable() {

        @Override
        public void run() {
            // Sends a tick first and counts it after the one-second sleep, so mTime is the number
            // of whole seconds elapsed; the first tick is sent as soon as the thread starts.
            while (isRecording) {
                // reset() clears isRecording and then interrupts, so the sleep ends early, the
                // catch skips the mTime increment and the loop exits.
                try {
                    mHandler.sendEmptyMessage(MSG_VOICE_CHANGE);

                    Thread.sleep(1000);
                    mTime += 1;

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Post-decremented on each tick: the first tick shows 59, the tick at about 59 s shows 0 and
     * finishes the clip.
     */
    int countdown =59;

    /**
     * Kept so that reset() can interrupt and drop the ticker.
     */
    Thread voiceLevelThread;

    /**
     * 处理录音器回调、计时和提示消息
     */
    private Handler mHandler = new Handler() {
        // Bound to the looper of the thread that builds the view, so recorder and ticker messages
        // are handled there.
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //如果是开始录音状态，检查录音状态，做响应的状态改变
                case 0:
                    if(isTouching){
                        mDialogManager.showRecordingDialog();
                        isRecording = true;
                        voiceLevelThread=new Thread(mGetVoiceLevelRunnable);
                        voiceLevelThread.start();
                    }

                    break;
                //更新音量大小
                case 5:
                    // arg1 is passed to the dialog as the level.
                    mDialogManager.updateVoiceLevel(msg.arg1);
                    break;
                //录音出错
                case -3:
                    reset();
                    break;
                //更新倒计时，倒计时结束则完成录制
                case MSG_VOICE_CHANGE:
                    int a=countdown--;
                    mDialogManager.showRecordTime(a);
                    // Delivers the clip as a normal release would, then returns to the idle state.
                    if(a==0){
                        normalFinishRecord();
                        reset();
                    }
                    break;
                // Posted one second after a too-short release, so the dialog stays visible that
                // long before reset.
                case MSG_DIALOG_DISMISS:
                    reset();
                    Toast.makeText(context,"录音时间过短",Toast.LENGTH_SHORT).show();
                    break;
            }

        };
    };



    Context context;

    public Mp3RecordButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor creates the dialog manager and attaches the long-press start.
     */
    public Mp3RecordButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        mDialogManager = new DialogManager(context);
        setOnLongClickListener(new OnLongClickListener() {

            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so nothing is recorded without a
                // network.
                if (!AppTool.isNetworkAvailable()) {
                    Toast.makeText(context, context.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (mListener != null) {
                    mListener.onStartTouch();
                }
                isTouching=true;
                // The current time in milliseconds makes each file name distinct.
                String path = FileTool.getSaveFilePath(2);
                mp3Recorder = new Mp3Recorder(path + System.currentTimeMillis() + ".mp3", mHandler);
                try {
                    // Callback types are posted rather than handled here, so the handler's cases
                    // run on its thread.
                    mp3Recorder.startRecording(new Mp3Recorder.RecordCallBack() {
                        @Override
                        public void getType(int type) {
                            mHandler.sendEmptyMessage(type);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // reset() stops the recorder and clears the reference before the failure
                    // toast.
                    reset();
                    Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    /**
     * 是否显示 正在录音，按下松开
     *
     * @param isShow
     */
    public void showButtonState(boolean isShow) {
        this.isShowButtonState = isShow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new press during the one-second too-short display cancels the pending dismiss
                // and resets at once.
                if (mHandler.hasMessages(MSG_DIALOG_DISMISS)) {
                    mHandler.removeMessages(MSG_DIALOG_DISMISS);
                    reset();
                }
                isTouching=true;
                if (mListener != null) {
                    mListener.onStartTouch();
                }
                // isRecording is still false here, so only the button changes; the dialog opens in
                // handler case 0.
                changeState(STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // 根据滑动距离，来绘制ui
                if (isRecording) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                    } else {
                        changeState(STATE_RECORDING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                //reset等后面有state变化的处理后再调用
                isTouching=false;
                // Released before recording began (long press not yet fired, or start not
                // reported); reset() stops any recorder.
                if(isRecording==false){
                    reset();
                    return super.onTouchEvent(event);
                }

                // mTime >= 1 requires at least one full tick second.
                if (isRecording && mTime >= 1) {
                    if (mCurrentState == STATE_RECORDING) {//正常录制结束
                        normalFinishRecord();
                    } else if (mCurrentState == STATE_WANT_TO_CANCEL && mp3Recorder != null) {
                        mp3Recorder.cancel();
                    }
                } else {
                    // isRecording is cleared to stop the ticker, and the recorder reference stays
                    // until the delayed reset.
                    mDialogManager.tooShort();
                    if (mp3Recorder != null) {
                        mp3Recorder.cancel();
                    }
                    //延迟1秒恢复
                    isRecording = false;
                    mHandler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1000);
                    return super.onTouchEvent(event);
                }
                reset();
                break;
            // A cancelled gesture discards the clip in any state.
            case MotionEvent.ACTION_CANCEL:
                isTouching=false;
                if (mp3Recorder != null) {
                    mp3Recorder.cancel();
                }
                reset();
                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * Path and time are read before reset(), which clears mp3Recorder and zeroes mTime. A non-null
     * recorder is required here.
     */
    private void normalFinishRecord() {
        String path = mp3Recorder.getPath();

        float time = mTime;

        reset();
        //回调
        if (mListener != null && !TextUtils.isEmpty(path)) {
            mListener.onFinished(time, path);
        }
    }

    /**
     * 恢复状态及标志位
     */
    private void reset() {
        // Cleared before the interrupt so the ticker sees false and ends.
        isRecording = false;
        mTime = 0;
        countdown = 59;
        changeState(STATE_NORMAL);

        if (voiceLevelThread!= null) {
            voiceLevelThread.interrupt();
            voiceLevelThread=null;
        }
        if (mDialogManager != null) {
            mDialogManager.dismissDialog();
        }
        if (mp3Recorder != null) {
            mp3Recorder.stopRecording();
            mp3Recorder=null;
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ensures that every new attachment starts idle, with no thread or recorder left over.
        reset();
    }

    /**
     * 判断是否想要取消
     *
     * @param x
     * @param y
     * @return
     */
    private boolean wantToCancel(int x, int y) {
        // Any x outside the width cancels. y gets 50 px of slack: with height 100, y = -60 cancels
        // and y = -40 does not.
        if (x < 0 || x > getWidth()) { // 超过按钮的宽度
            return true;
        }
        // 超过按钮的高度
        if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
            return true;
        }
        return false;
    }

    /**
     * 改变状态、图片和文字显示
     *
     * @param state
     */
    private void changeState(int state) {
        // Repeated MOVE events in the same zone do nothing.
        if (mCurrentState != state) {
            mCurrentState = state;
            //改变文字和图片
            switch (mCurrentState) {
                case STATE_NORMAL:
                    if (isShowButtonState) {
                        setBackgroundResource(R.drawable.btn_record_normal);
                        setText(R.string.voice_normal);
                    }
                    break;
                case STATE_RECORDING:
                    if (isShowButtonState) {
                        setBackgroundResource(R.drawable.btn_recording);
                        setText(R.string.voice_recording);
                    }

                    // 如果正在录音，就显示正在录音的dialog，否则不做操作
                    if (isRecording) {
                        mDialogManager.recording();
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    if (isShowButtonState) {
                        setBackgroundResource(R.drawable.btn_recording);
                        setText(R.string.want_to_cancel_voice);
                    }

                    // The dialog updates even when button state display is off.
                    mDialogManager.wantToCancel();
                    break;
            }


        }
    }

    @Override
    public boolean onPreDraw() {
        return false;
    }

    /**
     * 语音结束后的监听
     */
    public interface AudioFinishRecorderListener {
        /**
         * seconds is the whole seconds counted in mTime at the moment of finishing.
         */
        void onFinished(float seconds, String filePath);

        void onStartTouch();
    }
}
