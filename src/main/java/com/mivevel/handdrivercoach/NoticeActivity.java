/*
 * Shows the coach's notices in an expandable list and keeps the stored unread count in step.
 * onCreate connects the list to an adapter that reads the activity's list field, then calls
 * getData with null to fetch every notice while a loading indicator shows. A successful load
 * replaces list, refreshes the adapter and saves the number of items whose nType is 0 under
 * "NoticeNum". Tapping a row records it in showPop so getView expands or collapses it. An unread
 * row is also sent back through getData with its nid as readMsgId, and is marked read locally at
 * once.
 */
package com.mivevel.handdrivercoach;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseBean;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.view.XListView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity {
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView backBtn;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	@ViewInject(R.id.list_notic)
	private XListView listView;

	private Context context;
	private NoticeAdapter adapter;

	/**
	 * Replaced wholesale by each full load; the adapter reads this field on every call, so
	 * reassigning it is enough for notifyDataSetChanged to show the new items.
	 */
	private List<NoticeResult.NoticeBean> list = new ArrayList<NoticeResult.NoticeBean>();

	/**
	 * Index into list of the row to toggle on the next layout pass, or -1 when there is none;
	 * getView resets it to -1 after collapsing a row.
	 */
	private int showPop = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notic);
		ViewUtils.inject(this);
		context = this;
		titleText.setText("消息通知");
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new NoticeAdapter();
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// The code treats the click position as one more than the index in list, so
				// position 1 maps to list.get(0).
				NoticeResult.NoticeBean bean = list.get(arg2 - 1);
				showPop = arg2 - 1;
				if (bean.getnType() == 0) {
					// 查看之后修改状态为已读
					getData(bean);
					// Set before any server reply, and the mark-read reply is never parsed, so the
					// row shows as read even when the request fails.
					bean.setnType(1);
				}
				adapter.notifyDataSetChanged();
			}
		});
		getData(null);
	}

	/**
	 * A null bean means a full reload that shows the loading indicator and rebuilds list. A
	 * non-null bean only reports that notice as read, and its success reply is ignored. Both
	 * requests use the same URL and the coach id from shared data.
	 */
	private void getData(final NoticeResult.NoticeBean bean) {
		HttpUtils http = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("jlid", SharedDataUtil.getSharedStringData(context, "CoachId"));
		if (bean != null) {
			params.addBodyParameter("readMsgId", bean.getNid() + "");
		}
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Jiaxiao_Notice, params, new BaseRequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				if (bean == null) {
					showLoading();
				}
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				Gson gson = new Gson();
				if (bean == null) {
					hideLoading();
					NoticeResult bean = gson.fromJson(arg0.result, NoticeResult.class);
					if (bean.isSuccess()) {
						list = bean.getStuMsg();
						adapter.notifyDataSetChanged();
						// Counts unread entries; for example, items with nType 0, 1, 0 store 2 as
						// NoticeNum.
						int num = 0;
						for (NoticeResult.NoticeBean noticBean : list) {
							if (noticBean.getnType() == 0) {
								num++;
							}
						}
						SharedDataUtil.setSharedIntData(NoticeActivity.this, "NoticeNum", num);
					} else {
						showToast(bean.getMsg());
					}
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (bean == null) {
					hideLoading();
				}
				// Shown for both kinds of request, so a failed mark-read also raises this toast.
				showToast("服务器错误");
			}
		});
	}

	@Override
	public void back(View view) {
		super.back(view);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	class NoticeAdapter extends BaseAdapter {
		/**
		 * Holder for the row being bound; it is overwritten on each getView call and cached on the
		 * row through its tag, so recycled rows skip the findViewById lookups.
		 */
		private ViewHandler viewHandler;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.notic_item, null);
				viewHandler = new ViewHandler();
				viewHandler.titleText = (TextView) convertView.findViewById(R.id.tv_title);
				viewHandler.timeText = (TextView) convertView.findViewById(R.id.tv_time);
				viewHandler.contentText = (TextView) convertView.findViewById(R.id.tv_content);
				viewHandler.imgArrows = (ImageView) convertView.findViewById(R.id.img_arrows);
				viewHandler.imgFlag = (ImageView) convertView.findViewById(R.id.img_flag);
				viewHandler.contentLayout = (LinearLayout) convertView.findViewById(R.id.contentLayout);
				convertView.setTag(viewHandler);
			} else {
				viewHandler = (ViewHandler) convertView.getTag();
			}
			NoticeResult.NoticeBean bean = list.get(position);
			// The toggle reads the recycled row's current visibility: a visible body is hidden and
			// showPop cleared, while a hidden one is shown with a down arrow. Every other row is
			// collapsed and gets the new flag only if its nType is 0.
			if (showPop == position) {
				if (viewHandler.contentLayout.getVisibility() == View.VISIBLE) {
					viewHandler.contentLayout.setVisibility(View.GONE);
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
					viewHandler.imgArrows.setImageResource(R.drawable.notice_arrow_right);
					showPop = -1;
				} else {
					viewHandler.contentLayout.setVisibility(View.VISIBLE);
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
					viewHandler.imgArrows.setImageResource(R.drawable.notice_arrow_down);
				}
			} else {
				viewHandler.contentLayout.setVisibility(View.GONE);
				viewHandler.imgArrows.setImageResource(R.drawable.notice_arrow_right);
				if (bean.getnType() == 0) {
					viewHandler.imgFlag.setImageResource(R.drawable.notice_new);
				} else {
					viewHandler.imgFlag.setImageResource(R.drawable.notice_open);
				}
			}
			viewHandler.titleText.setText(bean.getsName());
			viewHandler.contentText.setText(bean.getsMsg());
			// Times containing "/" have each one swapped for "-" before
			// ActivityHelper.beforeDateTime formats them; anything else, including null or empty,
			// is shown as given.
			if (!TextUtils.isEmpty(bean.getSendTime()) && bean.getSendTime().contains("/")) {
				viewHandler.timeText.setText(ActivityHelper.beforeDateTime(bean.getSendTime().replace("/", "-")));
			} else {
				viewHandler.timeText.setText(bean.getSendTime());
			}
			return convertView;
		}

		class ViewHandler {
			private TextView titleText;
			private TextView timeText;
			private TextView contentText;
			private ImageView imgArrows;
			private ImageView imgFlag;
			private LinearLayout contentLayout;
		}
	}

	/**
	 * Gson target for the notice response; stuMsg starts as an empty list and is replaced by the
	 * parsed array.
	 */
	class NoticeResult extends BaseBean {
		private List<NoticeBean> stuMsg = new ArrayList<NoticeBean>();

		public List<NoticeBean> getStuMsg() {
			return stuMsg;
		}

		public void setStuMsg(List<NoticeBean> stuMsg) {
			this.stuMsg = stuMsg;
		}

		/**
		 * nType 0 marks an unread notice and 1 a read one, as used by the click handler, the badge
		 * count and the new-flag icon.
		 */
		class NoticeBean {
			private String sName;
			private String sMsg;
			private boolean ifNew;
			private int nType;
			private String sendTime;
			private int nid;

			public boolean isIfNew() {
				return ifNew;
			}

			public void setIfNew(boolean ifNew) {
				this.ifNew = ifNew;
			}

			public int getNid() {
				return nid;
			}

			public void setNid(int nid) {
				this.nid = nid;
			}

			public int getnType() {
				return nType;
			}

			public void setnType(int nType) {
				this.nType = nType;
			}

			public String getsMsg() {
				return sMsg;
			}

			public void setsMsg(String sMsg) {
				this.sMsg = sMsg;
			}

			public String getsName() {
				return sName;
			}

			public void setsName(String sName) {
				this.sName = sName;
			}

			public String getSendTime() {
				return sendTime;
			}

			public void setSendTime(String sendTime) {
				this.sendTime = sendTime;
			}

		}
	}
}
