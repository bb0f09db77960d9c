/*
 * Tests the main activity Cafebaaz with the web service that AppHost.setUp starts. The sync at
 * start places markers and raises the stored CafeUpdate counter. Tapping a marker shows a popup,
 * and tapping the popup opens the profile. Each sliding menu position starts its own screen, and
 * the nearby list is built from a given location. With no service, nothing is synced. Cafebaaz
 * keeps bestCafes and bestDistancedCafes in static fields, which the tests read directly after
 * start.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuInitialiser;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuListFragmentConcrete;
import com.cybefen.cafebaaz.util.Settings;
import com.cybefen.cafebaaz.webservice.CafeWebService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/**
 * Main screen behaviour after startup syncs, and each test starts from AppHost.setUp's state.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private CafeWebService server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.setUp();
	}

	private static GoogleMap map(Cafebaaz main) {
		return ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainmap)).getMap();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		// Idles the main looper so work posted by the touch, such as showing a popup or starting
		// an activity, has run before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Cafe stored(String guid) {
		ContentValues cv = new ContentValues();
		cv.put("Guid", guid);
		// Asserts there is exactly one stored row for the Guid.
		Cafe[] cafes = (Cafe[]) new Cafe(RuntimeEnvironment.getApplication()).get(cv);
		assertEquals(1, cafes.length);
		return cafes[0];
	}

	@Test
	public void startShowsSyncedCafesAndSecondSyncStoresOnlyWhatChanged() throws Exception {
		Cafebaaz main = AppHost.startMain();
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map(main).getMarkers())
			titles.add(marker.getTitle());
		assertEquals(11, titles.size());
		assertTrue(titles.contains("کافه نارنج"));
		// After the first sync, the stored counter is 1.
		assertEquals(1, Settings.getInstance().getUpdateInfo(main).getCafeUpdate());
		int unchangedId = stored("seed-cafe-01").getId();
		int changedId = stored("seed-cafe-02").getId();

		// a rating made elsewhere changes one cafe at the web service
		InputStream in = new URL(server.getBaseUrl() + "addrate/?cafeguid=seed-cafe-02&userid=other&mrate=1&wrate=1&erate=1").openStream();
		in.close();
		AppHost.startMain();
		// The second start raises the counter to 2. The unchanged cafe keeps its row id, while the
		// changed one is stored as a new row with six ratings. The 12 rows include the deleted
		// cafe that has no marker.
		assertEquals(2, Settings.getInstance().getUpdateInfo(main).getCafeUpdate());
		assertEquals(unchangedId, stored("seed-cafe-01").getId());
		Cafe changed = stored("seed-cafe-02");
		assertNotEquals(changedId, changed.getId());
		assertEquals(6, changed.getRatenumber());
		assertEquals(12, new Cafe(main).get(new ContentValues()).length);
	}

	@Test
	public void markerPopupOpensItsProfile() throws Exception {
		Cafebaaz main = AppHost.startMain();
		GoogleMap map = map(main);
		Marker marker = null;
		for (Marker m : map.getMarkers())
			if ("کافه آبی".equals(m.getTitle()))
				marker = m;
		View mapView = main.getSupportFragmentManager().findFragmentById(R.id.mainmap).getView();
		// Converts the marker's position to a point in the map view, where the tap is dispatched.
		Point at = map.toScreenLocation(marker.getPosition());
		tap(mapView, at.x, at.y);
		TextView name = (TextView) mapView.findViewById(R.id.popupcafename);
		assertEquals("کافه آبی", name.getText().toString());

		View popup = (View) name.getParent();
		int[] popupAt = new int[2], mapAt = new int[2];
		popup.getLocationInWindow(popupAt);
		mapView.getLocationInWindow(mapAt);
		// The popup's centre is worked out relative to the map view, because tap dispatches in
		// that view's coordinates.
		tap(mapView, popupAt[0] - mapAt[0] + popup.getWidth() / 2, popupAt[1] - mapAt[1] + popup.getHeight() / 2);
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(CafeProfile.class.getName(), profile.getComponent().getClassName());
		assertEquals("seed-cafe-05", profile.getStringExtra("Guid"));
	}

	private static void clickMenuItem(Cafebaaz main, int position) {
		ListView list = ((SlidingMenuListFragmentConcrete) main.getSupportFragmentManager()
				.findFragmentById(R.id.sliding_menu_frame)).getListView();
		// The position is passed as both position and id to performItemClick.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void slidingMenuItemsDoTheirJobs() throws Exception {
		Cafebaaz main = AppHost.startMain();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mainslidingmenu));
		// Reads the private slidingMenuInitialiser field by reflection to check whether the menu
		// is showing. Renaming that field breaks this test.
		Field field = Cafebaaz.class.getDeclaredField("slidingMenuInitialiser");
		field.setAccessible(true);
		assertTrue(((SlidingMenuInitialiser) field.get(main)).getSlidingMenu().isMenuShowing());
		// Position 1 closes the menu. Later positions each start a screen, and position 4 finishes
		// the activity, so it is clicked last.
		clickMenuItem(main, 1);
		assertFalse(((SlidingMenuInitialiser) field.get(main)).getSlidingMenu().isMenuShowing());

		clickMenuItem(main, 0);
		assertEquals(BestCafes.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickMenuItem(main, 2);
		// The share item starts a chooser, and the ACTION_SEND intent sits inside it under
		// EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.sharecontent)));
		clickMenuItem(main, 3);
		assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickMenuItem(main, 5);
		assertEquals(AddCafe.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mainsearch));
		assertEquals(Search.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		clickMenuItem(main, 4);
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutTheServiceTheTopListToastsInstead() throws Exception {
		server.stop();
		Cafebaaz main = AppHost.startMain();
		// With the service stopped before start, nothing is synced: bestCafes is empty and there
		// are no markers.
		assertEquals(0, Cafebaaz.bestCafes.length);
		assertEquals(0, map(main).getMarkers().size());
		clickMenuItem(main, 0);
		// With no cafes, the top-list item toasts instead of opening a screen.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("کافه ای موجود نیست", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyButtonListsTheNearestCafes() throws Exception {
		AppHost.giveLocation(35.759, 51.401);
		Cafebaaz main = AppHost.startMain();
		assertEquals(10, Cafebaaz.bestDistancedCafes.length);
		assertEquals("seed-cafe-05", Cafebaaz.bestDistancedCafes[0].c.getGuid());
		// The nearest cafe is under a metre from the given point, so its distance text truncates
		// to 0.
		assertEquals("0متر", Cafebaaz.bestDistancedCafes[0].getDis());
		for (int i = 0; i < 10; i++)
			assertFalse(Cafebaaz.bestDistancedCafes[i].c.isDeleted());
		main.findViewById(R.id.main_nearbybtn).performClick();
		Intent nearby = shadowOf(main).getNextStartedActivity();
		assertEquals(BestDistancedCafes.class.getName(), nearby.getComponent().getClassName());
		// The nearby button starts BestDistancedCafes with "from" set to "nearby".
		assertEquals("nearby", nearby.getStringExtra("from"));
	}

	@Test
	public void checkInternetToastsWithoutANetwork() throws Exception {
		Cafebaaz main = AppHost.startMain();
		// While a network is present, checkInternet returns true. With no network it returns
		// false, and the toast appears only when the second argument is true.
		assertTrue(Cafebaaz.checkInternet(main, true));
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(Cafebaaz.checkInternet(main, false));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(Cafebaaz.checkInternet(main, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getString(R.string.nointernet), ShadowToast.getTextOfLatestToast());
	}
}
