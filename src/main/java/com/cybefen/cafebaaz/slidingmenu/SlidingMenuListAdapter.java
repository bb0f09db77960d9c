/*
 * Adapts a list of SlidingMenuListItem to rows inflated from one layout resource. It sets each
 * row's title from the item's name and looks up its icon drawable by name at run time.
 */
package com.cybefen.cafebaaz.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybefen.cafebaaz.R;

import java.util.List;

/**
 * Rows of the sliding menu, each with its item's name and icon.
 */
public class SlidingMenuListAdapter extends ArrayAdapter<SlidingMenuListItem> {
	/**
	 * The layout inflated for rows that cannot be recycled.
	 */
	private int resource;

	public SlidingMenuListAdapter(Context context, int resource, List<SlidingMenuListItem> items) {
		super(context, resource, items);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused and only refilled, so every field must be set again below.
		if (row == null)
			row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		SlidingMenuListItem item = getItem(position);
		((TextView) row.findViewById(R.id.sliding_menu_row_title)).setText(item.Name);
		// getIdentifier gives 0 when no drawable of that name exists in the package.
		int icon = getContext().getResources().getIdentifier(item.Icon, "drawable", getContext().getPackageName());
		((ImageView) row.findViewById(R.id.sliding_menu_row_icon)).setImageResource(icon);
		return row;
	}
}
