/*
 * Drives the Facebook bridge through login, permission requests, graph reads and three kinds of
 * post. It checks the engine's callbacks in the log and the activities and dialogs the bridge
 * opens. Graph reads get their data when the facebook.graph system property names the stub graph
 * file, and are expected to fail once it is cleared. Most tests log in through login(), which
 * idles and clears the log so that only later callbacks are compared. Tests run in name order, so
 * the first one sees no session.
 */
package com.vellevel.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.Session;
import com.vellevel.oneb2f.LaunchedGame;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

/** The first test runs before any login: KWFacebook's instance lives for the JVM's life. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class KWFacebookTest extends LaunchedGame {
	/**
	 * A packed Login message, which the bridge reads for its Permissions array.
	 */
	private static final String EMAIL = "{\"Login\":{\"Permissions\":[\"email\"]}}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Idles first so the login callback has run, then clears the log so the caller's engine() sees
	 * only what follows.
	 */
	private static void login() {
		KWFacebook.login(true, EMAIL);
		idle();
		ShadowLog.clear();
	}

	/**
	 * Gives the next activity the game started for a result, or null when it started none, which
	 * the local-picture test relies on.
	 */
	private ShadowActivity.IntentForResult started() {
		return shadowOf(game.get()).getNextStartedActivityForResult();
	}

	@Test
	public void beforeLoginNothingIsAskedThenLoginLogoutAndSilentLogin() {
		// Before login, none of these calls is expected to send anything to the engine.
		KWFacebook.requestNewReadPermissions(EMAIL);
		KWFacebook.requestNewPublishPermissions(EMAIL);
		KWFacebook.getCurrentUserInfo();
		KWFacebook.getFriendList();
		KWFacebook.logout();
		assertTrue(engine().isEmpty());
		assertFalse(KWFacebook.isLogin());

		KWFacebook.login(true, "{\"Login\":{\"Permissions\":[\"email\",\"user_friends\"]}}");
		assertEquals(Arrays.asList("kwfbDidLoginJNI"), engine());
		assertTrue(KWFacebook.isLogin());
		// The session holds the permissions in the order the message listed them.
		assertEquals(Arrays.asList("email", "user_friends"), Session.getActiveSession().getPermissions());

		ShadowLog.clear();
		// A false login while the session is still open is expected to report a login again.
		KWFacebook.login(false, EMAIL);
		assertEquals(Arrays.asList("kwfbDidLoginJNI"), engine());

		KWFacebook.logout();
		assertFalse(KWFacebook.isLogin());
		ShadowLog.clear();
		// After logout, the same false login is expected to report kwfbDidnotLoginJNI instead.
		KWFacebook.login(false, EMAIL);
		assertEquals(Arrays.asList("kwfbDidnotLoginJNI"), engine());
		assertFalse(KWFacebook.isLogin());
	}

	@Test
	public void currentUserInfoPacksTheFieldsTheUserHas() {
		login();
		System.setProperty("facebook.graph", "stubs/facebook-graph.json");
		KWFacebook.getCurrentUserInfo();
		// Keys come out in the order they were packed, because org.json keeps insertion order, and
		// org.json writes each slash in the birthday as \/.
		assertEquals(Arrays.asList("kwfbGetCurrentUserInfoOKJNI {\"UserInfo\":{\"Id\":\"42\",\"Name\":\"Ann Lee\","
				+ "\"FirstName\":\"Ann\",\"LastName\":\"Lee\",\"Birthday\":\"04\\/12\\/1990\"}}"), engine());

		ShadowLog.clear();
		System.clearProperty("facebook.graph");
		KWFacebook.getCurrentUserInfo();
		// With the property cleared, the same read is expected to report failure.
		assertEquals(Arrays.asList("kwfbGetCurrentUserInfoFailedJNI"), engine());
	}

	@Test
	public void friendListPacksIdAndNameByPosition() {
		login();
		System.setProperty("facebook.graph", "stubs/facebook-graph.json");
		KWFacebook.getFriendList();
		// Each friend's keys carry its position in the list: the first friend gives Id0 and Name0,
		// and the second gives Id1 and Name1.
		assertEquals(Arrays.asList("kwfbGetFriendListOKJNI {\"FriendList\":{\"Id0\":\"7\",\"Name0\":\"Bob Ray\","
				+ "\"Id1\":\"8\",\"Name1\":\"Cy Tan\"}}"), engine());
	}

	@Test
	public void newPermissionsAreOkAtOnceWhenHeldElseAfterTheGrant() {
		login();
		KWFacebook.requestNewReadPermissions(EMAIL);
		KWFacebook.requestNewPublishPermissions(EMAIL);
		// The session already holds email, so both requests are expected to report OK at once.
		assertEquals(Arrays.asList("kwfbRequestNewReadPermissionsOKJNI", "kwfbRequestNewPublishPermissionsOKJNI"), engine());

		ShadowLog.clear();
		KWFacebook.requestNewReadPermissions("{\"Login\":{\"Permissions\":[\"user_friends\"]}}");
		KWFacebook.requestNewPublishPermissions("{\"Login\":{\"Permissions\":[\"publish_actions\"]}}");
		assertEquals(Arrays.asList("kwfbRequestNewReadPermissionsOKJNI", "kwfbRequestNewPublishPermissionsOKJNI"), engine());
		// New grants are added after the permissions the session already holds.
		assertEquals(Arrays.asList("email", "user_friends", "publish_actions"), Session.getActiveSession().getPermissions());

		KWFacebook.logout();
		ShadowLog.clear();
		KWFacebook.requestNewReadPermissions("{\"Login\":{\"Permissions\":[\"user_likes\"]}}");
		KWFacebook.requestNewPublishPermissions("{\"Login\":{\"Permissions\":[\"manage_pages\"]}}");
		// After logout, neither request is expected to report anything, neither OK nor failed.
		assertTrue(engine().isEmpty());
	}

	@Test
	public void openGraphPostStartsTheFacebookAppAndItsResultIsHandledOnce() throws Exception {
		login();
		// The empty sixth argument is expected to leave no description key in the posted object.
		KWFacebook.postOpenGraph("ns", "share", "level", "Level 2", "http://game.example/2", "",
				"http://game.example/2.png", false, false);
		idle();
		ShadowActivity.IntentForResult post = started();
		// The post goes out as an activity for result whose action extra is JSON: its type joins
		// namespace and action with a colon, and the object sits under the action's name.
		JSONObject action = new JSONObject(post.intent.getStringExtra("action"));
		assertEquals("ns:share", action.getString("type"));
		JSONObject object = action.getJSONObject("share");
		assertEquals("ns:level", object.getString("type"));
		assertEquals("Level 2", object.getString("title"));
		assertEquals("http://game.example/2.png", object.getJSONArray("image").getString(0));
		assertFalse(object.has("description"));

		Intent result = new Intent().putExtra("didComplete", true).putExtra("completionGesture", "post");
		// Each receiveResult goes through the activity's onActivityResult, and the second call
		// repeats the same result; the test expects the bridge to log it only once.
		shadowOf(game.get()).receiveResult(post.intent, Activity.RESULT_OK, result);
		shadowOf(game.get()).receiveResult(post.intent, Activity.RESULT_OK, result);
		assertEquals(1, Collections.frequency(logged("KWFacebook"), "FB dialog post result:post"));
	}

	@Test
	public void openGraphPostWithALocalPictureAttachesItOrPostsNothing() throws Exception {
		login();
		File picture = folder.newFile("shot.png");
		// Writes a real 4 by 4 PNG file, so the bridge has a picture to read.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
		KWFacebook.postOpenGraph("ns", "share", "level", "Level 2", "", "", picture.getPath(), true, true);
		idle();
		// The local picture is expected to be attached as exactly one image.
		assertEquals(1, started().intent.getIntExtra("imageCount", 0));

		// A picture path with no file behind it is expected to start no activity at all.
		KWFacebook.postOpenGraph("ns", "share", "level", "Level 2", "", "", folder.getRoot() + "/none.png", true, true);
		idle();
		assertNull(started());
	}

	@Test
	public void shareDialogCarriesThePost() {
		login();
		KWFacebook.postViaShareDialog("Title", "Caption", "http://game.example", "Description", "http://game.example/p.png");
		idle();
		Intent share = started().intent;
		// The share dialog is sent to the Facebook app's package, with the caption and picture as
		// extras.
		assertEquals("com.facebook.katana", share.getPackage());
		assertEquals("Caption", share.getStringExtra("caption"));
		assertEquals("http://game.example/p.png", share.getStringExtra("picture"));
	}

	@Test
	public void webFeedDialogShowsOnlyWithAnOpenSession() {
		login();
		KWFacebook.logout();
		KWFacebook.postViaWebDialog("Title", "Caption", "http://game.example", "Description", "http://game.example/p.png");
		idle();
		// With the session closed, no dialog is expected to appear.
		assertNull(ShadowDialog.getLatestDialog());

		login();
		KWFacebook.postViaWebDialog("Title", "Caption", "http://game.example", "Description", "http://game.example/p.png");
		idle();
		Dialog feed = ShadowDialog.getLatestDialog();
		assertTrue(feed.isShowing());
		// The feed dialog's message is expected to list name, caption, link, description and
		// picture, one per line, in that order.
		assertEquals("name: Title\ncaption: Caption\nlink: http://game.example\ndescription: Description\n"
				+ "picture: http://game.example/p.png", ((TextView) feed.findViewById(android.R.id.message)).getText().toString());
	}
}
