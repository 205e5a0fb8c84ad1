/*
 * Shows the coach's complaint records in an XListView that has pull-to-refresh and load-more
 * turned off. GetTouSuJiLu posts the stored CoachId, and GetTouSuJiLuList parses the reply, joins
 * its two lists and hands them to TouSuJiLuAdpter. A tap stores the tapped row in showPop and
 * redraws, and getView then opens only that row's content. onCreateView must run before a reply
 * arrives, because the callback uses the adapter it creates.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseFragment;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.view.XListView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class TouSuJiLuFrament extends BaseFragment {
	private XListView lst_tousu_jilu;
	private TouSuJiLuAdpter touSuJiLuAdpter;
	/**
	 * Index in the adapter's list of the row to expand, or -1 for none. The click listener sets
	 * it, and getView reads it and may clear it.
	 */
	private int showPop = -1;
	private List<TouSuJiLuBean.WCltousuBean> wCltousuBean;
	private List<TouSuJiLuBean.WCltousuBean> yCLtousuBean;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_tousujilu, container, false);
		lst_tousu_jilu = (XListView) view.findViewById(R.id.lst_tousu_jilu);
		// The adapter starts on an empty list so that getCount has a list to size before the first
		// reply.
		wCltousuBean=new ArrayList<TouSuJiLuBean.WCltousuBean>();
		touSuJiLuAdpter = new TouSuJiLuAdpter(getActivity(), wCltousuBean);
		lst_tousu_jilu.setAdapter(touSuJiLuAdpter);
		lst_tousu_jilu.setPullLoadEnable(false);
		lst_tousu_jilu.setPullRefreshEnable(false);
		lst_tousu_jilu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list header takes position 0
				showPop = position-1;
				// Redraws every row, so the chosen row opens and any row that was open before
				// closes.
				touSuJiLuAdpter.notifyDataSetChanged();
			}
		});
		return view;
	}

	/**
	 * Sends an asynchronous POST; the list changes only when the reply comes back through
	 * GetTouSuJiLuList.
	 */
	public void GetTouSuJiLu() {
		BaseRequestParams params = new BaseRequestParams(getActivity());
		params.addBodyParameter("uid", SharedDataUtil.getSharedStringData(
				getActivity(), "CoachId"));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.Tou_Su_Ji_Lu, params,
				new GetTouSuJiLuList());
	}

	private class GetTouSuJiLuList extends
			BaseRequestCallBack<String> {
		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Gson gson = new Gson();
			TouSuJiLuBean basebean = new TouSuJiLuBean();
			try {
				basebean = gson.fromJson(responseInfo.result,
						TouSuJiLuBean.class);
				if (basebean.isSuccess()) {
					// The field now points at the list Gson built, not the empty list given to the
					// adapter in onCreateView. A null Result or list throws here and is caught
					// below as a format error.
					wCltousuBean=basebean.getResult().getApplyComplain();
					yCLtousuBean=basebean.getResult().getHandelComplain();
					if(wCltousuBean.size()==0&&yCLtousuBean.size()==0){
						Toast.makeText(getActivity(), "暂无投诉记录", Toast.LENGTH_SHORT).show();
					}
					// addAll changes the ApplyComplain list in place, so ApplyComplain entries
					// come first and HandelComplain entries follow. Example: 2 and 3 entries give
					// 5 rows, and indices 0–1 come from ApplyComplain.
					wCltousuBean.addAll(yCLtousuBean);
					// seList swaps in the reference without copying, so the adapter and the field
					// share one list.
					touSuJiLuAdpter.seList(wCltousuBean);
					touSuJiLuAdpter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				// Any exception from parsing or joining, a null list included, ends here.
				Toast.makeText(getActivity(), "数据格式错误", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
	}

	public class TouSuJiLuAdpter extends BaseAdapter {
		private Context context;
		private TouSuJiLuList touSuJiLuList = null;
		private List<TouSuJiLuBean.WCltousuBean> list = null;

		/**
		 * Creates an empty list on first use if none was set; getCount and getView read the field
		 * directly and do not go through this method.
		 */
		public List<TouSuJiLuBean.WCltousuBean> getList() {
			if (list == null) {
				list = new ArrayList<TouSuJiLuBean.WCltousuBean>();
			}
			return list;
		}

		public void seList(List<TouSuJiLuBean.WCltousuBean> list) {
			this.list = list;
		}

		public TouSuJiLuAdpter(Context context,
				List<TouSuJiLuBean.WCltousuBean> list) {
			this.context = context;
			this.list = list;
		}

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Holder pattern: a new row looks up its views once and stores them as the tag, and a
			// recycled row takes them back from the tag. touSuJiLuList is one field, reused for
			// whichever row is being drawn.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_tousujilu, null);
				touSuJiLuList = new TouSuJiLuList();
				touSuJiLuList.txt_tousu_ren = (TextView) convertView
						.findViewById(R.id.txt_tousu_ren);
				touSuJiLuList.txt_tousu_time = (TextView) convertView
						.findViewById(R.id.txt_tousu_time);
				touSuJiLuList.txt_tousu_content = (TextView) convertView
						.findViewById(R.id.txt_tousu_content);
				touSuJiLuList.tt_tousu_chuli = (TextView) convertView
						.findViewById(R.id.tt_tousu_chuli);
				touSuJiLuList.img_tousu_type = (ImageView) convertView
						.findViewById(R.id.img_tousu_type);
				touSuJiLuList.img_tousu_down = (ImageView) convertView
						.findViewById(R.id.img_tousu_down);
				touSuJiLuList.contentLayout = (LinearLayout) convertView
						.findViewById(R.id.contentLayout);
				touSuJiLuList.rtl_tousu = (RelativeLayout) convertView
						.findViewById(R.id.rtl_tousu);
				convertView.setTag(touSuJiLuList);
			} else {
				touSuJiLuList = (TouSuJiLuList) convertView.getTag();
			}
			// The toggle reads the row view's current visibility. Example: tapping list position 3
			// sets showPop to 2; row 2's content is hidden, so it is shown with the up arrow.
			// Tapping it again sets showPop to 2 once more; the content is now visible, so it is
			// hidden and showPop goes back to -1.
			if (showPop == position) {
				if (touSuJiLuList.contentLayout.getVisibility() == View.VISIBLE) {
					touSuJiLuList.contentLayout.setVisibility(View.GONE);
					touSuJiLuList.img_tousu_down
							.setImageResource(R.drawable.img_tousu_down);
					showPop = -1;
				} else {
					touSuJiLuList.contentLayout.setVisibility(View.VISIBLE);
					touSuJiLuList.img_tousu_down
							.setImageResource(R.drawable.img_tousu_up);
				}
			} else {
				// Every other row is collapsed, so at most one row is open at a time.
				touSuJiLuList.contentLayout.setVisibility(View.GONE);
				touSuJiLuList.img_tousu_down
						.setImageResource(R.drawable.img_tousu_down);
			}

			touSuJiLuList.txt_tousu_ren.setText(list.get(position)
					.getComplainPeople() == null ? "" : list.get(position)
					.getComplainPeople().toString());
			touSuJiLuList.txt_tousu_time.setText(list.get(position)
					.getComplainDate() == null ? "" : list.get(position)
					.getComplainDate().toString());
			// Null fields show as empty text, and the content gets two full-width spaces in front
			// of it as an indent.
			touSuJiLuList.txt_tousu_content.setText(list
					.get(position).getComplainContent() == null ? "" : "　　"+list
					.get(position).getComplainContent().toString());
			// ComplainState must be non-null here; "0" and "1" each pick a status text and its
			// matching icon.
			if (list.get(position).getComplainState().equals("0")) {
				touSuJiLuList.tt_tousu_chuli.setText("未处理");
				touSuJiLuList.img_tousu_type
						.setImageResource(R.drawable.img_tousu_wcl);
			}else if(list.get(position).getComplainState().equals("1")){
				touSuJiLuList.tt_tousu_chuli.setText("已处理");
				touSuJiLuList.img_tousu_type
				.setImageResource(R.drawable.img_tousu_ycl);
			}

			return convertView;
		}

		public class TouSuJiLuList {
			public TextView txt_tousu_ren;
			public TextView txt_tousu_time;
			public TextView txt_tousu_content;
			public TextView tt_tousu_chuli;
			public ImageView img_tousu_type;
			public ImageView img_tousu_down;
			public LinearLayout contentLayout;
			public RelativeLayout rtl_tousu;
		}

	}
}
