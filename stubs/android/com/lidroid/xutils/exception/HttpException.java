// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils.exception;

/** Failure of an HttpUtils request: a non-2xx status (code set) or an I/O error (code 0, cause set). */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** The HTTP status code, or 0 when the request failed before a status was received. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
