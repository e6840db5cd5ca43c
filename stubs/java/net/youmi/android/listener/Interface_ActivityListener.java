// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.listener;

import android.content.Context;

/** Told when the full-screen offer wall closes. */
public interface Interface_ActivityListener {
	void onActivityDestroy(Context context);
}
