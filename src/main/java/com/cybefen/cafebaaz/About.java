package com.cybefen.cafebaaz;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapButton;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class About extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		// The single tv variable is reused for all three views, and each gets the same typeface
		// index and text size.
		TextView tv = (TextView) findViewById(R.id.textView1);
		tv.setTypeface(Settings.getTF(this, 9));
		tv.setTextSize(20);
		
		tv = (TextView) findViewById(R.id.textView2);
		tv.setTypeface(Settings.getTF(this, 9));
		tv.setTextSize(20);
		
		tv = (TextView) findViewById(R.id.textView3);
		tv.setTypeface(Settings.getTF(this, 9));
		tv.setTextSize(20);
		
		
		BootstrapButton mail = (BootstrapButton) findViewById(R.id.sendfeedback);
		mail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(About.this);
				// The event has category "about us" and action "feedback", with no label or value.
				easyTracker.send(MapBuilder.createEvent("about us", "feedback", null, null).build());
				
				// ACTION_SENDTO with a mailto URI is the standard way to target mail apps, so the
				// chooser lists only handlers of that scheme.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
			            Uri.fromParts("mailto", "feedback@mail.example", null));
			    intent.putExtra(Intent.EXTRA_SUBJECT, "نظر کاربران عزیز درباره برنامه کافه باز");
			    startActivity(Intent.createChooser(intent, "ارسال نظر با ایمیل:"));
			}
		});
		
		BootstrapButton bazaar = (BootstrapButton) findViewById(R.id.commentinbazaar);
		bazaar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(About.this);
				easyTracker.send(MapBuilder.createEvent("about us", "rate app", null, null).build());
				
				// ACTION_EDIT with the bazaar details URI hands the request to whichever installed
				// app handles that scheme.
				Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse("bazaar://details?id=com.cybefen.cafebaaz"));  
				startActivity(intent);
			} 
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the back item does anything, yet true is returned for every item, so each selection
		// counts as consumed.
		switch(item.getItemId()){
		case R.id.aboutback:
			finish();
			break;
		}
		return true;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.actionbar_about, menu);
		return true;
	};
	
	@Override
	public void onStart() {
	  super.onStart();
	  // activityStart here and activityStop in onStop form a pair, so tracked time covers only the
	  // span when the screen is visible.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
}
