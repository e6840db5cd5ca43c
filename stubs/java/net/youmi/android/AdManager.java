// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android;

import android.content.Context;

/** Keeps the app id, secret and test flag that the other managers read. */
public class AdManager {
	private static AdManager instance;
	private String appId;
	private String secret;
	private boolean testMode;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
		}
		return instance;
	}

	public void init(String appId, String secret, boolean testMode) {
		this.appId = appId;
		this.secret = secret;
		this.testMode = testMode;
	}

	public String getAppId() {
		return appId;
	}

	public String getSecret() {
		return secret;
	}
}
