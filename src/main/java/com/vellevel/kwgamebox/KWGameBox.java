package com.vellevel.kwgamebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * The game's activity. The native engine runs on its own thread and reaches the Android side by
 * messages: each bridge registers a KWMessageHandler per operation and sends a Message whose what
 * is that handler's id, and the handler runs on the main thread.
 */
public class KWGameBox extends Activity {
	public static KWGameBox instance;
	public static Context _context;
	/** The activity's content view, where the engine's view is placed. */
	public static FrameLayout rootLayout;

	/** Handler ids start at 1: the handler with id n is at index n - 1. */
	private static final ArrayList<KWMessageHandler> messageHandlers = new ArrayList<KWMessageHandler>();
	private static final ArrayList<KWGameBoxChild> children = new ArrayList<KWGameBoxChild>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			KWMessageHandler handler = null;
			synchronized (messageHandlers) {
				// what = 0 (an id that was never registered) and unknown ids match no handler.
				if (msg.what > 0 && msg.what <= messageHandlers.size())
					handler = messageHandlers.get(msg.what - 1);
			}
			if (handler != null)
				handler.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		_context = this;
		rootLayout = new FrameLayout(this);
		setContentView(rootLayout);
	}

	public static int registerMessageHandler(KWMessageHandler handler) {
		synchronized (messageHandlers) {
			messageHandlers.add(handler);
			return messageHandlers.size();
		}
	}

	/**
	 * Callable from any thread: the message is handled on the main thread by the handler
	 * registered under msg.what.
	 */
	public void sendKWMessage(Message msg) {
		mainHandler.sendMessage(msg);
	}

	public static void registerKWGameBoxChild(KWGameBoxChild child) {
		children.add(child);
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (KWGameBoxChild child : children)
			child.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (KWGameBoxChild child : children)
			child.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (KWGameBoxChild child : children) {
			if (child.handleActivityResult(requestCode, resultCode, data))
				break;
		}
	}
}
