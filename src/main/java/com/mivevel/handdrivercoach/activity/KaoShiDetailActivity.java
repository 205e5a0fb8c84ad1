/*
 * Shows the exam sessions open to one student and passes a chosen session to a booking dialog.
 * onCreate creates an empty list and sends a POST built from the launching intent's "stuid" and
 * "num" plus the stored coach id, then attaches the adapter. The asynchronous callback later puts
 * the parsed list into that adapter. Each row's button opens YuYueDialog with request code 2. When
 * that dialog returns RESULT_OK, this page sets result -2 and closes.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试预约详情页
 */
public class KaoShiDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.lst_kaoshi_detail)
	private ListView lst_kaoshi_detail;

	/**
	 * Starts empty so the adapter has a list to count before the server replies; onSuccess
	 * replaces it with the parsed list.
	 */
	private List<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult> kaoShiYuYueDetailResult;// 考试计划列表

	private KaoShiDetailAdpter kaoShiDetailAdpter;

	/**
	 * stuid and num are read from the launching intent in GetKaoShiJiHua and reused by every row's
	 * booking click, so they must be set before any row is tapped.
	 */
	String stuid;

	int num;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoshi_detail);
		// Must run after setContentView, because injection finds the annotated views in the
		// inflated layout.
		ViewUtils.inject(this);
		setTitleWithBack("考试预约");

		kaoShiYuYueDetailResult = new ArrayList<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult>();
		// This only sends the request. The reply comes through the callback after onCreate
		// returns, and by then the adapter below is attached.
		GetKaoShiJiHua();

		kaoShiDetailAdpter = new KaoShiDetailAdpter(this,
				kaoShiYuYueDetailResult);
		lst_kaoshi_detail.setAdapter(kaoShiDetailAdpter);

	}

	private void GetKaoShiJiHua() {
		Intent intent = getIntent();
		stuid = intent.getStringExtra("stuid");
		// num falls back to 0 when the intent has no "num" extra and is posted as its decimal
		// text, so 3 becomes "3".
		num = intent.getIntExtra("num", 0);
		BaseRequestParams params = new BaseRequestParams(this);
		// The coach id comes from shared storage under "CoachId"; uid, stuid and num go to the
		// server as form fields.
		params.addBodyParameter("uid",
				SharedDataUtil.getSharedStringData(this, "CoachId"));
		params.addBodyParameter("stuid", stuid);
		params.addBodyParameter("num", num + "");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Kao_Shi_Ji_Hua, params,
				new GetKaoShiJiHuaList());
	}

	private class GetKaoShiJiHuaList extends BaseRequestCallBack<String> {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Toast.makeText(KaoShiDetailActivity.this, "服务器连接失败",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Gson gson = new Gson();
			KaoShiYuYueDetailBean basebean = new KaoShiYuYueDetailBean();
			// Any exception here ends in the format-error toast, including a reply Gson cannot
			// parse and a null Result list reaching size().
			try {
				basebean = gson.fromJson(responseInfo.result,
						KaoShiYuYueDetailBean.class);
				if (basebean.isSuccess()) {
					kaoShiYuYueDetailResult = basebean.getResult();
					// An empty list shows a toast and closes the page. finish() does not return,
					// so the adapter is still given the empty list below.
					if (kaoShiYuYueDetailResult.size() == 0) {
						Toast.makeText(KaoShiDetailActivity.this, "没有考试计划",
								Toast.LENGTH_SHORT).show();
						finish();
					}
					// The adapter keeps its own reference, so it must get the new list before
					// notifyDataSetChanged; otherwise it would redraw the old one.
					kaoShiDetailAdpter.seList(kaoShiYuYueDetailResult);
					kaoShiDetailAdpter.notifyDataSetChanged();

				} else {
					// A false success flag shows the server's message and leaves the rows as they
					// were.
					Toast.makeText(KaoShiDetailActivity.this, basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(KaoShiDetailActivity.this, "数据格式错误",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {

	}

	public class KaoShiDetailAdpter extends BaseAdapter {

		private Context context;
		private List<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult> list;

		public KaoShiDetailAdpter(Context context,
				List<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult> list) {
			this.context = context;
			this.list = list;
		}

		/**
		 * getCount and getItem use list directly, but this getter first replaces a null list with
		 * a new empty one.
		 */
		public List<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult> getList() {
			if (list == null) {
				list = new ArrayList<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult>();
			}
			return list;
		}

		public void seList(
				List<KaoShiYuYueDetailBean.KaoShiYuYueDetailResult> list) {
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
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			KaoShiDetailList kaoShiDetailList;
			// Rows are recycled. A new row is inflated once and its child views are cached in a
			// KaoShiDetailList tag; a reused row takes them back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_kao_shi_detail, null);
				kaoShiDetailList = new KaoShiDetailList();
				kaoShiDetailList.txt_kaoshi_leixing = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_leixing);
				kaoShiDetailList.txt_kaoshi_kemu = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_kemu);
				kaoShiDetailList.txt_kaoshi_shijian = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_shijian);
				kaoShiDetailList.txt_kaoshi_didian = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_didian);
				kaoShiDetailList.txt_kaoshi_renshu = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_renshu);
				kaoShiDetailList.txt_kaoshi_minge = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_minge);

				kaoShiDetailList.btn_kaoshi_yuyue = (Button) convertView
						.findViewById(R.id.btn_kaoshi_yuyue);
				convertView.setTag(kaoShiDetailList);
			} else {
				kaoShiDetailList = (KaoShiDetailList) convertView.getTag();
			}

			// Each text falls back to "" when its field is null.
			kaoShiDetailList.txt_kaoshi_leixing.setText(list.get(position)
					.getCheXing() == null ? "" : list.get(position)
					.getCheXing().toString());
			kaoShiDetailList.txt_kaoshi_kemu.setText(list.get(position)
					.getExamNum() == null ? "" : list.get(position)
					.getExamNum().toString());
			kaoShiDetailList.txt_kaoshi_shijian.setText(list.get(position)
					.getExamDate() == null ? "" : list.get(position)
					.getExamDate().toString());
			kaoShiDetailList.txt_kaoshi_didian.setText(list.get(position)
					.getExamPlace() == null ? "" : list.get(position)
					.getExamPlace().toString());
			kaoShiDetailList.txt_kaoshi_renshu.setText(list.get(position)
					.getExamTotalPerson() == null ? "" : list.get(position)
					.getExamTotalPerson().toString());
			kaoShiDetailList.txt_kaoshi_minge.setText(list.get(position)
					.getExamLeavePerson() == null ? "" : list.get(position)
					.getExamLeavePerson().toString());

			final String exid = list.get(position).getExamId();
			// The exam id is stored on the button and read back from the clicked view, so a
			// recycled row always books the session it currently shows.
			kaoShiDetailList.btn_kaoshi_yuyue.setTag(R.id.tag_first, exid);
			kaoShiDetailList.btn_kaoshi_yuyue
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									YuYueDialog.class);
							intent.putExtra("stuid", stuid);
							intent.putExtra("exid",
									(String) v.getTag(R.id.tag_first));
							// num comes from the activity, not the row, so every row sends the
							// same value.
							intent.putExtra("num", KaoShiDetailActivity.this.num);
							// Request code 2 is matched in onActivityResult below.
							startActivityForResult(intent, 2);
						}
					});

			return convertView;
		}

		/**
		 * Holds one row's views and is stored as that row's tag.
		 */
		public class KaoShiDetailList {
			public TextView txt_kaoshi_leixing;
			public TextView txt_kaoshi_kemu;
			public TextView txt_kaoshi_shijian;
			public TextView txt_kaoshi_didian;
			public TextView txt_kaoshi_renshu;
			public TextView txt_kaoshi_minge;
			public Button btn_kaoshi_yuyue;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a dialog that does not return RESULT_OK, leaves this page
		// open.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Returns -2 to whatever started this page, then closes it.
			setResult(-2);
			finish();
		}
	}
}
