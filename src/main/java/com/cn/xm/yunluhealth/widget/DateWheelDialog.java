/*
 * Bottom-anchored picker dialog that lets the user choose a date and/or time on up to five wheels
 * (year, month, day, hour, half-hour minute) and reports the choice through OnDateTimeSetListener.
 * The constructor builds every wheel and seeds it from the initial values. It attaches change
 * listeners that rebuild the day wheel's 28–31 range whenever the year or month moves, then hides
 * wheels according to type. A scroll listener and the confirm click both read the wheel positions
 * back into the curr_ fields, and confirm passes them on. When the year wheel is hidden, the year
 * is inferred from today's month.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cn.xm.yunluhealth.widget.wheel.MinuteAdapter;
import com.cn.xm.yunluhealth.widget.wheel.NumericWheelAdapter;
import com.cn.xm.yunluhealth.widget.wheel.OnWheelChangedListener;
import com.cn.xm.yunluhealth.widget.wheel.OnWheelScrollListener;
import com.cn.xm.yunluhealth.widget.wheel.WheelView;
import com.lmhy001.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelDialog extends Dialog implements View.OnClickListener {
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_NO_YEAR = 2;
	public static final int TYPE_NO_TIME = 3;
	public static final int TYPE_NO_DAY_TIME = 4;
    public static final int TYPE_TIME = 5;
	/**
	 * Static, so a constructor given positive bounds replaces them for every later instance,
	 * including instances made through the short constructor, which passes these same fields.
	 */
	private static int START_YEAR = 1700, END_YEAR = 2700;

	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;

	private OnDateTimeSetListener onDateTimeSetListener;
	private int type = TYPE_NO_YEAR;
	private Calendar mCalendar;
	/**
	 * Today's year and 0-based month are captured once in the constructor and used to infer the
	 * year when no year wheel is shown.
	 */
	private int thisYear;
	private int thisMonth;

	/**
	 * These hold 1-based month numbers as strings, for months with 31 and 30 days; a month in
	 * neither list is handled as February.
	 */
	final List<String> list_big;
	final List<String> list_little;
	String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
	String[] months_little = new String[] { "4", "6", "9", "11" };

	/**
	 * These start as the constructor arguments, with a 0-based month, but are rewritten from the
	 * wheels with a 1-based month and minutes of 0 or 30.
	 */
	private int curr_year;
	private int curr_month;
	private int curr_day;
	private int curr_hour;
	private int curr_minute;

	public DateWheelDialog(Context context, String dialogTitle, int type,
			OnDateTimeSetListener onDateTimeSetListener, int year, int month,
			int day, int hour, int minute) {
		// Passes the current static bounds as startYear and endYear; because they are positive,
		// the full constructor stores them back unchanged.
		this(context, dialogTitle, type, START_YEAR, END_YEAR, onDateTimeSetListener, year, month, day, hour, minute);
	}

	/**
	 * <b>DateWheelDialog的构造函数</b>
	 *
	 * @param context
	 * @param dialogTitle
	 *            dialog的标题, 显示在顶部
	 * @param type
	 *            主要是显示需求 1. <b>DateWheelDialog.TYPE_NORMAL</b>显示日期和时间的滚轮 2.
	 *            <b>DateWheelDialog.TYPE_NO_YEAR</b>不显示年份的滚轮 3.
	 *            <b>DateWheelDialog.TYPE_NO_TIME</b>不显示时间的滚轮 4.
	 *            <b>DateWheelDialog.TYPE_NO_DAY_TIME</b>不显示日期和时间的滚轮 5.
	 *            <b>DateWheelDialog.TYPE_TIME</b>只显示时间的滚轮
	 * @param startYear
	 *            开始的年份
	 * @param endYear
	 *            结束的年份
	 * @param onDateTimeSetListener
	 *            当时间设置后调用的事件
	 * @param year
	 *            初始年份
	 * @param month
	 *            初始月份(从0开始)
	 * @param day
	 *            初始日
	 * @param hour
	 *            初始小时
	 * @param minute
	 *            初始分钟
	 */
	public DateWheelDialog(Context context, String dialogTitle, int type,
			int startYear, int endYear, OnDateTimeSetListener onDateTimeSetListener, int year, int month,
			int day, int hour, int minute) {
		super(context, R.style.dialog);
		this.type = type;
		// Rejects any type other than the five constants before any view work is done.
		if (type != TYPE_NORMAL && type != TYPE_NO_YEAR
				&& type != TYPE_NO_DAY_TIME && type != TYPE_NO_TIME && type != TYPE_TIME) {
			throw new IllegalStateException("type is error");
		}
		// A non-positive bound keeps whatever range is currently stored.
		if (0 < startYear) {
			START_YEAR = startYear;
		}
		if (0 < endYear) {
			END_YEAR = endYear;
		}
		this.onDateTimeSetListener = onDateTimeSetListener;
		this.mCalendar = Calendar.getInstance();
		this.thisMonth = mCalendar.get(Calendar.MONTH);
		this.thisYear = mCalendar.get(Calendar.YEAR);
		this.list_big = Arrays.asList(months_big);
		this.list_little = Arrays.asList(months_little);
		this.curr_year = year;
		this.curr_month = month;
		this.curr_day = day;
		this.curr_hour = hour;
		this.curr_minute = minute;

		getWindow().setWindowAnimations(R.style.Animation_Bottom_Linear);
		getWindow().setGravity(Gravity.BOTTOM);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_date_wheel, null);
		setCanceledOnTouchOutside(true);
		Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
		Button confirmButton = (Button) view.findViewById(R.id.btnConfirm);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(dialogTitle);

		// 调整字体
		int widths = DateWheelDialog.adjustFontSize(getWindow()
				.getWindowManager());
		// year
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(true);// 可循环滚动
		// The index is the offset from START_YEAR; for example, year 2000 with START_YEAR 1700
		// selects index 300.
		wv_year.setCurrentItem(curr_year - START_YEAR); // 初始化时显示的数据

		// month
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumericWheelAdapter(1, 12));
		wv_month.setCyclic(true);

		// month is 0-based, so it is used directly as the wheel index; index 0 shows 1.
		wv_month.setCurrentItem(curr_month);

		// day
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		// 判断大小月及是否闰年,用来确定"日"的数据
		if (list_big.contains(String.valueOf(curr_month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(curr_month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((curr_year % 4 == 0 && curr_year % 100 != 0)
					|| curr_year % 400 == 0)
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		// Days are 1-based, so the index is the day minus one.
		wv_day.setCurrentItem(curr_day - 1);

		// hour
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_hours.setAdapter(new NumericWheelAdapter(0, 23, "%02d"));
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(curr_hour);

		// min
		wv_mins = (WheelView) view.findViewById(R.id.mins);
		wv_mins.setAdapter(new MinuteAdapter(0, 59, "%02d"));
		wv_mins.setCyclic(false);
		// The minute wheel is read back as index*30, so initial minutes 0–29 select index 0 and
		// minutes 30–59 select index 1.
		wv_mins.setCurrentItem(curr_minute >= 30 ? 1 : 0);

		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilds the day range for the current month under the new year. Only February
				// depends on the year; for example, 1900 is divisible by 100 but not by 400, so it
				// gets 28 days.
				int year_num=newValue+START_YEAR;
				if(list_big.contains(String.valueOf(wv_month.getCurrentItem()+1))){
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				}
				else if(list_little.contains(String.valueOf(wv_month.getCurrentItem()+1))){
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				}
				else{
					if((year_num%4==0&&year_num%100!=0)||year_num%400==0){
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					}
					else{
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			// This listener takes the leap year from the year wheel's live index, or without a year
			// wheel from the year inferred for the new month.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_month = newValue + 1;
				int t = DateWheelDialog.this.type;
				int year_num;
				if (t == TYPE_NO_TIME || t == TYPE_NORMAL || t == TYPE_NO_DAY_TIME) {
					year_num = wv_year.getCurrentItem() + START_YEAR;
				} else {
					// Without a year wheel, months after today's month fall in this year and the
					// rest fall in the next. With today in March (thisMonth 2), picking March
					// (n_month 3) gives thisYear, and picking February (2) gives thisYear + 1.
					year_num = thisMonth < n_month ? thisYear : thisYear + 1;
				}
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(n_month))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year_num % 4 == 0) && (year_num % 100 != 0))
							|| (year_num % 400 == 0))
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};

		// 根据屏幕宽度来指定选择器字体的大小(不同屏幕可能不同)
		wv_day.TEXT_SIZE = widths;
		wv_month.TEXT_SIZE = widths;
		wv_year.TEXT_SIZE = widths;
		wv_hours.TEXT_SIZE = widths;
		wv_mins.TEXT_SIZE = widths;

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		confirmButton.setOnClickListener(this);

		// Listeners are attached only after the initial setCurrentItem calls, so initialization
		// cannot reach them.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		// 设置dialog的布局
		setContentView(view);
		wv_year.addScrollingListener(onWheelScrollListener);
		wv_month.addScrollingListener(onWheelScrollListener);
		wv_day.addScrollingListener(onWheelScrollListener);
		wv_hours.addScrollingListener(onWheelScrollListener);
		wv_mins.addScrollingListener(onWheelScrollListener);
		// Visibility is applied after all wheels are wired, and hidden wheels keep their
		// positions; onClick still reads hours and minutes when those wheels are GONE.
		initVisible(type);
		//设置滚轮数字颜色
		wv_year.VALUE_TEXT_COLOR=0xff609efe;
		wv_month.VALUE_TEXT_COLOR=0xff609efe;
		wv_day.VALUE_TEXT_COLOR=0xff609efe;
		wv_hours.VALUE_TEXT_COLOR=0xff609efe;
		wv_mins.VALUE_TEXT_COLOR=0xff609efe;
	}
	private void initVisible(int type) {
		switch (type) {
		case TYPE_NORMAL://显示年、月、日、时、分
			wv_year.setVisibility(View.VISIBLE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
			break;
		case TYPE_NO_YEAR://显示月、日、时、分
			wv_year.setVisibility(View.GONE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
			break;
		case TYPE_NO_TIME://显示年、月、日
			wv_year.setVisibility(View.VISIBLE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.VISIBLE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
		case TYPE_NO_DAY_TIME://显示年、月
			wv_year.setVisibility(View.VISIBLE);
			wv_month.setVisibility(View.VISIBLE);
			wv_day.setVisibility(View.GONE);
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
			break;
        case TYPE_TIME:
            wv_year.setVisibility(View.GONE);
            wv_month.setVisibility(View.GONE);
            wv_day.setVisibility(View.GONE);
            wv_hours.setVisibility(View.VISIBLE);
            wv_mins.setVisibility(View.VISIBLE);
            break;
		default:
			break;
		}
	}
	/**
	 * After any wheel stops scrolling, this repeats onClick's read-back so the curr_ fields follow
	 * the wheels before confirmation.
	 */
	OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			curr_month = wv_month.getCurrentItem() + 1;
			if (type == TYPE_NO_TIME || type == TYPE_NORMAL || type == TYPE_NO_DAY_TIME) {
				curr_year = wv_year.getCurrentItem() + START_YEAR;
			} else {
				if (thisMonth < curr_month) {
					curr_year = thisYear;
				} else {
					curr_year = thisYear + 1;
				}
			}
			curr_day = wv_day.getCurrentItem() + 1;
			curr_hour = wv_hours.getCurrentItem();
			curr_minute = wv_mins.getCurrentItem() * 30;
		}
	};

	private String format(int i) {
		return String.format("%02d", i);
	}

	/**
	 * The confirm handler reads the wheels into a 1-based month and day, takes the year from the
	 * wheel or infers it, and sets minutes to 0 or 30. It then reports these values. The dialog
	 * dismisses only when a listener is set; otherwise it stays open.
	 */
	@Override
	public void onClick(View v) {
		curr_month = wv_month.getCurrentItem() + 1;
		if (type == TYPE_NO_TIME || type == TYPE_NORMAL || type == TYPE_NO_DAY_TIME) {
			curr_year = wv_year.getCurrentItem() + START_YEAR;
		} else {
			if (thisMonth < curr_month) {
				curr_year = thisYear;
			} else {
				curr_year = thisYear + 1;
			}
		}
		curr_day = wv_day.getCurrentItem() + 1;
		curr_hour = wv_hours.getCurrentItem();
		curr_minute = wv_mins.getCurrentItem() * 30;
		if (onDateTimeSetListener != null) {
			onDateTimeSetListener.onDateTimeSet(curr_year, curr_month, curr_day, curr_hour, curr_minute);
			dismiss();
		}
	}

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute);
	}

	/**
	 * On every show, the window is laid out at match-parent width and wrap-content height (-1, -2)
	 * before it appears.
	 */
	@Override
	public void show() {
		// 设置dialog对话框的大小
		getWindow().setLayout(-1, -2);
		super.show();
	}

	/**
	 * 根据不同的分辨率设置不同的字体大小
	 *
	 * @param manager
	 * @return
	 */
	public static int adjustFontSize(WindowManager manager) {
		// Returns a wheel text size based on screen width alone; for example, 720 px falls in the
		// ≤800 band and gives 40.
		int screenWidth = manager.getDefaultDisplay().getWidth();
		manager.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) { // 240X320 屏幕
			return 20;
		} else if (screenWidth <= 320) { // 320X480 屏幕
			return 24;
		} else if (screenWidth <= 480) { // 480X800 或 480X854 屏幕
			return 34;
		} else if (screenWidth <= 540) { // 540X960 屏幕
			return 36;
		} else if (screenWidth <= 800) { // 800X1280 屏幕
			return 40;
		} else { // 大于800的大尺寸屏幕
			return 60;
		}
	}
}
