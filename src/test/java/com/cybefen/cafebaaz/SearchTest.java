/*
 * Drives the Search screen under Robolectric. setUp starts the main screen through AppHost, picks
 * its search menu item and builds the Search activity from the intent that this starts. The tests
 * then type into the name box and read the result rows straight after, with no wait. assertRows
 * maps each row's name back to the stored cafes, because a row shows only a name, not a deletion
 * flag or a rating. scrollToEnd gives the scroll view a fixed size by hand, so that a scroll can
 * reach the bottom of the list.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.util.ObservableScrollView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Search: typing filters by name, best rated first, ten rows a page; no match offers AddCafe. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	private Search search;
	/**
	 * The results container: each child is one cafe row, or, when nothing matches, the single
	 * button that offers to add the cafe.
	 */
	private ViewGroup rows;

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
		Cafebaaz main = AppHost.startMain();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.mainsearch));
		// The menu item only starts an intent, so the activity under test is taken from the next
		// intent that the main screen started.
		search = AppHost.open(shadowOf(main).getNextStartedActivity());
		rows = (ViewGroup) search.findViewById(R.id.searchresults);
	}

	private void type(String name) {
		((EditText) search.findViewById(R.id.searchcafename)).setText(name);
	}

	/** The rows are count live cafes whose names hold part, best rated first. */
	private void assertRows(int count, String part) {
		// The stored cafes are keyed by name here, so the row's text is enough to find its
		// deletion flag and its rating.
		Map<String, Cafe> cafes = ListsTest.stored();
		assertEquals(count, rows.getChildCount());
		// Each rating may equal the one above it but not exceed it; the first is capped at 5. For
		// example, 4.5, 4.5, 3 passes, while 3 followed by 4 fails.
		double last = 5;
		for (int i = 0; i < count; i++) {
			String name = ListsTest.text((ViewGroup) rows.getChildAt(i), R.id.cafelayoutname);
			Cafe cafe = cafes.get(name);
			assertTrue(name.contains(part) && !cafe.isDeleted() && cafe.getOverallRate() <= last);
			last = cafe.getOverallRate();
		}
	}

	/** Lays the results out and scrolls so that their bottom meets the visible bottom. */
	private void scrollToEnd() {
		ObservableScrollView scroll = (ObservableScrollView) search.findViewById(R.id.searchlistscrollview);
		// Robolectric lays nothing out by itself, so the view is measured and placed at 480 by 100
		// pixels before any scroll has a range to move in.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 480, 100);
		// A scrollTo to the offset the view already has changes nothing and gives no scroll
		// callback. Going to the top first makes the next call a real move.
		scroll.scrollTo(0, 0);
		// The offset that puts the bottom of the rows at the view's bottom edge is the rows'
		// bottom minus the 100 pixel height; rows ending at 900 give 800.
		scroll.scrollTo(0, rows.getBottom() - 100);
	}

	@Test
	public void typingFiltersBestFirstAndScrollingAddsTheNextTen() throws Exception {
		type("ب");
		assertRows(6, "ب");
		ListsTest.tapOpensProfile(search, (ViewGroup) rows.getChildAt(0));

		// ten more cafes, stored as the sync stores them: 21 live cafes in all
		for (int i = 0; i < 10; i++) {
			// cr steps by 0.5 from 0 up to 4.5, so the ten new cafes differ in rating and the
			// order check has work to do.
			JSONObject json = new JSONObject("{ratenumber:0,lx:51.4,ly:35.7,er:1,mr:1,wr:1,cr:" + i * 0.5 + "}");
			for (String key : "sathgheymat bozorgtarinmiz shahr ghelyun extra sigar wifi saatkari japark monasebat tedadsandali address tell deleted".split(" "))
				json.put(key, "#");
			// Each guid is unique, so the ten saves add ten cafes and none replaces another.
			json.put("guid", "new-" + i).put("name", "کافه نو " + i);
			new Cafe(search, json).save();
		}
		type("کافه");
		// The page size is ten, so only the first ten of the 21 matches show.
		assertRows(10, "کافه");
		Search.setDate(null);
		scrollToEnd();
		// The second page adds ten rows, and the toast for this load carries the endlist text.
		assertRows(20, "کافه");
		assertEquals(search.getString(R.string.endlist), ShadowToast.getTextOfLatestToast());
		scrollToEnd();
		assertRows(21, "کافه");
		Search.setDate(null);
		scrollToEnd();
		// With all 21 already listed, another scroll adds nothing and gives the endlistnotloading
		// toast instead.
		assertRows(21, "کافه");
		assertEquals(search.getString(R.string.endlistnotloading), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noMatchOffersToAddTheCafe() throws Exception {
		// the only cafe of this name is deleted
		type("دریچه");
		// The deleted cafe is left out, so the one child is the button that offers to add a cafe.
		assertEquals(1, rows.getChildCount());
		((Button) rows.getChildAt(0)).performClick();
		assertEquals(AddCafe.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}
}
