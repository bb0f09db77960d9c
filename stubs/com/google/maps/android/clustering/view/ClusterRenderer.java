// Stand-in for android-maps-utils' ClusterRenderer: shows the clusters that the manager computed.
package com.google.maps.android.clustering.view;

import java.util.Set;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public interface ClusterRenderer<T extends ClusterItem> {
	void onClustersChanged(Set<? extends Cluster<T>> clusters);
}
