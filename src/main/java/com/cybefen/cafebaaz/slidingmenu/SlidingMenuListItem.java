/*
 * A plain holder for one sliding-menu entry; SlidingMenuListAdapter reads its name and icon.
 */
package com.cybefen.cafebaaz.slidingmenu;

/**
 * One row of the sliding menu: the id that a click is handled by, its name and its icon's
 * drawable name.
 */
public class SlidingMenuListItem {
	public int Id;
	public String Name;
	public String Icon;

	public SlidingMenuListItem(int id, String name, String icon) {
		Id = id;
		Name = name;
		Icon = icon;
	}
}
