package com.vellevel.kwgamebox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs a message for the native engine. A message is one JSON object whose single key is the
 * message's name and whose value holds its elements, e.g. {"UserInfo":{"Id":"42","Name":"Ann"}}.
 * KWNativeMessageDecode reads the same format.
 */
public class KWNativeMessageEncode {
	private final JSONObject message = new JSONObject();
	private final JSONObject elements = new JSONObject();
	/** The message packed so far. */
	public String packedMessage;

	public KWNativeMessageEncode(String name) {
		put(message, name, elements);
	}

	public void PackElementString(String key, String value) {
		put(elements, key, value);
	}

	/** Puts the pair, then packs the whole message anew. */
	private void put(JSONObject object, String key, Object value) {
		try {
			object.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		packedMessage = message.toString();
	}
}
