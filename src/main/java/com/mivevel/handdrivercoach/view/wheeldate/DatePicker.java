/*
 * Builds a dialog of year, month and day wheels from a yyyy-MM-dd string, and reads the chosen
 * date back in the same format. The year wheel spans ten years either side of the given year. The
 * day wheel is rebuilt whenever the year or month wheel moves, so its length matches that month.
 * Wheels hold zero-based indices, turned into values by adding startYear for the year, or 1 for
 * the month and day.
 */
package com.mivevel.handdrivercoach.view.wheeldate;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年、月、日三个滚轮的日期选择对话框，日期格式 yyyy-MM-dd
 */
public class DatePicker {
	private static final int YEARS = 10;

	private final Context context;
	private Dialog dialog;
	private WheelView yearWheel, monthWheel, dayWheel;
	private int startYear;

	public DatePicker(Context context) {
		this.context = context;
	}

	/**
	 * 弹出对话框，确定后把所选日期写入textView
	 */
	public void selectDateDialog(final TextView textView, String date, String title) {
		selectDateDialog(textView, date, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textView.setText(getData());
				dismiss();
			}
		});
	}

	/**
	 * 弹出对话框，确定按钮交给onClickListener处理
	 */
	public void selectDateDialog(TextView textView, String date, String title,
			View.OnClickListener onClickListener) {
		Calendar calendar = Calendar.getInstance();
		String[] parts = date.split("-");
		// Expects three dash-separated numbers; anything else throws before the dialog is built.
		// The month is made zero-based for Calendar.
		calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
		startYear = calendar.get(Calendar.YEAR) - YEARS;

		yearWheel = new WheelView(context);
		yearWheel.setAdapter(new NumericAdapter(startYear, startYear + 2 * YEARS));
		// Index 10 is the given year itself, since the wheel starts ten years earlier.
		yearWheel.setCurrentItem(YEARS);
		monthWheel = new WheelView(context);
		monthWheel.setAdapter(new NumericAdapter(1, 12));
		monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
		dayWheel = new WheelView(context);
		// The month wheel must be set before the day list is built, so the day count belongs to
		// the right month.
		updateDays();
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		OnWheelChangedListener daysListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners are attached only after the first positions are set, so the setup calls do not
		// rebuild the day wheel early, before dayWheel exists.
		yearWheel.addChangingListener(daysListener);
		monthWheel.addChangingListener(daysListener);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		wheels.addView(yearWheel);
		wheels.addView(label("年"));
		wheels.addView(monthWheel);
		wheels.addView(label("月"));
		wheels.addView(dayWheel);
		wheels.addView(label("日"));

		Button okButton = new Button(context);
		okButton.setText("确定");
		okButton.setOnClickListener(onClickListener);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(label(title));
		root.addView(wheels);
		root.addView(okButton);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.show();
	}

	private TextView label(String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(8, 8, 8, 8);
		return textView;
	}

	/** 日滚轮的天数跟随所选年月 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(startYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
		// Keeps the chosen day across rebuilds, and setCurrentItem clamps it: day 31 (index 30)
		// becomes day 30 (index 29) when moving to a 30-day month. On the first call there is no
		// adapter yet, so day 0 is used.
		int day = dayWheel.getAdapter() == null ? 0 : dayWheel.getCurrentItem();
		dayWheel.setAdapter(new NumericAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		dayWheel.setCurrentItem(day);
	}

	/**
	 * 所选日期 yyyy-MM-dd
	 */
	public String getData() {
		// For example, indices 10, 2 and 4 with startYear S give year S + 10, month 03 and day 05.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", startYear + yearWheel.getCurrentItem(),
				monthWheel.getCurrentItem() + 1, dayWheel.getCurrentItem() + 1);
	}

	public void dismiss() {
		dialog.dismiss();
	}

	/**
	 * Lists the integers from min to max inclusive, each padded to two digits; the width hint is
	 * the number of digits in max.
	 */
	private static class NumericAdapter implements WheelAdapter {
		private final int min, max;

		NumericAdapter(int min, int max) {
			this.min = min;
			this.max = max;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.CHINA, "%02d", min + index);
		}

		@Override
		public int getMaximumLength() {
			return String.valueOf(max).length();
		}
	}
}
