package com.vellevel.kwgamebox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs a message for the native engine. A message is one JSON object whose single key is the
 * message's name and whose value holds its elements, e.g. {"UserInfo":{"Id":"42","Name":"Ann"}}.
 * KWNativeMessageDecode reads the same format.
 */
public class KWNativeMessageEncode {
	private final String name;
	private final JSONObject elements = new JSONObject();
	/** The message packed so far. */
	public String packedMessage;

	public KWNativeMessageEncode(String name) {
		this.name = name;
		pack(null, null);
	}

	public void PackElementString(String key, String value) {
		pack(key, value);
	}

	private void pack(String key, String value) {
		try {
			if (key != null)
				elements.put(key, value);
			packedMessage = new JSONObject().put(name, elements).toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
