/*
 * Application subclass that records screen width, height and density into Constants at process
 * start. It keeps the list of open activities that BaseActivity adds to and removes from. It also
 * holds a soft-reference bitmap cache and a shared window LayoutParams that it hands to callers.
 * exit() finishes every listed activity and then ends the process.
 */
package com.mivevel.handdrivercoach.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mivevel.handdrivercoach.Constants;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseApplication extends Application {
	private List<Activity> activityList = new LinkedList<Activity>();
	private static BaseApplication instance;
	/**
	 * Soft references let the system reclaim cached bitmaps under memory pressure, so a key that
	 * is present can still yield null from get().
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();
		// Pixel size of the default display, read in Application.onCreate, which runs before any
		// activity is created.
		Constants.WIDTH = display.getWidth();
		Constants.HEIGHT = display.getHeight();
		Constants.DENSITY = getResources().getDisplayMetrics().density;
		DisplayMetrics dMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dMetrics);
		// Width is read a second time through DisplayMetrics and stored separately as WEIGHTPIC.
		Constants.WEIGHTPIC = dMetrics.widthPixels;

		applicationContext = this;
	}

	public HashMap<String, SoftReference<Bitmap>> getImageCache() {
		return imageCache;
	}

	public static BaseApplication getInstance() {
		if (null == instance) {
			instance = new BaseApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		// The contains check keeps each activity listed once, so exit() calls finish on it at most
		// once.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	// 移除Activity
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	// 遍历所有Activity并finish
	public void exit() {
		// Every registered screen is finished before System.exit ends the process.
		for (Activity activity : activityList) {
			activity.finish();
		}
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	public final String PREF_USERNAME = "username";
	public static Context applicationContext;

}
