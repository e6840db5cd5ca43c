// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.spot;

/** Told how showing a spot ad went. */
public interface SpotDialogListener {
	void onShowSuccess();
	void onShowFailed();
	void onSpotClosed();
}
