/*
 * Checks that the app runs as GameApplication and that its start-up logs the crash reporter before
 * the SDK application, exactly once each.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameApplicationTest {
	@Test
	public void appStartInitsBuglyThenTheSdkApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		StringBuilder tags = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.tag.equals("CrashReport") || item.tag.equals("WXinSDK")) {
				tags.append(item.tag).append(' ');
			}
		}
		// The trailing space comes from appending one after every matching tag, so any extra or
		// reordered line fails.
		assertEquals("CrashReport WXinSDK ", tags.toString());
	}
}
