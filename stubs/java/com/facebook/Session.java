// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: a login that succeeds whenever it may show its UI.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user's session. A login keeps a token in the context's SharedPreferences
 * ("facebook", key "token"), so a later login without UI opens silently until the token is cleared.
 */
public class Session {
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	/** Permissions to ask for on an open session, and who hears the answer. */
	public static class NewPermissionsRequest {
		final List<String> permissions;
		StatusCallback callback;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}
	}

	private static Session activeSession;

	private final SharedPreferences prefs;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state;

	private Session(Context context) {
		prefs = context.getSharedPreferences("facebook", Context.MODE_PRIVATE);
	}

	/**
	 * Makes a new active session. With allowLoginUI, or with a token kept from an earlier login, it
	 * is OPENING at once and OPENED holding permissions on the main looper, as a login finishing
	 * later would; with neither it is CLOSED_LOGIN_FAILED at once. callback hears each state.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		Session session = new Session(activity);
		activeSession = session;
		if (!allowLoginUI && !session.prefs.contains("token")) {
			Log.i("Facebook", "login failed: no login UI and no kept token");
			session.setState(SessionState.CLOSED_LOGIN_FAILED, callback);
			return session;
		}
		session.permissions.addAll(permissions);
		session.setState(SessionState.OPENING, callback);
		new Handler(Looper.getMainLooper()).post(() -> {
			// A session closed while opening stays closed.
			if (session.state != SessionState.OPENING)
				return;
			session.prefs.edit().putString("token", UUID.randomUUID().toString()).commit();
			session.setState(SessionState.OPENED, callback);
		});
		return session;
	}

	private void setState(SessionState state, StatusCallback callback) {
		this.state = state;
		callback.call(this, state, null);
	}

	public static Session getActiveSession() { return activeSession; }
	public boolean isOpened() { return state.isOpened(); }
	public boolean isClosed() { return state.isClosed(); }
	public SessionState getState() { return state; }
	public List<String> getPermissions() { return permissions; }

	/** Closes the session and forgets the kept token, so the next login needs its UI. */
	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
		prefs.edit().remove("token").commit();
	}

	/** The user grants them all: on the main looper the session holds them, OPENED_TOKEN_UPDATED. */
	public void requestNewReadPermissions(NewPermissionsRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			for (String permission : request.permissions)
				if (!permissions.contains(permission))
					permissions.add(permission);
			setState(SessionState.OPENED_TOKEN_UPDATED, request.callback);
		});
	}

	/** As requestNewReadPermissions. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		requestNewReadPermissions(request);
	}

	/** Nothing comes back through an activity here: login and grants finish by themselves. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
