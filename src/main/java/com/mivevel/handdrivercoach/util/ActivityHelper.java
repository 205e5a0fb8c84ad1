/*
 * Static helpers for screens: relative-time and date formatting, hiding the soft keyboard, placing
 * phone calls, and checks on the device and running tasks. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between callers.
 */
package com.mivevel.handdrivercoach.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 界面常用工具
 */
public class ActivityHelper {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 是否带有SmartBar（魅族机型）
	 */
	public static boolean hasSmartBar() {
		try {
			// Looks up a hasSmartBar method on Build by reflection; when the method is absent, or
			// on any failure, the answer is false.
			return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"转成"刚刚"、"5分钟前"等，超过一周显示日期
	 */
	public static String beforeDateTime(String dateTime) {
		Date date;
		try {
			date = new SimpleDateFormat(DATE_TIME, Locale.CHINA).parse(dateTime);
		} catch (ParseException e) {
			// Unparseable input comes back unchanged.
			return dateTime;
		}
		// Counts whole minutes elapsed, truncated; a future time gives a negative count and so
		// lands in the first branch. For example, 150 minutes ago gives 150 / 60 = 2 hours.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		} else if (minutes < 60 * 24 * 7) {
			return minutes / (60 * 24) + "天前";
		}
		return new SimpleDateFormat(DATE, Locale.CHINA).format(date);
	}

	/** 当天日期 yyyy-MM-dd */
	public static String getSysDate() {
		return new SimpleDateFormat(DATE, Locale.CHINA).format(new Date());
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String getDateTime() {
		return new SimpleDateFormat(DATE_TIME, Locale.CHINA).format(new Date());
	}

	/**
	 * nowDate（yyyy-MM-dd）之后的三天，可修改的列表
	 */
	public static List<String> getDateList(String nowDate) {
		SimpleDateFormat format = new SimpleDateFormat(DATE, Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		try {
			// On a parse failure the calendar keeps the current time, so the list starts from
			// tomorrow. Adding to DAY_OF_MONTH rolls over months and years, so the 30th of
			// December yields the 31st and then the 1st and 2nd of January.
			calendar.setTime(format.parse(nowDate));
		} catch (ParseException e) {
			// 日期无效时从今天算起
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			list.add(format.format(calendar.getTime()));
		}
		return list;
	}

	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 拨打电话
	 */
	public static void call(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		// NEW_TASK lets a non-Activity context start the call; ACTION_CALL dials straight away and
		// needs the call permission.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 指定Activity是否在运行中的任务里
	 */
	@SuppressWarnings("deprecation")
	public static boolean isActivityRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans up to 100 tasks and matches the class name against each task's top or base
		// activity; on newer Android versions this call reports only the app's own tasks.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		if (tasks != null) {
			for (ActivityManager.RunningTaskInfo task : tasks) {
				if ((task.topActivity != null && className.equals(task.topActivity.getClassName()))
						|| (task.baseActivity != null && className.equals(task.baseActivity.getClassName()))) {
					return true;
				}
			}
		}
		return false;
	}
}
