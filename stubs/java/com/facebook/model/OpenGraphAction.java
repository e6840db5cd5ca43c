// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls.
package com.facebook.model;

import org.json.JSONObject;

/** An Open Graph action, e.g. {"type":"ns:share","share":{...the object...}}. */
public class OpenGraphAction extends GraphObject {
	OpenGraphAction() {
		super(new JSONObject());
	}

	public void setType(String type) { put("type", type); }
	public void setProperty(String propertyName, Object propertyValue) { put(propertyName, propertyValue); }
}
