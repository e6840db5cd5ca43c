/*
 * A small working replacement for UMeng's analytics client, whose servers can't be reached from
 * here; only the members that KWUMeng calls. It does the analytics' work on this machine: each
 * report is one Android log line under the tag MobclickAgent. The online parameters come from a
 * file of key=value lines named by the system property umeng.config, in place of UMeng's
 * online-config server.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static long resumedAt;
	/** When each open page or timed event began, by its name (and label). */
	private static final HashMap<String, Long> begun = new HashMap<String, Long>();
	private static final Properties onlineConfig = new Properties();

	/** Starts a session for that app key and channel. */
	public static void onResume(Context context, String appKey, String channel) {
		Log.i(TAG, "session start: appKey=" + appKey + " channel=" + channel);
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onResume(Context context) {
		Log.i(TAG, "session resume");
		resumedAt = SystemClock.elapsedRealtime();
	}

	public static void onPause(Context context) {
		Log.i(TAG, "session pause: " + (SystemClock.elapsedRealtime() - resumedAt) + " ms");
	}

	public static void onPageStart(String page) {
		begin("page " + page);
	}

	public static void onPageEnd(String page) {
		end("page " + page);
	}

	public static void onEvent(Context context, String id) {
		Log.i(TAG, "event " + id);
	}

	public static void onEvent(Context context, String id, String label) {
		Log.i(TAG, "event " + id + " label=" + label);
	}

	public static void onEvent(Context context, String id, Map<String, String> map) {
		Log.i(TAG, "event " + id + " " + new JSONObject(new TreeMap<String, String>(map)));
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
		Log.i(TAG, "event " + id + (map == null ? "" : " " + new JSONObject(new TreeMap<String, String>(map)))
				+ " value=" + value);
	}

	public static void onEventBegin(Context context, String id) {
		begin("event " + id);
	}

	public static void onEventEnd(Context context, String id) {
		end("event " + id);
	}

	public static void onEventBegin(Context context, String id, String label) {
		begin("event " + id + " label=" + label);
	}

	public static void onEventEnd(Context context, String id, String label) {
		end("event " + id + " label=" + label);
	}

	private static void begin(String name) {
		begun.put(name, SystemClock.elapsedRealtime());
	}

	/** Reports how long the page or event lasted; one that never began has nothing to report. */
	private static void end(String name) {
		Long start = begun.remove(name);
		if (start != null)
			Log.i(TAG, name + ": " + (SystemClock.elapsedRealtime() - start) + " ms");
	}

	public static void updateOnlineConfig(Context context) {
		String file = System.getProperty("umeng.config", "");
		try (Reader reader = new FileReader(file)) {
			onlineConfig.load(reader);
			Log.i(TAG, "online config: " + onlineConfig.size() + " parameters");
		} catch (IOException e) {
			Log.i(TAG, "online config unavailable: " + e);
		}
	}

	/** The loaded value of key, or "" for a key it doesn't have. */
	public static String getConfigParams(Context context, String key) {
		return onlineConfig.getProperty(key, "");
	}
}
