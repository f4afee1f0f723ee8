/*
 * Contract for an activity that hosts a sliding menu: it sets the behind view, exposes the menu,
 * and shows content or either menu, or toggles.
 */
package com.bralatia.king.widget.slidingmenu.activity;

import android.view.View;
import android.view.ViewGroup;

import com.bralatia.king.widget.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {

	void setBehindContentView(int id);

	void setBehindContentView(View v);

	void setBehindContentView(View v, ViewGroup.LayoutParams params);

	void setSlidingActionBarEnabled(boolean b);
	
	SlidingMenu getSlidingMenu();

	void showContent();

	void showMenu();

	void showSecondaryMenu();
	
	void toggle();
	
}
