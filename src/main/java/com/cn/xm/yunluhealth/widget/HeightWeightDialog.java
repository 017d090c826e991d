/*
 * Static factory for bottom-anchored single-wheel pickers of height (0–220 cm) or weight (0–200
 * kg). builder inflates the layout, sets up a non-cyclic numeric wheel at currentItem, and sizes
 * the window to the full screen width with a transparent background. Cancel dismisses the dialog,
 * and confirm passes the tracked value to OnSelectListener. The selection lives in the static
 * cItem, which each builder call resets and the wheel's change listener updates, so dialogs built
 * one after another share it.
 */
package com.cn.xm.yunluhealth.widget;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.xm.yunluhealth.widget.wheel.NumericWheelAdapter;
import com.cn.xm.yunluhealth.widget.wheel.OnWheelChangedListener;
import com.cn.xm.yunluhealth.widget.wheel.WheelView;
import com.lmhy001.R;

public class HeightWeightDialog {
	/**
	 * Shared by every dialog from this class; whichever happened last, a builder call or a wheel
	 * change, sets the value that confirm reports.
	 */
	private static int cItem;

	/**
	 * 身高设置
	 * 
	 * @param activity
	 * @param currentItem
	 * @param callback
	 * @return
	 */
	public static Dialog createHeightDialog(Activity activity, int currentItem,OnSelectListener callback) {
		int startItem=0;
		int endItem=220;
		return builder(activity, startItem, endItem, currentItem, callback, "cm", "身高");
	}

	/**
	 * 体重设置
	 * 
	 * @param activity
	 * @param currentItem
	 * @param callback
	 * @return
	 */
	public static Dialog createWeightDialog(Activity activity,
			int currentItem, OnSelectListener callback) {
		int startItem=0;
		int endItem=200;
		return builder(activity, startItem, endItem, currentItem, callback, "kg", "体重");
	}

	public static Dialog builder(final Activity activity, int startItem,
			int endItem, int currentItem, final OnSelectListener onSelectListener,
			final String unit, String name) {
		cItem = currentItem;// 显示初始值

		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_height_weight, null);
		Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
		Button confirmButton = (Button) view.findViewById(R.id.btnConfirm);
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitle.setText(name + "(" + unit + ")");

		final WheelView wheel = (WheelView) view.findViewById(R.id.wheel);
		wheel.setAdapter(new NumericWheelAdapter(startItem, endItem));
		wheel.setCyclic(false);
		// With startItem 0, the index equals the value; for example, index 170 shows 170 cm. A
		// nonzero start would make index and value differ.
		wheel.setCurrentItem(currentItem);

		final Dialog dialog = new Dialog(activity, R.style.dialog);
		// 对话框的样式
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.Animation_Bottom_Linear);
		WindowManager.LayoutParams lP = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		// Uses the display width in pixels so the bottom sheet spans edge to edge.
		lP.width = screenWidth;
		lP.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setBackgroundDrawableResource(R.color.transparent);
		window.setAttributes(lP);
		window.setContentView(view, new LinearLayout.LayoutParams(metrics.widthPixels,
				LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCanceledOnTouchOutside(true);
		// The font size is chosen from screen width; for example, 500 px gives 30, the same size
		// as 480 px.
		int wd = HeightWeightDialog.adjustFontSize(dialog.getWindow().getWindowManager());
		wheel.TEXT_SIZE = wd;
		wheel.VALUE_TEXT_COLOR=0xff609efe;
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports cItem rather than reading the wheel again, and leaves the dialog open;
				// the caller has to dismiss it.
				onSelectListener.getMessage(cItem);
			}
		});

		wheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cItem = newValue;
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	public interface OnSelectListener {
		public void getMessage(int value);
	}

	/**
	 * 根据不同的分辨率设置不同的字体大小
	 * 
	 * @param manager
	 * @return
	 */
	public static int adjustFontSize(WindowManager manager) {
		int screenWidth = manager.getDefaultDisplay().getWidth();
		manager.getDefaultDisplay().getHeight();
		if (screenWidth <= 240) { // 240X320 屏幕
			return 16;
		}
		else if (screenWidth <= 320) { // 320X480 屏幕
			return 20;
		}
		else if (screenWidth <= 480) { // 480X800 或 480X854 屏幕
			return 30;
		}
		else if (screenWidth <= 540) { // 540X960 屏幕
			return 30;
		}
		else if (screenWidth <= 800) { // 800X1280 屏幕
			return 36;
		}
		else { // 大于800的大尺寸屏幕
			return 60;
		}
	}
}
