/*
 * Reads and writes values in one private SharedPreferences file named by Constants; every setter
 * commits synchronously, and missing keys read as "" or 0.
 */
package com.mivevel.handdrivercoach.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivevel.handdrivercoach.Constants;

/**
 * 本地数据存储（SharedPreferences）
 */
public class SharedDataUtil {

	/**
	 * Uses BaseApplication.applicationContext, so that field must already be set before this is
	 * called.
	 */
	public static SharedPreferences getSp() {
		return getSp(BaseApplication.applicationContext);
	}

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(Constants.MY_SHAREDPREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getSharedStringData(Context context, String key) {
		return getSp(context).getString(key, "");
	}

	/**
	 * commit finishes writing before it returns, so a read right after sees the new value.
	 */
	public static void setSharedStringData(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getSharedIntData(Context context, String key) {
		return getSp(context).getInt(key, 0);
	}

	public static void setSharedIntData(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	public static void setSharedBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
