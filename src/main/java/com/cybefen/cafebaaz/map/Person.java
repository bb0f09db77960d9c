package com.cybefen.cafebaaz.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A cluster item representing a cafe with its rate.
 * 
 */
public class Person implements ClusterItem {
	/**
	 * The name of the cafe
	 */
	public String name;

	/**
	 * the rate of the cafe
	 */
	public Double rate;

	/**
	 * Identifier carried with the cafe. The cafe name is what becomes the marker title.
	 */
	public String guid;

	/**
	 * The location of the cafe
	 */
	public LatLng mPosition;

	/**
	 * Initialize objects
	 */
	public Person(LatLng position, String name, String guid, Double rate) {
		this.name = name;
		mPosition = position;
		this.rate = rate;
		this.guid = guid;
	}

	/**
	 * The clustering library places this item and groups it by this position.
	 */
	@Override
	public LatLng getPosition() {
		return mPosition;
	}
}
