/*
 * Checks Cafe's rating formula, its deleted flag, name search, and how it is built from JSON,
 * stored and read back, plus reading and saving UpdateInfo through the Settings singleton.
 * AppHost.setUp prepares the stored state before each test. The cafe helper builds a Cafe from
 * JSON as the sync would, and rate builds one through setters so getOverallRate can be read for
 * chosen inputs.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.data.UpdateInfo;
import com.cybefen.cafebaaz.util.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cafe's rules and UpdateInfo through Settings, on the shipped database. */
@RunWith(RobolectricTestRunner.class)
public class CafeRulesTest {
	/**
	 * Space-separated keys of the thirteen text fields. cafe() stores each key as its own value,
	 * so joining the getters back in this same order must give this exact string.
	 */
	private static final String TEXTS = "address tell sathgheymat bozorgtarinmiz shahr ghelyun extra sigar wifi saatkari japark monasebat tedadsandali";
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppHost.setUp();
	}

	/** A cafe as the sync makes it: its Guid is its name, each other text field holds its own key. */
	private Cafe cafe(String name, double cr, String deleted) throws Exception {
		JSONObject json = new JSONObject().put("guid", name).put("name", name).put("deleted", deleted).put("ratenumber", 7)
				.put("lx", 51.5).put("ly", 35.5).put("er", 1.0).put("mr", 2.0).put("wr", 3.0).put("cr", cr);
		for (String key : TEXTS.split(" "))
			json.put(key, key);
		return new Cafe(ctx, json);
	}

	/**
	 * Sets the four rates and the rating count on a fresh Cafe and returns getOverallRate, so each
	 * case varies one input.
	 */
	private double rate(double m, double w, double e, double c, int n) {
		Cafe cafe = new Cafe(ctx);
		cafe.setMrate(m);
		cafe.setWrate(w);
		cafe.setErate(e);
		cafe.setCrate(c);
		cafe.setRatenumber(n);
		return cafe.getOverallRate();
	}

	@Test
	public void overallRateAndDeletedFlag() {
		// These four rates average to 16/6 in getOverallRate. Nine ratings lower the result by
		// 0.5, while ten or more raise it by 0.5. The all-five case stays at 5 and the all-zero
		// case with no ratings stays at 0, so the result is held at those ends.
		assertEquals(16 / 6.0 - 0.5, rate(4, 2, 1, 2, 9), 1e-9);
		assertEquals(16 / 6.0 + 0.5, rate(4, 2, 1, 2, 10), 1e-9);
		assertEquals(16 / 6.0 + 0.5, rate(4, 2, 1, 2, 25), 1e-9);
		assertEquals(5, rate(5, 5, 5, 5, 10), 0);
		assertEquals(0, rate(0, 0, 0, 0, 0), 0);

		Cafe cafe = new Cafe(ctx);
		cafe.setDeleted("true");
		assertTrue(cafe.isDeleted());
		// The lowercase string "true" marks a cafe deleted; "True" and "1" do not.
		for (String flag : new String[] { "false", "True", "1" }) {
			cafe.setDeleted(flag);
			assertFalse(cafe.isDeleted());
		}
	}

	@Test
	public void searchByNameBestFirst() throws Exception {
		// An empty query finds nothing, even before any cafe is saved.
		assertEquals(0, new Cafe(ctx).searchCafeName("").length);
		cafe("Cafe Alpha", 2, "false").save();
		cafe("Cafe Beta", 4, "false").save();
		cafe("cafe Gamma", 5, "false").save();
		cafe("Cafe Delta", 5, "true").save();
		// Four cafes are saved: Delta is deleted and Gamma starts with lowercase "cafe", so
		// neither is returned. The other rates are equal, so cr decides the order, and Beta (cr 4)
		// comes before Alpha (cr 2).
		Cafe[] found = new Cafe(ctx).searchCafeName("Cafe");
		assertEquals(2, found.length);
		assertEquals("Cafe Beta", found[0].getName());
		assertEquals("Cafe Alpha", found[1].getName());
		assertEquals(0, new Cafe(ctx).searchCafeName("Zeta").length);
	}

	@Test
	public void jsonCafeRoundTrip() throws Exception {
		// Both saves use the Guid "name", and a single row remains with the second save's cr of
		// 4.0. Saving a cafe whose Guid is already stored replaces that row.
		cafe("name", 3.0, "true").save();
		cafe("name", 4.0, "true").save();
		Cafe[] rows = (Cafe[]) new Cafe(ctx).get(new ContentValues());
		assertEquals(1, rows.length);
		Cafe c = rows[0];
		assertEquals(TEXTS, String.join(" ", c.getAddress(), c.getTell(), c.getSathgheymat(),
				c.getBozorgtarinmiz(), c.getshahr(), c.getGhelyun(), c.getExtra(), c.getSigar(), c.getWifi(),
				c.getSaatkari(), c.getJapark(), c.getMonasebat(), c.getTedadsandali()));
		// The number fields come back as the JSON put them; doubles print in Java's form, for
		// example 51.5 and 4.0.
		assertEquals("name name true 7 51.5 35.5 1.0 2.0 3.0 4.0", c.getGuid() + " " + c.getName() + " " + c.getDeleted() + " "
				+ c.getRatenumber() + " " + c.getLx() + " " + c.getLy() + " " + c.getErate() + " " + c.getMrate()
				+ " " + c.getWrate() + " " + c.getCrate());
	}

	@Test
	public void updateInfoThroughSettings() {
		// The stored UpdateInfo starts with CafeUpdate 0. Saving through the returned object
		// changes what the next Settings lookup reads.
		UpdateInfo shipped = Settings.getInstance().getUpdateInfo(ctx);
		assertEquals(0, shipped.getCafeUpdate());
		shipped.setCafeUpdate(42);
		shipped.save();
		assertEquals(42, Settings.getInstance().getUpdateInfo(ctx).getCafeUpdate());
	}
}
