/*
 * Runs the launcher screen. On create it builds the sliding menu and the nearby button, sets up a
 * clustered map only when Play services are available, fills the static best and nearest lists
 * from the stored cafes, and then starts a background sync. The sync queues a request through
 * HttpConnectionHelper. Its successfull callback replaces the changed rows and stores the new
 * update number, and its postPorcess step calls refreshLists again so the lists and the map show
 * the new rows, or reports a missing connection. bestCafes and bestDistancedCafes are static, so
 * other screens read whatever the last refresh left in them.
 */
package com.cybefen.cafebaaz;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.data.DistancedCafe;
import com.cybefen.cafebaaz.data.UpdateInfo;
import com.cybefen.cafebaaz.map.CafeOnInfoWindowClickListener;
import com.cybefen.cafebaaz.map.LocationServiceErrorMessages;
import com.cybefen.cafebaaz.map.Person;
import com.cybefen.cafebaaz.map.PersonRender;
import com.cybefen.cafebaaz.map.PopupAdapter;
import com.cybefen.cafebaaz.service.HttpConnectionHelper;
import com.cybefen.cafebaaz.service.HttpRequestSample;
import com.cybefen.cafebaaz.service.NetworkInformation;
import com.cybefen.cafebaaz.service.ServiceSettings;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuInitialiser;
import com.cybefen.cafebaaz.slidingmenu.SlidingMenuListFragmentConcrete;
import com.cybefen.cafebaaz.util.ComPair;
import com.cybefen.cafebaaz.util.Settings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launcher: a map of the stored cafes, the sliding menu, the nearby button, and the sync of
 * the cafes changed since the stored update number.
 */
public class Cafebaaz extends ActionBarActivity {

	/**
	 * The ten best cafes by overall rate, best first.
	 */
	public static Cafe[] bestCafes = new Cafe[0];

	/**
	 * The ten cafes nearest to the last known location, nearest first; empty without a location.
	 */
	public static DistancedCafe[] bestDistancedCafes = new DistancedCafe[0];

	/**
	 * Kept so that the action bar item can toggle the same menu later.
	 */
	private SlidingMenuInitialiser slidingMenuInitialiser;
	/**
	 * Stays null when Play services are unavailable, because setUpClusterer is never called.
	 */
	private GoogleMap mMap;
	/**
	 * Null under the same condition as mMap, which is why refreshLists checks it before touching
	 * the map.
	 */
	private ClusterManager<Person> mClusterManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		slidingMenuInitialiser = new SlidingMenuInitialiser(this);
		slidingMenuInitialiser.createSlidingMenu(SlidingMenuListFragmentConcrete.class, R.raw.sliding_menu);

		BootstrapButton nearby = (BootstrapButton) findViewById(R.id.main_nearbybtn);
		nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Cafebaaz.this, BestDistancedCafes.class);
				i.putExtra("from", "nearby");
				startActivity(i);
			}
		});

		// Without Play services the map is skipped, but the lists below are still filled.
		if (servicesConnected())
			setUpClusterer();
		// The lists are filled from stored rows before the sync, so the screen has data at once;
		// the sync calls refreshLists again when it succeeds.
		refreshLists();
		syncCafes();
	}

	/**
	 * Shows the Play services error for its code and answers false when the map can't be used.
	 */
	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode == ConnectionResult.SUCCESS)
			return true;
		Toast.makeText(this, LocationServiceErrorMessages.getErrorString(this, resultCode), Toast.LENGTH_LONG).show();
		return false;
	}

	private void setUpClusterer() {
		// Takes the map from the fragment in the main layout; this must run after setContentView.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mainmap)).getMap();
		mClusterManager = new ClusterManager<Person>(this, mMap);
		mClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<Person>(
				new NonHierarchicalDistanceBasedAlgorithm<Person>()));
		// The cluster manager gets camera changes so it can recluster on zoom, and gets marker
		// clicks so it can handle cluster taps.
		mMap.setOnCameraChangeListener(mClusterManager);
		mMap.setOnMarkerClickListener(mClusterManager);
		mClusterManager.setRenderer(new PersonRender(this, mMap, mClusterManager));
		mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater(), this));
		mMap.setOnInfoWindowClickListener(new CafeOnInfoWindowClickListener(this));
	}

	private void addItems(Cafe[] cafes) {
		// Clearing first keeps a second refresh after the sync from adding every marker twice;
		// cluster() then renders the new set.
		mClusterManager.clearItems();
		for (Cafe cafe : cafes)
			mClusterManager.addItem(new Person(new LatLng(cafe.getLy(), cafe.getLx()),
					cafe.getName(), cafe.getGuid(), cafe.getOverallRate()));
		mClusterManager.cluster();
	}

	/**
	 * Fills the lists and the map from the stored cafes (searchCafeName leaves the deleted out).
	 */
	private void refreshLists() {
		// An empty name search returns every stored cafe; bestCafes keeps the order searchCafeName
		// gives. For example, 4 stored cafes give 4 entries, 25 give the first 10, and none give
		// an empty array.
		Cafe[] cafes = new Cafe(this).searchCafeName("");
		bestCafes = Arrays.copyOf(cafes, Math.min(10, cafes.length));
		if (mClusterManager != null)
			addItems(cafes);

		Location here = null;
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The first enabled provider that has a last known location wins; later providers are
		// passed over once here is set.
		for (String provider : locationManager.getProviders(true))
			if (here == null)
				here = locationManager.getLastKnownLocation(provider);
		// With no fix, the nearest list is emptied rather than left from an earlier refresh.
		if (here == null) {
			bestDistancedCafes = new DistancedCafe[0];
			return;
		}
		// ComPair sorts by the second value, largest first, so the negated distance puts the
		// nearest first.
		@SuppressWarnings("unchecked")
		Pair<Cafe, Double>[] pairs = new Pair[cafes.length];
		// distanceBetween writes the distance in meters into results[0]; the one array is reused
		// for every cafe.
		float[] results = new float[1];
		for (int i = 0; i < cafes.length; i++) {
			Location.distanceBetween(here.getLatitude(), here.getLongitude(), cafes[i].getLy(), cafes[i].getLx(), results);
			// For example, cafes at 300 m and 1200 m become -300 and -1200, and the largest-first
			// sort puts the 300 m cafe first.
			pairs[i] = new Pair<Cafe, Double>(cafes[i], -(double) results[0]);
		}
		Arrays.sort(pairs, new ComPair());
		bestDistancedCafes = new DistancedCafe[Math.min(10, pairs.length)];
		for (int i = 0; i < bestDistancedCafes.length; i++)
			bestDistancedCafes[i] = new DistancedCafe(pairs[i].first, -pairs[i].second);
	}

	/**
	 * Asks the web service for the cafes changed since the stored update number; each replaces the
	 * stored row of its Guid, and the new number is kept.
	 */
	private void syncCafes() {
		Map<String, String> data = new HashMap<String, String>();
		// The stored cafe update number tells the server which changes the device already has.
		data.put("lastupdate", String.valueOf(Settings.getInstance().getUpdateInfo(this).getCafeUpdate()));
		HttpRequestSample<Void, Void> hrs = new HttpRequestSample<Void, Void>(ServiceSettings.getInstance().getUpdatecafeUrl(),
				new HashMap<String, String>(), data) {
			@Override
			public Void successfull(String content, Void preProcess) {
				try {
					JSONObject reply = new JSONObject(content);
					JSONArray cafes = reply.getJSONArray("cafes");
					// Each entry is deleted by its Guid and then saved from its JSON, so a new
					// cafe and a changed cafe both end up as exactly one row.
					for (int i = 0; i < cafes.length(); i++) {
						ContentValues guid = new ContentValues();
						guid.put("Guid", cafes.getJSONObject(i).getString("guid"));
						new Cafe(Cafebaaz.this).delete(guid);
						new Cafe(Cafebaaz.this, cafes.getJSONObject(i)).save();
					}
					// The update number is saved only after every entry is handled. An exception,
					// such as a malformed entry or a missing "update", skips the save, so the next
					// sync asks again from the old number while rows already replaced stay.
					UpdateInfo updateInfo = Settings.getInstance().getUpdateInfo(Cafebaaz.this);
					updateInfo.setCafeUpdate(reply.getInt("update"));
					updateInfo.save();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			public Void failed(int responseCode, Void preProcess) {
				return null;
			}

			@Override
			public void postPorcess(boolean status, Void result) {
				// On success the stored rows are read again into the lists and map; otherwise
				// checkInternet shows its toast only when the device really is disconnected.
				if (status)
					refreshLists();
				else
					checkInternet(Cafebaaz.this, true);
			}
		};
		HttpConnectionHelper.getInstance().makeHttpConnection(hrs, this);
	}

	/**
	 * Answers whether the device is connected; when it is not and show is true, a toast says so.
	 * Callers may be on a worker thread, so the toast goes to the UI thread.
	 */
	public static boolean checkInternet(final Activity activity, boolean show) {
		boolean connected = NetworkInformation.getInstance(activity).isConnected();
		// Both conditions must hold, so a caller passing false only gets the answer, with no
		// toast.
		if (!connected && show)
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, R.string.nointernet, Toast.LENGTH_SHORT).show();
				}
			});
		return connected;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mainsearch:
			startActivity(new Intent(this, Search.class));
			break;
		case R.id.mainslidingmenu:
			// The same menu that onCreate built is opened or closed.
			slidingMenuInitialiser.getSlidingMenu().toggle();
			break;
		}
		// Answers true for every item, including ids that match no case.
		return true;
	}
}
