package com.vellevel.kwgamebox;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reads a message from the native engine: one JSON object whose single key is the message's name
 * and whose value holds its elements, a string array as a JSON array, e.g.
 * {"Login":{"Permissions":["email","user_friends"]}}. KWNativeMessageEncode writes the same format.
 */
public class KWNativeMessageDecode {
	private JSONObject elements;

	public KWNativeMessageDecode(String text) {
		try {
			JSONObject message = new JSONObject(text);
			Iterator<String> names = message.keys();
			if (names.hasNext())
				elements = message.optJSONObject(names.next());
		} catch (JSONException e) {
			// Text that can't be read has no elements.
		}
	}

	/**
	 * The strings under key, or an empty list when the key is absent or the text can't be read.
	 */
	public List<String> getStringArray(String key) {
		List<String> list = new ArrayList<String>();
		JSONArray array = elements == null ? null : elements.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++)
			list.add(array.optString(i));
		return list;
	}
}
