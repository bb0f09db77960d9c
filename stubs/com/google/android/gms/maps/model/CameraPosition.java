// Stand-in for Google Maps' CameraPosition: the point at the map's centre and the zoom level.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	/**
	 * The library's constructor also takes tilt and bearing; this stub has neither.
	 */
	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
