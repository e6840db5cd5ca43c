/*
 * Checks the Youmi bridge's init, offer walls, points and spot ads against the engine's callbacks
 * and the SpotManager log. Tests run in name order, so the first one inits in test mode and the
 * rest share that init through initOnce.
 */
package com.vellevel.youmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellevel.oneb2f.LaunchedGame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Each KWYoumi.init registers one more points notify for the JVM's life, so the tests init once,
 * and the one that inits without an app id runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KWYoumiTest extends LaunchedGame {
	private static void initOnce() {
		// Inits only while msgID_Init is still 0; once it is set, later tests reuse the existing
		// init.
		if (KWYoumi.msgID_Init == 0)
			KWYoumi.init("app1", "secret1", false);
	}

	@Test
	public void initSetsUpTheSdkAndInTestModeChecksTheOfferWall() {
		KWYoumi.init("app1", "secret1", true);
		assertEquals(Arrays.asList("spot ad loaded"), logged("SpotManager"));
		assertTrue(logged("Youmi").contains("getOfferWallConfig:true"));
	}

	@Test
	public void offerWallsReportClosing() {
		initOnce();
		// With the property cleared, no points are expected, only one close callback per wall.
		System.clearProperty("youmi.orders");
		KWYoumi.showOfferWallFull();
		KWYoumi.showOfferWallDialog();
		assertEquals(Arrays.asList("OnOfferWallClosedJNI", "OnOfferWallClosedJNI"), engine());
	}

	@Test
	public void pointsEarnedReachNativeInListOrder() {
		initOnce();
		// Each comma-separated entry is expected to reach the engine as one OnPointsEarnedJNI
		// carrying its two numbers, in list order, before the wall closes.
		System.setProperty("youmi.orders", "1:30,0:5");
		KWYoumi.showOfferWallFull();
		assertEquals(Arrays.asList("OnPointsEarnedJNI 1 30", "OnPointsEarnedJNI 0 5", "OnOfferWallClosedJNI"), engine());
	}

	@Test
	public void spotAdShowsInTheMappedOrientationAndCloses() {
		initOnce();
		idle();
		// Clears init's log lines, so only the load and shows below are compared.
		ShadowLog.clear();
		KWYoumi.loadAd();
		for (int orientation : new int[] { 1, 0, 7 }) {
			KWYoumi.showAd(orientation);
			idle();
		}
		assertEquals(Arrays.asList("OnShowSuccessJNI", "OnSpotClosedJNI", "OnShowSuccessJNI", "OnSpotClosedJNI",
				"OnShowSuccessJNI", "OnSpotClosedJNI"), engine());
		// Orientation 1 is expected to show as 0, and both 0 and 7 are expected to show as 1.
		assertEquals(Arrays.asList("spot ad loaded", "show spot ad, orientation 0", "show spot ad, orientation 1",
				"show spot ad, orientation 1"), logged("SpotManager"));
	}

	@Test
	public void withoutAppIdTheSpotAdFailsToShow() {
		KWYoumi.init("", "", false);
		// Clears the init lines, so only the show's failure callback is checked.
		ShadowLog.clear();
		KWYoumi.showAd(0);
		assertEquals(Arrays.asList("OnShowFailedJNI"), engine());
	}
}
