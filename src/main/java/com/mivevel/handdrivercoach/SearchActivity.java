/*
 * Collects a start and an end date and opens one of three result screens chosen by the "flag"
 * extra: 0 for performance queries, 1 for vehicle maintenance, 2 for fuel records. The flag sets
 * the title and tab labels in onCreate and picks the target class in onClick. The two tabs set
 * pagePos, which tabAnim uses to slide the cursor image and which is passed on to the target for
 * flags 0 and 1. Date fields are checked against their placeholder text, so that text must keep
 * matching the literals in onClick.
 */
package com.mivevel.handdrivercoach;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.activity.CheLiangWeihuActivity;
import com.mivevel.handdrivercoach.activity.JiaYouJiLuActivity;
import com.mivevel.handdrivercoach.activity.YeJiChaXunActivity;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.wheeldate.DatePicker;

/**
 * 搜索界面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tab_leftLayout)
	private LinearLayout leftLayout;
	@ViewInject(R.id.tab_rightLayout)
	private LinearLayout rightLayout;
	@ViewInject(R.id.tab_left)
	private TextView tabLeftText;
	@ViewInject(R.id.tab_right)
	private TextView tabRightText;
	@ViewInject(R.id.tx_start)
	private TextView startText;
	@ViewInject(R.id.tx_end)
	private TextView endText;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView backBtn;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.topTab)
	private RelativeLayout topTabLayout;
	@ViewInject(R.id.baoming_btn)
	private Button baoming_btn;

	/**
	 * Underline image that slides under the selected tab; imagercursorX remembers its current x
	 * offset so the next animation starts from there.
	 */
	private ImageView imagercursor;// tab动画
	private int weightpix;
	private int bmpweight;
	private int imagercursorX = 0;

	/**
	 * Number of tabs; it divides the width both to size the cursor and to place it, so tab i
	 * starts at i times the width over tabN.
	 */
	private int tabN = 2;
	private int pagePos = 0;
	/**
	 * Screen mode read from the intent; it stays 0 when the extra is absent.
	 */
	private int flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		ViewUtils.inject(this);
		weightpix = Constants.WEIGHTPIC;
		bmpweight = weightpix / tabN;
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		imagercursorX = 0;
		tabAnim();

		rightLayout.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		startText.setOnClickListener(this);
		endText.setOnClickListener(this);
		baoming_btn.setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getIntExtra("flag", 0);
		}
		if (flag == 0) {
			titleText.setText(R.string.titleYejichaxun);
			tabLeftText.setText(R.string.tabBaomingyeji);
			tabRightText.setText(R.string.tabPeixunyeji);
			// Coaches with IsTimeCoach equal to 1 get no tabs, so pagePos stays 0 and only the
			// first tab's query is sent.
			if (SharedDataUtil.getSharedIntData(this, "IsTimeCoach") == 1) {
				topTabLayout.setVisibility(View.GONE);
			}
		} else if (flag == 1) {
			titleText.setText(R.string.titleCheliangwhu);
			tabLeftText.setText(R.string.tabWeixiujilu);
			tabRightText.setText(R.string.tabweihujilu);
		} else if (flag == 2) {
			titleText.setText(R.string.titleJiayoujilu);
			topTabLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			finish();
			break;
		case R.id.tab_leftLayout:
			pagePos = 0;
			tabAnim();
			tabLeftText.setTextColor(getResources().getColor(R.color.text_blue));
			tabRightText.setTextColor(getResources().getColor(R.color.text_gray6));
			break;
		case R.id.tab_rightLayout:
			pagePos = 1;
			tabAnim();
			tabLeftText.setTextColor(getResources().getColor(R.color.text_gray6));
			tabRightText.setTextColor(getResources().getColor(R.color.text_blue));
			break;
		case R.id.tx_start:
			DatePicker dataPicker = new DatePicker(this);
			dataPicker.selectDateDialog(startText, ActivityHelper.getSysDate(), "开始日期");
			break;
		case R.id.tx_end:
			// An end date can be chosen only after a start date. The picker's own button listener
			// compares the two as strings. When the start sorts after the picked value, it keeps
			// the dialog open with a warning instead of setting endText.
			if (startText.getText().toString().equals("请选择开始日期")) {
				showToast("请先选择开始日期");
			} else {
				final DatePicker endDataPicker = new DatePicker(this);
				endDataPicker.selectDateDialog(endText, ActivityHelper.getSysDate(), "结束日期",
						new View.OnClickListener() {
							public void onClick(View v) {
								int i = startText.getText().toString()
										.compareTo(endDataPicker.getData());
								if (i > 0) {
									showToast("结束日期不能小于开始日期");
								} else {
									endText.setText(endDataPicker.getData());
									endDataPicker.dismiss();
								}
							}
						});
			}
			break;
		case R.id.baoming_btn:
			Intent intent = new Intent();
			String startDate = startText.getText().toString();
			String endDate = endText.getText().toString();
			if (startDate.equals("请选择开始日期")) {
				showToast("请选择开始日期");
			} else if (endDate.equals("请选择结束日期")) {
				showToast("请选择结束日期");
			} else {
				// flag 2 has no tabs, so its intent carries only the two dates.
				if (flag == 0) {
					intent.setClass(this, YeJiChaXunActivity.class);
					intent.putExtra("pagePos", pagePos);
					intent.putExtra("startTime", startText.getText().toString());
					intent.putExtra("endTime", endText.getText().toString());
					startActivity(intent);
				} else if (flag == 1) {
					intent.setClass(this, CheLiangWeihuActivity.class);
					intent.putExtra("pagePos", pagePos);
					intent.putExtra("startTime", startText.getText().toString());
					intent.putExtra("endTime", endText.getText().toString());
					startActivity(intent);
				} else if (flag == 2) {
					intent.setClass(this, JiaYouJiLuActivity.class);
					intent.putExtra("startTime", startText.getText().toString());
					intent.putExtra("endTime", endText.getText().toString());
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}

	}

	private void tabAnim() {
		// Slides the cursor from the last offset to weightpix / tabN * pagePos; for example, if
		// weightpix were 720, selecting the right tab moves it from 0 to 360. setFillAfter keeps
		// the cursor there after the 300 ms animation, since a TranslateAnimation does not move
		// the view's layout position.
		TranslateAnimation animation = new TranslateAnimation(imagercursorX, weightpix / tabN * pagePos, 0, 0);
		imagercursorX = weightpix / tabN * pagePos;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH / tabN, 10));
		imagercursor.startAnimation(animation);
	}
}
