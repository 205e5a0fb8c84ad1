/*
 * Supplies an empty FrameLayout as the fragment's whole view, so the menu slot has content but
 * shows nothing.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

//右侧菜单（SlidingMenu.LEFT 模式下不显示）
public class MenuFragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return new FrameLayout(getActivity());
	}
}
