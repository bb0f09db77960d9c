/*
 * A Robolectric test of the About screen. Clicking the feedback view must start a chooser that
 * wraps a SENDTO intent with a mailto address. Clicking the store comment view must start an EDIT
 * intent with a bazaar scheme, and the back menu item must finish the activity.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The about screen: feedback mail, rating in the store app, back. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	@Test
	public void feedbackRatingAndBack() throws Exception {
		// No AppHost.setUp is called; the screen is opened straight from an explicit intent.
		About about = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), About.class));
		about.findViewById(R.id.sendfeedback).performClick();
		// Each getNextStartedActivity call takes the next started intent in start order, so the
		// second check below sees only the store intent.
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		about.findViewById(R.id.commentinbazaar).performClick();
		Intent store = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, store.getAction());
		assertEquals("bazaar", store.getData().getScheme());

		about.onOptionsItemSelected(new RoboMenuItem(R.id.aboutback));
		assertTrue(about.isFinishing());
	}
}
