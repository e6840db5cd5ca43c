// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

import java.util.ArrayList;
import java.util.List;

/** The orders one offer wall visit credited, in order. */
public class EarnPointsOrderList {
	private final List<EarnPointsOrderInfo> orders = new ArrayList<EarnPointsOrderInfo>();

	/** Reads "status:points" pairs separated by commas, as in "1:30,0:5"; null or empty is none. */
	EarnPointsOrderList(String pairs) {
		if (pairs == null || pairs.isEmpty()) {
			return;
		}
		for (String pair : pairs.split(",")) {
			String[] parts = pair.split(":");
			orders.add(new EarnPointsOrderInfo(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())));
		}
	}

	public int size() {
		return orders.size();
	}

	public EarnPointsOrderInfo get(int i) {
		return orders.get(i);
	}
}
