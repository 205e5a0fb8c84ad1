package com.mivevel.handdrivercoach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.activity.BenCheXueYuanActivity;
import com.mivevel.handdrivercoach.activity.KaoShiYuYueActivity;
import com.mivevel.handdrivercoach.activity.PeixunYuyueActivity;
import com.mivevel.handdrivercoach.activity.PingJiaJiLuActivity;
import com.mivevel.handdrivercoach.activity.personal.CallBack;
import com.mivevel.handdrivercoach.activity.personal.MenuFragment;
import com.mivevel.handdrivercoach.activity.personal.MenuFragment2;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.updateserver.UpdateServer;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingFragmentActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener, CallBack {
	private Context context;
	SlidingMenu sm = null;
	private SlidingMenu.CanvasTransformer mTransformer, mTransformer2;

	@ViewInject(R.id.pu_top_btn_left)
	private ImageView button_main_open_left;// 侧滑
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView button_right;// 通知

	@ViewInject(R.id.lay_home_benchexueyuan)
	private LinearLayout lay_home_benchexueyuan;
	@ViewInject(R.id.lay_home_tousupingjia)
	private LinearLayout lay_home_tousupingjia;
	@ViewInject(R.id.lay_home_jiayoujilu)
	private LinearLayout lay_home_jiayoujilu;
	@ViewInject(R.id.lay_home_kaoshiyuyue)
	private LinearLayout lay_home_kaoshiyuyue;
	@ViewInject(R.id.lay_home_yejichaxun)
	private LinearLayout lay_home_yejichaxun;
	@ViewInject(R.id.lay_home_cheliangweihu)
	private LinearLayout lay_home_cheliangweihu;

	@ViewInject(R.id.pu_top_txt_title)
	private TextView main_one;

	// 图片轮播 标记
	private int currentIndex;
	private ImageView[] points;
	@ViewInject(R.id.viewpager_top)
	private ViewPager mViewpager;
	private int topImageCount = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Must run after setContentView, since the @ViewInject fields are looked up in that layout
		// and intinview uses them straight away.
		ViewUtils.inject(this);
		context = this;
		intinview();
		initViewPager();

	}

	private void intinview() {
		Intent intent = getIntent();
		if (null != intent) {
			// A missing extra reads as 0, so the update service starts unless the caller passed
			// updateFlag 1.
			int updateFlag = intent.getIntExtra("updateFlag", 0);
			if (updateFlag != 1) {
				Intent intentserver = new Intent(MainActivity.this,
						UpdateServer.class);
				startService(intentserver);// 開啟一个用來檢查更新的服務（SERVER）
			}
		}

		button_main_open_left.setImageResource(R.drawable.icon_own);
		button_main_open_left.setOnClickListener(this);

		button_right.setImageResource(R.drawable.icon_notic);
		button_right.setVisibility(View.VISIBLE);

		main_one.setText("蓝天学车中心");
		button_right.setOnClickListener(this);

		lay_home_benchexueyuan.setOnClickListener(this);
		lay_home_tousupingjia.setOnClickListener(this);// 投诉评价
		lay_home_jiayoujilu.setOnClickListener(this);
		lay_home_kaoshiyuyue.setOnClickListener(this);
		lay_home_yejichaxun.setOnClickListener(this);
		lay_home_cheliangweihu.setOnClickListener(this);
		SharedDataUtil.setSharedBooleanData(this, "firstInstall", false);

		setBehindContentView(R.layout.menu_frame); // 设置左菜单
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();

		mTransformer = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Front page shrinks as the menu opens: 1.0 when closed, 0.8 when fully open
				// (percentOpen 1), pivoting at one third of the width and mid-height.
				float scale = (float) (1 - percentOpen * 0.20);
				canvas.scale(scale, scale, canvas.getWidth() / 3,
						canvas.getHeight() / 2);
			}
		};

		mTransformer2 = new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Menu grows from 0.75 when closed to 1.0 when open, pivoting at the bottom-left
				// corner.
				float scale = (float) (0.75 + percentOpen * 0.25);
				canvas.scale(scale, scale, 0, canvas.getHeight());
			}
		};

		sm = getSlidingMenu();
		sm.setSecondaryMenu(R.layout.menu_frame2); // 设置右菜单
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame2, new MenuFragment2()).commit();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeEnabled(false);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.75f);
		sm.setMode(SlidingMenu.LEFT);// 设置是左滑还是右滑，还是左右都可以滑
		sm.setBackgroundImage(R.drawable.img_frame_background); // 设置滑动菜单的背景图片

		// Menu takes two thirds of the screen width, e.g. 720 px wide gives 480.
		sm.setBehindWidth((int) (getWindowManager().getDefaultDisplay()
				.getWidth() / 1.5));
		// SlidingMenu滑动时的缩放效果
		sm.setBehindCanvasTransformer(mTransformer2);
		sm.setAboveCanvasTransformer(mTransformer);

		// Initial badge comes from the last stored count, before any refresh.
		int noticenumber = SharedDataUtil.getSharedIntData(context,
				"NoticeNum");
		if (noticenumber > 0) {
			button_right.setImageResource(R.drawable.icon_notic_new);
		} else {
			button_right.setImageResource(R.drawable.icon_notic);
		}
	}

	public void initViewPager() {
		List<String> picList = new ArrayList<String>();
		picList.add(UrlUtil.SERVER_URL_Guanggao + "01.png");
		picList.add(UrlUtil.SERVER_URL_Guanggao + "02.png");
		// The count follows the list (2 here), replacing the field's initial 3; initPoint and
		// setCurPoint size the dots from it.
		topImageCount = picList.size();
		final ArrayList<View> mVpViews = new ArrayList<View>();
		ViewPagerAdapter mVpAdapter = new ViewPagerAdapter(mVpViews);
		final LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		mVpViews.clear();
		for (int i = 0; i < topImageCount; i++) {
			if (context == null) {
				return;
			}
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapUtils bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.img_frame_background);
			bitmapUtils.configDefaultLoadingImage(R.drawable.img_frame_background);
			bitmapUtils.display(iv, picList.get(i));
			mVpViews.add(iv);
		}
		// With an empty list one placeholder page is shown, but topImageCount is 0, so no dots are
		// created.
		if (picList == null || picList.size() == 0) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(mParams);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.img_frame_background);
			mVpViews.add(iv);
		}
		initPoint();
		mViewpager.setAdapter(mVpAdapter);
		mViewpager.setOnPageChangeListener(this);
	}

	private void initPoint() {
		LinearLayout ll_point = (LinearLayout) findViewById(R.id.ll_point);
		ll_point.removeAllViews();
		// Raw pixel sizes: 12x12 dots with 5 px on each side.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(12,
				12);
		mParams.setMargins(5, 0, 5, 0);
		points = new ImageView[topImageCount];
		for (int i = 0; i < topImageCount; i++) {
			points[i] = new ImageView(context);
			points[i].setLayoutParams(mParams);
			points[i].setBackgroundResource(R.drawable.viewpager_point);
			points[i].setEnabled(true);
			points[i].setTag(i);
			ll_point.addView(points[i]);
		}
		// A disabled dot marks the current page; the guard avoids indexing an empty array when
		// there are no images.
		currentIndex = 0;
		if (topImageCount > 0) {
			points[currentIndex].setEnabled(false);
		}
	}

	/**
	 * positon must be below topImageCount, the length of points.
	 */
	private void setCurPoint(int positon) {
		for (int i = 0; i < topImageCount; i++) {
			points[i].setEnabled(true);
		}
		points[positon].setEnabled(false);
	}

	public void setToggle() {
		toggle();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.pu_top_btn_left:
			setToggle();
			break;
		case R.id.pu_top_btn_right:
			intent.setClass(this, NoticeActivity.class);
			// 4567 is matched in onActivityResult to refresh the unread count after the notice
			// screen closes.
			startActivityForResult(intent, 4567);
			break;
		case R.id.lay_home_benchexueyuan:
			// IsTimeCoach 0 opens the student list; any other value opens training bookings.
			if (SharedDataUtil.getSharedIntData(context, "IsTimeCoach") == 0) {
				intent.setClass(this, BenCheXueYuanActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, PeixunYuyueActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.lay_home_tousupingjia:
			intent.setClass(this, PingJiaJiLuActivity.class);
			startActivity(intent);

			break;
		case R.id.lay_home_jiayoujilu:
			intent.setClass(this, SearchActivity.class);
			// flag picks the SearchActivity mode; these tiles use 0, 1 and 2.
			intent.putExtra("flag", 2);
			startActivity(intent);

			break;
		case R.id.lay_home_kaoshiyuyue:
			// Coaches with nonzero IsTimeCoach get a message instead of exam bookings.
			if (SharedDataUtil.getSharedIntData(context, "IsTimeCoach") == 0) {
				intent.setClass(this, KaoShiYuYueActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(context, "计时班教练没有考试预约信息",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.lay_home_yejichaxun:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);

			break;
		case R.id.lay_home_cheliangweihu:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==4567) {
		
			getNoticeData();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key toggles the sliding menu instead of showing an options menu.
		setToggle();
		// false: no menu is kept, so the next menu key press calls this again.
		return false;
	}

	@Override
	public void SuccessText(String content) {
		main_one.setText(content);
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		setCurPoint(position);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// -----查询所有新通知
		getNoticeData();
		// The request is asynchronous; after one second this shows whatever count is stored by
		// then, either the old one or the refreshed one.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				int noticenumber = SharedDataUtil.getSharedIntData(context,
						"NoticeNum");
				if (noticenumber > 0) {
					button_right.setImageResource(R.drawable.icon_notic_new);
				} else {
					button_right.setImageResource(R.drawable.icon_notic);
				}
			}
		}, 1000);
	}

	/**
	 * Counts messages with nType 0 as unread, stores the count under "NoticeNum" and switches the
	 * notice icon. A failed request, a null result or an unsuccessful one leaves the stored count
	 * and icon unchanged.
	 */
	private void getNoticeData() {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);

		params.addBodyParameter("jlid",
				SharedDataUtil.getSharedStringData(context, "CoachId"));

		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.Jiaxiao_Notice, params,
				new BaseRequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Gson gson = new Gson();
						NoticeActivity.NoticeResult bean = gson.fromJson(
								responseInfo.result, NoticeActivity.NoticeResult.class);
						if (null != bean) {
							if (bean.isSuccess()) {
								List<NoticeActivity.NoticeResult.NoticeBean> list = bean.getStuMsg();
								int NoRead = 0;
								for (NoticeActivity.NoticeResult.NoticeBean noticBean : list) {
									if (noticBean.getnType() == 0) {
										NoRead++;
									}
								}
								// Stored so onCreate and the delayed check in onResume can show
								// the badge without waiting for a request.
								SharedDataUtil.setSharedIntData(MainActivity.this,
										"NoticeNum", NoRead);
								if (NoRead>0) {
									button_right.setImageResource(R.drawable.icon_notic_new);
								}else {
									button_right.setImageResource(R.drawable.icon_notic);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
}
