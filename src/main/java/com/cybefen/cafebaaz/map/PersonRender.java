/*
 * Draws Person items on the map through the clustering library. Each single item's marker is
 * titled with the cafe name, which the popup adapter and the click listener use to look the cafe
 * up.
 */
package com.cybefen.cafebaaz.map;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

public class PersonRender extends DefaultClusterRenderer<Person> {
	private Activity cb;
	private Person person;

	public PersonRender(Activity context, GoogleMap map, ClusterManager<Person> clusterManager) {
		super(context, map, clusterManager);
		this.cb = context;
	}

	@Override
	protected void onBeforeClusterItemRendered(Person person, MarkerOptions markerOptions) {
		this.person = person;
		markerOptions.title(person.name);
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<Person> cluster, MarkerOptions markerOptions) {
		super.onBeforeClusterRendered(cluster, markerOptions);
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster<Person> cluster) {
		// A group of one is drawn as a plain item marker, so it gets a cafe title.
		return cluster.getSize() > 1;
	}

	/**
	 * Marker title that CafeOnInfoWindowClickListener compares against to ignore taps on cluster
	 * markers.
	 */
	public static String cluster = "cluster";
}
