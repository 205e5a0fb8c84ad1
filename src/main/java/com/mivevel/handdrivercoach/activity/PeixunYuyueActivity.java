/*
 * Shows a coach's training appointment records as a paged list, fetched by POST and parsed with
 * Gson, with pull-to-refresh, load-more, a search bar and two filter tabs for date and time slot.
 * Both tabs share one drop-down panel (siftLayout) whose adapter switches between the date strings
 * and the time-slot list. getData reads the shared search and filter fields plus page and
 * loadFlag, so callers set those fields before calling it. Picking a date fetches that date's time
 * slots and re-queries the records. A finish button on a row opens another screen for a result,
 * and the list refreshes when that screen returns the expected code.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.handdrivercoach.Constants;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.adapter.PeixunAdpter;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.XListView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unused", "deprecation", })
public class PeixunYuyueActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftImg;
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;
	@ViewInject(R.id.topTab)
	private RelativeLayout topTab;
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;
	@ViewInject(R.id.btn_clear)
	private ImageView clearBtn;
	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.list_fencheYuyue)
	private XListView listView;
	@ViewInject(R.id.tab_left)
	private TextView tabLeft;
	@ViewInject(R.id.tab_right)
	private TextView tabRight;
	@ViewInject(R.id.siftLayout)
	private LinearLayout siftLayout;
	@ViewInject(R.id.siftListView)
	private ListView siftListView;
	// Underline cursor under the tabs, slid with a TranslateAnimation; offset holds its current x
	// so the next animation starts from there.
	private ImageView imagercursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int weightpix = 0;// 屏幕分辨率宽
	private int bmpweight = 0;// 动画图片宽
	private int tabN = 2;// tab数
	private Context context;
	private PeixunAdpter adapter;
	private List<PeiXunYuYueBean.PeiXunYuYueResultBean> list = new ArrayList<PeiXunYuYueBean.PeiXunYuYueResultBean>();
	private PeiXunYuYueBean resultBean;
	// pagePos also decides which tab's arrow changes when the panel is toggled or closed with the
	// back key.
	private int pagePos = 0;// 0：左边选中，1：右边选中
	// -1 means no date chosen; 0 is the first entry of leftStrList, sent as "befor"; any other
	// index is sent as "ordate".
	private int leftSelectPosition = -1;
	private PaixuAdapter rightAdapter;
	// Index into timeList, or -1 when no time slot is chosen; reset whenever a new date is picked
	// because the slots depend on the date.
	private int rightSelectPosition = -1;
	// Filled only after the first successful load, from the server's nowDate, so the date panel is
	// empty before that.
	private List<String> leftStrList = new ArrayList<String>();
	private List<PeiXunYuYueTimeListBean.TimeBean> timeList = new ArrayList<PeiXunYuYueTimeListBean.TimeBean>();
	private int page=0;// 加载数据项数的开始项
	private int loadFlag = 1;// 加载状态flag 1 刷新，2 加载更多
	private String nowDate ="";
	private String searchStr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuyue_fenche);
		context = this;
		ViewUtils.inject(this);
		tabLeft.setText("选择日期");
		tabRight.setText("选择时间段");
		titleText.setText("培训预约查询");

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		weightpix = dm.widthPixels;
		// One tab's width in pixels, for example 1080 / 2 = 540.
		bmpweight = weightpix / tabN;

		offset = 0;// 动画图片的偏移量
		imagercursor = (ImageView) findViewById(R.id.imagecursor);
		// On create pagePos is 0, so the cursor animates from 0 to 0 and sits under the left tab.
		TranslateAnimation animation = new TranslateAnimation(offset, (weightpix / tabN) * pagePos, 0, 0);
		offset = (weightpix / tabN) * pagePos;
		animation.setFillAfter(true);
		animation.setDuration(300);
		// The cursor width comes from Constants.WIDTH rather than the measured weightpix.
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH /tabN, 10));
		imagercursor.startAnimation(animation);
		
		// The request is asynchronous, so the adapter created below is set before any response can
		// arrive and call adapter.seList.
		getData();
		adapter=new PeixunAdpter(context,list,new FinishBtnClick());
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(ActivityHelper.getDateTime());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(context,BenCheDetailActivity.class);
				System.out.println("ddddddfff----");
				// Subtracts one from position to get the data index, treating row 0 as a non-data
				// row.
				intent.putExtra("uid",list.get(position-1).getTranStudentId());
				startActivity(intent);
			}
		});

		context.getResources().getStringArray(R.array.timeQuantum);
		// The date panel starts in flag 0 mode with an empty list, because leftStrList has no
		// items until the first response.
		rightAdapter = new PaixuAdapter(context, leftStrList,null,0);
		siftListView.setAdapter(rightAdapter);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Animates the cursor again to the tab given by pagePos, so it is shown in the right place
		// when the screen comes back.
		TranslateAnimation animation = new TranslateAnimation(offset,
				(weightpix / tabN) * pagePos, 0, 0);
		offset = (weightpix / tabN) * pagePos;
		animation.setFillAfter(true);
		animation.setDuration(300);
		imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH /tabN, 10));
		imagercursor.startAnimation(animation);
	}
	
	// Builds its request from the current search, page and filter state. On a failed load-more it
	// lowers page so the next pull asks for the same page again.
	private void getData(){
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", SharedDataUtil.getSharedStringData(context, "CoachId"));
		// The query is only added when the search text is non-empty, so an empty search lists
		// everything.
		if (!TextUtils.isEmpty(searchStr)) {
			params.addBodyParameter("quer", searchStr);
		}
		params.addBodyParameter("page", page + "");
		if (leftSelectPosition == 0) {
			params.addBodyParameter("befor", tabLeft.getText().toString());
		}
		if(leftSelectPosition != -1 && leftSelectPosition != 0){
			params.addBodyParameter("ordate", tabLeft.getText().toString());
		}
		if (rightSelectPosition != -1) {
			// The request sends the slot's sid rather than the text shown on the tab.
			params.addBodyParameter("ortimesol", timeList.get(rightSelectPosition).getSid());
		}
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Pei_Xun_Yu_Yue_Ji_Lu, params, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				hideLoading();
				Gson g = new Gson();
				try {
					resultBean = g.fromJson(responseInfo.result, PeiXunYuYueBean.class);
					if(resultBean == null){
						showToast("数据错误");
						if (loadFlag == 2) {
							page = page - 1;
						}
					}else{
						if(resultBean.isSuccess()){
							nowDate = resultBean.getNowDate();
							// The date list is rebuilt only while no date is selected, so
							// positions in it stay stable once the user has picked one.
							if (leftSelectPosition == -1) {
								leftStrList = ActivityHelper.getDateList(nowDate);
								// Puts nowDate in front of the helper's list, drops index 3, and
								// then puts the before-today label at index 0. nowDate ends up at
								// index 1, and index 0 maps to the "befor" parameter.
								leftStrList.add(0,nowDate);
								leftStrList.remove(3);
								leftStrList.add(0,"今日前");
								rightAdapter.setStrList(leftStrList,null,0);
							}
							if (loadFlag == 2) {
								// An empty or null page ends paging. For example page 3 comes back
								// empty, page goes back to 2 and load-more is turned off until the
								// next refresh.
								if (resultBean.getResult()!= null && resultBean.getResult().size() != 0) {
									list.addAll(resultBean.getResult());
								}else{
									page = page - 1;
									listView.setPullLoadEnable(false);
									showToast("无更多数据");
								}
							}else{
								// A refresh replaces the list with the response's list instead of
								// clearing and refilling it, so later load-more appends go into
								// that list.
								list = resultBean.getResult();
							}
							adapter.seList(list);
						}else{
							if (loadFlag == 2) {
								page = page - 1;
							}
							showToast(resultBean.getMsg());
						}
					}
				} catch (Exception e) {
					showToast("数据格式错误");
				}
				// Both stop calls run after every success branch, including a parse error, so the
				// list's header and footer never stay in their loading state.
				listView.stopRefresh();
				listView.stopLoadMore();
			}
			
			
			
			@Override
			public void onFailure(HttpException error, String msg) {
				hideLoading();
				showToast("服务器连接失败");
				if (loadFlag == 2) {
					page = page - 1;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}
	
	// 返回
	@Override
	public void back(View view) {
		super.back(view);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({ R.id.pu_top_btn_left, R.id.pu_top_btn_right,
		R.id.btn_clear, R.id.tab_paixuLayout, R.id.tab_yuyueLayout })
	private void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.pu_top_btn_left:
			// While searching, the left button closes the search and reloads without the query;
			// otherwise it closes the screen.
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchLayout.setVisibility(View.GONE);
				topTab.setVisibility(View.VISIBLE);
				searchStr = "";
				searchEdit.setText("");
				onRefresh();
			} else {
				this.finish();
			}
			break;
		case R.id.pu_top_btn_right:
			// The first tap opens the search bar and clears both filters, but does not reload. A
			// second tap runs the search from page 0 if the text is not blank.
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchStr = searchEdit.getText().toString();
				if(!TextUtils.isEmpty(searchStr.trim())){
					page = 0;
					loadFlag = 1;
					getData();
				}else{
					showToast("请输入搜索内容");
				}
			} else {
				searchLayout.setVisibility(View.VISIBLE);
				topTab.setVisibility(View.GONE);
				leftSelectPosition = -1;
				rightSelectPosition = -1;
				tabLeft.setText("选择日期");
				tabRight.setText("选择时间段");
			}
			break;
		case R.id.btn_clear:
			searchEdit.setText("");
			searchStr = "";
			break;
		case R.id.tab_paixuLayout:
			// Tapping the date tab while the panel is open closes it only when the date tab is
			// already active. If the time tab was active, the panel stays open and switches to the
			// dates.
			if (siftLayout.getVisibility() == View.GONE) {
				siftLayout.setVisibility(View.VISIBLE);
				tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bu, 0);
			} else {
				if (pagePos == 0) {
					siftLayout.setVisibility(View.GONE);
					tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);
				}else {
					tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bu, 0);
				}
			}
			pagePos = 0;
			TranslateAnimation animation = new TranslateAnimation(offset, 0, 0, 0);
			offset = 0;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH /tabN, 10));
			imagercursor.startAnimation(animation);
			// The panel adapter always shows the date list after this tab is tapped, whatever it
			// showed before.
			rightAdapter.setStrList(leftStrList,null,0);
			tabLeft.setTextColor(getResources().getColor(R.color.text_blue));
			tabRight.setTextColor(getResources().getColor(R.color.text_normal));
			tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_gd, 0);
			break;
		case R.id.tab_yuyueLayout:
			// The time tab opens only after a date is chosen, because the slots are fetched for
			// that date.
			if (leftSelectPosition != -1) {
				if (siftLayout.getVisibility() == View.GONE) {
					siftLayout.setVisibility(View.VISIBLE);
					tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bu, 0);
				} else {
					if (pagePos == 1) {
						siftLayout.setVisibility(View.GONE);
						tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);
					}else {
						tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bu, 0);
					}
				}
				pagePos = 1;
				// Slides the cursor from its current offset to one tab width, for example from 0
				// to 540 on a 1080-pixel screen.
				animation = new TranslateAnimation(offset, weightpix / tabN, 0, 0);
				offset = weightpix / tabN;
				animation.setFillAfter(true);
				animation.setDuration(300);
				imagercursor.setLayoutParams(new LinearLayout.LayoutParams(Constants.WIDTH /tabN, 10));
				imagercursor.startAnimation(animation);
				rightAdapter.setStrList(null,timeList,1);
				tabLeft.setTextColor(getResources().getColor(R.color.text_normal));
				tabRight.setTextColor(getResources().getColor(R.color.text_blue));
				tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_gd, 0);
			}else {
				showToast("请先选择日期");
			}
			break;
		}
	}

	/**
	 * 隐藏pop
	 */
	private void hindePop(boolean ifLoadData) {
		siftLayout.setVisibility(View.GONE);
		if (ifLoadData) {
			page = 0;
			loadFlag = 1;
			listView.setPullLoadEnable(true);
			getData();
		}
	}
	
	@Override
	public void onRefresh() {
		// Restarting at page 0 with loadFlag 1 makes getData replace the list instead of appending
		// to it.
		page = 0;
		loadFlag = 1;
		listView.setPullLoadEnable(true);
		listView.setRefreshTime(ActivityHelper.getDateTime());
		getData();
	}

	@Override
	public void onLoadMore() {
		// page is raised before the request and lowered again by getData's callbacks if the load
		// fails or returns nothing.
		page++;
		loadFlag = 2;
		getData();
	}
	//完成预约返回后的回调
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code must match the one used by FinishBtnClick, and the result code must
		// match the one that screen returns.
		if (requestCode == 0x163&&resultCode == 0x229) {
			onRefresh();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first closes the open panel, then the search bar, and only then falls
		// through to the default handling. In the first two cases super is not called and k, still
		// false, is returned.
		boolean k = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 判断是否是退出
			if (siftLayout.getVisibility() == View.VISIBLE) {
				siftLayout.setVisibility(View.GONE);
				if (pagePos == 0) {//当pop显示的时候,点击退出后判断tab是选中哪个
					tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);
					tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_gd, 0);
				}else {
					tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_gd, 0);
					tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);
				}
				return k;
			} else if (searchLayout.getVisibility() == View.VISIBLE) {
				searchLayout.setVisibility(View.GONE);
				topTab.setVisibility(View.VISIBLE);
				searchEdit.setText("");
				searchStr = "";
				onRefresh();
				//返回重新查询后操作
				return k;
			} 
		}
		k = super.onKeyDown(keyCode, event); // 处理完自具特色逻辑后，再调用父类的按键处理逻辑
		return k;
	}
	
	// Click handler for the panel's rows. flag 0 handles date rows and any other flag handles time
	// rows, and the row position comes from the tag that getView set on the view.
	class OnSelectItemClickListener implements View.OnClickListener{
		private int flagT;
		public OnSelectItemClickListener(int flag) {
			flagT = flag;
		}
		@Override
		public void onClick(View view) {
			if (flagT == 0) {
				// A new date clears any chosen time slot, since the slot list is fetched again for
				// that date.
				leftSelectPosition = (Integer)view.getTag();
				tabLeft.setText(leftStrList.get(leftSelectPosition));
				tabLeft.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);
				if (rightSelectPosition != -1) {
					rightSelectPosition = -1;
					tabRight.setTextColor(getResources().getColor(R.color.text_normal));
					tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_gd, 0);	
					tabRight.setText("选择时间段");
				}
				if (leftSelectPosition != -1) {
					// The slot fetch and the record reload from hindePop both start here and run
					// at the same time.
					getRightTabDate();
				}		
				hindePop(true);
			}else {
				rightSelectPosition = (Integer)view.getTag();
				tabRight.setText(timeList.get(rightSelectPosition).getStime());
				tabRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yuyue_arrow_bd, 0);	
				hindePop(true);
			}
		}

		/**
		 * Fetches the time slots for the selected date and sends an empty strDate for index 0. On
		 * success it replaces timeList and puts the panel adapter into time mode.
		 */
		private void getRightTabDate() {
			BaseRequestParams params = new BaseRequestParams(context);
			params.addBodyParameter("strCoachId", SharedDataUtil.getSharedStringData(context, "CoachId"));
			// Index 0 holds the before-today label rather than a date, so no date is sent for it.
			params.addBodyParameter("strDate", (leftSelectPosition == 0 ? "":leftStrList.get(leftSelectPosition)));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.Pei_Xun_Yu_Yue_Get_Time,params, new BaseRequestCallBack<String>() {
		        @Override
		        public void onStart() {
		        	super.onStart();
		        	showLoading();
		        }
		        @Override
		        public void onSuccess(ResponseInfo<String> responseInfo) {
		            super.onSuccess(responseInfo);
		            hideLoading();
		            try {
		            	Gson g = new Gson();
		                PeiXunYuYueTimeListBean timeListBean = g.fromJson(responseInfo.result, PeiXunYuYueTimeListBean.class);
		                // If parsing gives null, the previous timeList is kept; parse exceptions
		                // are ignored without a message.
		                if (timeListBean != null) {
		                	timeList = timeListBean.getListTimes();
		                }
		                rightAdapter.setStrList(null,timeList,1);
		            }catch (Exception e) { }
		        }
		        @Override
		        public void onFailure(HttpException error, String msg) {
		            super.onFailure(error, msg);
		            hideLoading();
		            showToast("时间段获取失败");
		        }
		    });
		}
	}
	
	
	@SuppressWarnings("rawtypes")
	class PaixuAdapter extends BaseAdapter{
		private Context context;
		private List<String> strs;
		PaixuHandler handler;
		private List<PeiXunYuYueTimeListBean.TimeBean> timeList;
		private int flag;
		public PaixuAdapter(Context context, List<String> strs,List<PeiXunYuYueTimeListBean.TimeBean> timeList,int flag) {
			if (strs == null) {
				strs = new ArrayList();
			}
			if (timeList == null) {
				timeList = new ArrayList();
			}
			this.flag = flag;
			this.strs = strs;
			this.timeList = timeList;
			this.context = context;
		}
		@SuppressWarnings("rawtypes")
		public void setStrList(List<String> strs,List<PeiXunYuYueTimeListBean.TimeBean> timeList,int flag) {
			if (strs == null) {
				strs = new ArrayList();
			}
			if (timeList == null) {
				timeList = new ArrayList();
			}
			this.flag = flag;
			this.strs = strs;
			this.timeList = timeList;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return (flag == 0 ? strs.size(): timeList.size());
		}

		@Override
		public Object getItem(int position) {
			return (flag == 0 ? strs.get(position): timeList.get(position));
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.yuyue_sift_item,null);
			handler = new PaixuHandler();
			handler.itemName = (TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(handler);
			handler.itemName.setText((flag == 0 ? strs.get(position): timeList.get(position).getStime()));
			// The row position is stored as the tag and read back by OnSelectItemClickListener to
			// set the selected index.
			handler.itemName.setTag(position);
			handler.itemName.setOnClickListener(new OnSelectItemClickListener(flag));
			if (flag == 0) {
				// The outer activity's selected index decides which row is highlighted in blue.
				if (leftSelectPosition == position) {
					handler.itemName.setTextColor(getResources().getColor(R.color.text_blue));
				}else {
					handler.itemName.setTextColor(getResources().getColor(R.color.text_normal));
				}
			}else if (flag == 1) {
				if (rightSelectPosition == position) {
					handler.itemName.setTextColor(getResources().getColor(R.color.text_blue));
				}else {
					handler.itemName.setTextColor(getResources().getColor(R.color.text_normal));
				}
			}
			return convertView;
		}
		
		class PaixuHandler{
			private TextView itemName;
		}
	}
	class FinishBtnClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(PeixunYuyueActivity.this,PeixunWanchengActivity.class);
			// Reads the clicked view's tag as a String and passes it on as "orid". Request code
			// 0x163 is what onActivityResult checks before refreshing.
			intent.putExtra("orid", (String)v.getTag());
			startActivityForResult(intent, 0x163);
		}
	}
}
