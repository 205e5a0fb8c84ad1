/*
 * Keeps one static Toast; each request cancels the previous one and returns a new short toast,
 * which the caller must show.
 */
package com.mivevel.handdrivercoach.base;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局只显示一个Toast，新消息替换旧消息
 */
public class BaseToast {
	private static Toast toast;

	public static Toast getInstance(Context context, String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		return toast;
	}
}
