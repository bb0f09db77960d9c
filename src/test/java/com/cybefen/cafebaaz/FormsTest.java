/*
 * Drives the add and edit forms end to end under Robolectric. AddCafe starts GetLocation for a map
 * pick and gets lx and ly back as an activity result. EditCafe is reached through CafeProfile's
 * edit button. Each submit is a menu item followed by a confirm dialog, so a test clicks the
 * positive button and then calls AppHost.runServices so the send reaches the CafeWebService that
 * AppHost.setUp started. The test then reads the form fields the server recorded in
 * getPendingCafes.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cybefen.cafebaaz.webservice.CafeWebService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a location (GetLocation), adding a cafe (AddCafe) and editing one (EditCafe). */
@RunWith(RobolectricTestRunner.class)
public class FormsTest {
	/**
	 * The toast text expected after a successful add.
	 */
	private static final String THANKS = "متشکریم! کافه جهت تایید ارسال شد";
	/**
	 * The web service for the current test. It is replaced when a test stops it and calls
	 * AppHost.setUp again, so later checks read the running instance.
	 */
	private CafeWebService server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.setUp();
	}

	@Test
	public void addCafeSendsTheFormWithThePickedLocation() throws Exception {
		// The main screen is started first so that its sync has stored the cafes the picker's map
		// then shows.
		AppHost.startMain();
		AddCafe add = AppHost.open(intent(AddCafe.class));
		add.findViewById(R.id.addcafe_mapbutton).performClick();
		IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		// The "addcafe" extra is set when AddCafe starts the picker; the edit test shows EditCafe
		// leaves it out.
		assertTrue(started.intent.getBooleanExtra("addcafe", false));
		GetLocation pick = AppHost.open(started.intent);
		// Idling the main looper lets posted work run, including placing the markers, before they
		// are counted.
		shadowOf(Looper.getMainLooper()).idle();
		GoogleMap map = map(pick);
		// The eleven stored cafes that are not deleted, seed-cafe-11 (35.748, 51.393) left out.
		assertEquals(11, map.getMarkers().size());
		for (Marker marker : map.getMarkers())
			assertNotEquals(35.748, marker.getPosition().latitude, 1e-9);
		View confirm = pick.findViewById(R.id.getlocation_confirm);
		// The confirm button stays disabled until a point has been picked.
		assertFalse(confirm.isEnabled());

		LatLng point = new LatLng(35.75, 51.4);
		// the pick joins the cafes' markers; a second pick replaces it
		tap(pick, map.toScreenLocation(new LatLng(35.76, 51.41)));
		tap(pick, map.toScreenLocation(point));
		assertEquals(12, map.getMarkers().size());
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent result = shadowOf(pick).getResultIntent();
		// lx carries the longitude and ly the latitude. The 1e-3 tolerance covers the tap being
		// converted through whole screen pixels.
		assertEquals(51.4, result.getDoubleExtra("lx", 0), 1e-3);
		assertEquals(35.75, result.getDoubleExtra("ly", 0), 1e-3);

		// Hands the picker's result to AddCafe as the answer to the request its map button
		// started.
		shadowOf(add).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals(View.VISIBLE, add.findViewById(R.id.addedinmap).getVisibility());
		type(add, R.id.addcafe_edittext_name, "کافه تازه");
		type(add, R.id.addcafe_edittext_telnum, "021-1234");
		type(add, R.id.addcafe_edittext_address, "خیابان یکم");
		add.onOptionsItemSelected(new RoboMenuItem(R.id.addcafedone));
		// The done item shows a confirm dialog first, and only its positive button goes on to
		// send.
		positive();
		AppHost.runServices();
		Map<String, String> sent = server.getPendingCafes().get(0);
		assertEquals("کافه تازه", sent.get("name"));
		assertEquals("021-1234", sent.get("tell"));
		assertEquals("خیابان یکم", sent.get("address"));
		// A new cafe is flagged isnew "True", while the edit test expects "false". userimei
		// carries the device id the test host provides.
		assertEquals("True", sent.get("isnew"));
		assertEquals("device-1", sent.get("userimei"));
		// The sent coordinates, parsed back from text, equal the picked ones exactly.
		assertEquals(result.getDoubleExtra("lx", 0), Double.parseDouble(sent.get("lx")), 0);
		assertEquals(result.getDoubleExtra("ly", 0), Double.parseDouble(sent.get("ly")), 0);
		assertTrue(add.isFinishing());
		assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addCafeNeedsANameAndALocation() throws Exception {
		AddCafe add = AppHost.open(intent(AddCafe.class));
		type(add, R.id.addcafe_edittext_name, "کافه تازه");
		add.onOptionsItemSelected(new RoboMenuItem(R.id.addcafedone));
		positive();
		// Having a name but no location gives this toast, and nothing is sent.
		assertEquals("کافه را در نقشه انتخاب کنید", ShadowToast.getTextOfLatestToast());

		add.findViewById(R.id.addcafe_mapbutton).performClick();
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("lx", 51.4).putExtra("ly", 35.75));
		// Having a location but an empty name gives a different toast. The server receives nothing
		// and the form stays open.
		type(add, R.id.addcafe_edittext_name, "");
		add.onOptionsItemSelected(new RoboMenuItem(R.id.addcafedone));
		positive();
		assertEquals("نام کافه را اضافه کنید", ShadowToast.getTextOfLatestToast());
		AppHost.runServices();
		assertTrue(server.getPendingCafes().isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void backAsksFirst() throws Exception {
		AddCafe add = AppHost.open(intent(AddCafe.class));
		// Pressing back opens a confirm dialog instead of finishing, and the form closes after the
		// positive button.
		add.onBackPressed();
		assertFalse(add.isFinishing());
		positive();
		assertTrue(add.isFinishing());
	}

	@Test
	public void editCafeReportsClosedWithTheNewLocation() throws Exception {
		EditCafe edit = openEdit("seed-cafe-02");
		// The fields are filled from the stored seed-cafe-02. Empty stored values show as empty
		// text.
		assertEquals("021-66112233", text(edit, R.id.addcafe_edittext_telnum));
		assertEquals("", text(edit, R.id.addcafe_edittext_extra));
		assertEquals("", text(edit, R.id.addcafe_edittext_ghelyun));
		edit.findViewById(R.id.editcafe_changelocationbtn).performClick();
		IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertFalse(started.intent.hasExtra("addcafe"));
		shadowOf(edit).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("lx", 51.5).putExtra("ly", 35.6));
		assertEquals(View.VISIBLE, edit.findViewById(R.id.addedinmap).getVisibility());

		// With the service stopped, the closed report fails and the form stays open. The later
		// done item then sends everything, including the closed report in extra.
		server.stop();
		edit.findViewById(R.id.editcafe_closedbtn).performClick();
		positive();
		AppHost.runServices();
		assertFalse(edit.isFinishing());
		// a failed send may be sent again
		server = AppHost.setUp();
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.editecafedone));
		positive();
		AppHost.runServices();
		Map<String, String> sent = server.getPendingCafes().get(0);
		assertEquals("false", sent.get("isnew"));
		assertEquals("isDeletedtrue", sent.get("extra"));
		assertEquals("021-66112233", sent.get("tell"));
		assertEquals("51.5", sent.get("lx"));
		assertEquals("35.6", sent.get("ly"));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void editCafeWithNothingChangedSendsNothing() throws Exception {
		// If nothing was changed, no cafe is sent, but the form still finishes.
		EditCafe edit = openEdit("seed-cafe-01");
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.editecafedone));
		positive();
		AppHost.runServices();
		assertTrue(server.getPendingCafes().isEmpty());
		assertTrue(edit.isFinishing());
	}

	/** EditCafe as the profile's edit button starts it. */
	private static EditCafe openEdit(String guid) throws Exception {
		AppHost.startMain();
		CafeProfile profile = AppHost.open(intent(CafeProfile.class).putExtra("Guid", guid));
		profile.findViewById(R.id.cafeprofile_editcafebtn).performClick();
		// Opens EditCafe from the intent the profile's edit button started.
		return AppHost.open(shadowOf(profile).getNextStartedActivity());
	}

	private static Intent intent(Class<?> activity) {
		return new Intent(RuntimeEnvironment.getApplication(), activity);
	}

	private static GoogleMap map(GetLocation pick) {
		return ((SupportMapFragment) pick.getSupportFragmentManager().findFragmentById(R.id.getlocationmap)).getMap();
	}

	private static void tap(GetLocation pick, Point p) {
		// Touches go to the map fragment's view. A down and an up at the same time and point make
		// a tap at that screen position.
		View view = pick.getSupportFragmentManager().findFragmentById(R.id.getlocationmap).getView();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void positive() {
		// Clicks the latest dialog's positive button, then idles the main looper so the work it
		// posted runs.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
