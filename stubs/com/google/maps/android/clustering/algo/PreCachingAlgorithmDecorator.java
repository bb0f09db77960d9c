// Stand-in for android-maps-utils' PreCachingAlgorithmDecorator: asks the algorithm it wraps at
// whole zoom levels and keeps each answer until the items change.
package com.google.maps.android.clustering.algo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public class PreCachingAlgorithmDecorator<T extends ClusterItem> implements Algorithm<T> {
	private final Algorithm<T> algorithm;
	private final Map<Integer, Set<? extends Cluster<T>>> cache = new HashMap<Integer, Set<? extends Cluster<T>>>();

	public PreCachingAlgorithmDecorator(Algorithm<T> algorithm) {
		this.algorithm = algorithm;
	}

	@Override
	public void addItem(T item) {
		algorithm.addItem(item);
		cache.clear();
	}

	@Override
	public void clearItems() {
		algorithm.clearItems();
		cache.clear();
	}

	@Override
	public Set<? extends Cluster<T>> getClusters(double zoom) {
		int level = (int) zoom;
		Set<? extends Cluster<T>> clusters = cache.get(level);
		if (clusters == null) {
			// Computes only the asked level and keeps every level, unlike the library, which also
			// precomputes neighbouring levels and keeps only a few.
			clusters = algorithm.getClusters(level);
			cache.put(level, clusters);
		}
		return clusters;
	}
}
