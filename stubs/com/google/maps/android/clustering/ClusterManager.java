// Stand-in for android-maps-utils' ClusterManager: holds the items, groups them with its algorithm
// at the camera's zoom and hands the groups to its renderer, at once on the main thread, on each
// camera change and on cluster().
package com.google.maps.android.clustering;

import java.util.Collections;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.algo.Algorithm;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;
import com.google.maps.android.clustering.view.ClusterRenderer;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener, GoogleMap.OnMarkerClickListener {
	private final GoogleMap map;
	private Algorithm<T> algorithm = new PreCachingAlgorithmDecorator<T>(new NonHierarchicalDistanceBasedAlgorithm<T>());
	private ClusterRenderer<T> renderer;

	public ClusterManager(Context context, GoogleMap map) {
		this.map = map;
		renderer = new DefaultClusterRenderer<T>(context, map, this);
	}

	public void setAlgorithm(Algorithm<T> algorithm) {
		this.algorithm = algorithm;
	}

	/** Takes the old renderer's markers off the map and renders with the new one. */
	public void setRenderer(ClusterRenderer<T> renderer) {
		this.renderer.onClustersChanged(Collections.<Cluster<T>>emptySet());
		this.renderer = renderer;
		cluster();
	}

	public void addItem(T item) {
		algorithm.addItem(item);
	}

	public void clearItems() {
		algorithm.clearItems();
	}

	public void cluster() {
		// Clusters and renders at once on the calling thread, unlike the library, which computes
		// clusters in a background task.
		renderer.onClustersChanged(algorithm.getClusters(map.getCameraPosition().zoom));
	}

	@Override
	public void onCameraChange(CameraPosition position) {
		// Reclusters on every camera change, even a pan at the same zoom, unlike the library,
		// which skips a change that keeps the zoom.
		renderer.onClustersChanged(algorithm.getClusters(position.zoom));
	}

	/** Answers false, so that the map shows the marker's info window. */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
