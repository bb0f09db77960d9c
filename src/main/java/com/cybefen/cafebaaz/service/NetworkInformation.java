/*
 * Singleton that answers whether the active network is connected, mobile or Wi-Fi, using the
 * system ConnectivityManager.
 */
package com.cybefen.cafebaaz.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkInformation{
	private static NetworkInformation _instance = new NetworkInformation();
	private ConnectivityManager connectivityManager;
	private NetworkInformation(){}
	/**
	 * A null context keeps the previously set manager; at least one call with a non-null context
	 * must come before any query.
	 */
	public static NetworkInformation getInstance(Context context) {
		if(context != null){
			_instance.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return _instance;
	}
	public boolean isConnected(){
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}
	public boolean isMetric(){
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// True only when the active network is of mobile type; false when there is no active
		// network.
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
	}
	public boolean isWifi(){
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
