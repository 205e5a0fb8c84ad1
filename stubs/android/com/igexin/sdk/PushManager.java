// Stand-in for the push SDK, written for this project from the app's calls.
// No push service is started and nothing goes over the network.
package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
	private static PushManager instance;
	private boolean initialized;
	private final List<String> feedback = new ArrayList<>();

	private PushManager() {
	}

	public static synchronized PushManager getInstance() {
		if (instance == null) instance = new PushManager();
		return instance;
	}

	/** Records that the SDK was initialised. */
	public synchronized void initialize(Context context) {
		initialized = true;
	}

	/** Records the receipt feedback for a message and reports it as accepted. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		feedback.add(taskId + "/" + messageId + "/" + actionId);
		return true;
	}
}
