/*
 * Shows the answers to a report's questions. init builds the list, with a header for the user's
 * name and sex and a footer with up to four report pictures taken from the "photos" extra, then
 * calls getInfo. getInfo fetches a token, requests the answers and replaces resultlist, which
 * MyAdapter reads directly. Each row expands or collapses when tapped, through a height animation
 * built by createDropAnim. Its two buttons start other screens.
 */
package com.cn.xm.yunluhealth.zhimai.Base.activity.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cn.xm.twoversion.yunluhealth.global.Constant;
import com.cn.xm.twoversion.yunluhealth.tools.PixelTool;
import com.cn.xm.yunluhealth.activity.AlbumCircleActivity;
import com.cn.xm.yunluhealth.entity.BgAnswer;
import com.cn.xm.yunluhealth.imservice.callback.TokenCallback;
import com.cn.xm.yunluhealth.util.Apis;
import com.cn.xm.yunluhealth.util.Common;
import com.cn.xm.yunluhealth.util.UIHelper;
import com.cn.xm.yunluhealth.util.UserUtils;
import com.google.gson.Gson;
import com.lmhy001.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * @description 问题匹配答案
 *
 */
public class Bganswer extends BaseActivity {

	private TextView tv_head;
	private TextView name;
	private TextView sex;
	private ListView listview;
	/**
	 * Resolved picture URLs in the order they were added; PicClickListener passes the whole list
	 * plus an index to the album screen.
	 */
	ArrayList<String> arrayList = new ArrayList<>();//图片 list
	LinearLayout linearPicLayout;
	LinearLayout canvisible;
	private MyAdapter myAdapter;
	/**
	 * Read directly by MyAdapter. Each change needs notifyDataSetChanged before the list shows it.
	 */
	private List<BgAnswer.ListBean> resultlist;
	LinearLayout linearExaminationReportLayout;//检验检查

	
	
	@Override
	protected void init() {
		pagename = "报告解答";
		setContentView(R.layout.il_baogao);
		// The screen width goes into shared state that dynamicAddWidget reads to size the
		// thumbnails, so it must be set before that call.
		Constant.DisplayInfo.widthPixels=getWindowManager().getDefaultDisplay().getWidth();
		listview=(ListView) findViewById(R.id.lv);
		View header_bg =  View.inflate(this, R.layout.header_bg, null);
		View footer_baobao=  View.inflate(this, R.layout.footer_baogaodetail, null);
		// Header and footer are added before setAdapter, which older platform versions require.
		listview.addHeaderView(header_bg);
		listview.addFooterView(footer_baobao);
		tv_head=(TextView) header_bg.findViewById(R.id.tv_head);
		name=(TextView) header_bg.findViewById(R.id.name);
		sex=(TextView) header_bg.findViewById(R.id.sex);
		// Values from the extras fill the header until the first answer loads and overwrites them.
		name.setText(getStringExtra("name"));
		sex.setText(getStringExtra("sex"));
		canvisible=(LinearLayout) footer_baobao.findViewById(R.id.canvisible);
		linearPicLayout = (LinearLayout) footer_baobao.findViewById(R.id.line_examination_report_pic_layout);
		linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
		linearExaminationReportLayout = (LinearLayout) footer_baobao.findViewById(R.id.linear_show_examination_report_layout);
		/** 检验检查 */
		if (!TextUtils.isEmpty(getStringExtra("photos"))) {
			String photos = getStringExtra("photos");
			dynamicAddWidget(photos);
		} else {
			footer_baobao.findViewById(R.id.canvisible).setVisibility(View.GONE);
			linearExaminationReportLayout.setVisibility(View.GONE);
		}
		// The list starts empty so getCount returns 0 while the request is still pending.
		resultlist = new ArrayList<>();
		myAdapter = new MyAdapter();
		listview.setAdapter(myAdapter);
		getInfo();

	}
	
	
	
	
	/** 添加图片（最多四张） */
	private void dynamicAddWidget(String picss){
		// String.split drops trailing empty entries, so "," gives zero entries and takes the
		// hidden branch.
		String[] split = picss.split(",");
		int size = split.length;
		if (size == 0) {
			linearExaminationReportLayout.setVisibility(View.GONE);
		} else {
			int vSpace = PixelTool.dp2px(10);
			// Four thumbnails plus their margins fill the width. With a 1080 px screen and vSpace
			// of 30, each side is 240. The margins are 15+30+30+30 on the left plus 15 on the
			// right, which makes 960+120=1080.
			int singleP = (Constant.DisplayInfo.widthPixels / 4) - (vSpace);
			int picNum = 0;
			if (size > 4) {
				picNum = 4;
			} else {
				picNum = size;
			}
			/** 动态添加图片 */
			linearPicLayout.setMinimumWidth(Constant.DisplayInfo.widthPixels);
			for (int j = 0; j < picNum; j++) {
				ImageView imgView = new ImageView(this);
				imgView.setPadding(vSpace / 3, vSpace / 3, vSpace / 3, vSpace / 3);
				linearPicLayout.addView(imgView);
				// After addView the parent has given the view default LinearLayout params, so this
				// cast and these edits need that order.
				LinearLayout.LayoutParams paramsItem = (LinearLayout.LayoutParams) imgView.getLayoutParams();
				paramsItem.width = singleP;
				paramsItem.height = singleP;
				// When there are four pictures, the outer margins are halved so the row stays
				// inside the screen width.
				if (picNum == 4 && j == 0) {
					paramsItem.leftMargin = vSpace/2;
				} else {
					paramsItem.leftMargin = vSpace;
				}
				if (picNum == 4 && j == 3) {
					paramsItem.rightMargin = vSpace/2;
				} else {
					paramsItem.rightMargin = 0;
				}
				String url = split[j];
				// Bare paths become addresses on the server; full addresses are kept as they are.
				url = Common.hasHttp(url);
				// This is the only place arrayList grows, so j here is the picture's index in it.
				arrayList.add(url);
				Glide.with(getApplicationContext()).load(url).crossFade()
						.diskCacheStrategy(DiskCacheStrategy.RESULT).into(imgView);
				imgView.setOnClickListener(new PicClickListener(true, j, ""));
			}
		}
		
	}
	
	private void getInfo(){
		// A token of "false" means no request is sent, and the list stays empty.
		UserUtils.getToken(getApplicationContext(), new TokenCallback() {
			@Override
			public void getToken(String token, String uid) {
				if (!token.equals("false")) {
					Apis.bganswer(new AjaxCallBack<String>(){
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							BgAnswer gson = new Gson().fromJson(t, BgAnswer.class);
							if (gson.getStatus() == 1) {
								// When the list is null, resultlist keeps its empty list and the
								// header title is hidden.
								if(gson.getList() != null) {
									resultlist = gson.getList();
								}else{
									tv_head.setVisibility(View.GONE);
								}
								myAdapter.notifyDataSetChanged();

								// Only the first answer starts expanded; all others are marked
								// closed.
								if (resultlist.size() > 0) {
									for (int i = 0;i<resultlist.size();i++){
										if (i==0){
											resultlist.get(0).setOpen(true);
										}else {
											resultlist.get(i).setOpen(false);
										}
									}

									// The header switches to the first answer's user. A sex of "1"
									// shows 男, anything else 女; for example, "1" with age 35 shows
									// "男 35岁".
									name.setText(gson.getList().get(0).getU_name());
									if (gson.getList().get(0).getU_sex().equals("1")){
										sex.setText("男 "+ gson.getList().get(0).getU_age()+"岁");
									}else {
										sex.setText("女 "+ gson.getList().get(0).getU_age()+"岁");
									}

								}

							}else if (gson.getStatus() == 2001) {
								// Statuses 2001 and -3 mean the account logged in elsewhere, and
								// -4 or -5 mean the login expired. Any other status shows the
								// server's info text.
								reLogin(Bganswer.this, "您的账号已在另外一台机子登陆！请重新登陆！");
							} else if (gson.getStatus() == -3) {
								reLogin(Bganswer.this, "您的账号已在另外一台机子登陆！请重新登陆！");
							} else if (gson.getStatus() == -4 || gson.getStatus() == -5) {
								reLogin(Bganswer.this, "登录过期，请重新登录");
							} else {
								UIHelper.showToast(getApplicationContext(), gson.getInfo());
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo, String strMsg) {
							// A failure does nothing beyond the superclass, so the list stays as
							// it was.
							super.onFailure(t, errorNo, strMsg);
						}

					},uid,getStringExtra("o_sn"), token);
				}
			}
		});
	}

	
	
	@Override
	protected void setListener() {
		goBack("健康报告档案");
	}

	/**
	 * onClick uses only isOnclickPic and postion.
	 */
	class PicClickListener implements View.OnClickListener {
		int postion;
		boolean isOnclickPic;
		String topicId;

		PicClickListener(boolean isOnclickPic, int position, String topicId) {
			this.postion = position;
			this.isOnclickPic = isOnclickPic;
			this.topicId = topicId;
		}

		@Override
		public void onClick(View v) {
			if (isOnclickPic) {
				// With no pictures there is nothing for the album screen to show.
				if (arrayList == null || arrayList.isEmpty()) {
					return;
				}

				Intent targetIntent = new Intent(getApplicationContext(),
						AlbumCircleActivity.class);
				targetIntent.putExtra("position", postion);
				targetIntent.putExtra("datas", arrayList);
				startActivity(targetIntent);
			}

		}

	}

	/**
	 * getItem returns the position, not the answer; rows read resultlist themselves.
	 */
	private class  MyAdapter extends BaseAdapter {

		/**
		 * Holds the positions whose bell was hidden by tapping the second button. It is kept here
		 * because rows are recycled, and it is keyed by position, not by answer.
		 */
		private final Set<Integer> bellHiddenPositions = new HashSet<>();

		@Override
		public int getCount() {
			return resultlist.size();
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
			// A fresh holder is replaced by the cached one when a row view is reused.
			ViewHolder clickHolder = new ViewHolder();
			if (convertView != null) {
				//复用已缓存在条目标记中的ViewHolder
				clickHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bg, parent, false);
				clickHolder.name=(TextView) convertView.findViewById(R.id.name);
				clickHolder.content=(TextView) convertView.findViewById(R.id.content);
				clickHolder.question=(RelativeLayout) convertView.findViewById(R.id.question);
				clickHolder.one=(RelativeLayout) convertView.findViewById(R.id.one);
				clickHolder.two=(RelativeLayout) convertView.findViewById(R.id.two);
				clickHolder.open=(LinearLayout) convertView.findViewById(R.id.open);
				clickHolder.iv_open=(ImageView) convertView.findViewById(R.id.iv_open);
				clickHolder.bell=convertView.findViewById(R.id.bell);
				convertView.setTag(clickHolder);
			}
			clickHolder.name.setText(resultlist.get(position).getQuestion_name());
			clickHolder.content.setText(resultlist.get(position).getMain());
			if (resultlist.get(position).isOpen()){
				clickHolder.open.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams openParams = clickHolder.open.getLayoutParams();
				// The close animation leaves the height at 0, so an open row gets its 60 dp back
				// before it shows.
				if (openParams.height == 0) {
					openParams.height = dip2px(Bganswer.this, 60);
					clickHolder.open.setLayoutParams(openParams);
				}
				clickHolder.iv_open.setBackgroundResource(R.mipmap.bg_up);
			}else {
				clickHolder.open.setVisibility(View.GONE);
				clickHolder.iv_open.setBackgroundResource(R.mipmap.bg_down);
			}
			// Set on every bind, because a recycled view may carry another row's bell state.
			clickHolder.bell.setVisibility(bellHiddenPositions.contains(position) ? View.GONE : View.VISIBLE);
			final ViewHolder finalHolder = clickHolder;
			clickHolder.question.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the flag, swaps the arrow and animates. notifyDataSetChanged then
					// rebinds the rows from the flags.
					if (resultlist.get(position).isOpen()){
						resultlist.get(position).setOpen(false);
						finalHolder.iv_open.setBackgroundResource(R.mipmap.bg_down);
						animClose(finalHolder.open);
					}else {
						resultlist.get(position).setOpen(true);
						finalHolder.iv_open.setBackgroundResource(R.mipmap.bg_up);
						animOpen(finalHolder.open);
					}
					myAdapter.notifyDataSetChanged();
				}
			});

			// Opens SayHealthActivity with this question's name as the keyword.
			clickHolder.one.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), SayHealthActivity.class);
					intent.putExtra("keyword",resultlist.get(position).getQuestion_name());
					startActivity(intent);
				}
			});

			clickHolder.two.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					// Hides the bell and records the position in the adapter; the list item itself is not changed.
					finalHolder.bell.setVisibility(View.GONE);
					bellHiddenPositions.add(position);
					intent.setClass(getApplicationContext(), Keyquestion.class);
					intent.putExtra("question_id",resultlist.get(position).getQuestion_id());
					intent.putExtra("report_id",resultlist.get(position).getId());
					intent.putExtra("name",resultlist.get(position).getQuestion_name());
					intent.putExtra("main",resultlist.get(position).getMain());
					intent.putExtra("title",resultlist.get(position).getAdmin_answer());
					startActivity(intent);
				}
			});

			return convertView;
		}

	}
	private class ViewHolder{
		TextView name,content;
		RelativeLayout question,one,two;
		LinearLayout open;
		ImageView iv_open;
		View bell;
	}
	/*
	 * @Description 根据dp转成px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; 60 dp at density 2.625 is
		// 157.5, which becomes 158.
		return (int) (dpValue * scale + 0.5f);
	}

	/*
	 * @Description 展开
	 */
	private void animOpen(final View view) {
		// The view is made visible first so the growing height can be seen; it grows from 0 to 60
		// dp.
		view.setVisibility(View.VISIBLE);
		//这里这60dp应该是布局的高
		ValueAnimator animator = createDropAnim(view, 0, dip2px(this, 60));
		animator.start();
	}
	/*
	 * @Description 关闭
	 */
	private void animClose(final View view) {
		// Shrinks from the current drawn height to 0, then hides the view once the animation ends.
		final int origHeight = view.getHeight();
		ValueAnimator animator = createDropAnim(view, origHeight, 0);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.GONE);
			}
		});
		animator.start();
	}
	/*
	 * @Description 获取属性动画
	 */
	private ValueAnimator createDropAnim(final View view, int start, int end) {
		// Each frame's int becomes the view's height and is applied again through setLayoutParams,
		// which triggers a new layout.
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				int value = (int) valueAnimator.getAnimatedValue();
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.height = value;
				view.setLayoutParams(layoutParams);
			}
		});
		return animator;
	}
}
