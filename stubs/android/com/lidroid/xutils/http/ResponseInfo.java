// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils.http;

/** A successful reply; result is the body decoded as UTF-8. */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
