/*
 * Builds a right-side sliding menu on an activity and fills it with a list fragment whose class
 * and XML item resource the caller chooses. createSlidingMenu must run before getMenu or
 * getSlidingMenu, which both return null until then.
 */
package com.cybefen.cafebaaz.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;

import com.cybefen.cafebaaz.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingMenuInitialiser {

	private SlidingMenu menu;
	private ActionBarActivity activity;

	public SlidingMenu getMenu() {
		return menu;
	}

	public SlidingMenuInitialiser(ActionBarActivity activity) {
		this.activity = activity;
	}

	public void createSlidingMenu(Class<?> customClass, int xmlResourceId) {
		menu = new SlidingMenu(activity);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		menu.setShadowDrawable(R.drawable.sliding_menu_shadow);
		menu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(activity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.sliding_menu_frame);

		// The resource id is stored under the same key the base fragment reads in
		// onActivityCreated, so both sides must use this exact string.
		Bundle bundle = new Bundle();
		bundle.putInt("sliding_menu_list_fragment_key", xmlResourceId);

		FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
		// The cast requires customClass to extend SlidingMenuListFragmentBase; any other fragment
		// class throws ClassCastException here.
		SlidingMenuListFragmentBase slidingMenuListFragment = (SlidingMenuListFragmentBase) Fragment.instantiate(
				activity, customClass.getName(), bundle);

		// The menu is handed over before the commit, so the fragment already has it when item
		// clicks ask it to toggle.
		slidingMenuListFragment.setSlidingMenu(menu);
		t.replace(R.id.sliding_menu_frame, slidingMenuListFragment).commit();
	}

	public SlidingMenu getSlidingMenu() {
		return menu;
	}
}
