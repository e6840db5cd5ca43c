// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls.
package com.facebook.model;

import org.json.JSONObject;

/** A Graph user; each getter reads its field, null when absent. */
public class GraphUser extends GraphObject {
	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() { return json.optString("id", null); }
	public String getName() { return json.optString("name", null); }
	public String getFirstName() { return json.optString("first_name", null); }
	public String getMiddleName() { return json.optString("middle_name", null); }
	public String getLastName() { return json.optString("last_name", null); }
	public String getBirthday() { return json.optString("birthday", null); }
}
