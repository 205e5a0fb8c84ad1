// Stand-in for the push SDK, written for this project from the app's calls.
// No push service is started and nothing goes over the network.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static PushManager instance;

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) instance = new PushManager();
		return instance;
	}

	/** Nothing to start: no push service runs here. */
	public void initialize(Context context) {
	}

	/** The receipt for a message is accepted. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return true;
	}
}
