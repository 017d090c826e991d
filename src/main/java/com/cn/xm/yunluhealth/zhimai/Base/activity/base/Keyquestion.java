/*
 * Drives a yes/no questionnaire screen for one question and report, whose ids come from the
 * launching intent. getInfo loads the questions: status 1 gives an editable form, status 2 gives a
 * read-only view of the stored answers. In the read-only case, getSayHealth also fetches answer
 * entries with a name, avatar and voice clip for the second list. The two parallel lists
 * resultlist and resultlist2 feed MyAdapter, with one state code per question. The bottom button
 * either submits the encoded choices or, in the read-only case, calls updateMyAnswer and opens
 * WaitBg. playListen plays one voice clip at a time through a single shared MediaPlayer.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.bean.Keyquestions;
import com.cn.xm.twoversion.yunluhealth.bean.Kyequestions;
import com.cn.xm.twoversion.yunluhealth.bean.SubmitQuestion;
import com.cn.xm.twoversion.yunluhealth.bean.UserAnswers;
import com.cn.xm.twoversion.yunluhealth.global.BaseApplication;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.NetUtil;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.cn.xm.yunluhealth.widget.InScrollListView;
import com.cn.xm.yunluhealth.zhimai.util.GlideCircleTransform;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/*
  针对性问题页面
 */
public class Keyquestion extends BaseActivity {

    /**
     * Question texts shown by MyAdapter, one row each. They are rebuilt from scratch on every
     * successful getInfo.
     */
    private List<String> resultlist;
    /**
     * Per-question state parallel to resultlist: 0 unanswered, 1 or 2 picked on this screen, 3 or
     * 4 loaded from a stored answer. Only the type field of each entry is used.
     */
    private List<Keyquestions.Question> resultlist2;
    private InScrollListView listview;
    private MyAdapter myAdapter;
    private View fview;
    private TextView ok;
    private ImageView iv_open;
    private String str_title;
    private RelativeLayout question;
    private InScrollListView listview2;
    /**
     * Rows for MyAdapter2. getSayHealth replaces this whole reference, so the adapter must keep
     * reading the field rather than a captured list.
     */
    private List<UserAnswers.ListBean> resultlist3;
    private MyAdapter2 myAdapter3;
    private MediaPlayer mediaPlayer;
    /**
     * Wave image of the row that is playing now, so starting another row can first reset this one
     * to its idle image.
     */
    ImageView list_wave;
    private EditText et;
    private TextView tv_title;
    private LinearLayout include;
    /**
     * Waiting dialog shared by the load and submit flows. Each flow assigns a new one before its
     * request, and the callbacks dismiss whichever is current.
     */
    Dialog dialog;

    /**
     * Reads the intent extras "title" (stored answer string, or "0"), "name" and "main". The
     * header is added before setAdapter, because older ListView versions reject addHeaderView
     * after an adapter is set. The footer is added later, only for editable questions.
     */
    @Override
    protected void init() {
        pagename="针对性问题";
        setContentView(R.layout.il_keyquestion);
        str_title = getStringExtra("title");
        ok = (TextView) findViewById(R.id.ok);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        findview_rl_no(this);
        listview = (InScrollListView) findViewById(R.id.lv);
        listview2 = (InScrollListView) findViewById(R.id.lv2);
        View view = View.inflate(this, R.layout.header_keyquestion, null);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_title);
        tv_name.setText("请认真填写" + getStringExtra("name") + "相关问题，即可立即获得医生语音解答");
        fview = View.inflate(this, R.layout.footer_keyquestion, null);
        listview.addHeaderView(view);
        resultlist = new ArrayList<>();
        resultlist2 = new ArrayList<>();
        resultlist3 = new ArrayList<>();
        myAdapter = new MyAdapter();
        myAdapter3 = new MyAdapter2();
        listview.setAdapter(myAdapter);
        listview2.setAdapter(myAdapter3);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        include = (LinearLayout) findViewById(R.id.include);
        TextView tv_content = (TextView) findViewById(R.id.content);
        TextView tv_name3 = (TextView) findViewById(R.id.name);
        question = (RelativeLayout) findViewById(R.id.question);
        tv_content.setText(getStringExtra("main"));
        tv_name3.setText(getStringExtra("name"));
        et = (EditText) fview.findViewById(R.id.et);
        getInfo();
    }

    /**
     * Without a network it shows the no-network view and returns. Otherwise it shows the waiting
     * dialog, obtains a token, and requests the question with the question_id and report_id
     * extras, dispatching on the response status.
     */
    private void getInfo() {
        if (!NetUtil.getNetWrokState(this)) {
            setNonetVisi();
            return;
        }
        dialog = UIHelper.getWaitingDialog(this, "加载中...");
        dialog.show();
        UserUtils.getToken(getApplicationContext(), new TokenCallback() {
            @Override
            public void getToken(final String token, String connect_id) {
                // A token of "false" ends the flow here, after the dialog is dismissed, and no
                // request is sent.
                if (token.equals("false")) {
                    dialog.dismiss();
                    return;
                }
                Apis.keyquestion(new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        dialog.dismiss();
                        Kyequestions kyequestions = new Gson().fromJson(s, Kyequestions.class);
                        // Status 1 means the questions can still be answered: the submit label and
                        // colour are set, the answer footer is shown and the answer panel is
                        // hidden.
                        if (kyequestions.getStatus() == 1) {
                            ok.setText("提交");
                            listview.addFooterView(fview);
                            ok.setBackgroundColor(Color.parseColor("#008aff"));
                            findViewById(R.id.view).setVisibility(View.VISIBLE);
                            findViewById(R.id.ok).setVisibility(View.VISIBLE);

                            Keyquestion.this.tv_title.setVisibility(View.VISIBLE);
                            include.setVisibility(View.GONE);
                            // All three lists are cleared first, so a reload after submitting does
                            // not append onto the old rows.
                            resultlist.clear();
                            resultlist3.clear();
                            resultlist2.clear();
                            // "0" means no stored answers, so each question starts in state 0 and
                            // must be ticked before submit.
                            if (str_title.equals("0")) {
                                for (int i = 0; i < kyequestions.getQuestion().size(); i++) {
                                    resultlist.add(kyequestions.getQuestion().get(i));
                                    Keyquestions.Question question = new Keyquestions.Question();
                                    question.setType(0);
                                    resultlist2.add(question);
                                }
                            } else {
                                // pad missing answers with "0" so every question has an entry
                                String[] strings = str_title.split("\\|\\|");
                                // Example: str_title "1||2||" with three questions. split drops
                                // the trailing empty string and gives two parts, so counts is 1
                                // and str_title becomes "1||2||0||". With more parts than
                                // questions, counts is negative and nothing is appended.
                                if(strings.length!=kyequestions.getQuestion().size()){
                                    int counts=kyequestions.getQuestion().size()-strings.length;
                                    for(int i=0;i<counts;i++){
                                        str_title=str_title+"0||";
                                    }
                                }
                                // Parts map "0" to state 0, "1" to 3 and "2" to 4. Any other text
                                // leaves the new Question at its default type, and MyAdapter skips
                                // every branch for it.
                                String[] stringss = str_title.split("\\|\\|");
                                for (int i = 0; i < kyequestions.getQuestion().size(); i++) {
                                    resultlist.add(kyequestions.getQuestion().get(i));
                                    Keyquestions.Question question = new Keyquestions.Question();
                                    if (stringss[i].equals("0")) {
                                        question.setType(0);
                                    } else if (stringss[i].equals("1")) {
                                        question.setType(3);
                                    } else if (stringss[i].equals("2")) {
                                        question.setType(4);
                                    }
                                    resultlist2.add(question);
                                }
                            }
                            myAdapter.notifyDataSetChanged();
                            setRlNoGone();
                        } else if (kyequestions.getStatus() == 2) {
                            // Status 2 means the answers are already in. The footer is removed if
                            // present, the button becomes the orange more-answers button, and the
                            // answer panel replaces the header title.
                            if (listview.getFooterViewsCount() > 0)
                                listview.removeFooterView(fview);
                            ok.setText("获取更多解答");
                            ok.setBackgroundColor(Color.parseColor("#ff6600"));
                            findViewById(R.id.view).setVisibility(View.VISIBLE);
                            findViewById(R.id.ok).setVisibility(View.VISIBLE);
                            include.setVisibility(View.VISIBLE);
                            tv_title.setVisibility(View.GONE);
                            resultlist.clear();
                            resultlist3.clear();
                            resultlist2.clear();
                            // Empty question texts are dropped here, and their states are
                            // skipped below. The states come from the answer string, so it must
                            // give at least as many entries as the questions, because MyAdapter
                            // reads resultlist2 at every position of resultlist.
                            for (String s1 : kyequestions.getQuestion()) {
                                if (!TextUtils.isEmpty(s1))
                                    resultlist.add(s1);
                            }
                            // Example: questions ["a", "", "b"] and answer "1||0||2". Index 0
                            // gives type 3, index 1 is skipped because its question is empty, and
                            // index 2 gives type 4, so resultlist is [a, b] and resultlist2 is [3,
                            // 4].
                            Kyequestions.ListBean listBean = kyequestions.getList();
                            String[] strings = listBean.getAnswer().split("\\|\\|");
                            // Starts the second request in parallel, passing the raw answer
                            // string. Its result fills the answer list independently of this
                            // method.
                            getSayHealth(token, listBean.getAnswer());
                            for (int i = 0; i < strings.length; i++) {
                                if (i < kyequestions.getQuestion().size() && TextUtils.isEmpty(kyequestions.getQuestion().get(i)))
                                    continue;
                                Keyquestions.Question question = new Keyquestions.Question();
                                // A "0" part, or any other text, adds a Question left at its
                                // default type.
                                if (strings[i].equals("1")) {
                                    question.setType(3);
                                } else if (strings[i].equals("2")) {
                                    question.setType(4);
                                }
                                resultlist2.add(question);
                            }
                            myAdapter.notifyDataSetChanged();
                            setRlNoGone();
                        } else {
                            // Statuses 2001, -3, -4 and -5 send the user through reLogin with one
                            // of two messages. Any other status shows the no-network view and the
                            // server info, if any.
                            if (kyequestions.getStatus() == 2001) {
                                reLogin(Keyquestion.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (kyequestions.getStatus() == -3) {
                                reLogin(Keyquestion.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                            } else if (kyequestions.getStatus() == -4 || kyequestions.getStatus() == -5) {
                                reLogin(Keyquestion.this, "登录过期，请重新登录");
                            } else{
                                setNonetVisi();
                                if (!TextUtils.isEmpty(kyequestions.getInfo()))
                                    UIHelper.showToast(getApplicationContext(), kyequestions.getInfo());
                            }
                        }
                    }

                    // A transport failure also shows the no-network view, which is tappable to
                    // retry getInfo.
                    @Override
                    public void onFailure(Throwable t, int strMsg, String errorMsg) {
                        super.onFailure(t, strMsg, errorMsg);
                        setNonetVisi();
                        dialog.dismiss();
                    }
                }, getStringExtra("question_id"), token, getStringExtra("report_id"));
            }
        });
    }

    /**
     * Wires the retry view, the collapse toggle and the bottom button. The bottom button picks its
     * action from its current label, which getInfo sets.
     */
    @Override
    protected void setListener() {
        goBack("针对性问题");
        rl_nonet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfo();
            }
        });
        // Toggles the question list between visible and gone, switching the arrow icon to match.
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0, len = myAdapter.getCount(); i < len; i++) {
                    View listItem = myAdapter.getView(i, null, listview);
                    listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    listItem.getMeasuredHeight();
                }


                if (listview.getVisibility() == View.VISIBLE) {
                    listview.setVisibility(View.GONE);
                    iv_open.setBackgroundResource(R.mipmap.bg_down);
                } else {
                    listview.setVisibility(View.VISIBLE);
                    iv_open.setBackgroundResource(R.mipmap.bg_up);
                }
            }
        });
        // cityId is read once when the listeners are set. If it is absent, the y value of
        // BaseApplication's point is used as a string.
        SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
        final String id = sharedPreferences.getString("cityId", BaseApplication.baseInstance().getPoint().y + "");
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label selects the action: the submit text means send the choices,
                // and any other label means update and open WaitBg.
                if (ok.getText().toString().equals("提交")) {
                    String yourCHoice = "";
                    // Encodes each state in list order: 1 and 3 become "1||", 2 and 4 become
                    // "2||". Example: states [1, 4, 3] give "1||2||1||". Any state 0 aborts with a
                    // toast before a request is made.
                    for (Keyquestions.Question bean : resultlist2) {
                        if (bean.getType() == 0) {
                            UIHelper.showToast(getApplicationContext(), "请您勾完全部选项再提交！");
                            return;
                        } else if (bean.getType() == 1) {
                            yourCHoice = yourCHoice + "1||";
                        } else if (bean.getType() == 2) {
                            yourCHoice = yourCHoice + "2||";
                        } else if (bean.getType() == 3) {
                            yourCHoice = yourCHoice + "1||";
                        } else if (bean.getType() == 4) {
                            yourCHoice = yourCHoice + "2||";
                        }

                    }
                    // Copied into a final local so the anonymous callbacks below can use it.
                    final String choice = yourCHoice;
                    dialog = UIHelper.getWaitingDialog(Keyquestion.this, "提交中");
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(final String token, String connect_id) {
                            if (token.equals("false"))
                                return;
                            // Sends connect_id, the footer text, report_id, the encoded choices,
                            // the city id and the token.
                            Apis.submitkeyquestion(new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    SubmitQuestion submitQuestion = new Gson().fromJson(s, SubmitQuestion.class);
                                    // On status 1 it reloads through getInfo, which usually
                                    // switches the screen to the answered layout. The other
                                    // statuses reuse the reLogin and toast handling from getInfo.
                                    if (submitQuestion.getStatus() == 1) {
                                        UIHelper.showToast(getApplicationContext(), "提交成功");
                                        getInfo();
                                    } else {
                                        if (submitQuestion.getStatus() == 2001) {
                                            reLogin(Keyquestion.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                        } else if (submitQuestion.getStatus() == -3) {
                                            reLogin(Keyquestion.this, "您的账号已在另外一台机子登陆！请重新登陆！");
                                        } else if (submitQuestion.getStatus() == -4 || submitQuestion.getStatus() == -5) {
                                            reLogin(Keyquestion.this, "登录过期，请重新登录");
                                        } else{

                                            UIHelper.showToast(getApplicationContext(), submitQuestion.getInfo());
                                        }
                                    }
                                    // Dismissal runs after every parsed response, including the
                                    // reLogin paths.
                                    dialog.dismiss();
                                }

                                @Override
                                public void onFailure(Throwable t, int strMsg, String errorMsg) {
                                    super.onFailure(t, strMsg, errorMsg);
                                    dialog.dismiss();
                                }
                            }, connect_id, et.getText().toString(), getStringExtra("report_id"), choice, id, token);
                        }
                    });
                } else {
                    // Only this path checks the network up front. It gives a toast instead of the
                    // no-network view.
                    if(!NetUtil.getNetWrokState(Keyquestion.this)){
                        UIHelper.showToast(getApplicationContext(),"网络出错了，请检查网络！");
                        return;
                    }
                    UserUtils.getToken(getApplicationContext(), new TokenCallback() {
                        @Override
                        public void getToken(final String token, String connect_id) {
                            if (token.equals("false"))
                                return;
                            // Any successful response opens WaitBg. The body is not parsed, and
                            // failures are silently ignored.
                            Apis.updateMyAnswer(new AjaxCallBack<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    super.onSuccess(s);
                                    Intent intent = new Intent();
                                    intent.setClass(Keyquestion.this, WaitBg.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailure(Throwable t, int strMsg, String strMsg1) {
                                    super.onFailure(t, strMsg, strMsg1);

                                }
                            }, token, getStringExtra("report_id"), connect_id);

                        }
                    });
                }
            }
        });
    }

    /**
     * Renders one row per question, with yes and no boxes driven by the matching resultlist2
     * state.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return resultlist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the data. Code that calls getItem gets an
            // Integer.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the tag, and new rows inflate
            // item_keyquestion and store one.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyquestion, parent, false);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.rl_yes = (RelativeLayout) convertView.findViewById(R.id.rl_yes);
                holder.rl_no = (RelativeLayout) convertView.findViewById(R.id.rl_no);
                holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
                holder.iv_no = (ImageView) convertView.findViewById(R.id.iv_no);
                convertView.setTag(holder);
            }
            holder.title.setText(resultlist.get(position));
            // States 1 and 2 show check_pressed, while the stored states 3 and 4 show
            // common_btn_rg_s. This keeps submitted answers visually distinct from new picks.
            if (resultlist2.get(position).getType() == 0) {
                holder.iv_yes.setBackgroundResource(R.mipmap.check_normal);
                holder.iv_no.setBackgroundResource(R.mipmap.check_normal);
            } else if (resultlist2.get(position).getType() == 1) {
                holder.iv_yes.setBackgroundResource(R.mipmap.check_pressed);
                holder.iv_no.setBackgroundResource(R.mipmap.check_normal);
            } else if (resultlist2.get(position).getType() == 2) {
                holder.iv_yes.setBackgroundResource(R.mipmap.check_normal);
                holder.iv_no.setBackgroundResource(R.mipmap.check_pressed);
            } else if (resultlist2.get(position).getType() == 3) {
                holder.iv_yes.setBackgroundResource(R.mipmap.common_btn_rg_s);
                holder.iv_no.setBackgroundResource(R.mipmap.check_normal);
            } else if (resultlist2.get(position).getType() == 4) {
                holder.iv_yes.setBackgroundResource(R.mipmap.check_normal);
                holder.iv_no.setBackgroundResource(R.mipmap.common_btn_rg_s);
            }

            // The listeners are rebound on every getView, so a recycled row always acts on its
            // current position.
            holder.rl_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only states 0 and 2 can move to 1, so rows in state 3 or 4 ignore taps. The
                    // no box mirrors this for moving to 2.
                    if (resultlist2.get(position).getType() == 0 || resultlist2.get(position).getType() == 2)
                        resultlist2.get(position).setType(1);
                    myAdapter.notifyDataSetChanged();
                }
            });
            holder.rl_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (resultlist2.get(position).getType() == 0 || resultlist2.get(position).getType() == 1)
                        resultlist2.get(position).setType(2);
                    myAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Plays a voice answer from a URL and restores the idle wave image when playback completes. A
     * previous player is stopped if playing, released and replaced with a new one.
     */
    private void playListen(String url, final ImageView wave) {
        // Exactly one player exists at a time. The old one is released before a new one is built,
        // so an earlier clip never keeps playing.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
        }
        // prepare() blocks until the source is ready, and start() follows it. Errors reset the
        // wave and show a message.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayFailed(wave);
                return true;
            }
        });
        // All three caught exceptions take the same path as the error listener: the wave is reset
        // and a failure toast is shown.
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalArgumentException e) {
            onPlayFailed(wave);
        } catch (IllegalStateException e) {
            onPlayFailed(wave);
        } catch (IOException e) {
            onPlayFailed(wave);
        }

        // The completion listener is attached after start. It swaps the animation for the idle
        // wave3 background.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                wave.setImageDrawable(null);
                wave.setBackgroundResource(R.mipmap.wave3);
            }
        });
    }

    /**
     * Clears the animated drawable and restores the idle wave3 background, then tells the user
     * playback failed.
     */
    private void onPlayFailed(ImageView wave) {
        wave.setImageDrawable(null);
        wave.setBackgroundResource(R.mipmap.wave3);
        UIHelper.showToast(getApplicationContext(), "播放失败");
    }

    /**
     * Shared by both adapters. MyAdapter fills title and the yes/no views, and MyAdapter2 fills
     * the rest, so each adapter sees only its own fields set.
     */
    private class ViewHolder {
        TextView money;
        ImageView head;
        ImageView pop;
        TextView title;
        RelativeLayout rl_yes;
        RelativeLayout rl_no;
        ImageView iv_yes;
        ImageView iv_no;
        TextView name;
        TextView dName;
        TextView num;
        ImageView wave;
        TextView h_name;

    }

    /**
     * Requests answer entries for the question_id extra and the given answer string. On status 1
     * it swaps resultlist3 and refreshes the second list. Other statuses show the server info, and
     * failures are ignored.
     */
    private void getSayHealth(String token, String str_str) {
        Apis.getUserAnswer(new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                UserAnswers userAnswers = new Gson().fromJson(s, UserAnswers.class);
                if (userAnswers.getStatus() == 1) {
                    resultlist3 = userAnswers.getList();
                    myAdapter3.notifyDataSetChanged();
                } else {
                    UIHelper.showToast(getApplicationContext(), userAnswers.getInfo());
                }
            }

            @Override
            public void onFailure(Throwable t, int strMsg, String errorMsg) {
                super.onFailure(t, strMsg, errorMsg);
            }
        }, token, getStringExtra("question_id"), str_str);
    }

    /**
     * Renders one row per answer entry: clip length, names, avatar and a play control.
     */
    private class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            return resultlist3.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyquestions, parent, false);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.pop = (ImageView) convertView.findViewById(R.id.pop);
                holder.dName = (TextView) convertView.findViewById(R.id.dName);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.wave = (ImageView) convertView.findViewById(R.id.wave);
                holder.h_name = (TextView) convertView.findViewById(R.id.h_name);
                convertView.setTag(holder);
            }
            // The clip length gets two apostrophes appended. An empty value blanks the label, so a
            // recycled row shows no stale length.
            if (!TextUtils.isEmpty(resultlist3.get(position).getContent_length())) {
                holder.num.setText(resultlist3.get(position).getContent_length() + "''");
            } else {
                holder.num.setText("");
            }
            holder.name.setText(resultlist3.get(position).getDe_rname());
            holder.dName.setText(resultlist3.get(position).getD_name() + "医师");
            holder.h_name.setText(resultlist3.get(position).getH_name());

            // Common.hasHttp prepares the avatar URL, which Glide loads as a circle with RESULT
            // disk caching into the head view.
            Glide.with(Keyquestion.this.getApplicationContext()).load(Common.hasHttp(resultlist3.get(position).getAvatar())).crossFade().transform(new GlideCircleTransform(Keyquestion.this)).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.head);
            // Tapping the avatar opens Doctor_detail3 with the entry's de_rname and user_id.
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), Doctor_detail3.class);
                    intent.putExtra("name", resultlist3.get(position).getDe_rname());
                    intent.putExtra("doctor_id", resultlist3.get(position).getUser_id());
                    startActivity(intent);
                }
            });
            holder.pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback starts only while the money label reads exactly "点击播放". This text
                    // is not set in this class.
                    if (holder.money.getText().toString().equals("点击播放")) {
                        // Resets the previously playing row's wave before this one animates.
                        // list_wave then points at this row for the next tap.
                        if (list_wave != null) {
                            list_wave.setBackgroundResource(R.mipmap.wave3);
                        }
                        holder.wave.setBackgroundResource(R.mipmap.wave1);
                        holder.wave.setImageResource(R.drawable.listener);
                        ((AnimationDrawable) holder.wave.getDrawable()).start();
                        list_wave = holder.wave;
                        playListen(resultlist3.get(position).getContent(), holder.wave);
                    }
                }
            });
            return convertView;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the shared player, if any, so playback stops when the screen closes. Setting
        // the field to null keeps a later playListen from touching the released instance.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
