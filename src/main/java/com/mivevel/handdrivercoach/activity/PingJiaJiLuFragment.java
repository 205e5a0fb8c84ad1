/*
 * Fetches the evaluation records for the coach id stored under "CoachId" in shared data and lists
 * them. onCreateView inflates the layout, starts the request and wraps an empty list in the
 * adapter. When the reply arrives, the callback parses it as PongJiaJiLuBean, hands its Result
 * list to the adapter through seList and redraws. Each row shows the evaluator, the date, a
 * read-only star rating and the grade text. A row's views are cached in a holder stored as the
 * row's tag.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.PongJiaJiLuBean.PongJiaJiLuResultBean;
import com.mivevel.handdrivercoach.base.BaseFragment;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class PingJiaJiLuFragment extends BaseFragment {

	private View view;
	private ListView lst_pingjia_jilu;
	private PingJiaJiLuAdpter pingJiaJiLuAdpter;
	private List<PongJiaJiLuResultBean> pingJiaJiLuResultBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_pingjiajilu, container, false);
		lst_pingjia_jilu = (ListView) view.findViewById(R.id.lst_pingjia_jilu);
		pingJiaJiLuResultBean = new ArrayList<PongJiaJiLuResultBean>();
		// The request is asynchronous. Until its reply replaces the list, the adapter built below
		// shows the empty list created above.
		GetPingJiaJiLu();
		pingJiaJiLuAdpter = new PingJiaJiLuAdpter(getActivity(),
				pingJiaJiLuResultBean);
		lst_pingjia_jilu.setAdapter(pingJiaJiLuAdpter);
		return view;
	}

	/**
	 * 获取评价列表
	 */
	public void GetPingJiaJiLu() {
		BaseRequestParams params = new BaseRequestParams(getActivity());
		params.addBodyParameter("uid",
				SharedDataUtil.getSharedStringData(getActivity(), "CoachId"));
		HttpUtils http = new HttpUtils();
		// Posts the coach id as uid; each call creates a new HttpUtils.
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Ping_Jia_Ji_Lu, params,
				new GetPingJiaJiLuList());

	}

	/**
	 * 评价记录列表请求回调
	 */
	private class GetPingJiaJiLuList extends BaseRequestCallBack<String> {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// A transport failure shows a connection-failed toast and leaves the current rows as
			// they are.
			Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Gson gson = new Gson();
			// This instance is replaced by the result of fromJson. An empty body yields null, so
			// isSuccess throws and the catch below reports a format error.
			PongJiaJiLuBean basebean = new PongJiaJiLuBean();
			try {
				basebean = gson.fromJson(responseInfo.result,
						PongJiaJiLuBean.class);
				if (basebean.isSuccess()) {
					// The field now points at the parsed list, not the one the adapter was built
					// with. A reply without Result gives null, and size() then throws into the
					// catch.
					pingJiaJiLuResultBean = basebean.getResult();
					// An empty list still goes to the adapter after the no-records toast, which
					// clears any earlier rows.
					if (pingJiaJiLuResultBean.size() == 0) {
						Toast.makeText(getActivity(), "暂无评价记录",
								Toast.LENGTH_SHORT).show();
					}
					// seList only swaps the reference; notifyDataSetChanged is the call that makes
					// the ListView redraw.
					pingJiaJiLuAdpter.seList(pingJiaJiLuResultBean);
					pingJiaJiLuAdpter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(getActivity(), "数据格式错误", Toast.LENGTH_SHORT)
						.show();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 评价list数据的填充
	 */
	public class PingJiaJiLuAdpter extends BaseAdapter {

		private Context context;
		private List<PongJiaJiLuResultBean> list;

		public PingJiaJiLuAdpter(Context context,
				List<PongJiaJiLuResultBean> list) {

			this.context = context;
			this.list = list;
		}

		/**
		 * Creates an empty list when none is held, so getList never returns null.
		 */
		public List<PongJiaJiLuResultBean> getList() {
			if (list == null) {
				list = new ArrayList<PongJiaJiLuResultBean>();
			}
			return list;
		}

		public void seList(List<PongJiaJiLuResultBean> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {

			return list.get(position);
		}

		public long getItemId(int position) {

			// The position doubles as the row id, so an id names a slot, not a record, and changes
			// when the list changes.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			PongJiaJiLuList pingJiaJiLuList = null;
			// Views are inflated and their children looked up only for a new row. Recycled rows
			// reuse the holder kept in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_pingjiajilu, null);
				pingJiaJiLuList = new PongJiaJiLuList();
				pingJiaJiLuList.txt_pingjiajilu_ren = (TextView) convertView
						.findViewById(R.id.txt_pingjiajilu_ren);
				pingJiaJiLuList.txt_pingjiajilu_shijian = (TextView) convertView
						.findViewById(R.id.txt_pingjiajilu_shijian);
				pingJiaJiLuList.rb_txt_pingjiajilu_ren_pingfen = (RatingBar) convertView
						.findViewById(R.id.rb_txt_pingjiajilu_ren_pingfen);
				pingJiaJiLuList.text_pingjia = (TextView) convertView
						.findViewById(R.id.text_pingjia);
				convertView.setTag(pingJiaJiLuList);
			} else {
				pingJiaJiLuList = (PongJiaJiLuList) convertView.getTag();
			}
			PongJiaJiLuResultBean yuYue = list.get(position);
			// Makes the bar display-only, so a touch cannot change the score shown.
			pingJiaJiLuList.rb_txt_pingjiajilu_ren_pingfen.setIsIndicator(true);
			// A null evaluator name or date is shown as empty text.
			pingJiaJiLuList.txt_pingjiajilu_ren
					.setText(yuYue.getAppraisePeople() == null ? "" : yuYue
							.getAppraisePeople().toString());
			pingJiaJiLuList.txt_pingjiajilu_shijian
					.setText(yuYue.getAppraiseDate() == null ? "" : yuYue
							.getAppraiseDate().toString());
			// The integer star count is widened to a float; a record whose stars were missing
			// holds 0 and shows an empty bar.
			pingJiaJiLuList.rb_txt_pingjiajilu_ren_pingfen.setRating(yuYue
					.getAppraiseStars());
			// TextView shows null as empty text, so this line needs no null check.
			pingJiaJiLuList.text_pingjia.setText(yuYue.getAppGrade());
			return convertView;
		}

		/**
		 * Row view holder: its fields are filled once for each inflated row and read back through
		 * getTag.
		 */
		public class PongJiaJiLuList {
			public RatingBar rb_txt_pingjiajilu_ren_pingfen;
			public TextView txt_pingjiajilu_ren;
			public TextView txt_pingjiajilu_shijian;
			public TextView text_pingjia;
		}
	}
}
