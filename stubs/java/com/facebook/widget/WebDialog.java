// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: Facebook's web feed dialog as a plain dialog.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.facebook.Session;

/** Shows in one TextView (id android.R.id.message) the feed post's fields, one "key: value" line each. */
public class WebDialog extends Dialog {
	private WebDialog(Context context, String text) {
		super(context);
		TextView view = new TextView(context);
		view.setId(android.R.id.message);
		view.setText(text);
		setContentView(view);
	}

	/** The post's fields in the order they are set: name, caption, link, description, picture. */
	public static class FeedDialogBuilder {
		private final Context context;
		private final StringBuilder text = new StringBuilder();

		public FeedDialogBuilder(Context context, Session session) {
			this.context = context;
		}

		private FeedDialogBuilder add(String key, String value) {
			text.append(text.length() > 0 ? "\n" : "").append(key).append(": ").append(value);
			return this;
		}

		public FeedDialogBuilder setName(String name) { return add("name", name); }
		public FeedDialogBuilder setCaption(String caption) { return add("caption", caption); }
		public FeedDialogBuilder setLink(String link) { return add("link", link); }
		public FeedDialogBuilder setDescription(String description) { return add("description", description); }
		public FeedDialogBuilder setPicture(String picture) { return add("picture", picture); }

		public WebDialog build() {
			Log.i("Facebook", "feed dialog:\n" + text);
			return new WebDialog(context, text.toString());
		}
	}
}
