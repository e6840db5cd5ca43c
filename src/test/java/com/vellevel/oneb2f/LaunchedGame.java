package com.vellevel.oneb2f;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts OneB2F from the manifest's launch intent, as Android does, before each test. The bridges
 * keep static state (ids, instances) for the JVM's life, and each test class runs in a JVM of its
 * own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	protected ActivityController<OneB2F> game;
	protected Intent launchIntent;

	@Before
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		game = Robolectric.buildActivity(OneB2F.class, launchIntent).setup();
	}

	/** Runs the main looper until idle: what was sent, and what it set off, is done. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What a tag logged so far, a line each, once the main looper is idle. */
	protected static List<String> logged(String tag) {
		idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines.add(item.msg);
		return lines;
	}

	/** The native engine's callbacks so far: its "oneb2f" log lines. */
	protected static List<String> engine() {
		return logged("oneb2f");
	}
}
