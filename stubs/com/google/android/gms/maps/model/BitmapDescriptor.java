// Stand-in for Google Maps' BitmapDescriptor: a marker icon, here only the hue of the plain dot
// that the stand-in map draws.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	/**
	 * The library's BitmapDescriptor is opaque and has no public hue.
	 */
	public final float hue;

	BitmapDescriptor(float hue) {
		this.hue = hue;
	}
}
