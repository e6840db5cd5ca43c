// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/** An Open Graph object to create with the post: type, title, url, image (a list of URLs), description. */
public class OpenGraphObject extends GraphObject {
	private OpenGraphObject() {
		super(new JSONObject());
	}

	public void setTitle(String title) { put("title", title); }
	public void setUrl(String url) { put("url", url); }
	public void setImageUrls(List<String> urls) { put("image", new JSONArray(urls)); }
	public void setDescription(String description) { put("description", description); }

	public static class Factory {
		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = new OpenGraphObject();
			object.put("type", type);
			return object;
		}
	}
}
