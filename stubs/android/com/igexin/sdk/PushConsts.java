// Stand-in for the push SDK, written for this project from the app's calls.
// The values are this stand-in's own choice.
package com.igexin.sdk;

public final class PushConsts {
	/** Intent extra holding the command (one of the constants below). */
	public static final String CMD_ACTION = "action";
	/** Command: a pass-through message arrived (extras payload, taskid, messageid). */
	public static final int GET_MSG_DATA = 10001;
	/** Command: the client id was assigned (extra clientid). */
	public static final int GET_CLIENTID = 10002;

	private PushConsts() {
	}
}
