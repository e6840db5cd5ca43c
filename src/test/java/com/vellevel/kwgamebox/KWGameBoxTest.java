/*
 * Checks KWGameBox's message passing, its activity-result chain and the native message format.
 * Handlers and children stay in static lists for the JVM's life, so ids keep growing across tests.
 * Each test therefore compares only what its own handlers and children record in handled.
 */
package com.vellevel.kwgamebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;

import com.vellevel.oneb2f.LaunchedGame;
import com.vellevel.oneb2f.OneB2F;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KWGameBoxTest extends LaunchedGame {
	/**
	 * Records what this test's handlers and children were given, in call order; JUnit makes a new
	 * list for each test.
	 */
	private final List<String> handled = new ArrayList<String>();

	private int register(final String name) {
		return KWGameBox.registerMessageHandler(new KWMessageHandler() {
			public void handleMessage(Message msg) {
				// Fails the test if a handler runs on any thread other than the main one.
				assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
				handled.add(name + " " + msg.obj);
			}
		});
	}

	@Test
	public void startsFromLaunchIntentAndHandlesMessagesOnTheMainThread() throws Exception {
		// The launch intent resolves to OneB2F, and setup's onCreate has set instance and put
		// rootLayout into the content view.
		assertEquals(OneB2F.class.getName(), launchIntent.getComponent().getClassName());
		assertSame(game.get(), KWGameBox.instance);
		assertSame(game.get().findViewById(android.R.id.content), KWGameBox.rootLayout.getParent());
		register("first");
		final int second = register("second");
		Thread engine = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = second;
				msg.obj = "from the engine";
				KWGameBox.instance.sendKWMessage(msg);
			}
		};
		engine.start();
		engine.join();
		// The engine thread has finished, but its message still waits in the main looper's queue
		// until idle() runs it.
		assertTrue(handled.isEmpty());
		idle();
		// Only the handler whose id was used as what runs; the one registered as first does not.
		assertEquals(Arrays.asList("second from the engine"), handled);
	}

	@Test
	public void messageWithUnknownIdIsDropped() {
		int id = register("known");
		// Both 0 and id + 1 fall outside 1..size, because the id just handed out equals the list's
		// size: with id 3, 4 > 3, so no handler runs.
		for (int what : new int[] { 0, id + 1 }) {
			Message msg = new Message();
			msg.what = what;
			KWGameBox.instance.sendKWMessage(msg);
		}
		idle();
		assertTrue(handled.isEmpty());
	}

	@Test
	public void activityResultStopsAtTheFirstChildThatHandlesIt() {
		for (final String name : new String[] { "declines", "handles", "never asked" }) {
			KWGameBox.registerKWGameBoxChild(new KWGameBoxChild() {
				public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
					handled.add(name + " " + requestCode + " " + resultCode);
					return name.equals("handles");
				}
			});
		}
		// A resultCode of -1 is Activity.RESULT_OK; the children are asked in registration order,
		// and the chain stops at the first one that returns true.
		shadowOf(game.get()).callOnActivityResult(7, -1, new Intent());
		assertEquals(Arrays.asList("declines 7 -1", "handles 7 -1"), handled);
	}

	@Test
	public void packedMessageDecodesBackAndMissingKeyGivesEmptyList() {
		KWNativeMessageEncode enc = new KWNativeMessageEncode("UserInfo");
		enc.PackElementString("Id", "42");
		enc.PackElementString("Name", "Ann");
		// Keys keep the order in which they were packed.
		assertEquals("{\"UserInfo\":{\"Id\":\"42\",\"Name\":\"Ann\"}}", enc.packedMessage);

		KWNativeMessageDecode dec = new KWNativeMessageDecode("{\"Login\":{\"Permissions\":[\"email\",\"user_friends\"]}}");
		assertEquals(Arrays.asList("email", "user_friends"), dec.getStringArray("Permissions"));
		assertEquals(0, dec.getStringArray("Missing").size());
		// Text that is not JSON leaves no elements, so any key gives an empty list.
		assertEquals(0, new KWNativeMessageDecode("not a message").getStringArray("Permissions").size());
	}
}
