/*
 * Checks the two cafe lists. BestCafes is opened from the sliding menu's first item, and
 * BestDistancedCafes from the main screen's nearby button after a location is given. Both show ten
 * rows under R.id.searchresults. Each row is matched back to a stored cafe by its name text to
 * check order, rating or distance, and the profile a tap opens. The static helpers work from any
 * list activity.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.data.DistancedCafe;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuListFragmentConcrete;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The top list and the nearby list: their rows, in order, and a tap on a row. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** The stored cafes by name. */
	static Map<String, Cafe> stored() {
		// Keyed by name, so if two stored cafes shared a name, the one fetched last would be kept.
		Map<String, Cafe> cafes = new HashMap<String, Cafe>();
		for (Cafe cafe : (Cafe[]) new Cafe(RuntimeEnvironment.getApplication()).get(new ContentValues()))
			cafes.put(cafe.getName(), cafe);
		return cafes;
	}

	static String text(ViewGroup row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps the row: its cafe's profile opens. */
	static void tapOpensProfile(Activity list, ViewGroup row) {
		row.findViewById(R.id.cafelayoutll).performClick();
		Intent profile = shadowOf(list).getNextStartedActivity();
		assertEquals(CafeProfile.class.getName(), profile.getComponent().getClassName());
		// The profile intent carries the tapped cafe's Guid under "Guid".
		assertEquals(stored().get(text(row, R.id.cafelayoutname)).getGuid(), profile.getStringExtra("Guid"));
	}

	@Test
	public void topListRanksBestRatedAndOpensProfile() throws Exception {
		Cafebaaz main = AppHost.startMain();
		ListView menu = ((SlidingMenuListFragmentConcrete) main.getSupportFragmentManager()
				.findFragmentById(R.id.sliding_menu_frame)).getListView();
		menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		BestCafes best = AppHost.open(shadowOf(main).getNextStartedActivity());

		Map<String, Cafe> cafes = stored();
		ViewGroup rows = (ViewGroup) best.findViewById(R.id.searchresults);
		assertEquals(10, rows.getChildCount());
		// Ratings go no higher than 5, so 5 is the first upper bound. Each row must be no better
		// rated than the row before it, and live.
		double last = 5;
		for (int i = 0; i < 10; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			// The list number shown is the row's position counted from 1.
			assertEquals(i + 1 + "", text(row, R.id.cafelayout_bestlist_listno));
			Cafe cafe = cafes.get(text(row, R.id.cafelayoutname));
			assertTrue(cafe.getOverallRate() <= last && !cafe.isDeleted());
			last = cafe.getOverallRate();
		}
		// of the 11 live cafes, the one left out is the worst rated
		assertTrue(last > cafes.get("کافه آبی").getOverallRate());
		tapOpensProfile(best, (ViewGroup) rows.getChildAt(2));
	}

	@Test
	public void nearbyListShowsDistancesNearestFirstAndOpensProfile() throws Exception {
		// The location is given before the main screen starts, so its distances are measured from
		// this point.
		AppHost.giveLocation(35.74, 51.41);
		Cafebaaz main = AppHost.startMain();
		main.findViewById(R.id.main_nearbybtn).performClick();
		BestDistancedCafes nearby = AppHost.open(shadowOf(main).getNextStartedActivity());

		Map<String, Cafe> cafes = stored();
		ViewGroup rows = (ViewGroup) nearby.findViewById(R.id.searchresults);
		assertEquals(10, rows.getChildCount());
		float[] dis = new float[1];
		float last = 0;
		for (int i = 0; i < 10; i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			Cafe cafe = cafes.get(text(row, R.id.cafelayoutname));
			// distanceBetween takes latitude first, which is ly, and then longitude, which is lx.
			// Distances must not decrease down the list.
			Location.distanceBetween(35.74, 51.41, cafe.getLy(), cafe.getLx(), dis);
			assertTrue(dis[0] >= last && !cafe.isDeleted());
			last = dis[0];
			// The row text must equal getDis for the computed distance, so it follows the same
			// two-digit truncation.
			assertEquals(new DistancedCafe(cafe, dis[0]).getDis(), text(row, R.id.cafelayout_bestnearby_distance));
		}
		// the nearest is seed-cafe-01, 212 m away; next the live seed-cafe-10, 2010 m away
		assertEquals("210متر", text((ViewGroup) rows.getChildAt(0), R.id.cafelayout_bestnearby_distance));
		assertEquals("2000متر", text((ViewGroup) rows.getChildAt(1), R.id.cafelayout_bestnearby_distance));
		tapOpensProfile(nearby, (ViewGroup) rows.getChildAt(1));
	}
}
