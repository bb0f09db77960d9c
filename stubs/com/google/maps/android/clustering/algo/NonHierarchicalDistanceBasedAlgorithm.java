// Stand-in for android-maps-utils' NonHierarchicalDistanceBasedAlgorithm: each item not yet taken,
// in the order added, starts a cluster at its position that takes every item not yet taken within
// 100 pixels of it at the given zoom (the stand-in map's projection: 256 * 2^zoom / 360 pixels a
// degree).
package com.google.maps.android.clustering.algo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;

public class NonHierarchicalDistanceBasedAlgorithm<T extends ClusterItem> implements Algorithm<T> {
	private static final int MAX_DISTANCE_PX = 100;

	private final List<T> items = new ArrayList<T>();

	@Override
	public void addItem(T item) {
		items.add(item);
	}

	@Override
	public void clearItems() {
		items.clear();
	}

	@Override
	public Set<? extends Cluster<T>> getClusters(double zoom) {
		double maxDegrees = MAX_DISTANCE_PX / (256 * Math.pow(2, zoom) / 360);
		Set<Group<T>> clusters = new LinkedHashSet<Group<T>>();
		List<T> left = new ArrayList<T>(items);
		while (!left.isEmpty()) {
			Group<T> group = new Group<T>(left.get(0).getPosition());
			for (Iterator<T> it = left.iterator(); it.hasNext();) {
				T item = it.next();
				LatLng p = item.getPosition();
				// Compares a circle in raw degrees, unlike the library, which searches a square on
				// a Mercator projection and moves an item already taken to a nearer cluster.
				if (Math.hypot(p.latitude - group.position.latitude, p.longitude - group.position.longitude) <= maxDegrees) {
					group.items.add(item);
					it.remove();
				}
			}
			clusters.add(group);
		}
		return clusters;
	}

	private static class Group<T extends ClusterItem> implements Cluster<T> {
		final LatLng position;
		final List<T> items = new ArrayList<T>();

		Group(LatLng position) {
			this.position = position;
		}

		@Override
		public LatLng getPosition() {
			return position;
		}

		@Override
		public Collection<T> getItems() {
			return items;
		}

		@Override
		public int getSize() {
			return items.size();
		}
	}
}
