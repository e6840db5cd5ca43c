package com.vellevel.chartboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellevel.oneb2f.LaunchedGame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The first test runs before init: KWChartBoost stays initialised for the JVM's life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KWChartBoostTest extends LaunchedGame {
	@Test
	public void initStartsTheSdkAndOnlyThenTakesRequests() {
		// Before init, neither call is expected to reach the engine.
		KWChartBoost.cacheInterstitial("early");
		KWChartBoost.cacheMoreApps();
		assertTrue(engine().isEmpty());

		KWChartBoost.init("app1", "secret1");
		assertEquals(Arrays.asList("start with app id 'app1'"), logged("Chartboost"));
		KWChartBoost.cacheInterstitial("level1");
		assertEquals(Arrays.asList("shouldRequestInterstitialJNI level1", "didCacheInterstitialJNI level1"), engine());
		assertTrue(KWChartBoost.hasInterstitial("level1"));
	}

	@Test
	public void interstitialIsCachedByTheFirstShowAndShownByTheNext() {
		KWChartBoost.init("app1", "secret1");
		// The test expects both an empty and a null location to become Default.
		KWChartBoost.showInterstitial("");
		assertEquals(Arrays.asList("shouldRequestInterstitialJNI Default", "didCacheInterstitialJNI Default"), engine());
		assertTrue(KWChartBoost.hasInterstitial("Default"));

		ShadowLog.clear();
		KWChartBoost.showInterstitial(null);
		assertEquals(Arrays.asList("shouldDisplayInterstitialJNI Default", "didDisplayInterstitialJNI Default",
				"didDismissInterstitialJNI Default", "didCloseInterstitialJNI Default"), engine());
		assertFalse(KWChartBoost.hasInterstitial("Default"));
	}

	@Test
	public void moreAppsAreCachedAndNeverDisplayed() {
		KWChartBoost.init("app1", "secret1");
		KWChartBoost.cacheMoreApps();
		assertEquals(Arrays.asList("shouldRequestMoreAppsJNI Default", "didCacheMoreAppsJNI Default"), engine());
		ShadowLog.clear();
		KWChartBoost.showMoreApps();
		// Only the should-display callback is expected here; no did-display line follows it.
		assertEquals(Arrays.asList("shouldDisplayMoreAppsJNI Default"), engine());
	}

	@Test
	public void rewardedVideoIsCachedThenShownToCompletion() {
		KWChartBoost.init("app1", "secret1");
		KWChartBoost.cacheRewardedVideo("bonus");
		assertEquals(Arrays.asList("didCacheRewardedVideoJNI bonus"), engine());
		assertTrue(KWChartBoost.hasRewardedVideo("bonus"));

		ShadowLog.clear();
		KWChartBoost.showRewardedVideo("bonus");
		assertEquals(Arrays.asList("shouldDisplayRewardedVideoJNI bonus", "didDisplayRewardedVideoJNI bonus",
				"didCompleteRewardedVideoJNI bonus", "didDismissRewardedVideoJNI bonus", "didCloseRewardedVideoJNI bonus"),
				engine());
		assertFalse(KWChartBoost.hasRewardedVideo("bonus"));
	}

	@Test
	public void startedWithEmptyAppIdTheAdFailsToLoad() {
		KWChartBoost.init("", "secret1");
		KWChartBoost.showInterstitial("level9");
		assertEquals(Arrays.asList("shouldRequestInterstitialJNI level9", "didFailToLoadInterstitialJNI level9"), engine());
		assertFalse(KWChartBoost.hasInterstitial("level9"));
	}
}
