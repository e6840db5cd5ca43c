// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: dialogs of the Facebook app, which is taken to be installed.
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.model.OpenGraphAction;

import java.util.Collection;
import java.util.List;

/**
 * A dialog of the Facebook app. present() starts, for result REQUEST_CODE, an intent with action
 * "com.facebook.katana.DIALOG" for the package com.facebook.katana whose extras are the dialog's
 * fields: "dialog" ("share", "open_graph" or "photos"), then for share "name", "caption", "link",
 * "description", "picture"; for open_graph "action" (the action with its object as JSON),
 * "previewPropertyName"; with images "imageCount" (and "userGenerated" for the action's object).
 */
public class FacebookDialog {
	public static final int REQUEST_CODE = 0xFB;

	public interface Callback {
		void onComplete(PendingCall pendingCall, Bundle data);
		void onError(PendingCall pendingCall, Exception error, Bundle data);
	}

	public enum OpenGraphActionDialogFeature {
		OG_ACTION_DIALOG
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}
	}

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		Log.i("Facebook", "starting the Facebook app: " + intent.getExtras());
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static boolean canPresentOpenGraphActionDialog(Context context, OpenGraphActionDialogFeature... features) {
		return true;
	}

	/**
	 * If requestCode is the call's, gives the result's extras to callback: onError with an "error"
	 * extra, else onComplete. Returns whether the result was the call's.
	 */
	public static boolean handleActivityResult(Context context, PendingCall appCall, int requestCode, Intent data,
			Callback callback) {
		if (requestCode != appCall.requestCode)
			return false;
		Bundle extras = data.getExtras() != null ? data.getExtras() : new Bundle();
		String error = extras.getString("error");
		if (error != null)
			callback.onError(appCall, new Exception(error), extras);
		else
			callback.onComplete(appCall, extras);
		return true;
	}

	public static boolean getNativeDialogDidComplete(Bundle result) { return result.getBoolean("didComplete"); }
	public static String getNativeDialogCompletionGesture(Bundle result) { return result.getString("completionGesture"); }

	public abstract static class Builder {
		final Activity activity;
		final Intent intent = new Intent("com.facebook.katana.DIALOG").setPackage("com.facebook.katana");

		Builder(Activity activity, String dialog) {
			this.activity = activity;
			intent.putExtra("dialog", dialog);
		}

		public boolean canPresent() { return true; }
		public FacebookDialog build() { return new FacebookDialog(activity, intent); }

		void addImages(Collection<Bitmap> images) {
			intent.putExtra("imageCount", intent.getIntExtra("imageCount", 0) + images.size());
		}
	}

	public static class ShareDialogBuilder extends Builder {
		public ShareDialogBuilder(Activity activity) {
			super(activity, "share");
		}

		private ShareDialogBuilder put(String key, String value) {
			intent.putExtra(key, value);
			return this;
		}

		public ShareDialogBuilder setName(String name) { return put("name", name); }
		public ShareDialogBuilder setCaption(String caption) { return put("caption", caption); }
		public ShareDialogBuilder setLink(String link) { return put("link", link); }
		public ShareDialogBuilder setDescription(String description) { return put("description", description); }
		public ShareDialogBuilder setPicture(String picture) { return put("picture", picture); }
	}

	public static class OpenGraphActionDialogBuilder extends Builder {
		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String previewPropertyName) {
			super(activity, "open_graph");
			intent.putExtra("action", action.toString());
			intent.putExtra("previewPropertyName", previewPropertyName);
		}

		public OpenGraphActionDialogBuilder setImageAttachmentsForObject(String objectProperty, List<Bitmap> bitmaps,
				boolean isUserGenerated) {
			addImages(bitmaps);
			intent.putExtra("userGenerated", isUserGenerated);
			return this;
		}

		public OpenGraphActionDialogBuilder setImageAttachmentsForAction(List<Bitmap> bitmaps) {
			addImages(bitmaps);
			return this;
		}
	}

	public static class PhotoShareDialogBuilder extends Builder {
		public PhotoShareDialogBuilder(Activity activity) {
			super(activity, "photos");
		}

		public PhotoShareDialogBuilder addPhotos(Collection<Bitmap> photos) {
			addImages(photos);
			return this;
		}
	}
}
