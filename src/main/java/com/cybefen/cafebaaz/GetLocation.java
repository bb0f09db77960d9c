/*
 * Map screen for picking a location: each map tap drops one azure marker, stores its longitude in
 * lx and latitude in ly and enables the confirm button, which returns both values as extras with
 * RESULT_OK. The tap listener is installed only when Google Play services is available; otherwise
 * a prompt offers to install them. When the launching intent carries an addcafe extra, the stored
 * cafes that are not deleted are also drawn as clustered markers.
 */
package com.cybefen.cafebaaz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.map.Person;
import com.cybefen.cafebaaz.map.PersonRender;
import com.cybefen.cafebaaz.map.PopupAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm;
import com.google.maps.android.clustering.algo.PreCachingAlgorithmDecorator;

public class GetLocation extends ActionBarActivity 
{
	/**
	 * Fetched from the map fragment in setUpMap, and fetched again in setUpClusterer.
	 */
	private GoogleMap mMap;
	private ClusterManager<Person> mClusterManager;
	private BootstrapButton bsb;
	/**
	 * Longitude of the last tap; ly holds its latitude.
	 */
	private double lx;
	private double ly;
	/**
	 * The marker for the latest tap, kept so the next tap can remove it.
	 */
	private Marker picked;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getlocation);
		setUpMap();
		bsb=(BootstrapButton) findViewById(R.id.getlocation_confirm);
		// Disabled until onMapClick has stored a location, so the values returned always come from
		// a tap and never from the initial 0.
		bsb.setEnabled(false);
		bsb.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				final Intent returnIntent = new Intent();
				returnIntent.putExtra("lx",lx);
				returnIntent.putExtra("ly",ly);
				setResult(RESULT_OK,returnIntent);   
				finish();
				
			}
		});
	}

	/**
	 * Returns true only when Google Play services reports SUCCESS; any other result may show the
	 * install prompt and returns false, so setUpMap leaves the map without a tap listener.
	 */
	private boolean servicesConnected() 
	{

		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) 
		{
			Log.d("Location Updates",
					"Google Play services is available.");

			return true;
		} else
		{
			// Google Play services is not available: offer a one-time download prompt
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
				alertDialog.setTitle(R.string.gpsetitle);
				alertDialog.setMessage(R.string.gpsemsg);
				alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						
					}
				});
				alertDialog.setPositiveButton(R.string.gpsedownload, new DialogInterface.OnClickListener() 
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_INSERT, Uri.parse("bazaar://details?id=com.google.android.gms"));
						startActivity(intent);	
					}
				});
				Dialog dialog=alertDialog.create();
				// setUpMap runs from onCreate, before onResume sets this flag to true, so the
				// prompt can appear on that first check.
				if (!showngpseDialog)
					   {
					   dialog.show();
					       showngpseDialog=true;
					   }
				
			return false;
		}
	}
	@Override
	protected void onResume() {
	showngpseDialog=true;
		super.onResume();
	}
	private boolean showngpseDialog;
	private void setUpClusterer() 
	{
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.getlocationmap))
				.getMap();
		mClusterManager = new ClusterManager<Person>(this, mMap);
		// Distance-based clustering wrapped in a pre-caching decorator.
		mClusterManager.setAlgorithm(new PreCachingAlgorithmDecorator<Person>(
				new NonHierarchicalDistanceBasedAlgorithm<Person>()));
		// Camera changes and marker clicks go to the cluster manager, which regroups the cafe
		// markers as the camera moves.
		mMap.setOnCameraChangeListener(mClusterManager);
		mMap.setOnMarkerClickListener(mClusterManager);
		addItems();

	}
	private void addItems() 
	{
		// Loads cafes with an empty ContentValues; a null result adds no markers, because the loop
		// checks cafes before indexing it.
		Cafe[] cafes=(Cafe[])new Cafe(this).get(new ContentValues());
		
		for (int i = 0; cafes!=null && i < cafes.length; i++) 
		{
			if(!cafes[i].isDeleted())
			{
			// LatLng takes latitude first, so ly comes before lx, matching the order the tap
			// handler stores them in.
			mClusterManager.addItem(new Person(new LatLng(cafes[i].getLy(), cafes[i].getLx()),
					cafes[i].getName(), cafes[i].getGuid(), cafes[i].getOverallRate()));
			}
		}
		mClusterManager.setRenderer(new PersonRender(this,mMap,mClusterManager));
		mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater(),this));
		// Info window taps are accepted but do nothing.
		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() 
		{
			
			@Override
			public void onInfoWindowClick(Marker arg0) 
			{
				
			}
		});
		
	}
	private void setUpMap() 
	{
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.getlocationmap))
				.getMap();
		// Shows the device location layer on the map.
		mMap.setMyLocationEnabled(true);
		mMap.setInfoWindowAdapter(new PopupAdapter(getLayoutInflater(),this));
		if(servicesConnected())
		{
			mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
			{
                 @Override
                 public void onMapClick(LatLng ll)   
                 {
                         // Only the previous pick is removed, so only the latest pick is shown
                         // beside the cafes.
                         if(picked!=null)
                             picked.remove();
                         lx=ll.longitude;
                         ly=ll.latitude;
                         picked=mMap.addMarker(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                         bsb.setEnabled(true);
                 }
         });
		}
		// Existing cafes are loaded only when the caller passes an addcafe extra; otherwise the
		// map shows just the picked marker.
		if(getIntent().hasExtra("addcafe"))
			setUpClusterer();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Closing from the action bar sets no result, so the caller receives RESULT_CANCELED.
		case R.id.getlocationback:
			this.finish();break;
		default:
			break;
		}
		// Every item, unknown ones included, is reported as handled.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_getlocation, menu);
		return true;
	}
	/**
	 * Analytics activity tracking starts here and stops in onStop, following the visible lifetime
	 * of the screen.
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EasyTracker easyTracker = EasyTracker.getInstance(this);
	    easyTracker.activityStart(this);
	  }

	  @Override
	  public void onStop() {
	    super.onStop();
	    EasyTracker easyTracker = EasyTracker.getInstance(this);
	    easyTracker.activityStop(this);
	  }
}
