// A plain stand-in for the Youmi ad SDK, written from KWYoumi's calls.
package net.youmi.android.offers;

/** One credited order: its status and points. */
public class EarnPointsOrderInfo {
	private final int status;
	private final int points;

	EarnPointsOrderInfo(int status, int points) {
		this.status = status;
		this.points = points;
	}

	public int getStatus() {
		return status;
	}

	public int getPoints() {
		return points;
	}
}
