// Stand-in for the Facebook Android SDK 3.x, a sign-in service that can't be reached here,
// written from KWFacebook's calls.
package com.facebook;

public enum HttpMethod {
	POST
}
