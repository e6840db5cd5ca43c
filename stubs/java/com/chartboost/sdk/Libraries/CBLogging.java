// A plain stand-in for the Chartboost ad SDK, written from KWChartBoost's calls.
package com.chartboost.sdk.Libraries;

/** Holds the logging level that Chartboost.setLoggingLevel takes. */
public class CBLogging {
	public enum Level {
		ALL
	}
}
