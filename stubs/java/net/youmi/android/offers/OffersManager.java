// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.youmi.android.AdManager;
import net.youmi.android.listener.Interface_ActivityListener;

/**
 * Opens the offer wall, which the viewer then closes (posted to the main looper). On closing,
 * the orders listed in the system property youmi.orders ("status:points" pairs, as in
 * "1:30,0:5") go to every registered PointsEarnNotify, an empty list too, then the listener hears
 * the wall closed.
 */
public class OffersManager {
	private static OffersManager instance;
	private final Context context;

	private OffersManager(Context context) {
		this.context = context;
	}

	public static OffersManager getInstance(Context context) {
		if (instance == null) {
			instance = new OffersManager(context);
		}
		return instance;
	}

	public void onAppLaunch() {
	}

	/** True when AdManager holds a non-empty app id and secret. */
	public boolean checkOffersAdConfig() {
		AdManager ad = AdManager.getInstance(context);
		return ad.getAppId() != null && !ad.getAppId().isEmpty()
				&& ad.getSecret() != null && !ad.getSecret().isEmpty();
	}

	public void showOffersWall(Interface_ActivityListener listener) {
		Log.i("OffersManager", "open offer wall");
		new Handler(Looper.getMainLooper()).post(() -> {
			closeWall(context);
			listener.onActivityDestroy(context);
		});
	}

	public void showOffersWallDialog(Activity activity, OffersWallDialogListener listener) {
		Log.i("OffersManager", "open offer wall dialog");
		new Handler(Looper.getMainLooper()).post(() -> {
			closeWall(activity);
			listener.onDialogClose();
		});
	}

	/** Reports the orders the wall credited to every registered notify. */
	private void closeWall(Context from) {
		EarnPointsOrderList list = new EarnPointsOrderList(System.getProperty("youmi.orders"));
		for (PointsEarnNotify notify : PointsManager.getInstance(from).notifies) {
			notify.onPointEarn(from, list);
		}
	}
}
