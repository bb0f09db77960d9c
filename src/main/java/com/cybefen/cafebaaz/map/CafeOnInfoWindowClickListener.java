/*
 * Opens the CafeProfile screen when a marker's info window is tapped. It skips markers titled
 * PersonRender.cluster, finds the cafe whose name equals the marker title, takes the first match
 * and passes its Guid as an extra.
 */
package com.cybefen.cafebaaz.map;

import android.app.Activity;
import android.content.Intent;

import com.cybefen.cafebaaz.CafeProfile;
import com.cybefen.cafebaaz.data.Cafe;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CafeOnInfoWindowClickListener implements GoogleMap.OnInfoWindowClickListener {
	private Activity activity;

	public CafeOnInfoWindowClickListener(Activity act) {
		activity = act;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (!marker.getTitle().equals(PersonRender.cluster)) {
			Cafe currCafe = new Cafe(activity).searchCafeName(marker.getTitle())[0];
			Intent myIntent = new Intent(activity,CafeProfile.class);
    		myIntent.putExtra("Guid", currCafe.getGuid());
    		activity.startActivity(myIntent);
		}
	}
}
