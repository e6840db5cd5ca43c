/*
 * Checks the analytics bridge's session, event, page-view and online-config reports through its
 * MobclickAgent log lines. The wait helper advances the main looper's clock, and that advance sets
 * every duration the log reports. Tests run in name order, so only the first one sees the bridge
 * before it starts.
 */
package com.vellevel.kwumeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vellevel.oneb2f.LaunchedGame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The first test runs before the bridge is started: KWUMeng stays started for the JVM's life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KWUMengTest extends LaunchedGame {
	private static void start() {
		KWUMeng.startWithAppKey("key1", "channel1");
	}

	/**
	 * Moves the main looper's clock on by millis and runs whatever falls due in that time.
	 */
	private static void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
	}

	@Test
	public void beforeStartNothingIsReportedThenTheSessionFollowsTheActivity() {
		KWUMeng.event("early");
		KWUMeng.beginLogPageView("menu");
		// Before start, the config read is expected to give an empty string.
		assertEquals("", KWUMeng.getConfigParams("levelCount"));
		assertTrue(logged("MobclickAgent").isEmpty());

		start();
		// A second start is expected to be ignored: only key1 and channel1 appear in the log.
		KWUMeng.startWithAppKey("key2", "channel2");
		idle();
		game.pause();
		game.resume();
		wait(3000);
		game.pause();
		// The first pause follows start with no clock advance, hence 0 ms; the second pause
		// follows a 3000 ms wait.
		assertEquals(Arrays.asList("session start: appKey=key1 channel=channel1", "session pause: 0 ms",
				"session resume", "session pause: 3000 ms"), logged("MobclickAgent"));
	}

	@Test
	public void eventWithParasKeepsOnlyKeyValuePairs() {
		start();
		// Pairs are split at ### and each key from its value at ---: a---1 gives a=1 and ---2
		// gives an empty key with 2, while b (no ---) and c---3---4 (three parts) are expected to
		// be dropped.
		KWUMeng.eventWithParas("e", "a---1###b###---2###c---3---4");
		assertTrue(logged("MobclickAgent").contains("event e {\"\":\"2\",\"a\":\"1\"}"));
	}

	@Test
	public void eventsAreReportedWithLabelMapValueAndDuration() {
		start();
		KWUMeng.event("win");
		KWUMeng.event("win", "level2");
		KWUMeng.eventWithParas("buy", "item---sword###count---2");
		KWUMeng.eventValue("score", 120);
		KWUMeng.beginEvent("boss");
		KWUMeng.beginEvent("boss", "hard");
		wait(2000);
		KWUMeng.endEvent("boss");
		wait(500);
		KWUMeng.endEvent("boss", "hard");
		KWUMeng.endEvent("never begun");
		// Both boss events begin at the same moment: the plain one ends after 2000 ms, and the
		// labelled one ends 500 ms later, at 2500 ms.
		assertEquals(Arrays.asList("event win", "event win label=level2", "event buy {\"count\":\"2\",\"item\":\"sword\"}",
				"event score value=120", "event boss: 2000 ms", "event boss label=hard: 2500 ms"),
				logged("MobclickAgent").subList(1, 7));
	}

	@Test
	public void onlineConfigGivesLoadedValuesAndEmptyForUnknownKeys() {
		start();
		// The property names the stub file that the config update loads.
		System.setProperty("umeng.config", "stubs/umeng-config.properties");
		KWUMeng.updateOnlineConfig();
		assertEquals("12", KWUMeng.getConfigParams("levelCount"));
		assertEquals("", KWUMeng.getConfigParams("unknown"));
	}

	@Test
	public void pageViewReportsItsDuration() {
		start();
		KWUMeng.beginLogPageView("menu");
		wait(1500);
		KWUMeng.endLogPageView("menu");
		assertTrue(logged("MobclickAgent").contains("page menu: 1500 ms"));
	}
}
