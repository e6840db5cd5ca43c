// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: a Graph request's answer, its data or its error.
package com.facebook;

public class Response {
	/** The Graph file's entry (a JSONObject or JSONArray), null with an error. */
	final Object data;
	private final FacebookRequestError error;

	Response(Object data, FacebookRequestError error) {
		this.data = data;
		this.error = error;
	}

	public FacebookRequestError getError() { return error; }
}
