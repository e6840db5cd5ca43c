// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls: the states a Session goes through.
package com.facebook;

public enum SessionState {
	OPENING, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED;

	public boolean isOpened() { return this == OPENED || this == OPENED_TOKEN_UPDATED; }
	public boolean isClosed() { return this == CLOSED_LOGIN_FAILED || this == CLOSED; }
}
