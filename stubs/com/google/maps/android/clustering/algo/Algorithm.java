// Stand-in for android-maps-utils' clustering Algorithm: groups the items it holds at a zoom.
package com.google.maps.android.clustering.algo;

import java.util.Set;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public interface Algorithm<T extends ClusterItem> {
	void addItem(T item);

	void clearItems();

	Set<? extends Cluster<T>> getClusters(double zoom);
}
