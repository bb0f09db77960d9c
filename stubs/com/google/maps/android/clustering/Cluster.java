// Stand-in for android-maps-utils' Cluster: a group of items shown at one position.
package com.google.maps.android.clustering;

import java.util.Collection;

import com.google.android.gms.maps.model.LatLng;

public interface Cluster<T extends ClusterItem> {
	LatLng getPosition();

	Collection<T> getItems();

	int getSize();
}
