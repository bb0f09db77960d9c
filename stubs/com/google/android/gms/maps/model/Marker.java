// Stand-in for Google Maps' Marker: a marker on the stand-in map, made by GoogleMap.addMarker,
// which also gives remove() its work.
package com.google.android.gms.maps.model;

/**
 * Abstract here, whereas the library's Marker is a final class.
 */
public abstract class Marker {
	private final LatLng position;
	private final String title;

	protected Marker(MarkerOptions options) {
		position = options.getPosition();
		title = options.getTitle();
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public abstract void remove();
}
