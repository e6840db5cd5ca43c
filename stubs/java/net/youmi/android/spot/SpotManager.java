// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.spot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.youmi.android.AdManager;

/**
 * Loads and shows the spot ad. A loaded ad stays loaded, so it can be shown again; the viewer
 * closes it later (posted to the main looper).
 */
public class SpotManager {
	private static SpotManager instance;
	private final Context context;
	private boolean loaded;
	private int orientation;

	private SpotManager(Context context) {
		this.context = context;
	}

	public static SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager(context);
		}
		return instance;
	}

	/** Loads the spot ad when AdManager holds a non-empty app id. */
	public void loadSpotAds() {
		String appId = AdManager.getInstance(context).getAppId();
		loaded = appId != null && !appId.isEmpty();
		if (loaded) {
			Log.i("SpotManager", "spot ad loaded");
		}
	}

	public void setSpotOrientation(int orientation) {
		this.orientation = orientation;
	}

	public void showSpotAds(Context context, SpotDialogListener listener) {
		if (!loaded) {
			listener.onShowFailed();
			return;
		}
		Log.i("SpotManager", "show spot ad, orientation " + orientation);
		listener.onShowSuccess();
		new Handler(Looper.getMainLooper()).post(() -> listener.onSpotClosed());
	}
}
