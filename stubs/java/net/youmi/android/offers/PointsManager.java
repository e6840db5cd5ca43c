// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Holds the notifies that OffersManager tells about earned orders. */
public class PointsManager {
	private static PointsManager instance;
	final List<PointsEarnNotify> notifies = new ArrayList<PointsEarnNotify>();

	public static PointsManager getInstance(Context context) {
		if (instance == null) {
			instance = new PointsManager();
		}
		return instance;
	}

	public void registerPointsEarnNotify(PointsEarnNotify notify) {
		notifies.add(notify);
	}
}
