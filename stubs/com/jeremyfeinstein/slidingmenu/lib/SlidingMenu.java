// Stand-in for the SlidingMenu library: a plain FrameLayout that takes the activity's content on
// attachToActivity and holds the menu layout above it, hidden until toggle() shows it on the
// side given by setMode; no sliding, shadow, fade or gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menu;

	public SlidingMenu(Context context) {
		super(context);
		menu = new FrameLayout(context);
		menu.setVisibility(GONE);
		menu.setBackgroundColor(Color.BLACK);
		// Takes the taps on the menu, so that they do not reach the content below it.
		menu.setClickable(true);
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
		LayoutParams params = (LayoutParams) menu.getLayoutParams();
		// Any mode but RIGHT, LEFT_RIGHT included, puts the menu on the left, unlike the library,
		// which throws on an unknown mode.
		params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		menu.setLayoutParams(params);
	}

	/** No gestures: ignored. */
	public void setTouchModeAbove(int mode) {
	}

	/** No shadow: ignored. */
	public void setShadowWidthRes(int resId) {
	}

	/** No shadow: ignored. */
	public void setShadowDrawable(int resId) {
	}

	/** The width of content left in sight beside the shown menu. */
	public void setBehindOffsetRes(int resId) {
		LayoutParams params = (LayoutParams) menu.getLayoutParams();
		params.width = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId);
		menu.setLayoutParams(params);
	}

	/** No fade: ignored. */
	public void setFadeDegree(float degree) {
	}

	/** Moves the children of the activity's content view into this layout, below the menu, and puts this layout in their place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// The slideStyle argument is ignored and no check is made for an existing parent, unlike
		// the library, which throws when the menu is already attached.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child, getChildCount() - 1);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, menu, true);
	}

	public void toggle() {
		menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}
}
