/*
 * Gives xUtils request callbacks empty success and failure handlers, so a subclass overrides only
 * the cases it needs and the rest are ignored.
 */
package com.mivevel.handdrivercoach.base;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络请求回调基类，子类按需覆盖
 */
public class BaseRequestCallBack<T> extends RequestCallBack<T> {

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}
}
