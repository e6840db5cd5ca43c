// A plain stand-in for the Chartboost ad SDK, written from KWChartBoost's calls.
package com.chartboost.sdk.Model;

/** Holds the errors that the delegate's failure callbacks receive. */
public class CBError {
	/** Why an ad did not load: here only an SDK started with an empty app id gets none. */
	public enum CBImpressionError {
		NO_AD_FOUND
	}

	/** Why a click was not recorded; nothing here records clicks, so it has no values. */
	public enum CBClickError {
	}
}
