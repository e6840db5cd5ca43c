// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class RequestBatch {
	private final List<Request> requests = new ArrayList<Request>();

	public void add(Request request) { requests.add(request); }
	public void executeAsync() { Request.executeBatchAsync(requests.toArray(new Request[0])); }
}
