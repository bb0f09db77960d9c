// Stand-in for Google Play services' GooglePlayServicesUtil: the device always has Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	/**
	 * The library checks the installed package through this context; here the context goes unread.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}
}
