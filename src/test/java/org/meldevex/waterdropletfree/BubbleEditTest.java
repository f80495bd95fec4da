/*
 * Launches BubbleEdit with the launcher intent, then polls up to 50 times, 100 ms apart, for the
 * activity it starts. That gives the splash about five seconds to hand over. The test then checks
 * that the started activity is Welcome, that the splash is finishing, and that Welcome builds with
 * its help button.
 */
package org.meldevex.waterdropletfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher shows its splash, then opens Welcome. */
@RunWith(RobolectricTestRunner.class)
public class BubbleEditTest {
	@Test
	public void splashOpensWelcome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("org.meldevex.waterdropletfree");
		ActivityController<BubbleEdit> splash = Robolectric.buildActivity(BubbleEdit.class, launch).setup();
		assertNotNull(splash.get().findViewById(android.R.id.content));
		Intent next = null;
		// The loop stops as soon as a started activity appears; after 50 tries next is still null
		// and the assertion below fails with its message.
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		assertNotNull("the splash opened nothing", next);
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());
		Welcome welcome = Robolectric.buildActivity(Welcome.class, next).setup().get();
		assertNotNull(welcome.findViewById(R.id.help));
	}
}
