/*
 * The native engine's part of the start (the game's engine is not rebuilt): runs OneB2F under
 * Robolectric as Android starts it, from the manifest's launch intent, prints the Android log of
 * every tag, then reads the engine's calls from standard input, one a line:
 *   KWChartBoost.showInterstitial level1   a bridge's public static method, the words its arguments
 *   pause | resume                          the activity's lifecycle
 *   result CODE [key=value ...]             answers the activity last started for a result
 * After each line the main looper runs until idle.
 */
package com.vellevel.oneb2f;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vellevel.chartboost.KWChartBoost;
import com.vellevel.facebook.KWFacebook;
import com.vellevel.kwumeng.KWUMeng;
import com.vellevel.youmi.KWYoumi;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OneB2FLauncher {
	private static final Class<?>[] BRIDGES = { KWChartBoost.class, KWFacebook.class, KWUMeng.class, KWYoumi.class };
	/** A word is a double-quoted string, which may hold spaces or be empty, or a run of non-spaces. */
	private static final Pattern WORD = Pattern.compile("\"([^\"]*)\"|(\\S+)");

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(OneB2FLauncher.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activityClass = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, launch).setup();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null; ) {
			List<String> words = new ArrayList<String>();
			for (Matcher m = WORD.matcher(line); m.find(); )
				words.add(m.group(1) != null ? m.group(1) : m.group(2));
			if (words.isEmpty())
				continue;
			try {
				run(controller, words);
				shadowOf(Looper.getMainLooper()).idle();
			} catch (InvocationTargetException e) {
				System.out.println("error: " + line + ": " + e.getCause());
			} catch (Exception | LinkageError e) {
				System.out.println("error: " + line + ": " + e);
			}
		}
	}

	private static void run(ActivityController<? extends Activity> controller, List<String> words) throws Exception {
		String command = words.get(0);
		if (command.equals("pause")) {
			controller.pause();
		} else if (command.equals("resume")) {
			controller.resume();
		} else if (command.equals("result")) {
			ShadowActivity activity = shadowOf(controller.get());
			ShadowActivity.IntentForResult started = null;
			for (ShadowActivity.IntentForResult next; (next = activity.getNextStartedActivityForResult()) != null; )
				started = next;
			if (started == null)
				throw new IllegalStateException("no activity was started for a result");
			Intent data = new Intent();
			for (String extra : words.subList(2, words.size())) {
				String[] keyValue = extra.split("=", 2);
				if (keyValue[1].equals("true") || keyValue[1].equals("false"))
					data.putExtra(keyValue[0], Boolean.parseBoolean(keyValue[1]));
				else
					data.putExtra(keyValue[0], keyValue[1]);
			}
			activity.receiveResult(started.intent, Integer.parseInt(words.get(1)), data);
		} else {
			Method method = bridgeMethod(command, words.size() - 1);
			Object[] arguments = new Object[words.size() - 1];
			for (int i = 0; i < arguments.length; i++) {
				Class<?> type = method.getParameterTypes()[i];
				String word = words.get(i + 1);
				arguments[i] = type == int.class ? Integer.valueOf(word) : type == boolean.class ? Boolean.valueOf(word) : word;
			}
			Object value = method.invoke(null, arguments);
			if (method.getReturnType() != void.class)
				System.out.println(value);
		}
	}

	/** The public static method "Bridge.name" that takes count arguments. */
	private static Method bridgeMethod(String call, int count) throws NoSuchMethodException {
		for (Class<?> bridge : BRIDGES) {
			for (Method method : bridge.getMethods()) {
				if (Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == count
						&& call.equals(bridge.getSimpleName() + "." + method.getName()))
					return method;
			}
		}
		throw new NoSuchMethodException(call + " with " + count + " arguments");
	}
}
