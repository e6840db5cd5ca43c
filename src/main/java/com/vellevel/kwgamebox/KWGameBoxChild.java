package com.vellevel.kwgamebox;

import android.content.Intent;

/**
 * A part of the game that follows the activity. Registered with KWGameBox.registerKWGameBoxChild,
 * it is told of onPause and onResume, and offered each activity result; by default it does nothing
 * and leaves the result to the next child.
 */
public class KWGameBoxChild {
	public void onPause() {
	}

	public void onResume() {
	}

	/**
	 * Returns true when this child has handled the result, which then goes to no later child.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
