/*
 * Covers small helpers separately. These are DistancedCafe's distance text, the sliding menu list
 * parsed from a raw XML resource, the map connection error strings, NetworkInformation reading the
 * active network from a shadowed ConnectivityManager, and Settings.getTF choosing a typeface file
 * from a font code. The tests use the application context, or a bare Activity for fonts, and make
 * no AppHost.setUp call.
 */
package com.cybefen.cafebaaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.cybefen.cafebaaz.data.DistancedCafe;
import com.cybefen.cafebaaz.map.LocationServiceErrorMessages;
import com.cybefen.cafebaaz.service.NetworkInformation;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuListFormatter;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuListItem;
import com.cybefen.cafebaaz.util.Settings;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTypeface;

/** The helpers that callers use: distances, the menu, error messages, network state, fonts. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void distanceKeepsTwoLeadingDigits() {
		// getDis keeps the two leading digits, drops the fraction, sets the remaining digits to
		// zero and appends the unit suffix. For example 1234.7 gives 1200, 98765 gives 98000, 57.9
		// gives 57 and 5 gives 5.
		assertEquals("1200متر", new DistancedCafe(null, 1234.7).getDis());
		assertEquals("98000متر", new DistancedCafe(null, 98765).getDis());
		assertEquals("57متر", new DistancedCafe(null, 57.9).getDis());
		assertEquals("5متر", new DistancedCafe(null, 5).getDis());
	}

	@Test
	public void menuFromRawXml() {
		SlidingMenuListFormatter formatter = new SlidingMenuListFormatter();
		// generate reads the XML stream, and getList returns the items in file order. Ids run 0 to
		// 4, then 10 for the add-cafe item.
		formatter.generate(ctx.getResources().openRawResource(R.raw.sliding_menu));
		String items = "";
		for (SlidingMenuListItem item : formatter.getList())
			items += item.Id + " " + item.Name + " " + item.Icon + ",";
		assertEquals("0 برترین کافه ها menu_toplist,1 بستن منو menu_close,2 معرفی به دوستان menu_share,"
				+ "3 درباره ما menu_about,4 خروج menu_exit,10 افزودن کافه menu_addcafe,", items);
	}

	@Test
	public void errorMessages() {
		// NETWORK_ERROR and SIGN_IN_REQUIRED each have their own string. CANCELED and the unknown
		// code 99 both fall back to the unknown-error string.
		assertEquals(ctx.getString(R.string.connection_error_network),
				LocationServiceErrorMessages.getErrorString(ctx, ConnectionResult.NETWORK_ERROR));
		assertEquals(ctx.getString(R.string.connection_error_sign_in_required),
				LocationServiceErrorMessages.getErrorString(ctx, ConnectionResult.SIGN_IN_REQUIRED));
		assertEquals(ctx.getString(R.string.connection_error_unknown),
				LocationServiceErrorMessages.getErrorString(ctx, ConnectionResult.CANCELED));
		assertEquals(ctx.getString(R.string.connection_error_unknown),
				LocationServiceErrorMessages.getErrorString(ctx, 99));
	}

	private NetworkInformation network(NetworkInfo info) {
		// Sets the active network first and then calls getInstance, so the object returned
		// reflects the network just set.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
		return NetworkInformation.getInstance(ctx);
	}

	private static NetworkInfo info(int type, State state) {
		// DetailedState is matched to State so the two do not disagree.
		DetailedState detailed = state == State.CONNECTED ? DetailedState.CONNECTED : DetailedState.DISCONNECTED;
		return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
	}

	@Test
	public void networkState() {
		NetworkInformation mobile = network(info(ConnectivityManager.TYPE_MOBILE, State.CONNECTED));
		// Mobile counts as metered and not wifi, and wifi is the reverse. A disconnected wifi is
		// not connected, and with no network the object is neither connected nor metered.
		assertTrue(mobile.isConnected() && mobile.isMetric() && !mobile.isWifi());
		NetworkInformation wifi = network(info(ConnectivityManager.TYPE_WIFI, State.CONNECTED));
		assertTrue(wifi.isConnected() && !wifi.isMetric() && wifi.isWifi());
		assertFalse(network(info(ConnectivityManager.TYPE_WIFI, State.DISCONNECTED)).isConnected());
		NetworkInformation none = network(null);
		assertFalse(none.isConnected() || none.isMetric());
	}

	@Test
	public void fontCodes() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// Codes 0 to 10 are checked. Codes 4, 8 and 9 give the bold face and every other code
		// gives the default face.
		for (int code = 0; code <= 10; code++) {
			ShadowTypeface font = shadowOf(Settings.getTF(activity, code));
			boolean bold = code == 4 || code == 8 || code == 9;
			assertEquals(bold ? "nazaninbold.ttf" : "ADastNevis.ttf", font.getFontDescription().getFamilyName());
		}
	}
}
