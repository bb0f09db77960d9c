/*
 * Lets the user search cafes by name and lists the matches in pages of ten. changeSearchResults
 * runs a new query and replaces the list when the name differs from the last one. Otherwise it
 * appends the next ten of the stored results, tracked by fromCafe. Each row logs an analytics
 * event and opens the cafe's profile with its Guid, while an empty result shows a button to add a
 * cafe instead. onCreate hands this activity to a scroll listener and a text watcher, and fills
 * the list by searching for the empty name.
 */
package com.cybefen.cafebaaz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.util.ObservableScrollView;
import com.cybefen.cafebaaz.util.SeachScrollViewListener;
import com.cybefen.cafebaaz.util.SearchTextWatcher;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.Date;

public class Search extends ActionBarActivity  {

	/**
	 * Results of the latest query; paging reads from this array until the name changes.
	 */
	public Cafe[] cafes;

	/**
	 * Index of the next cafe to append. After a fresh query it is 10 even if fewer results exist,
	 * and later pages clamp it to the array length.
	 */
	public int fromCafe;

	/**
	 * Start index of the most recently appended page.
	 */
	public int lastFromCafe;

	private String lastName;

	/**
	 * Static, so one value is shared by every Search instance.
	 */
	private static Date date;
	
	
	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	private View getCafeLayout(@SuppressWarnings("hiding") Activity activity, final Cafe cafe) {
		LayoutInflater inflater  = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; addCafeLayout attaches the row afterwards.
		View ll =  inflater.inflate(R.layout.cafelayout, null);
		LinearLayout cafelayout = (LinearLayout) ll.findViewById(R.id.cafelayoutll);
		cafelayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EasyTracker easyTracker = EasyTracker.getInstance(Search.this);
				easyTracker.send(MapBuilder
					     .createEvent("cafe",     // Event category
					                  "search",  // Event action
					                  cafe.getName(),   // Event label
					                  null)            // Event value
					      .build()
					  );
				Intent i = new Intent(Search.this, CafeProfile.class);
				// Uses the same extra key that ProfileMap reads to find the cafe.
				i.putExtra("Guid", cafe.getGuid());
				startActivity(i);
			}
		});
		
		
		RatingBar rb = (RatingBar) ll.findViewById(R.id.cafelayoutratingbar);
		// The rate is converted through floatValue, so a null overall rate throws
		// NullPointerException.
		rb.setRating(cafe.getOverallRate().floatValue());

		TextView tv = (TextView) ll.findViewById(R.id.cafelayoutname);
		tv.setText(cafe.getName());
		tv.setTypeface(Settings.getTF(this, 1));
		tv.setTextSize(18);
		return ll;
	}

	private void addAddCafe(LinearLayout ll){
		Button bt = new Button(this);
		bt.setText(this.getResources().getString(R.string.addcafe));
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the search text at click time, so the event label records the name that
				// found nothing.
				EditText et = (EditText) findViewById(R.id.searchcafename);
				
				EasyTracker easyTracker = EasyTracker.getInstance(Search.this);
				easyTracker.send(MapBuilder
					     .createEvent("search",     // Event category
					                  "not found",  // Event action
					                  et.getText().toString(),   // Event label
					                  null)            // Event value
					      .build()
					  );
				Intent intent = new Intent(Search.this, AddCafe.class);
				startActivity(intent);
			}
		});
		ll.addView(bt);
	}
	
	private void addCafeLayout(final LinearLayout ll,final  Cafe cafe) {
		// runOnUiThread runs the addition at once when already on the UI thread and queues it
		// otherwise, so rows can be added from any thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ll.addView(getCafeLayout(Search.this, cafe));
			}
		});
	}

	public void changeSearchResults(String name) {
		// A name equal to lastName means another page of the same results; a null name throws
		// NullPointerException.
		if (!name.equals(lastName)) {
			cafes = new Cafe(this).searchCafeName(name);

			LinearLayout ll = (LinearLayout) findViewById(R.id.searchresults);

			ll.removeAllViews();

			// First page: at most ten rows, indices 0 to 9.
			for (int i = 0; i < cafes.length && i < 10; i++) {
				addCafeLayout(ll, cafes[i]);
			}
			lastName = name;

			fromCafe = 10;

			// The add-cafe button appears only when the query matched nothing.
			if (cafes.length == 0){
				addAddCafe(ll);
			}
		} else {
			LinearLayout ll = (LinearLayout) findViewById(R.id.searchresults);
			
			lastFromCafe = fromCafe;
			// Example with 23 results: after the fresh query fromCafe is 10. The first call with
			// the same name adds 10 to 19 and sets fromCafe to 20, and the next adds 20 to 22 and
			// sets it to 23. Later calls add nothing.
			for (int i = fromCafe; i < cafes.length && i < fromCafe +10; i++){
				addCafeLayout(ll, cafes[i]);
			}
			
			fromCafe = Math.min(cafes.length, fromCafe + 10);

		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		ObservableScrollView os = (ObservableScrollView) findViewById(R.id.searchlistscrollview);
		os.setScrollViewListener(new SeachScrollViewListener(this));

		// A sentinel that differs from the empty string, so the next line takes the fresh-query
		// branch and builds the initial list.
		lastName = "nothing!";
		
		changeSearchResults("");
		EditText et = (EditText) findViewById(R.id.searchcafename);
		et.addTextChangedListener(new SearchTextWatcher(this, et));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.searchback:
			finish();
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_search, menu);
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

	public static Date getDate() {
		return date;
	}

	public static void setDate(Date date) {
		Search.date = date;
	}
	
}
