/*
 * Prints what the launcher shows, and asserts nothing about it. It starts the local web service
 * through AppHost and prints its base URL, gives a fixed location, and then starts the main
 * screen. Next it walks the view tree for visible text and lists each map marker's title and
 * coordinates.
 */
package com.cybefen.cafebaaz;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the web service stand-in, then the launcher under Robolectric, and what
 * its main screen shows. Not one of the tests; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		System.out.println("web service stand-in: " + AppHost.setUp().getBaseUrl());
		AppHost.giveLocation(35.745, 51.41);
		Cafebaaz main = AppHost.startMain();

		System.out.println("main screen texts:");
		printTexts(main.getWindow().getDecorView());
		System.out.println("map markers:");
		SupportMapFragment map = (SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.mainmap);
		for (Marker marker : map.getMap().getMarkers())
			System.out.println("  " + marker.getTitle() + " at " + marker.getPosition().latitude + ", "
					+ marker.getPosition().longitude);
	}

	/**
	 * Depth first, in child order. A view that is not VISIBLE hides its whole subtree, because the
	 * method returns before it reaches the children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
