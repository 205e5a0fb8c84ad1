/*
 * Common envelope for server JSON replies: a success flag, an error code and a message, which
 * LoginBean extends. Field names are capitalized because Gson matches JSON keys to field names.
 */
package com.mivevel.handdrivercoach.base;

import java.io.Serializable;

public class BaseBean implements Serializable {
	private boolean Success;
	private String Error_code;
	private String Msg;
	
	public boolean isSuccess() {
		return Success;
	}

	public void setSuccess(boolean success) {
		Success = success;
	}

	public String getError_code() {
		return Error_code;
	}

	public void setError_code(String error_code) {
		Error_code = error_code;
	}

	public String getMsg() {
		return Msg;
	}

	public void setMsg(String msg) {
		Msg = msg;
	}

}
