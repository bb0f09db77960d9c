/*
 * Loads more search results each time a scroll view reaches its bottom. It shows at most one
 * end-of-list toast every two seconds, timed by a date shared through the static accessors of
 * Search.
 */
package com.cybefen.cafebaaz.util;

import android.view.View;
import android.widget.Toast;

import com.cybefen.cafebaaz.R;
import com.cybefen.cafebaaz.Search;

import java.util.Date;

public class SeachScrollViewListener implements ScrollViewListener {

	/**
	 * Minimum gap between toasts, in milliseconds.
	 */
	private static long loadingTime = 2000;
	private Search sl;

	public SeachScrollViewListener(Search sl) {
		this.sl =sl;
	}
	
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// We take the last son in the scrollview
		View view = scrollView.getChildAt(scrollView.getChildCount() - 1);
		// Zero means the last child's bottom edge meets the visible bottom, so the view is
		// scrolled fully down; for example bottom 1500, height 800 and scrollY 700 give 0.
		int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
				.getScrollY()));

		if (diff == 0) {
			sl.changeSearchResults(sl.getLastName());
			// A null date means no toast has been shown yet; the date is stored before the toast
			// is posted, which starts the next two-second window.
			if(Search.getDate()==null || new Date().getTime()-Search.getDate().getTime()>loadingTime){ 
				Search.setDate(new Date());
				sl.runOnUiThread(new Runnable(){
		            public void run(){
		            	// The message shown depends on whether lastFromCafe equals cafes.length.
		            	if(sl.lastFromCafe !=  sl.cafes.length)
		            		Toast.makeText(sl,
		            			sl.getResources().getString(R.string.endlist), Toast.LENGTH_SHORT).show();
		            	else
		            		Toast.makeText(sl, 
		            			sl.getResources().getString(R.string.endlistnotloading), Toast.LENGTH_SHORT).show();
		            }
		        });
				
			}
		}
	}

}
