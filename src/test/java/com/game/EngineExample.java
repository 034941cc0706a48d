/*
 * Serves as a hand-run driver rather than a check: it asserts nothing and only prints captured log
 * lines.
 */
package com.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the engine: launches MainActivity, hands it each call of the file named by -Dcalls (one a
 * line: function name, a space, the argument), then prints what reached the engine and the SDK.
 * Run by the README's start command, not by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
	@Test
	public void play() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Draining the main looper after launch and after each call lets posted work, such as the
		// render view's ready broadcast, finish before the next call.
		shadowOf(Looper.getMainLooper()).idle();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			// The limit of 2 keeps spaces inside the argument; a line with no space, such as
			// "logout", calls with a null argument.
			String[] call = line.split(" ", 2);
			activity.callChannel(call[0], call.length > 1 ? call[1] : null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("RenderView") || item.tag.equals("WXinSDK")) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
	}
}
