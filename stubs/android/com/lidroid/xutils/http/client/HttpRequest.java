// Stand-in for the xUtils library, written for this project from the app's calls.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	/** Only POST is used by the app. */
	public enum HttpMethod {
		POST
	}
}
