// Stand-in for Google Play services' SupportMapFragment: a fragment whose view is the stand-in map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (map == null)
			map = new GoogleMap(inflater.getContext());
		return map.view;
	}

	/** The map, once the fragment's view exists; null before. */
	public GoogleMap getMap() {
		return map;
	}
}
