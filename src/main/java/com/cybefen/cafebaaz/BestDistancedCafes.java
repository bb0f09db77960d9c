/*
 * Lists cafes from the static array Cafebaaz.bestDistancedCafes. Each entry wraps a cafe in field
 * c and also carries a distance. The flow matches the top-list screen: changeResults clears the
 * list and adds one row per entry, sending a show event for each. Rows show the distance from
 * getDis instead of a rank. The analytics action in both the show and click events is the intent's
 * "from" extra with "-show" or "-click" appended.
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

import com.cybefen.cafebaaz.data.DistancedCafe;
import com.cybefen.cafebaaz.util.Settings;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class BestDistancedCafes extends ActionBarActivity {

	/**
	 * Holds the array reference read from Cafebaaz.bestDistancedCafes during changeResults.
	 */
	private DistancedCafe[] cafes;
	
	private void addCafeLayout(final LinearLayout ll, final DistancedCafe cafe,
			final int num) {
		// Runs immediately when called on the UI thread, as it is from onCreate, so rows follow
		// array order.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ll.addView(getCafeLayout(BestDistancedCafes.this, cafe, num));
			}
		});
	}

	private View getCafeLayout(final Activity activity, final DistancedCafe cafe, final int num) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates a different row layout from the top list, one with a distance field.
		View v = inflater.inflate(R.layout.cafelayout_bestnearby, null);

		LinearLayout ll = (LinearLayout)v.findViewById(R.id.cafelayoutll);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EasyTracker easyTracker = EasyTracker.getInstance(BestDistancedCafes.this);
				// The action is built from the launch intent; if "from" is "x" it becomes
				// "x-click", and if the extra is missing, string concatenation yields
				// "null-click".
				easyTracker.send(MapBuilder.createEvent("cafe", getIntent().getStringExtra("from")
						+ "-click", cafe.c.getName(), null).build());
				
				Intent i = new Intent(BestDistancedCafes.this, CafeProfile.class);
				i.putExtra("Guid", cafe.c.getGuid());
				startActivity(i);
			}
		});
		
		RatingBar rb = (RatingBar) v.findViewById(R.id.cafelayoutratingbar);
		 // Rating and name come from the wrapped cafe c, not from the entry itself.
		 rb.setRating(cafe.c.getOverallRate().floatValue());

		TextView cafeName = (TextView) v.findViewById(R.id.cafelayoutname);
		cafeName.setText(cafe.c.getName());
		cafeName.setTypeface(Settings.getTF(this, 1));
		cafeName.setTextSize(21);
		
		TextView dis = (TextView) v.findViewById(R.id.cafelayout_bestnearby_distance);
		dis.setTypeface(Settings.getTF(this, 1));
		dis.setTextSize(20);
		// The distance value is shown exactly as getDis converts to text, with no rounding or unit
		// added here.
		dis.setText(cafe.getDis()+"");

		return v;
	}

	private void changeResults(){
		cafes = Cafebaaz.bestDistancedCafes;
		
		LinearLayout ll = (LinearLayout)findViewById(R.id.searchresults);
		// Clearing first keeps a repeat call from duplicating rows.
		ll.removeAllViews();
		
		for(int i=0;  i < cafes.length ; i++){
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			// One show event is sent for each entry, with the same "from" prefix as the click
			// event.
			easyTracker.send(MapBuilder.createEvent("cafe", getIntent().getStringExtra("from") + "-show", cafes[i].c.getName(), null).build());
			
			// The 1-based position is passed along, but the row shows the distance rather than
			// this number.
			addCafeLayout(ll, cafes[i], i+1);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title uses the same view id as the top list, so the same styling applies.
		setContentView(R.layout.bestnearbylist);
		
		TextView tv = (TextView) findViewById(R.id.bestcafes_bigtitle);
		tv.setTypeface(Settings.getTF(this, 8));
		tv.setTextSize(25);
		
		changeResults();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Reuses the About menu and its back item to finish the screen, and returns true for every
		// item.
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
