/*
 * Connects the Chartboost ad SDK to native code through JNI, for interstitials, MoreApps and
 * rewarded videos. init registers five handlers with KWGameBox and keeps the returned message ids.
 * The public show and cache methods put a location into a Bundle and post a Message with the
 * matching id, and the handler for that id then makes the Chartboost call. The delegate passes
 * each SDK callback on to a native method. init must run before the other calls, and every handler
 * does nothing until initHandler has set mInited.
 */
package com.vellevel.chartboost;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.vellevel.kwgamebox.KWGameBox;
import com.vellevel.kwgamebox.KWMessageHandler;

public class KWChartBoost {
	/**
	 * Set by initHandler, possibly on another thread, and polled by init, so it is volatile to
	 * make the write visible there. Handlers that run before it becomes true drop their message
	 * silently.
	 */
	static volatile boolean mInited = false;
	/**
	 * Message ids returned by KWGameBox.registerMessageHandler. They stay at their default of zero
	 * until init has run.
	 */
	static int msgID_Init;
	static int msgID_Cache;
	static int msgID_Show;
	static int msgID_CacheVideo;
	static int msgID_ShowVideo;
	
	/**
	 * Registered with the SDK in initHandler. Each callback logs and passes only the location to
	 * the native method of the same name. The value returned by a should callback tells the SDK
	 * whether to go ahead.
	 */
	private static ChartboostDelegate chartboostDelegate = new ChartboostDelegate(){
		private final String TAG = "KWCharBoost";
	    
	    /*
	     * CHARTBOOST SDK INTERSTITIAL DELEGATE
	     */
	    
	    // Called when an interstitial is about to be requested; always allowed
		@Override
	    public boolean shouldRequestInterstitial(String location) {
		    Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
		    // Native code is notified before the request is approved, but it has no say in the
		    // true that is returned.
		    shouldRequestInterstitialJNI(location);
			return true;
	    }
	    
	    // Called when an interstitial is about to be displayed; always allowed
		@Override
	    public boolean shouldDisplayInterstitial(String location) {
		    Log.i(TAG, "SHOULD DISPLAY INSTERSTITIAL '" + location + "'?");
		    shouldDisplayInterstitialJNI(location);
			return true;
	    }
	    
	    // Called when an interstitial has been received and cached
		@Override
	    public void didCacheInterstitial(String location) {
		    Log.i(TAG, "DID CACHE INTERSTITIAL");
		    didCacheInterstitialJNI(location);
	    }
	    
	    // Called when an interstitial has failed to come back from the server
		@Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
		    Log.i(TAG, "DID FAILED TO LOAD INTERSTITIAL '" + location + "'");
		    didFailToLoadInterstitialJNI(location);
	    }
	    
	    // Called when an interstitial has been displayed on the screen
		@Override
	    public void didDisplayInterstitial(String location) {
		    Log.i(TAG, "DID DISPLAY INTERSTITIAL");
		    didDisplayInterstitialJNI(location);
	    }
	    
	    // Called when an interstitial has been dismissed.
		@Override
	    public void didDismissInterstitial(String location) {
		    Log.i(TAG, "DID DISMISS INTERSTITIAL");
		    didDismissInterstitialJNI(location);
	    }
	    
	    // Called when an interstitial has been closed.
		@Override
	    public void didCloseInterstitial(String location) {
			Log.i(TAG, "DID CLOSE INTERSTITIAL");
		    didCloseInterstitialJNI(location);
	    }
	    
	    // Called when an interstitial has been clicked.
		@Override
	    public void didClickInterstitial(String location) {
			Log.i(TAG, "DID CLICK INTERSTITIAL");
	    	didClickInterstitialJNI(location);
	    }

	    /*
	     * CHARTBOOST SDK MOREAPPS DELEGATE
	     */
	    
	    // MoreApps is never shown through the SDK; native code is only notified
		@Override
	    public boolean shouldDisplayMoreApps(String location) {
	    	shouldDisplayMoreAppsJNI(location);
			// The native notification happens even though the display is refused.
			return false;
	    }
	    
	    // Called after a MoreApps is cached and ready to be shown
		@Override
	    public void didCacheMoreApps(String location) {
			Log.i(TAG, "DID CACHE MORE APPS");
			didCacheMoreAppsJNI(location);
	    }
	    
	    // Called when a MoreApps has failed to load
		@Override
	    public void didFailToLoadMoreApps(String location , CBError.CBImpressionError error) {
	    	didFailToLoadMoreAppsJNI(location);
	    }
	    
	    // Called when a MoreApps view is on the screen
		@Override
	    public void didDisplayMoreApps(String location) {
	    	didDisplayMoreAppsJNI(location);
	    }
	    
	    // Called when a MoreApps view is dismissed
		@Override
	    public void didDismissMoreApps(String location) {
			Log.i(TAG, "DID DISMISS MORE APPS");
	    	didDismissMoreAppsJNI(location);
	    }
	    
	    // Called when a MoreApps view is clicked
		@Override
	    public void didClickMoreApps(String location) {
	    	didClickMoreAppsJNI(location);
	    }
	    
	    // Called when a MoreApps view is closed
		@Override
	    public void didCloseMoreApps(String location) {
	    	didCloseMoreAppsJNI(location);
			
	    }
	    
	    // Called when a MoreApps is about to be requested; always allowed
		@Override
	    public boolean shouldRequestMoreApps(String location) {
		    // The null check only affects the log text; a null location still reaches native code
		    // unchanged.
		    Log.i(TAG, "SHOULD REQUEST MORE APPS: " + ((location != null) ? location : "null"));
		    shouldRequestMoreAppsJNI(location);
	    	return true;
	    }
	    

	    /*
	     * CHARTBOOST SDK VIDEO DELEGATE
	     */
	    
	    // Called when a Rewarded Video is about to be displayed; always allowed
		@Override
	    public boolean shouldDisplayRewardedVideo(String location) {
		    Log.i(TAG, String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", (location != null) ? location : "null"));
		    shouldDisplayRewardedVideoJNI(location);
	    	return true;
	    }
	    
	    // Called when a Rewarded Video has been cached and is ready to be shown
		@Override
	    public void didCacheRewardedVideo(String location) {
		    Log.i(TAG, String.format("DID CACHE REWARDED VIDEO: '%s'", (location != null) ? location : "null"));
		    didCacheRewardedVideoJNI(location);
	    }
	    
	    // Called when a Rewarded Video has failed to load
		@Override
	    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		    // The error name goes only to the log. Native code gets just the location, as with the
		    // interstitial and MoreApps failures.
		    Log.i(TAG, String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", (location != null) ? location : "null", error.name()));
		    didFailToLoadRewardedVideoJNI(location);
	    }
	    
	    // Called when a Rewarded Video is dismissed
		@Override
	    public void didDismissRewardedVideo(String location) {
		    Log.i(TAG, String.format("DID DISMISS REWARDED VIDEO '%s'", (location != null) ? location : "null"));
		    didDismissRewardedVideoJNI(location);
	    }
	    
	    // Called when a rewarded video is closed
		@Override
	    public void didCloseRewardedVideo(String location) {
		    Log.i(TAG, String.format("DID CLOSE REWARDED VIDEO '%s'", (location != null) ? location : "null"));
		    didCloseRewardedVideoJNI(location);
	    }
	    
	    // Called when a Rewarded Video is clicked
		@Override
	    public void didClickRewardedVideo(String location) {
		    Log.i(TAG, String.format("DID CLICK REWARDED VIDEO '%s'", (location != null) ? location : "null"));
		    didClickRewardedVideoJNI(location);
	    }
	    
	    // Called when a Rewarded Video has been completed and the reward granted
		@Override
	    public void didCompleteRewardedVideo(String location, int reward) {
		    Log.i(TAG, String.format("DID COMPLETE REWARDED VIDEO '%s' FOR REWARD %d", (location != null) ? location : "null", reward));
		    // The reward amount is logged but not passed to native code, which only learns the
		    // location.
		    didCompleteRewardedVideoJNI(location);
	    }
	    
	    // Called when a Rewarded Video is displayed
		@Override
	    public void didDisplayRewardedVideo(String location) {
		    Log.i(TAG, String.format("DID DISPLAY REWARDED VIDEO: '%s'", (location != null) ? location : "null"));
		    didDisplayRewardedVideoJNI(location);
	    }
	    
	    // Called when a click could not be recorded
		@Override
	    public void didFailToRecordClick(String uri, CBError.CBClickError error) {
			// The click URI is passed in the native method's location parameter.
			Log.i(TAG, "DID FAILED TO RECORD CLICK " + ((uri != null) ? uri : "null") + ", error: " + error.name());
	    	didFailToRecordClickJNI(uri);
	    }
	};
    
	 /**
	  * Registers the five handlers, then posts the init message with the app id and secret. It
	  * then blocks for a short time so the SDK can be set up before init returns.
	  */
	 public static void init(String strAppID, String strSecretKey) {
		Log.i("KWChartBoost", "init.......");
		msgID_Init = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				initHandler(msg);
			}
		});
		
		msgID_Cache = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				cacheHandler(msg);
			}
		});
		
		msgID_Show = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				showHandler(msg);
			}
		});
		
		msgID_CacheVideo = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				cacheVideoHandler(msg);
			}
		});
		
		msgID_ShowVideo = KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				showVideoHandler(msg);
			}
		});
		
		// KWGameBox.instance must already exist; it is also the context that initHandler gives to
		// Chartboost.
		KWGameBox kwGB = KWGameBox.instance;
		Message msg = new Message();
		msg.what = msgID_Init;
		Bundle obj = new Bundle();
		obj.putString("appid", strAppID);
		obj.putString("secret", strSecretKey);
		msg.obj = obj;
		kwGB.sendKWMessage(msg);
		
		// Give the handler a short time to finish initialisation
		for(int i=0; i<3; i++) {
			// The loop always runs three times but only sleeps while mInited is false, so init
			// waits at most about 300 ms. If the handler has not run by then, init returns anyway
			// and later handlers still check mInited. An interrupt is only printed, and the loop
			// carries on.
			if(!mInited) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
    }
    
    /**
     * The order matters: the SDK is started with the credentials, then gets the delegate and
     * logging level, then the onCreate and onStart lifecycle calls with the KWGameBox instance.
     * mInited is set last, so handlers only see true after all of setup has run.
     */
    public static void initHandler(Message msg) {
    	Log.i("KWChartBoost", "initHandler.......");
    	// The cast relies on the Bundle with "appid" and "secret" keys built in init.
    	Bundle para = (Bundle)msg.obj;
		String strAppID = para.getString("appid");
		String strSecret = para.getString("secret");
        Chartboost.startWithAppId(KWGameBox.instance, strAppID, strSecret);
        Chartboost.setDelegate(chartboostDelegate);
        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        Chartboost.onCreate(KWGameBox.instance);
        Chartboost.onStart(KWGameBox.instance);
        mInited = true;
    }
    
    /**
     * Only posts a request; whether an ad is shown or only cached is decided later in showHandler.
     */
    public static void showInterstitial(String strLocation) {
    	Message msg = new Message();
		msg.what = msgID_Show;
		Bundle obj = new Bundle();
		obj.putString("strLocation", strLocation);
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
    }
    
    /**
     * A null or empty location becomes "Default". If an ad is already cached there, it is shown;
     * otherwise one is requested. For example, showInterstitial("") with nothing cached calls
     * cacheInterstitial("Default"), and only a later call, after didCacheInterstitial, shows the
     * ad.
     */
    public static void showHandler(Message msg) {
    	Log.i("KWChartBoost", "showHandler.......");
    	if(mInited) {
    		Bundle para = (Bundle)msg.obj;
    		String strLocation = para.getString("strLocation");
    		if(strLocation == null || strLocation.equals("")) {
    			strLocation = "Default";
    		}
    		if(Chartboost.hasInterstitial(strLocation))
    			Chartboost.showInterstitial(strLocation);
    		else
    			Chartboost.cacheInterstitial(strLocation);
    	}
    }
    
    /**
     * Posts a cache request that cacheHandler runs; it does not wait for the ad to load.
     */
    public static void cacheInterstitial(String strLocation) {
    	Message msg = new Message();
		msg.what = msgID_Cache;
		Bundle obj = new Bundle();
		obj.putString("strLocation", strLocation);
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
    }
    
    /**
     * Uses the same "Default" rule for a null or empty location as showHandler, then asks the SDK
     * to fetch an interstitial. Success or failure arrives later through the delegate.
     */
    public static void cacheHandler(Message msg) {
    	Log.i("KWChartBoost", "cacheHandler.......");
    	if(mInited) {
    		Bundle para = (Bundle)msg.obj;
    		String strLocation = para.getString("strLocation");
    		if(strLocation == null || strLocation.equals("")) {
    			strLocation = "Default";
    		}
    		Chartboost.cacheInterstitial(strLocation);
    	}
    }
    
    /**
     * Calls the SDK directly on the caller's thread, with no mInited check and no "Default"
     * substitution, so an empty location is passed through as it is.
     */
    public static boolean hasInterstitial(String strLocation) {
    	return Chartboost.hasInterstitial(strLocation);
    }
    
    /**
     * Unlike the interstitial and video calls, this goes straight to the SDK on the caller's
     * thread. It always uses "Default", and shouldDisplayMoreApps refuses the display, so native
     * code is only notified.
     */
    public static void showMoreApps() {
    	if(mInited) {
    		Chartboost.showMoreApps("Default");
    	}
    }
    
    /**
     * Direct SDK call with the fixed "Default" location; it does nothing before init has finished.
     */
    public static void cacheMoreApps() {
    	if(mInited) {
    		Chartboost.cacheMoreApps("Default");
    	}
    }
    
    /**
     * Posts a request for showVideoHandler, which shows a cached video or starts caching one.
     */
    public static void showRewardedVideo(String strLocation) {
    	Message msg = new Message();
		msg.what = msgID_ShowVideo;
		Bundle obj = new Bundle();
		obj.putString("strLocation", strLocation);
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
    }
    
    /**
     * Same logic as showHandler but for rewarded videos: a null or empty location becomes
     * "Default", a cached video is shown, and otherwise one is requested. The log tag text is the
     * same as the interstitial handler's.
     */
    public static void showVideoHandler(Message msg) {
    	Log.i("KWChartBoost", "showHandler.......");
    	if(mInited) {
    		Bundle para = (Bundle)msg.obj;
    		String strLocation = para.getString("strLocation");
    		if(strLocation == null || strLocation.equals("")) {
    			strLocation = "Default";
    		}
    		if(Chartboost.hasRewardedVideo(strLocation))
    			Chartboost.showRewardedVideo(strLocation);
    		else
    			Chartboost.cacheRewardedVideo(strLocation);
    	}
    }
    
    /**
     * Posts a request that cacheVideoHandler runs.
     */
    public static void cacheRewardedVideo(String strLocation) {
    	Message msg = new Message();
		msg.what = msgID_CacheVideo;
		Bundle obj = new Bundle();
		obj.putString("strLocation", strLocation);
		msg.obj = obj;
		KWGameBox.instance.sendKWMessage(msg);
    }
    
    /**
     * Requests a rewarded video for the location, or for "Default" if it is null or empty, and
     * only after init has finished.
     */
    public static void cacheVideoHandler(Message msg) {
    	Log.i("KWChartBoost", "cacheVideoHandler.......");
    	if(mInited) {
    		Bundle para = (Bundle)msg.obj;
    		String strLocation = para.getString("strLocation");
    		if(strLocation == null || strLocation.equals("")) {
    			strLocation = "Default";
    		}
    		Chartboost.cacheRewardedVideo(strLocation);
    	}
    }
    
    /**
     * Direct SDK query on the caller's thread, with no mInited check or location substitution.
     */
    public static boolean hasRewardedVideo(String strLocation) {
    	return Chartboost.hasRewardedVideo(strLocation);
    }
    
    
    /**
     * Implemented in a native library that this class does not load. The delegate calls them on
     * its callback thread, and each one gets only the location string.
     */
    static native void didCacheInterstitialJNI(String location);
    static native void didClickInterstitialJNI(String location);
    static native void didCloseInterstitialJNI(String location);
    static native void didDismissInterstitialJNI(String location);
    static native void didFailToLoadInterstitialJNI(String location);
    static native void didDisplayInterstitialJNI(String location);
    static native void shouldDisplayInterstitialJNI(String location);
    static native void shouldRequestMoreAppsJNI(String location);
    static native void shouldDisplayMoreAppsJNI(String location);
    static native void shouldRequestInterstitialJNI(String location);
	static native void didCacheMoreAppsJNI(String location);
	static native void didClickMoreAppsJNI(String location);
	static native void didCloseMoreAppsJNI(String location);
	static native void didDismissMoreAppsJNI(String location);
	static native void didFailToLoadMoreAppsJNI(String location);
	static native void didDisplayMoreAppsJNI(String location);
	static native void shouldDisplayRewardedVideoJNI(String location);
	static native void didCacheRewardedVideoJNI(String location);
    static native void didCloseRewardedVideoJNI(String location);
	static native void didClickRewardedVideoJNI(String location);
	static native void didCompleteRewardedVideoJNI(String location);
	static native void didDismissRewardedVideoJNI(String location);
	static native void didDisplayRewardedVideoJNI(String location);
	static native void didFailToLoadRewardedVideoJNI(String location);
	static native void didFailToRecordClickJNI(String location);
}
