/*
 * RequestParams subclass whose constructor ignores the given Context and adds no parameters.
 */
package com.mivevel.handdrivercoach.base;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;

public class BaseRequestParams extends RequestParams {
	public BaseRequestParams(Context context) {
	}
}
