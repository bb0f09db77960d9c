package com.cybefen.cafebaaz.map;

import android.content.Context;
import android.content.res.Resources;

import com.cybefen.cafebaaz.R;
import com.google.android.gms.common.ConnectionResult;

/**
 * Class for turning the connection error codes returned by Google Play
 * services into readable error messages. The messages are contained in the
 * strings.xml file.
 * 
 */
public class LocationServiceErrorMessages {
	// Private constructor for a noninstantiable class
	private LocationServiceErrorMessages() {}

	/**
	 * Returns an error message string, given an msgid code.
	 * 
	 * @param msgid
	 *            the msgid, for which an error message string is
	 *            desired. This value is one of the constants that
	 *            represent error messages returned by Location Services.
	 * @return a string containing the error message
	 */
	public static String getErrorString(Context context, int msgid) {
		// Maps Play services connection codes to messages from strings.xml.
		Resources mResources = context.getResources();
		// Define a string variable and set it to "unknown err"
		String err = mResources.getString(R.string.connection_error_unknown);
		// Each listed code with a message of its own replaces the default.
		switch (msgid) {
		case ConnectionResult.DEVELOPER_ERROR:
			err = mResources.getString(R.string.connection_error_misconfigured);
			break;
		case ConnectionResult.INTERNAL_ERROR:
			err = mResources.getString(R.string.connection_error_internal);
			break;
		case ConnectionResult.INVALID_ACCOUNT:
			err = mResources.getString(R.string.connection_error_invalid_account);
			break;
		case ConnectionResult.LICENSE_CHECK_FAILED:
			err = mResources.getString(R.string.connection_error_license_check_failed);
			break;
		case ConnectionResult.NETWORK_ERROR:
			err = mResources.getString(R.string.connection_error_network);
			break;
		case ConnectionResult.RESOLUTION_REQUIRED:
			err = mResources.getString(R.string.connection_error_needs_resolution);
			break;
		case ConnectionResult.SERVICE_DISABLED:
			err = mResources.getString(R.string.connection_error_disabled);
			break;
		case ConnectionResult.SERVICE_INVALID:
			err = mResources.getString(R.string.connection_error_invalid);
			break;
		case ConnectionResult.SERVICE_MISSING:
			err = mResources.getString(R.string.connection_error_missing);
			break;
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			err = mResources.getString(R.string.connection_error_outdated);
			break;
		// CANCELED, DATE_INVALID, INTERRUPTED and any code not listed keep the unknown-error
		// message.
		case ConnectionResult.CANCELED:
			break;
		case ConnectionResult.DATE_INVALID:
			break;
		case ConnectionResult.INTERRUPTED:
			break;
		case ConnectionResult.SIGN_IN_REQUIRED:
			err = mResources.getString(R.string.connection_error_sign_in_required);
			break;
		default:
			break;
		}

		return err;
	}
}
