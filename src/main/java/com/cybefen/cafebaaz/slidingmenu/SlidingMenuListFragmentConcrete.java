/*
 * Adds menu toggling to the base list: a tap on an item with id 1 opens or closes the sliding
 * menu, and every other id goes to the base handler.
 */
package com.cybefen.cafebaaz.slidingmenu;

import android.view.View;
import android.widget.ListView;

public class SlidingMenuListFragmentConcrete extends SlidingMenuListFragmentBase {

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		final SlidingMenuListItem item = slidingMenuList.get(position);

		switch (item.Id) {
		case 1: // toggle the sliding menu
			menu.toggle();
			break;
		default:
			super.onListItemClick(l, v, position, id);
			break;
		}
	}

}
