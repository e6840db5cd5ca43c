// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: Facebook's Graph servers are stood in for by a JSON file.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * A Graph request. The Graph data is the JSON file named by the system property facebook.graph,
 * read when the request runs: {"me":{"id":..,"name":..,...},"friends":[{"id":..,"name":..},...]}.
 * The me request answers from "me", the friends request from "friends"; without the file or the
 * entry, and for any other request, the Response holds a FacebookRequestError.
 */
public class Request {
	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public interface GraphUserListCallback {
		void onCompleted(List<GraphUser> users, Response response);
	}

	/** The Graph file's entry that answers this request, null when none does. */
	private final String entry;
	private final Callback callback;

	private Request(String entry, Callback callback) {
		this.entry = entry;
		this.callback = callback;
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this(null, callback);
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request("me", response -> callback.onCompleted(
				response.data == null ? null : new GraphUser((JSONObject) response.data), response));
	}

	public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
		return new Request("friends", response -> {
			List<GraphUser> users = null;
			if (response.data != null) {
				JSONArray friends = (JSONArray) response.data;
				users = new ArrayList<GraphUser>();
				for (int i = 0; i < friends.length(); i++)
					users.add(new GraphUser(friends.optJSONObject(i)));
			}
			callback.onCompleted(users, response);
		});
	}

	public static Request newUploadStagingResourceWithImageRequest(Session session, Bitmap image, Callback callback) {
		return new Request(null, callback);
	}

	public void setBatchEntryName(String batchEntryName) {}

	public void executeAsync() { executeBatchAsync(this); }

	/** Each request's callback gets its answer on the main looper. */
	public static void executeBatchAsync(Request... requests) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Request request : requests)
				request.callback.onCompleted(request.answer());
		});
	}

	private Response answer() {
		String path = System.getProperty("facebook.graph");
		String error;
		if (entry == null || path == null) {
			error = "Facebook's servers can't be reached here";
		} else {
			try {
				Object data = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8")).opt(entry);
				if (data != null)
					return new Response(data, null);
				error = "no " + entry + " in " + path;
			} catch (IOException | JSONException e) {
				error = e.toString();
			}
		}
		Log.i("Facebook", "request failed: " + error);
		return new Response(null, new FacebookRequestError(error));
	}
}
