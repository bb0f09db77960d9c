/*
 * Shows one cafe on a map. onCreate reads the cafe's Guid from the launching intent and loads that
 * cafe. setMap then drops a marker at the cafe's coordinates and animates the camera to it. Before
 * touching the map, servicesConnected checks that Google Play services is available; if it is not,
 * it offers a dialog to get it and the map is left empty. A flag keeps that dialog from appearing
 * more than once per activity instance, and analytics start and stop are reported in onStart and
 * onStop.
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

import com.cybefen.cafebaaz.data.Cafe;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProfileMap extends ActionBarActivity {

	private Cafe cafe;
	/**
	 * Guards the Play services dialog. onResume sets it true, so the dialog can only appear during
	 * the check run from onCreate, before the first resume.
	 */
	private boolean showngpseDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profilemap);
		
		String guid = getIntent().getStringExtra("Guid");

		ContentValues cv = new ContentValues();
		cv.put("Guid", guid);
		// Looks up cafes whose Guid matches and keeps the first one; an empty result throws
		// ArrayIndexOutOfBoundsException here.
		cafe = (Cafe) new Cafe(this).get(cv)[0];
		
		setMap();
	}

	private void setMap() {
		// Without Play services the map gets neither a marker nor a camera move.
		if (servicesConnected()){
			GoogleMap mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.profilegooglemap)).getMap();
			
			// getLy supplies the latitude and getLx the longitude.
			MarkerOptions markeropt = new MarkerOptions().position(new LatLng(cafe.getLy(), cafe.getLx()));
			
			mMap.addMarker(markeropt);
	        // Zoom level 14, centred on the marker just added.
	        CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(markeropt.getPosition(), 14);
	        mMap.animateCamera(cu);
		}
	}

	private boolean servicesConnected() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // If Google Play services is available
        if (ConnectionResult.SUCCESS == resultCode) {
            // Log the status
            Log.d("Location Updates", "Google Play services is available.");
            return true;
        } else {
		    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);	    
		    alertDialog.setTitle(R.string.gpsetitle);
		    alertDialog.setMessage(R.string.gpsemsg);
		    alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            
		        }
		    });
		    alertDialog.setPositiveButton(R.string.gpsedownload, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            Intent i = new Intent(Intent.ACTION_INSERT, Uri.parse("bazaar://details?id=com.google.android.gms"));
		            startActivity(i);
		        }
		    });
		    Dialog d = alertDialog.create(); 
		    // The dialog is built on every failed check but shown only if it has not been shown
		    // yet.
		    if (!showngpseDialog){
		    	d.show();
		    	showngpseDialog = true;
		    }
		    
		    // Returns false even when the dialog is shown, so setMap skips the map work.
		    return false;
        }
	}

	
	protected void onResume() {
		showngpseDialog = true;
		super.onResume();
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.profilemapback:
			finish();
			break;

		default:
			break;
		}
		// Returns true for every item, whether it was handled or not.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_profilemap, menu);
		return true;
	}

	/** Reports the activity start to Google Analytics. */
	@Override
	public void onStart(){
	    super.onStart();
	    EasyTracker.getInstance(this).activityStart(this);
	}
	
	/** Reports the activity stop to Google Analytics. */
	@Override
	public void onStop(){
		super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);

	}
}
