/*
 * Declares a one-method callback through which a result string is delivered.
 */
package com.mivevel.handdrivercoach.activity.personal;

public interface CallBack {
	/**
	 * 接口回调方法
	 */
	public void SuccessText(String str);
}
