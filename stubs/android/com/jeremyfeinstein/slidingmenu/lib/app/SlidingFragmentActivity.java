// Stand-in for the SlidingMenu library, written for this project from the app's calls.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * A FragmentActivity whose content view is a SlidingMenu: setContentView fills the menu's content
 * part and setBehindContentView its left menu, so findViewById finds views of both.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean installed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSlidingMenu();
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) slidingMenu = new SlidingMenu(this);
		return slidingMenu;
	}

	private void install() {
		if (installed) return;
		installed = true;
		super.setContentView(getSlidingMenu());
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		install();
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(layoutResID);
		install();
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
