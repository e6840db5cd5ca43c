// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: Graph data backed by an org.json JSONObject.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A Graph object; toString() writes it as JSON, with the Graph objects it holds. */
public class GraphObject {
	final JSONObject json;

	GraphObject(JSONObject json) {
		this.json = json;
	}

	void put(String name, Object value) {
		try {
			json.put(name, value instanceof GraphObject ? ((GraphObject) value).json : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}

	public static class Factory {
		/** A new, empty object of the given kind. */
		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			try {
				return graphObjectClass.getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
