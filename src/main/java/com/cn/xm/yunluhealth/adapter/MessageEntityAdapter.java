/*
 * Binds a list of chat messages to rows of a list view and plays voice messages when tapped.
 * getView inflates or reuses a chat_item row through ViewHolder, decides whether a time label
 * shows, and fills either the right-hand bubble (role type "2") or the left-hand bubble with the
 * sender avatar, with text, a Glide-loaded image or a voice bar. Voice bars send their clicks to
 * onClick, which stops any earlier playback; run() then builds a MediaPlayer whose asynchronous
 * preparation ends in onPrepared. The fields chatE, viewHolderE, draw, startPlayer and the history
 * fields carry playback state between these calls, so a new tap can stop the animation and player
 * of the previous one.
 */
package com.cn.xm.yunluhealth.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.yunluhealth.entity.MessageEntity;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.DateTimeUtil;
import com.cn.xm.yunluhealth.util.Download;
import com.cn.xm.yunluhealth.util.FileUtils;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.zhimai.Base.activity.base.Doctor_detail3;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 聊天界面适配器
 */
public class MessageEntityAdapter extends BaseAdapter implements View.OnClickListener,
        MediaPlayer.OnPreparedListener {
    private Context mContext;
    private ArrayList<MessageEntity> chats;
    private View.OnClickListener picClickListener;
    private View.OnLongClickListener onLongClickListener;
    /**
     * Holder of the row whose voice bar was tapped most recently; run, initDraw, dealNetWorkError
     * and the completion callback all read it.
     */
    private ViewHolder viewHolderE;
    /**
     * Message of the most recent voice tap, taken from the clicked view's default tag in onClick.
     */
    private MessageEntity chatE;
    /**
     * Position of the last voice bar that started playback. It is null before any tap and set to
     * -1 after a repeat tap toggles playback off.
     */
    private Integer oldPosition;
    /**
     * Current player for a voice message. It is set to null after each release so later code can
     * test for a live player.
     */
    public MediaPlayer startPlayer;
    /**
     * Frame animation of the voice icon for the playback that is starting or running.
     */
    AnimationDrawable draw;
    /**
     * Message, icon view and animation of the previous playback. onClick and stop use them to put
     * the icon back to its still frame when playback ends.
     */
    private MessageEntity historyChat;
    private Integer nowPosition;
    private ImageView historyView;
    AnimationDrawable historyDraw;
    /**
     * Width unit for voice bars: one twentieth of the screen width, multiplied by the voice length
     * in seconds.
     */
    private int width;
    private String userPhoto;
    /**
     * Chat count of the most recently bound role "2" message. Its value depends on which rows
     * getView has bound last.
     */
    private int chatcount;

    public MessageEntityAdapter(ArrayList<MessageEntity> chats, Context context,
                                View.OnClickListener picClickListener, View.OnLongClickListener onLongClickListener) {

        super();
        this.chats = chats;
        this.mContext = context;
        this.picClickListener = picClickListener;
        this.onLongClickListener = onLongClickListener;
        // Example: a 1080 px wide screen gives a unit of 54 px, so a 4-second voice bar gets a
        // minimum width of 216 px.
        width = UIHelper.getScreenWidth(mContext) / 20;
        // Reads the logged-in user's photo through the login record's nested getters, so a login
        // record must exist when the adapter is built.
        userPhoto = UserUtils.getLogin(mContext).getUe().getUe_photo();
    }

    /**
     * Only swaps the list reference. The caller must still notify the adapter before the list view
     * shows the new data.
     */
    public void setList(ArrayList<MessageEntity> chats) {
        this.chats = chats;
    }

    public int getChatount() {
        return this.chatcount;
    }

    @Override
    public int getCount() {
        // Reports zero rows when no list is set, so getView, which calls chats.size() directly, is
        // never reached with a null list.
        return (chats != null) ? chats.size() : 0;
    }

    @Override
    public MessageEntity getItem(int i) {
        // Returns null only when no list is set. An out-of-range index still fails on the list
        // lookup.
        return (chats != null) ? chats.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder = null;
        if (view == null) {
            // Inflating with a null parent ignores the root's layout params from the XML file. The
            // holder is stored as the view's tag so that recycled rows skip the findViewById
            // calls.
            view = LayoutInflater.from(mContext).inflate(R.layout.chat_item, null);
            viewHolder = new ViewHolder();
            viewHolder.init(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Recycled rows keep the visibility of whatever they showed last, so the time label and
        // both duration labels are hidden first and switched on again only when needed.
        viewHolder.chatTime.setVisibility(View.GONE);
        viewHolder.recoderTimeLeft.setVisibility(View.GONE);
        viewHolder.recoderTimeRight.setVisibility(View.GONE);
        // This view is visible on the last row only.
        if (position == chats.size() - 1) {
            viewHolder.view.setVisibility(View.VISIBLE);
        } else {
            viewHolder.view.setVisibility(View.GONE);
        }
        // The first row shows its time whenever its creation time is non-zero, because there is no
        // earlier message to compare with.
        if (position == 0) {
            if (chats.get(position).getCreatTime() != 0) {
                viewHolder.chatTime.setVisibility(View.VISIBLE);
                // A creation time below this threshold is multiplied by ten and written back into
                // the entity, so later binds of the same row see the scaled value. The Date is
                // then built from the value divided by 1000.
                if (chats.get(position).getCreatTime() < 1000000000000001L) {
                    chats.get(position).setCreatTime(chats.get(position).getCreatTime() * 10);
                }

                Date curDate = new Date(chats.get(position).getCreatTime() / 1000);
                viewHolder.chatTime.setText(DateTimeUtil.getRangeBeforeCur(curDate));
            }
        } else {
            // For later rows, DateTimeUtil.showTime compares the row's time with the previous
            // row's time and decides whether a label is wanted at all.
            if (DateTimeUtil.showTime(chats.get(position).getCreatTime(), chats.get(position - 1).getCreatTime())) {
                viewHolder.chatTime.setVisibility(View.VISIBLE);
                if (chats.get(position).getCreatTime() < 1000000000000001L) {
                    chats.get(position).setCreatTime(chats.get(position).getCreatTime() * 10);
                }

                // A second check keeps the label only when the two times, each divided by 1000,
                // differ by more than 300000 (1000 * 60 * 5). The previous row's time is used as
                // stored, scaled or not.
                if ((chats.get(position).getCreatTime() / 1000 - chats.get(position - 1).getCreatTime() / 1000) > 1000 * 60 * 5) {
                    viewHolder.chatTime.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.chatTime.setVisibility(View.GONE);
                }
                Date curDate = new Date(chats.get(position).getCreatTime() / 1000);
                viewHolder.chatTime.setText(DateTimeUtil.getRangeBeforeCur(curDate));
            }
        }
        // Every row gets this avatar listener, which opens the detail screen with the row's doctor
        // id and name. On right-hand rows the left layout holding the avatar is hidden.
        viewHolder.ivChatL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_doctor = new Intent();
                intent_doctor.setClass(mContext,
                        Doctor_detail3.class);
                intent_doctor.putExtra("doctor_id", chats.get(position).getDoctorID());
                intent_doctor.putExtra("name", chats.get(position).getDoctorName());
                mContext.startActivity(intent_doctor);
            }
        });
        // Role type "2" is drawn as the right-hand bubble. Any other role is drawn on the left
        // with the sender's avatar and name.
        if (chats.get(position).getRoleType().equals("2")) {
            //获取聊天次数
            chatcount = chats.get(position).getChatCount();
            // Status 0 shows the progress spinner and enables long-click, with the position and
            // entity stored as tags for the long-click listener. Any other status hides the
            // spinner and removes long-click.
            if (chats.get(position).getStatus() == 0) {
                viewHolder.sendMsg_progressBarR.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sendMsg_progressBarR.setVisibility(View.INVISIBLE);
            }

            if (chats.get(position).getStatus() == 0) {
                viewHolder.flChatCommunicationR.setOnLongClickListener(onLongClickListener);
                viewHolder.flChatCommunicationR.setTag(R.id.position, position);
                viewHolder.flChatCommunicationR.setTag(chats.get(position));
            } else {
                viewHolder.flChatCommunicationR.setOnLongClickListener(null);
            }

            viewHolder.rlChatL.setVisibility(View.GONE);
            viewHolder.rlChatR.setVisibility(View.VISIBLE);
            // Content type "1" is plain text and type "5" is the same text shown with an
            // auto-reply prefix. The click listener is cleared so a recycled voice or image bubble
            // does not stay clickable.
            if (chats.get(position).getContentType().equals("1") || "5".equals(chats.get(position).getContentType())) {
                String text = chats.get(position).getContent();
                if ("5".equals(chats.get(position).getContentType())) {
                    text = "[自动回复] " + text;
                }
                viewHolder.tvChatRCommunication.setText(text);
                viewHolder.tvChatRCommunication.setVisibility(View.VISIBLE);
                viewHolder.ivChatRCommunication.setVisibility(View.GONE);
                viewHolder.recordBgR.setVisibility(View.GONE);
                viewHolder.flChatCommunicationR.setOnClickListener(null);
            } else if (chats.get(position).getContentType().equals("3")) {
                // Content type "3" treats the content as an image source. Clicks on the bubble go
                // to the caller's picture listener, which reads the position tag.
                Glide.with(mContext).load(chats.get(position).getContent()).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.ivChatRCommunication);
                viewHolder.tvChatRCommunication.setVisibility(View.GONE);
                viewHolder.ivChatRCommunication.setVisibility(View.VISIBLE);
                viewHolder.flChatCommunicationR.setOnClickListener(picClickListener);
                viewHolder.flChatCommunicationR.setTag(R.id.position, position);
                viewHolder.recordBgR.setVisibility(View.GONE);
            } else if (chats.get(position).getContentType().equals("2")) {
                // A voice message with empty content gets no listener or layout changes here, so
                // the row keeps its recycled state.
                if (!TextUtils.isEmpty(chats.get(position).getContent())) {
                    // Voice bars carry three tags for onClick: the holder under view_holder, the
                    // position under position, and the entity as the default tag.
                    viewHolder.flChatCommunicationR.setOnClickListener(this);
                    viewHolder.flChatCommunicationR.setTag(R.id.view_holder, viewHolder);
                    viewHolder.flChatCommunicationR.setTag(R.id.position, position);
                    viewHolder.flChatCommunicationR.setTag(chats.get(position));

                    viewHolder.tvChatRCommunication.setVisibility(View.GONE);
                    viewHolder.ivChatRCommunication.setVisibility(View.GONE);
                    viewHolder.recordBgR.setVisibility(View.VISIBLE);

                    if (chats.get(position).getConnetVioceTime() != 0) {
                        viewHolder.recoderTimeRight.setVisibility(View.VISIBLE);
                        viewHolder.recoderTimeRight.setText(chats.get(position).getConnetVioceTime() + "''");
                        // The bar grows one width unit per second up to ten seconds, then stays
                        // capped at ten units. With a 54 px unit, 15 seconds gives 540 px.
                        if (chats.get(position).getConnetVioceTime() <= 10) {
                            viewHolder.recordBgR.setMinimumWidth(chats.get(position).getConnetVioceTime() * width);
                        } else {
                            viewHolder.recordBgR.setMinimumWidth(width * 10);
                        }
                    } else {
                        // When no length came with the message, the length is read from the local
                        // file if it exists. No minimum width is set on this path.
                        if (!TextUtils.isEmpty(chats.get(position).getContent())) {
                            if (FileUtils.isExistsAPKFile(chats.get(position).getContent())) {
                                int time = FileUtils.getDuration(mContext, chats.get(position).getContent());
                                viewHolder.recoderTimeRight.setVisibility(View.VISIBLE);
                                viewHolder.recoderTimeRight.setText(time + "''");
                            }
                        }
                    }
                }
            }
        } else {
            // The sender's avatar is loaded and cropped to a circle for every left-hand row,
            // whatever its content type.
            Glide.with(mContext).load(chats.get(position).getDoctorImage()).crossFade()
                    .transform(new GlideCircleTransform(mContext))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.ivChatL);
            viewHolder.rlChatL.setVisibility(View.VISIBLE);
            viewHolder.rlChatR.setVisibility(View.GONE);
            // An empty name clears the label so that a recycled row does not show the previous
            // sender's name.
            if (TextUtils.isEmpty(chats.get(position).getDoctorName())) {
                viewHolder.tvOtherName.setText("");
                if (!TextUtils.isEmpty(chats.get(position).getDoctorName())) {
                    viewHolder.tvOtherName.setText(chats.get(position).getDoctorName());
                }
            } else {
                viewHolder.tvOtherName.setText(chats.get(position).getDoctorName());
            }
            if (chats.get(position).getContentType().equals("1") || "5".equals(chats.get(position).getContentType())) {
                viewHolder.flChatCommunicationL.setOnClickListener(null);
                String text = chats.get(position).getContent();
                if ("5".equals(chats.get(position).getContentType())) {
                    text = "[自动回复] " + text;
                }
                viewHolder.tvChatLCommunication.setText(text);
                viewHolder.tvChatLCommunication.setVisibility(View.VISIBLE);
                viewHolder.ivChatLCommunication.setVisibility(View.GONE);
                viewHolder.recordBgL.setVisibility(View.GONE);
            } else if (chats.get(position).getContentType().equals("3")) {
                // For left-hand images the picture listener and position tag go on the image view
                // itself; the frame's listener is cleared.
                viewHolder.flChatCommunicationL.setOnClickListener(null);
                Glide.with(mContext).load(chats.get(position).getContent()).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).into(viewHolder.ivChatLCommunication);
                viewHolder.tvChatLCommunication.setVisibility(View.GONE);
                viewHolder.ivChatLCommunication.setVisibility(View.VISIBLE);
                viewHolder.ivChatLCommunication.setOnClickListener(picClickListener);
                viewHolder.ivChatLCommunication.setTag(R.id.position, position);
                viewHolder.recordBgL.setVisibility(View.GONE);
            } else if ("2".equals(chats.get(position).getContentType())) {
                if (!TextUtils.isEmpty(chats.get(position).getContent())) {
                    viewHolder.flChatCommunicationL.setOnClickListener(this);
                    viewHolder.flChatCommunicationL.setTag(R.id.view_holder, viewHolder);
                    viewHolder.flChatCommunicationL.setTag(R.id.position, position);
                    viewHolder.flChatCommunicationL.setTag(chats.get(position));

                    viewHolder.tvChatLCommunication.setVisibility(View.GONE);
                    viewHolder.ivChatLCommunication.setVisibility(View.GONE);
                    viewHolder.recordBgL.setVisibility(View.VISIBLE);

                    // Same width rule as the right-hand voice bar: one unit per second, capped at
                    // ten units.
                    if (chats.get(position).getConnetVioceTime() != 0) {
                        viewHolder.recoderTimeLeft.setVisibility(View.VISIBLE);
                        viewHolder.recoderTimeLeft.setText(chats.get(position).getConnetVioceTime() + "''");
                        if (chats.get(position).getConnetVioceTime() <= 10) {
                            viewHolder.recordBgL.setMinimumWidth(chats.get(position).getConnetVioceTime() * width);
                        } else {
                            viewHolder.recordBgL.setMinimumWidth(width * 10);

                        }
                    } else {
                        if (!TextUtils.isEmpty(chats.get(position).getContent())) {
                            if (FileUtils.isExistsAPKFile(chats.get(position).getContent())) {
                                int time = FileUtils.getDuration(mContext, chats.get(position).getContent());
                                viewHolder.recoderTimeLeft.setVisibility(View.VISIBLE);
                                viewHolder.recoderTimeLeft.setText(time + "''");
                            }
                        }
                    }
                }

            }
        }
        return view;
    }

    /**
     * Called for voice bar taps only. It reads the entity and holder from the tags that getView
     * set on the clicked frame.
     */
    @Override
    public void onClick(View view) {
        //播放录音
        chatE = (MessageEntity) view.getTag();
        viewHolderE = (ViewHolder) view.getTag(R.id.view_holder);

        // If an earlier animation is still running, its player is stopped and released, and its
        // icon goes back to the still frame that matches the earlier message's role. This happens
        // before the repeat-tap check.
        if (historyDraw != null && historyDraw.isRunning()) {
            if (startPlayer != null) {
                startPlayer.stop();
                startPlayer.release();
                startPlayer = null;
            }
            historyDraw.stop();
            if (!historyChat.getRoleType().equals("1")) {
                historyView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
            } else {
                historyView.setBackgroundResource(R.drawable.chatfrom_group_voice_playing_f3);
            }
        }

        nowPosition = (Integer) view.getTag(R.id.position);

        // tapping the same voice message again stops playback
        if (nowPosition != null && nowPosition.equals(oldPosition) && oldPosition != -1) {
            stop();
            oldPosition = -1;
            return;
        }

        oldPosition = nowPosition;

        // Picks which icon view becomes the history view. A role "1" message or one with empty
        // content uses the left icon; anything else uses the right one.
        if (chatE.getRoleType().equals("1") || TextUtils.isEmpty(chatE.getContent())) {
            viewHolderE.animationLeft.setBackgroundResource(R.drawable.recorder_right);
            draw = (AnimationDrawable) viewHolderE.animationLeft
                    .getBackground();
            historyView = viewHolderE.animationLeft;
            historyChat = chatE;
        } else {
            viewHolderE.animationRight.setBackgroundResource(R.drawable.recorder_right);
            draw = (AnimationDrawable) viewHolderE.animationRight
                    .getBackground();
            historyView = viewHolderE.animationRight;
            historyChat = chatE;
        }

        // If the freshly set animation is already running, the tap stops playback; otherwise run()
        // starts it.
        if (draw.isRunning()) {
            stop();
        } else {
            run();
        }
    }

    /**
     * Does nothing unless the current animation is running. Otherwise it restores the still icon
     * for historyChat's role, then stops and releases the player. Any exception from release is
     * ignored, which leaves startPlayer non-null in that case.
     */
    public void stop() {

        if (draw != null && draw.isRunning()) {
            draw.stop();
            if (!historyChat.getRoleType().equals("1")) {
                historyView.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
            } else {
                historyView.setBackgroundResource(R.drawable.chatfrom_group_voice_playing_f3);
            }

            if (startPlayer != null) {
                startPlayer.stop();
                try {
                    startPlayer.release();
                    startPlayer = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Order matters: initDraw sets the animation for chatE's side, the prepared listener is
     * attached before prepareAsync, and the animation starts right away, before any audio is
     * ready.
     */
    private void run() {

        initDraw();

        startPlayer = new MediaPlayer();
        startPlayer.setOnPreparedListener(this);
        draw.start();

        try {
            if (!TextUtils.isEmpty(chatE.getContent())) {
                // An existing local file is played directly. With no local file and no network the
                // tap ends in dealNetWorkError, and historyDraw is not updated. Otherwise the
                // content is streamed from its address while dealNoCache downloads it.
                if (FileUtils.isExistsAPKFile(chatE.getContent())) {
                    startPlayer.setDataSource(chatE.getContent());
                } else if (!NetUtil.getNetWrokState(mContext)) {
                    dealNetWorkError();
                    return;
                } else {
                    startPlayer.setDataSource(chatE.getContent());
                    dealNoCache(chatE);
                }
            }

            // With empty content no data source has been set. Any exception from preparation is
            // caught and printed, and the animation keeps running.
            startPlayer.prepareAsync();

        } catch (Exception e1) {

            e1.printStackTrace();
        }
        // Recorded so the next tap on any voice bar can find and stop this animation.
        historyDraw = draw;
    }

    /**
     * Releases the unprepared player, swaps the icon back to its still frame (which drops the
     * started animation drawable) and tells the user that playback needs a network.
     */
    private void dealNetWorkError() {
        startPlayer.release();
        startPlayer = null;
        if (chatE.getRoleType().equals("1")) {
            viewHolderE.animationLeft.setBackgroundResource(R.drawable.chatfrom_group_voice_playing_f3);
        } else {
            viewHolderE.animationRight.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
        }
        UIHelper.showToast(mContext, "无法播放，请检查网络");
    }

    /**
     * Role "1" messages animate the left icon and all others the right icon, each with its own
     * frame animation resource.
     */
    private void initDraw() {
        if (chatE.getRoleType().equals("1")) {
            viewHolderE.animationLeft.setBackgroundResource(R.drawable.recorder_left);
            draw = (AnimationDrawable) viewHolderE.animationLeft.getBackground();
        } else {
            viewHolderE.animationRight.setBackgroundResource(R.drawable.recorder_right);
            draw = (AnimationDrawable) viewHolderE.animationRight.getBackground();
        }
    }

    /**
     * Only voice messages with content are downloaded. On success the entity's content is switched
     * to the local path, so the next tap plays from the file instead of the network.
     */
    private void dealNoCache(final MessageEntity chat) {
        if (chat.getContentType().equals("2")) {
            if (!TextUtils.isEmpty(chat.getContent())) {
                new Download().download(mContext, new Download.DownloadCallback() {

                    @Override
                    public void onSuccess(String path) {
                        chat.setContent(path);
                        updateChats(chat);
                    }

                    @Override
                    public void onFail(String error) {
                        // A failed download is only logged, and the message keeps pointing at its
                        // remote address.
                        Common.print(error);
                    }
                }, chat.getContent());
            }
        }
    }

    /**
     * Matches messages by creation time and updates only the first match. The list view is not
     * refreshed here, so visible rows change only on their next bind.
     */
    private void updateChats(MessageEntity chat) {
        for (int i = 0; i < chats.size(); i++) {
            if (chats.get(i).getCreatTime() == chat.getCreatTime()) {
                chats.get(i).setContent(chat.getContent());
                break;
            }
        }
    }

    /**
     * Caches the subviews of one chat_item row so that getView looks each one up only once per
     * inflated row.
     */
    private class ViewHolder {
        private TextView tvOtherName;
        private TextView recoderTimeRight;
        private TextView recoderTimeLeft;
        private TextView chatTime;
        private RelativeLayout rlChatL;
        private ImageView ivChatL;
        private FrameLayout flChatCommunicationL;
        private TextView tvChatLCommunication;
        private ImageView ivChatLCommunication;

        private RelativeLayout rlChatR;
        private FrameLayout flChatCommunicationR;
        private TextView tvChatRCommunication;
        private ImageView ivChatRCommunication;
        private View recordBgR;
        private View recordBgL;
        /**
         * Row-level view that getView shows only on the last row.
         */
        private View view;
        private ProgressBar sendMsg_progressBarR;
        private ImageView animationRight;
        private ImageView animationLeft;

        private void init(View view) {
            tvOtherName = (TextView) view.findViewById(R.id.tvOtherName);
            recoderTimeLeft = (TextView) view.findViewById(R.id.recoderTimeLeft);
            this.view = view.findViewById(R.id.view);
            recoderTimeRight = (TextView) view.findViewById(R.id.recoderTimeRight);
            chatTime = (TextView) view.findViewById(R.id.chat_time);
            rlChatL = (RelativeLayout) view.findViewById(R.id.rlChatL);
            ivChatL = (ImageView) view.findViewById(R.id.ivChatL);
            flChatCommunicationL = (FrameLayout) view.findViewById(R.id.flChatCommunicationL);
            tvChatLCommunication = (TextView) view.findViewById(R.id.tvChatLCommunication);
            ivChatLCommunication = (ImageView) view.findViewById(R.id.ivChatLCommunication);

            rlChatR = (RelativeLayout) view.findViewById(R.id.rlChatR);
            flChatCommunicationR = (FrameLayout) view.findViewById(R.id.flChatCommunicationR);
            recordBgR = view.findViewById(R.id.recordBgR);
            recordBgL = view.findViewById(R.id.recordBgL);
            tvChatRCommunication = (TextView) view.findViewById(R.id.tvChatRCommunication);
            animationLeft = (ImageView) view.findViewById(R.id.animation_view_left);
            animationRight = (ImageView) view.findViewById(R.id.animation_view_right);
            ivChatRCommunication = (ImageView) view.findViewById(R.id.ivChatRCommunication);
            ivChatRCommunication = (ImageView) view.findViewById(R.id.ivChatRCommunication);
            sendMsg_progressBarR = (ProgressBar) view.findViewById(R.id.sendMsg_progressBarR);
        }
    }

    /**
     * Runs when prepareAsync finishes. Playback starts and a completion listener is attached.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        startPlayer.start();
        startPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the icon of the most recently tapped message returns to its still
                // frame and the player is released. The completion listener reads chatE and
                // viewHolderE when it runs, not when it was attached.
                if (chatE.getRoleType().equals("1")) {
                    viewHolderE.animationLeft.setBackgroundResource(R.drawable.chatfrom_group_voice_playing_f3);
                } else {
                    viewHolderE.animationRight.setBackgroundResource(R.drawable.chatto_voice_playing_f3);
                }
                if (startPlayer != null) {
                    startPlayer.release();
                    startPlayer = null;
                }
            }
        });
    }
}
