// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

import android.content.Context;

/** Gets the orders the offer wall credited when it closes. */
public interface PointsEarnNotify {
	void onPointEarn(Context context, EarnPointsOrderList list);
}
