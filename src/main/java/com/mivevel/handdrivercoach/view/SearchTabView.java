/*
 * Builds a search header on top of the two-tab header. The parent constructor has already inflated
 * and added the tab layout, so the view ends up holding both that layout and tab_search.
 */
package com.mivevel.handdrivercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.mivevel.handdrivercoach.R;

/**
 * 查询所需得TAB
 * */
public class SearchTabView extends MyTabView {

	private Context context;
	private MyTabView tabView;

	public SearchTabView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public SearchTabView(Context context, String TabA, String TabB, int flag) {
		super(context, TabA, TabB);
		this.context = context;
		initView();
	}

	public SearchTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 初始化布局
	 * */
	private void initView() {

		LinearLayout tab = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab_search, null);
		// The nested MyTabView is looked up by id inside the search layout, not created here.
		tabView = (MyTabView) tab.findViewById(R.id.myTab);
		addView(tab);
	}
}
