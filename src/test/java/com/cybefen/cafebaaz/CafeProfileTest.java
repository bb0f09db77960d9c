/*
 * Robolectric tests of the cafe profile screen against the local CafeWebService and the seeded
 * cafes. Each test gets a fresh server and database and a launcher start whose sync has finished.
 * Helpers open a profile by Guid, read view texts, follow a click to the screen it starts, and
 * compare the shown rates and detail rows with the stored Cafe that ListsTest.stored() gives for a
 * name. The tests cover the shown fields and actions, a cafe without a known phone, sending a
 * rating, and the profile map's single marker.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybefen.cafebaaz.data.Cafe;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The cafe profile, and the profile map that it opens. */
@RunWith(RobolectricTestRunner.class)
public class CafeProfileTest {
	@Before
	public void setUp() throws Exception {
		// The order matters: setUp must come first so that the launcher syncs against the new
		// server and database.
		AppHost.setUp();
		AppHost.startMain();
	}

	private static CafeProfile open(String guid) throws Exception {
		// The profile finds its cafe by the Guid extra.
		return AppHost.open(new Intent(RuntimeEnvironment.getApplication(), CafeProfile.class).putExtra("Guid", guid));
	}

	private static String text(CafeProfile profile, int id) {
		return ((TextView) profile.findViewById(id)).getText().toString();
	}

	/** Opens the screen that a tap on the view starts, checking that it names the cafe. */
	private static <T extends Activity> T opens(CafeProfile profile, int id, Class<T> screen, String guid) throws Exception {
		profile.findViewById(id).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(guid, intent.getStringExtra("Guid"));
		return AppHost.open(intent);
	}

	/** The shown rates and count and the detail rows, "#" left out, in the profile's order. */
	private static void assertShows(CafeProfile profile, Cafe cafe) {
		assertEquals("تعداد رای  " + cafe.getRatenumber(), text(profile, R.id.cafeprofile_ratecount));
		// Rates are cut, not rounded, to one decimal. For example, 47/13 = 3.615... gives 36.15,
		// then 36, and is shown as 3.6.
		assertEquals("" + (int) (cafe.getOverallRate() * 10) / 10.0, text(profile, R.id.cafeprofile_overallratenumber));
		assertEquals("" + (int) (cafe.getMrate() * 10) / 10.0, text(profile, R.id.cafeprofile_mratenumber));
		assertEquals("" + (int) (cafe.getWrate() * 10) / 10.0, text(profile, R.id.cafeprofile_wratenumber));
		assertEquals("" + (int) (cafe.getErate() * 10) / 10.0, text(profile, R.id.cafeprofile_eratenumber));
		// The rating bar holds a float, so it is compared within 0.1.
		assertEquals(cafe.getMrate(), ((RatingBar) profile.findViewById(R.id.cafeprofile_mrateratingbar)).getRating(), 0.1);
		List<String> details = new ArrayList<String>();
		// Detail values are listed in the profile's order with "#" entries skipped. Each row is
		// compared in turn and then the count is checked, so a missing row fails the count check
		// and an extra row fails on the index.
		for (String value : new String[] { cafe.getSigar(), cafe.getWifi(), cafe.getSaatkari(), cafe.getJapark(),
				cafe.getBozorgtarinmiz(), cafe.getExtra(), cafe.getGhelyun(), cafe.getMonasebat(),
				cafe.getSathgheymat(), cafe.getshahr(), cafe.getTedadsandali() })
			if (!value.equals("#"))
				details.add(value);
		ViewGroup rows = (ViewGroup) profile.findViewById(R.id.detail_linearlayout_scrollview);
		for (int i = 0; i < rows.getChildCount(); i++)
			assertEquals(details.get(i), ((TextView) rows.getChildAt(i).findViewById(R.id.detaillayoutcontent)).getText().toString());
		assertEquals(details.size(), rows.getChildCount());
	}

	@Test
	public void profileShowsTheStoredCafeAndItsActionsOpen() throws Exception {
		CafeProfile profile = open("seed-cafe-01");
		Cafe cafe = ListsTest.stored().get("کافه نارنج");
		assertEquals("کافه نارنج", text(profile, R.id.cafeprofilecafename));
		assertEquals(cafe.getAddress(), text(profile, R.id.cafeprofile_addresstxt));
		assertEquals("021-88001234", text(profile, R.id.cafeprofile_teltxt));
		assertShows(profile, cafe);
		// The first detail row's subject must be the label for the first non-"#" detail field.
		ViewGroup first = (ViewGroup) ((ViewGroup) profile.findViewById(R.id.detail_linearlayout_scrollview)).getChildAt(0);
		assertEquals("سیگار", ((TextView) first.findViewById(R.id.detaillayoutsubject)).getText().toString());

		profile.findViewById(R.id.callrl).performClick();
		// Confirms the call dialog, then idles the main looper so anything posted by the click
		// runs before the started intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent's data is "tel:" followed by the number shown in the profile.
		assertEquals("tel:021-88001234", dial.getDataString());

		profile.onOptionsItemSelected(new RoboMenuItem(R.id.cafeprofileinvite));
		// The invite starts a chooser whose EXTRA_INTENT is a SEND intent; its text must contain
		// the name, a newline and the address.
		Intent invite = shadowOf(profile).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, invite.getAction());
		assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("کافه نارنج\n" + cafe.getAddress()));

		opens(profile, R.id.cafeprofile_editcafebtn, EditCafe.class, "seed-cafe-01");
	}

	@Test
	public void unknownPhoneAndDetailsAreNotShown() throws Exception {
		// This seed cafe has no known phone: a fixed text is shown instead, and a click on the
		// call area opens no dialog.
		CafeProfile profile = open("seed-cafe-03");
		assertShows(profile, ListsTest.stored().get("کافه سپیدار"));
		assertEquals("نا مشخص", text(profile, R.id.cafeprofile_teltxt));
		profile.findViewById(R.id.callrl).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void ratingIsSentStoredAndShown() throws Exception {
		CafeProfile profile = open("seed-cafe-01");
		// The rate dialog has three bars, set to 5, 4 and 3.
		profile.findViewById(R.id.cafeprofile_ratebtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.mrate)).setRating(5);
		((RatingBar) dialog.findViewById(R.id.wrate)).setRating(4);
		((RatingBar) dialog.findViewById(R.id.erate)).setRating(3);
		dialog.findViewById(R.id.sendrate).performClick();
		// Sending queues an HTTP request; runServices delivers it and waits until the reply has
		// been stored.
		AppHost.runServices();

		// the stand-in counts the seed's 12 ratings at its averages, then this one
		Cafe cafe = ListsTest.stored().get("کافه نارنج");
		// 12 seed ratings plus this one make 13. mrate is (42 + 5) / 13 ≈ 3.615, wrate is (54 + 4)
		// / 13 ≈ 4.462, and erate is (48 + 3) / 13 ≈ 3.923.
		assertEquals(13, cafe.getRatenumber());
		assertEquals((3.5 * 12 + 5) / 13, cafe.getMrate(), 1e-9);
		assertEquals((4.5 * 12 + 4) / 13, cafe.getWrate(), 1e-9);
		assertEquals((4.0 * 12 + 3) / 13, cafe.getErate(), 1e-9);
		// The open profile must already show the updated stored values without being opened again.
		assertShows(profile, cafe);
		assertFalse(dialog.isShowing());
		// 3.615 cut to one decimal is shown as "3.6".
		assertEquals("3.6", text(profile, R.id.cafeprofile_mratenumber));
	}

	@Test
	public void profileMapShowsOneMarkerOnTheCafe() throws Exception {
		// Opens the profile of this seed cafe, then follows the map button to ProfileMap with the
		// same Guid.
		ProfileMap map = opens(open("seed-cafe-12"), R.id.cafeprofile_mapImageBtn, ProfileMap.class, "seed-cafe-12");
		GoogleMap googleMap = ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.profilegooglemap)).getMap();
		// Exactly one marker is expected; it and the camera target must both sit on the cafe's
		// coordinates, 35.795 and 51.431.
		assertEquals(1, googleMap.getMarkers().size());
		LatLng at = googleMap.getMarkers().get(0).getPosition();
		assertEquals(35.795, at.latitude, 1e-9);
		assertEquals(51.431, at.longitude, 1e-9);
		assertEquals(35.795, googleMap.getCameraPosition().target.latitude, 1e-9);
		assertEquals(51.431, googleMap.getCameraPosition().target.longitude, 1e-9);
	}
}
