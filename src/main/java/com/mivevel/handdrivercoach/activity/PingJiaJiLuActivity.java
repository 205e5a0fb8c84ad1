/*
 * Shows two pages in a ViewPager, the evaluation list fragment first and the complaint fragment
 * second. A two-button radio group and two indicator views follow the current page. Clicking a
 * radio button moves the pager. The page-change listener then checks the matching button, shows
 * that page's indicator, hides the other one and sets the title; on the second page it also calls
 * the complaint fragment's GetTouSuJiLu. The left header image closes the screen.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.view.NestRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class PingJiaJiLuActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 包含页面
	 **/
	private PingJiaJiLuFragment Pjframent;
	/**
	 * Kept as a field so that onPageSelected can call GetTouSuJiLu on the same instance that the
	 * adapter's list holds.
	 */
	private TouSuJiLuFrament Tousuframent;

	private ViewPager activity_pingjia_class;
	private List<Fragment> pingjiaFragmentList;
	private MainViewPagerAdapter pingjiaPagerAdapter;
	private RadioButton rb_pingjia_left;
	private RadioButton rb_pingjia_right;
	private NestRadioGroup radio_group_pingjia;
	private View view_pingjia_left;
	private View view_pingjia_right;

	private TextView pu_top_txt_title;
	private ImageView pu_top_btn_left;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are built anew in inintview, so the fragments of a former instance are not
		// restored: the pager then shows the very fragments that onPageSelected refreshes.
		super.onCreate(null);
		setContentView(R.layout.activity_pingjia_jilu);
		ViewUtils.inject(this);
		// 初始化控件
		inintview();
	}

	/**
	 * Must run after setContentView, because every lookup below reads the inflated layout.
	 */
	private void inintview() {
		activity_pingjia_class = (ViewPager) findViewById(R.id.activity_pingjia_class);
		radio_group_pingjia = (NestRadioGroup) findViewById(R.id.radio_group_pingjia);
		rb_pingjia_left = (RadioButton) findViewById(R.id.rb_pingjia_left);
		rb_pingjia_right = (RadioButton) findViewById(R.id.rb_pingjia_right);
		view_pingjia_right = findViewById(R.id.view_pingjia_right);
		view_pingjia_left = findViewById(R.id.view_pingjia_left);
		pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);

		pu_top_txt_title.setText("评价投诉记录");
		pingjiaPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
		LayoutInflater.from(this);
		pingjiaFragmentList = new ArrayList<Fragment>();
		Pjframent = new PingJiaJiLuFragment();
		Tousuframent = new TouSuJiLuFrament();
		pingjiaFragmentList.add(Pjframent);
		pingjiaFragmentList.add(Tousuframent);
		// The list is attached before setAdapter because getCount reads it. Without it, the pager
		// would get zero pages from the lazily created empty list.
		pingjiaPagerAdapter.setFragmentList(pingjiaFragmentList);
		activity_pingjia_class.setAdapter(pingjiaPagerAdapter);
		activity_pingjia_class.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Positions follow the order in which the fragments were added: 0 is the
				// evaluation list and 1 is the complaint list.
				switch (arg0) {
				// The evaluation list is not reloaded here; it sends its request once, when its
				// view is created.
				case 0:
					radio_group_pingjia.check(R.id.rb_pingjia_left);
					view_pingjia_left.setVisibility(View.VISIBLE);
					view_pingjia_right.setVisibility(View.GONE);
					pu_top_txt_title.setText("评价投诉记录");
					break;
				case 1:
					// Called every time the second page is selected, whether by a swipe or through
					// the right radio button.
					Tousuframent.GetTouSuJiLu();
					radio_group_pingjia.check(R.id.rb_pingjia_right);
					view_pingjia_left.setVisibility(View.GONE);
					view_pingjia_right.setVisibility(View.VISIBLE);
					pu_top_txt_title.setText("投诉评价记录");
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		rb_pingjia_left.setOnClickListener(this);
		rb_pingjia_right.setOnClickListener(this);

		pu_top_btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Radio clicks only move the pager. The button state, indicators and title are updated in
		// onPageSelected.
		case R.id.rb_pingjia_left:
			activity_pingjia_class.setCurrentItem(0);
			break;
		case R.id.rb_pingjia_right:
			activity_pingjia_class.setCurrentItem(1);
			break;
		case R.id.pu_top_btn_left:
			finish();
			break;
		}
	}

	/**
	 * fragment viewpager的适配器
	 */
	private class MainViewPagerAdapter extends FragmentPagerAdapter {
		Context context;
		List<Fragment> fragmentList;

		public MainViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Creates an empty list on first use, so getItem and getCount never see null.
		 */
		public List<Fragment> getFragmentList() {
			if (fragmentList == null)
				fragmentList = new ArrayList<Fragment>();
			return fragmentList;
		}

		public void setFragmentList(List<Fragment> fragmentList) {
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// FragmentPagerAdapter asks for a position only when the FragmentManager does not
			// already hold a fragment for it.
			return getFragmentList().get(arg0);
		}

		@Override
		public int getCount() {
			return getFragmentList().size();
		}
	}
}
