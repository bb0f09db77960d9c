/*
 * Builds the contents of a marker's info window. It inflates the popup layout and shows the marker
 * title. It looks the cafe up by that title and shows its overall rate as text and as stars. It
 * also sends an analytics event naming the cafe whose popup was opened.
 */
package com.cybefen.cafebaaz.map;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybefen.cafebaaz.R;
import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class PopupAdapter implements GoogleMap.InfoWindowAdapter {

	private LayoutInflater inflater = null;
	private Activity activity;

	public PopupAdapter(LayoutInflater inflater, Activity activity) {
		super();
		this.inflater = inflater;
		this.activity = activity;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Returning null makes the map keep its default window frame and ask getInfoContents for
		// the inner view.
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View popup;
		// A marker without a title gets no custom contents, so the map falls back to its default.
		if (marker.getTitle() == null)
			popup = null;
		else {
			popup = inflater.inflate(R.layout.popup, null);
			TextView tv = (TextView) popup.findViewById(R.id.popupcafename);
			tv.setTypeface(Settings.getTF(activity, 8));
			tv.setText(marker.getTitle());
			tv.setTextSize(20f);
			// Full width with centered gravity centers the name across the whole popup.
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearParams.gravity = Gravity.CENTER_HORIZONTAL;
			tv.setLayoutParams(linearParams);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			// The title was set from the cafe name in PersonRender; the first matching cafe is
			// used.
			Cafe currCafe = new Cafe(activity).searchCafeName(marker.getTitle())[0];
			EasyTracker easyTracker = EasyTracker.getInstance(activity);
			   // MapBuilder.createEvent().build() returns a Map of event fields and values
			   // that are set and sent with the hit.
			   easyTracker.send(MapBuilder
			      .createEvent("cafe",     // Event category (required)
			                   "popup",  // Event action (required)
			                   currCafe.getName(),   // Event label
			                   null)            // Event value
			      .build()
			  );
			tv = (TextView) popup.findViewById(R.id.popupcaferatecount);
			tv.setTypeface(Settings.getTF(activity, 8));
			tv.setTextSize(18f);
			// Cuts the rate to one decimal without rounding: 3.87 times 10 is 38.7, the cast gives
			// 38, and dividing by 10.0 gives 3.8.
			tv.setText(String.valueOf((int) (currCafe.getOverallRate().floatValue() * 10.0F) / 10.0));
			tv = (TextView) popup.findViewById(R.id.popupmore);
			tv.setTypeface(Settings.getTF(activity, 8));
			RatingBar rb = (RatingBar) popup.findViewById(R.id.popupcaferate);
			// The stars get the uncut rate, not the one-decimal text value.
			rb.setRating(currCafe.getOverallRate().floatValue());
		}
		return popup;
	}
}
