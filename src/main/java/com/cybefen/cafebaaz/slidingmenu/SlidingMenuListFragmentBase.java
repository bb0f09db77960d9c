/*
 * Shows the sliding menu's items in a list and acts on taps. Once the activity exists, it reads a
 * raw XML resource id from its arguments, parses that resource into items and sets an adapter over
 * them. A tap looks up the item by position and branches on its id to open a screen, share the app
 * or finish the activity, logging an analytics event on each branch except the empty-list toast.
 * The menu reference is only stored here, for subclasses to use.
 */
package com.cybefen.cafebaaz.slidingmenu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.cybefen.cafebaaz.About;
import com.cybefen.cafebaaz.AddCafe;
import com.cybefen.cafebaaz.BestCafes;
import com.cybefen.cafebaaz.Cafebaaz;
import com.cybefen.cafebaaz.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.InputStream;
import java.util.List;

public abstract class SlidingMenuListFragmentBase extends ListFragment {

	protected List<SlidingMenuListItem> slidingMenuList;
	/**
	 * Stays null unless setSlidingMenu is called.
	 */
	protected SlidingMenu menu = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.sliding_menu_holo_dark_list, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Bundle arguments = getArguments();
		// Without arguments no adapter is set and slidingMenuList stays null, so the list has no
		// rows.
		if (arguments != null) {
			SlidingMenuListFormatter slidingMenuListFormatter = new SlidingMenuListFormatter();
			InputStream inputStream = getResources().openRawResource(arguments.getInt("sliding_menu_list_fragment_key"));
			slidingMenuListFormatter.generate(inputStream);
			slidingMenuList = slidingMenuListFormatter.getList();

			SlidingMenuListAdapter adapter = new SlidingMenuListAdapter(getActivity(),
					R.layout.sliding_menu_holo_dark_list_row, slidingMenuList);
			setListAdapter(adapter);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position maps straight into slidingMenuList because the adapter is built from this
		// same list.
		final SlidingMenuListItem item = slidingMenuList.get(position);

		// Ids come from the XML resource; an id with no case here, such as 1, does nothing in this
		// class.
		switch (item.Id) {

		case 0: // top list
			// An empty Cafebaaz.bestCafes array shows a toast and does not open BestCafes or log
			// the event.
			if (Cafebaaz.bestCafes.length == 0) {
				// Because runOnUiThread runs the task at once when the caller is already on the UI
				// thread, the toast appears right away from this click handler.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getActivity(), "کافه ای موجود نیست", Toast.LENGTH_SHORT).show();
					}

				});
			} else {
				EasyTracker beasyTracker = EasyTracker.getInstance(getActivity());
				beasyTracker.send(MapBuilder.createEvent("UI", "toplist-btn v5", null, null).build());
				Intent bestcafeIntent = new Intent(getActivity(), BestCafes.class);
				startActivity(bestcafeIntent);
			}
			break;
		case 2: // share app
			EasyTracker easyTracker2 = EasyTracker.getInstance(getActivity());
			easyTracker2.send(MapBuilder.createEvent("menu", "share app", null, null).build());
			// ACTION_SEND with type text/plain lets any app that accepts shared text receive the
			// message.
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("text/plain");

			// Add data to the intent, the receiving app will decide
			// what to do with it.
			String str = getResources().getString(R.string.sharecontent) + "\n"
					+ "http://cafebazaar.ir/app/com.cybefen.cafebaaz/?l=fa";

			shareIntent.putExtra(Intent.EXTRA_TEXT, str);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharesubject));
			// The chooser makes the user pick a target app each time instead of going to a saved
			// default.
			startActivity(Intent.createChooser(shareIntent, "به اشتراک گذاری با:"));
			break;
		case 3: // about
			EasyTracker easyTracker3 = EasyTracker.getInstance(getActivity());

			easyTracker3.send(MapBuilder.createEvent("menu", "about", null, null).build());

			Intent aboutintent = new Intent(getActivity(), About.class);
			// This branch starts About through the host activity, while the other branches call
			// the fragment's own startActivity.
			getActivity().startActivity(aboutintent);
			break;
		case 4: // exit
			EasyTracker easyTracker4 = EasyTracker.getInstance(getActivity());

			easyTracker4.send(MapBuilder.createEvent("menu", "exit", null, null).build());

			// Finishing the host activity closes the screen the sliding menu is attached to.
			getActivity().finish();
			break;

		case 10: // add cafe
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createEvent("add cafe", "opened", null, null).build());
			Intent addcafeIntent = new Intent(getActivity(), AddCafe.class);
			startActivity(addcafeIntent);
			break;
		}
	}

	/**
	 * SlidingMenuInitialiser calls this before committing the fragment.
	 */
	public void setSlidingMenu(SlidingMenu menu) {
		this.menu = menu;
	}

}
