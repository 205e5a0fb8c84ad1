/*
 * Lists the students of the signed-in coach, filters them by search text and lets the coach dial a
 * student. onCreate attaches an empty list and sends a POST with the stored coach id; the callback
 * replaces the adapter's list with the parsed Result. The title buttons, the search button and the
 * back key share searchLayout's visibility and searchStr. While the bar is hidden, the right
 * button shows it and the left button closes the page. While it is shown, the right or search
 * button resends the query with the typed text, and the left button or back key hides the bar,
 * clears the text and reloads the unfiltered list.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.ActivityHelper;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 考试预约
 */
public class KaoShiYuYueActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.lst_kaoshi_yuyue)
	private ListView lst_kaoshi_yuyue;

	/**
	 * Starts empty so the adapter can count it before the first reply; each successful response
	 * replaces it.
	 */
	private List<KaoShiYuYueBean.KaoShiYuYueResultBean> kaoshiyuyueResultBean;// 学员列表

	private KaoShiYuYueAdpter kaoShiYuYueAdpter;
	// 标题
	@ViewInject(R.id.pu_top_txt_title)
	private TextView titleText;
	// 标题左侧按钮
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView leftImg;
	// 标题右侧按钮
	@ViewInject(R.id.pu_top_btn_right)
	private ImageView rightImg;

	// 搜索条件
	@ViewInject(R.id.searchLayout)
	private LinearLayout searchLayout;

	@ViewInject(R.id.searchEdit)
	private EditText searchEdit;
	@ViewInject(R.id.btn_clear)
	private ImageView clearBtn;
	@ViewInject(R.id.searchBtn)
	private ImageView searchBtn;

	/**
	 * Null or empty means no filter. GetKaoShiYuYue posts it as "quer" only when it has text.
	 */
	private String searchStr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kaoshi_yuyue);
		// Besides the fields, this wires onClick to the four ids in its @OnClick annotation, so it
		// must run after setContentView.
		ViewUtils.inject(this);
		titleText.setText("考试预约查询");

		kaoshiyuyueResultBean = new ArrayList<KaoShiYuYueBean.KaoShiYuYueResultBean>();
		// The reply arrives through the callback after onCreate returns, so the adapter set just
		// below is in place when the update comes.
		GetKaoShiYuYue();

		kaoShiYuYueAdpter = new KaoShiYuYueAdpter(this, kaoshiyuyueResultBean);
		lst_kaoshi_yuyue.setAdapter(kaoShiYuYueAdpter);

	}

	private void GetKaoShiYuYue() {
		BaseRequestParams params = new BaseRequestParams(this);
		params.addBodyParameter("JlId",
				SharedDataUtil.getSharedStringData(this, "CoachId"));
		// If searchStr is "abc", the request also carries quer="abc"; if it is "" or null, only
		// JlId is sent and the full list comes back.
		if (!TextUtils.isEmpty(searchStr)) {
			params.addBodyParameter("quer", searchStr);
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Kao_Shi_Yu_Yue_Cha_Xun, params,
				new GetKaoShiYuYueList());
	}

	private class GetKaoShiYuYueList extends BaseRequestCallBack<String> {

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
			Toast.makeText(KaoShiYuYueActivity.this, "服务器连接失败", Toast.LENGTH_SHORT)
					.show();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			Gson gson = new Gson();
			KaoShiYuYueBean basebean = new KaoShiYuYueBean();
			try {
				basebean = gson.fromJson(responseInfo.result,
						KaoShiYuYueBean.class);
				if (basebean.isSuccess()) {
					kaoshiyuyueResultBean = basebean.getResult();
					// An empty result only shows a toast. The page stays open and the adapter
					// still gets the empty list, which clears any earlier rows.
					if (kaoshiyuyueResultBean.size() == 0) {
						Toast.makeText(KaoShiYuYueActivity.this, "暂无考试预约",
								Toast.LENGTH_SHORT).show();
					}
					// The adapter holds its own reference, so it must get the new list before the
					// redraw.
					kaoShiYuYueAdpter.seList(kaoshiyuyueResultBean);
					kaoShiYuYueAdpter.notifyDataSetChanged();
				} else {
					// A false success flag shows the server's message and keeps the current rows.
					Toast.makeText(KaoShiYuYueActivity.this, basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Parse failures and a null Result, which throws at size(), both end here with the
				// format-error toast.
				Toast.makeText(KaoShiYuYueActivity.this, "数据格式错误",
						Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}

		}
	}

	@Override
	@OnClick({ R.id.pu_top_btn_left, R.id.pu_top_btn_right, R.id.btn_clear,
			R.id.searchBtn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pu_top_btn_left:
			// Leaving search mode clears both the field and searchStr before reloading, so the
			// request carries no filter.
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchLayout.setVisibility(View.GONE);
				searchStr = "";
				searchEdit.setText("");
				GetKaoShiYuYue();
			} else {
				finish();
			}

			break;
		case R.id.searchBtn:
		// The search button and the right title button share this branch. The first press on the
		// right button only shows the search bar; a later press runs the search.
		case R.id.pu_top_btn_right:
			if (searchLayout.getVisibility() == View.VISIBLE) {
				searchStr = searchEdit.getText().toString();
				// Blank or whitespace-only text is rejected with a toast and no request is sent.
				// Otherwise searchStr keeps the untrimmed text, so " abc " is sent with its
				// spaces.
				if (TextUtils.isEmpty(searchStr.trim())) {
					showToast("请输入搜索内容");
					return;
				}
				GetKaoShiYuYue();
			} else {
				searchLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_clear:
			// Clearing resets the field and searchStr but sends no request, so the list keeps the
			// last search's rows until the next query.
			searchEdit.setText("");
			searchStr = "";
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back while the search bar is open does what the left title button does; any other case
		// goes to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& (searchLayout.getVisibility() == View.VISIBLE)) {
			searchLayout.setVisibility(View.GONE);
			searchEdit.setText("");
			searchStr = "";
			GetKaoShiYuYue();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		// In the search branch flag stays false, so the key event is reported as not consumed.
		return flag;
	}

	public class KaoShiYuYueAdpter extends BaseAdapter {

		private Context context;
		private List<KaoShiYuYueBean.KaoShiYuYueResultBean> list;

		public KaoShiYuYueAdpter(Context context,
				List<KaoShiYuYueBean.KaoShiYuYueResultBean> list) {
			this.context = context;
			this.list = list;
		}

		public List<KaoShiYuYueBean.KaoShiYuYueResultBean> getList() {
			if (list == null) {
				list = new ArrayList<KaoShiYuYueBean.KaoShiYuYueResultBean>();
			}
			return list;
		}

		public void seList(List<KaoShiYuYueBean.KaoShiYuYueResultBean> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			KaoShiYuYueList kaoShiYuYueList;
			if (convertView == null) {
				// A reused row takes its cached views back from its KaoShiYuYueList tag; only a
				// new row is inflated and looked up.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_kaoshiyuyue, null);
				kaoShiYuYueList = new KaoShiYuYueList();
				kaoShiYuYueList.txt_kaoshi_name = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_name);
				kaoShiYuYueList.txt_kaoshi_shijian = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_shijian);

				kaoShiYuYueList.txt_kaoshi_phone = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_phone);

				kaoShiYuYueList.txt_kaoshi_kemu = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_kemu);

				kaoShiYuYueList.txt_kaoshi_didian = (TextView) convertView
						.findViewById(R.id.txt_kaoshi_didian);

				kaoShiYuYueList.lay_kaoshi_phone = (LinearLayout) convertView
						.findViewById(R.id.lay_kaoshi_phone);

				kaoShiYuYueList.img_kaoshi_sex = (ImageView) convertView
						.findViewById(R.id.img_kaoshi_sex);
				convertView.setTag(kaoShiYuYueList);
			} else {
				kaoShiYuYueList = (KaoShiYuYueList) convertView.getTag();
			}

			// A null field is shown as "".
			kaoShiYuYueList.txt_kaoshi_name.setText(list.get(position)
					.getStuName() == null ? "" : list.get(position)
					.getStuName().toString());
			kaoShiYuYueList.txt_kaoshi_shijian.setText(list.get(position)
					.getStuDate() == null ? "" : list.get(position)
					.getStuDate().toString());
			kaoShiYuYueList.txt_kaoshi_phone.setText(list.get(position)
					.getStuMobile() == null ? "" : list.get(position)
					.getStuMobile().toString());
			kaoShiYuYueList.txt_kaoshi_kemu.setText(list.get(position)
					.getKsyyNum() == null ? "" : list.get(position)
					.getKsyyNum().toString());
			kaoShiYuYueList.txt_kaoshi_didian.setText(list.get(position)
					.getStuPlace() == null ? "" : list.get(position)
					.getStuPlace().toString());
			// Only the exact string "男" selects img_student_nan; any other value, null included,
			// shows img_student_nv.
			if ("男".equals(list.get(position).getGender())) {
				kaoShiYuYueList.img_kaoshi_sex
						.setImageResource(R.drawable.img_student_nan);
			} else {
				kaoShiYuYueList.img_kaoshi_sex
						.setImageResource(R.drawable.img_student_nv);
			}
			// The mobile number is stored on the layout's tag and read back from the clicked view,
			// so a recycled row dials the student it currently shows; a null number is passed on
			// as null.
			kaoShiYuYueList.lay_kaoshi_phone.setTag(list.get(position)
					.getStuMobile());
			kaoShiYuYueList.lay_kaoshi_phone
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ActivityHelper.call(context, (String) v.getTag());
						}
					});

			return convertView;
		}

		public class KaoShiYuYueList {
			public TextView txt_kaoshi_name;
			public TextView txt_kaoshi_shijian;
			public LinearLayout lay_kaoshi_phone;
			public TextView txt_kaoshi_phone;
			public ImageView img_kaoshi_sex;
			public TextView txt_kaoshi_kemu;
			public TextView txt_kaoshi_didian;
		}
	}

}
