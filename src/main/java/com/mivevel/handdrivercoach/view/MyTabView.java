/*
 * Draws a two-tab header with a sliding underline cursor. The constructors store the context and
 * any titles, then initView inflates the tab layout, makes both halves clickable and parks the
 * cursor on the left. A click sets pagePos, slides the cursor with a 300 ms translate animation
 * that stays applied after it ends, and colours the chosen title blue and the other gray.
 * imagercursorX records where the cursor was last sent.
 */
package com.mivevel.handdrivercoach.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivevel.handdrivercoach.Constants;
import com.mivevel.handdrivercoach.R;

public class MyTabView extends RelativeLayout implements View.OnClickListener {

	private LinearLayout leftLayout, rightLayout;
	private TextView tabLeftText, tabRightText;
	private Context context;
	/**
	 * 移动距离
	 */
	private int imagercursorX = 0;
	/**
	 * 选项卡数量
	 */
	private int tabN = 2;
	/**
	 * 选择的位置
	 */
	private int pagePos = 0;
	/**
	 * 移动跨度
	 */
	private int bmpweight;
 

	/**
	 * 屏幕宽度
	 */
	private int weightpix;

 

	/**
	 * Tab A，B 汉字
	 */
	private String tabAStr, tabBStr;

	public MyTabView(Context context) {
		super(context);
		this.context = context;
		initView();

	}

	public MyTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * The titles are stored before initView runs, because initView reads tabAStr to decide whether
	 * to overwrite the layout's text.
	 */
	public MyTabView(Context context, String TabA, String TabB ) {
		super(context);
		this.context = context;
		this.tabAStr = TabA;
		this.tabBStr = TabB;
		initView();

	}

	private ImageView imagercursor;

	private void initView() {
		LinearLayout rLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab, null);
		leftLayout = (LinearLayout) rLayout.findViewById(R.id.tab_leftLayout);
		rightLayout = (LinearLayout) rLayout.findViewById(R.id.tab_rightLayout);
		tabLeftText = (TextView) rLayout.findViewById(R.id.tab_left);
		tabRightText = (TextView) rLayout.findViewById(R.id.tab_right);
		// Titles given to the constructor replace the layout's own.
		if (tabAStr != null) {
			tabLeftText.setText(tabAStr);
			tabRightText.setText(tabBStr);
		}
		rightLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);

		// The slide distance per tab is Constants.WEIGHTPIC split evenly, while the cursor's width
		// uses Constants.WIDTH split the same way.
		weightpix = Constants.WEIGHTPIC;
		bmpweight = weightpix / tabN;
		imagercursor = (ImageView) rLayout.findViewById(R.id.imagecursor);
		imagercursorX = 0;
		// A zero-distance animation with fill-after pins the cursor at x = 0, the left tab, with
		// no visible motion.
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(300);
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 10));
		imagercursor.startAnimation(animation);

		addView(rLayout);
	}

	private void tabAnim() {
		// Division happens before the multiply, so with a WEIGHTPIC of 720 and pagePos 1 the
		// target is 720 / 2 * 1 = 360; storing it lets the next call start where this one ended.
		TranslateAnimation animation = new TranslateAnimation(imagercursorX, weightpix / tabN * pagePos, 0, 0);
		imagercursorX = weightpix / tabN * pagePos;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 10));
		imagercursor.startAnimation(animation);
	}

	@Override
	public void onClick(View view) {
		TranslateAnimation animation;
		switch (view.getId()) {
		case R.id.tab_leftLayout:
			pagePos = 0;
			animation= new TranslateAnimation(0, 0, 0, 0);
			imagercursorX = 0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 10));
			imagercursor.startAnimation(animation);
			tabLeftText.setTextColor(getResources().getColor(R.color.text_blue));
			tabRightText.setTextColor(getResources().getColor(R.color.text_gray6));
			break;
		case R.id.tab_rightLayout:
			pagePos = 1;
		 // The slide starts from 0 rather than imagercursorX, so each right click replays the full
		 // move from the left slot.
		 animation = new TranslateAnimation(0, weightpix / tabN, 0, 0);
			imagercursorX = weightpix / tabN;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 10));
			imagercursor.startAnimation(animation);
			invalidate();
			tabLeftText.setTextColor(getResources().getColor(R.color.text_gray6));
			tabRightText.setTextColor(getResources().getColor(R.color.text_blue));
			break;
		
		}
	}

   
}
