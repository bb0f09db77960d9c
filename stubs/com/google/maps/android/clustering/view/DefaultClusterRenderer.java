// Stand-in for android-maps-utils' DefaultClusterRenderer: on each change it removes the markers it
// added before and adds one marker a cluster (shouldRenderAsCluster) or one an item, each filled
// in by the onBefore... hooks; no animation.
package com.google.maps.android.clustering.view;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

public class DefaultClusterRenderer<T extends ClusterItem> implements ClusterRenderer<T> {
	private final GoogleMap map;
	private final List<Marker> markers = new ArrayList<Marker>();

	public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
		this.map = map;
	}

	@Override
	public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
		// Removes and re-adds every marker at once, unlike the library, which keeps unchanged
		// markers and animates the change.
		for (Marker marker : markers)
			marker.remove();
		markers.clear();
		for (Cluster<T> cluster : clusters) {
			if (shouldRenderAsCluster(cluster)) {
				MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
				onBeforeClusterRendered(cluster, options);
				markers.add(map.addMarker(options));
			} else {
				for (T item : cluster.getItems()) {
					MarkerOptions options = new MarkerOptions().position(item.getPosition());
					onBeforeClusterItemRendered(item, options);
					markers.add(map.addMarker(options));
				}
			}
		}
	}

	protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
	}

	/** A plain orange icon and no title. */
	protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
		// The library draws an icon that shows the cluster's size; this stub gives no count.
		markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE));
	}

	protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
		return cluster.getSize() >= 4;
	}
}
