// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils.exception;

/** Failure of an HttpUtils request: a non-2xx status or an I/O error (the cause). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
