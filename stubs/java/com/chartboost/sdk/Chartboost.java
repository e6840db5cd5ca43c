// A plain stand-in for the Chartboost ad SDK, written from KWChartBoost's calls.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError.CBImpressionError;

import java.util.HashSet;
import java.util.Set;

/**
 * Caches and shows ads by location. A requested ad arrives later (posted to the main looper),
 * unless the SDK was started with an empty app id; a shown ad is closed by the viewer later
 * (posted too) and is then no longer cached. Showing an uncached ad caches it, then shows it.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static String appId;
	private static ChartboostDelegate delegate = new ChartboostDelegate();
	/** Cached locations, one set per ad kind. */
	private static final Set<String> interstitials = new HashSet<String>();
	private static final Set<String> moreApps = new HashSet<String>();
	private static final Set<String> videos = new HashSet<String>();

	public static void startWithAppId(Activity activity, String appId, String signature) {
		Log.i(TAG, "start with app id '" + appId + "'");
		Chartboost.appId = appId;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	/** Ignored: the stand-in always logs. */
	public static void setLoggingLevel(CBLogging.Level level) {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void cacheInterstitial(String location) {
		if (delegate.shouldRequestInterstitial(location)) {
			load("interstitial", interstitials, location, () -> delegate.didCacheInterstitial(location),
					() -> delegate.didFailToLoadInterstitial(location, CBImpressionError.NO_AD_FOUND));
		}
	}

	public static boolean hasInterstitial(String location) {
		return interstitials.contains(location);
	}

	public static void showInterstitial(String location) {
		if (!hasInterstitial(location)) {
			cacheInterstitial(location);
			post(() -> { if (hasInterstitial(location)) showInterstitial(location); });
		} else if (delegate.shouldDisplayInterstitial(location)) {
			display("interstitial", interstitials, location,
					() -> delegate.didDisplayInterstitial(location), () -> {
				delegate.didDismissInterstitial(location);
				delegate.didCloseInterstitial(location);
			});
		}
	}

	public static void cacheMoreApps(String location) {
		if (delegate.shouldRequestMoreApps(location)) {
			load("more apps", moreApps, location, () -> delegate.didCacheMoreApps(location),
					() -> delegate.didFailToLoadMoreApps(location, CBImpressionError.NO_AD_FOUND));
		}
	}

	public static void showMoreApps(String location) {
		if (!moreApps.contains(location)) {
			cacheMoreApps(location);
			post(() -> { if (moreApps.contains(location)) showMoreApps(location); });
		} else if (delegate.shouldDisplayMoreApps(location)) {
			display("more apps", moreApps, location,
					() -> delegate.didDisplayMoreApps(location), () -> {
				delegate.didDismissMoreApps(location);
				delegate.didCloseMoreApps(location);
			});
		}
	}

	/** The delegate has no should-request for rewarded videos: the request always goes out. */
	public static void cacheRewardedVideo(String location) {
		load("rewarded video", videos, location, () -> delegate.didCacheRewardedVideo(location),
				() -> delegate.didFailToLoadRewardedVideo(location, CBImpressionError.NO_AD_FOUND));
	}

	public static boolean hasRewardedVideo(String location) {
		return videos.contains(location);
	}

	public static void showRewardedVideo(String location) {
		if (!hasRewardedVideo(location)) {
			cacheRewardedVideo(location);
			post(() -> { if (hasRewardedVideo(location)) showRewardedVideo(location); });
		} else if (delegate.shouldDisplayRewardedVideo(location)) {
			display("rewarded video", videos, location,
					() -> delegate.didDisplayRewardedVideo(location), () -> {
				delegate.didCompleteRewardedVideo(location, 10);
				delegate.didDismissRewardedVideo(location);
				delegate.didCloseRewardedVideo(location);
			});
		}
	}

	/** The ad arrives later: the location is cached, then didCache runs (failed, with no app id). */
	private static void load(String kind, Set<String> cached, String location, Runnable didCache,
			Runnable failed) {
		Log.i(TAG, "cache " + kind + " " + location);
		post(() -> {
			if (TextUtils.isEmpty(appId)) {
				Log.i(TAG, "no " + kind + " for " + location + ": empty app id");
				failed.run();
			} else {
				cached.add(location);
				didCache.run();
			}
		});
	}

	/** The ad is displayed now; the viewer closes it later, and the location is no longer cached. */
	private static void display(String kind, Set<String> cached, String location, Runnable didDisplay,
			Runnable closed) {
		Log.i(TAG, "show " + kind + " " + location);
		didDisplay.run();
		post(() -> {
			cached.remove(location);
			closed.run();
		});
	}

	/**
	 * Posts to the main looper, which runs posts in order, so a show posted after a request runs
	 * after the ad arrives.
	 */
	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
