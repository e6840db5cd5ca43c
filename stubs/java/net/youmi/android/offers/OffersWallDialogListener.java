// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

/** Told when the offer wall dialog closes. */
public interface OffersWallDialogListener {
	void onDialogClose();
}
