package com.vellevel.kwgamebox;

import android.os.Message;

/**
 * Does the work of one message id. KWGameBox.registerMessageHandler hands out the id, and
 * handleMessage runs on the main thread for each message sent with that id as its what.
 */
public interface KWMessageHandler {
	void handleMessage(Message msg);
}
