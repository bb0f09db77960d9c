/*
 * Lists the top-rated cafes held in the static array Cafebaaz.bestCafes. onCreate styles the title
 * and calls changeResults. changeResults clears the list, then logs a "toplist-show v5" event and
 * adds one row for each cafe. Each row shows the cafe's rating, name and 1-based rank. Tapping a
 * row logs a click event and opens CafeProfile with the cafe's Guid.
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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cybefen.cafebaaz.data.Cafe;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class BestCafes extends ActionBarActivity {

	/**
	 * Holds the array reference read from Cafebaaz.bestCafes when changeResults last ran.
	 */
	private Cafe[] cafes;
	
	private void addCafeLayout(final LinearLayout ll, final Cafe cafe,
			final int num) {
		// runOnUiThread runs the action immediately when it is called on the UI thread, as it is
		// from onCreate, so rows are added in array order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll.addView(getCafeLayout(BestCafes.this, cafe, num));
			}
		});
	}

	private View getCafeLayout(final Activity activity, final Cafe cafe, final int num) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The row is inflated without a parent and gets attached later by addCafeLayout.
		View v = inflater.inflate(R.layout.cafelayout_bestlist, null);

		LinearLayout ll = (LinearLayout)v.findViewById(R.id.cafelayoutll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(BestCafes.this);
				easyTracker.send(MapBuilder.createEvent("cafe", "toplist-click v5", cafe.getName(), null).build());
				
				Intent i = new Intent(BestCafes.this, CafeProfile.class);
				i.putExtra("Guid", cafe.getGuid());
				startActivity(i);
			}
		});
		
		RatingBar rb = (RatingBar) v.findViewById(R.id.cafelayoutratingbar);
		 // The overall rate is converted to float, the type RatingBar uses for its star value.
		 rb.setRating(cafe.getOverallRate().floatValue());

		TextView cafeName = (TextView) v.findViewById(R.id.cafelayoutname);
		cafeName.setText(cafe.getName());
		cafeName.setTypeface(Settings.getTF(this, 1));
		cafeName.setTextSize(21);
		
		TextView text = (TextView) v.findViewById(R.id.cafelayout_bestlist_listno);
		text.setTypeface(Settings.getTF(this, 1));
		text.setTextSize(20);
		// The rank is converted to text, so the third cafe shows "3".
		text.setText(num + "");

		return v;
	}

	private void changeResults(){
		cafes = Cafebaaz.bestCafes;
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.searchresults);
		// Clearing first keeps a repeat call from stacking duplicate rows.
		ll.removeAllViews();
		
		// An empty array adds no rows and sends no events. Otherwise one show event is sent for
		// each cafe.
		for(int i=0;  i < cafes.length ; i++){
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			easyTracker.send(MapBuilder.createEvent("cafe", "toplist-show v5", cafes[i].getName(), null).build());
			
			// i+1 makes the displayed rank 1-based.
			addCafeLayout(ll, cafes[i], i+1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestcafes);
		
		TextView tv = (TextView) findViewById(R.id.bestcafes_bigtitle);
		tv.setTypeface(Settings.getTF(this, 8));
		tv.setTextSize(25);
		
		changeResults();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reuses the About menu and its back item, which finishes the screen. Every item returns
		// true.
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
}
