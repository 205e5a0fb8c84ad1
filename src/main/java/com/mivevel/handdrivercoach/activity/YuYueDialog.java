/*
 * Shows a yes/no confirmation for booking an exam for a student and, on yes, posts the booking to
 * the server. The student id, exam id and count arrive as intent extras, and the coach id comes
 * from shared preferences under "CoachId". SetYuYueList handles the reply: it shows the server
 * message and closes the screen, setting RESULT_OK only when the server reports success.
 */
package com.mivevel.handdrivercoach.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class YuYueDialog extends BaseActivity {

	private LinearLayout lay_yuyue_n;
	private LinearLayout lay_yuyue_y;
	private TextView txt_yuyue_tishi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setContentView(R.layout.yu_yue_dialog);
		// Views are looked up here, after setContentView, because findViewById needs the inflated
		// layout.
		intinview();
	}

	private void intinview() {
		lay_yuyue_y = (LinearLayout) findViewById(R.id.lay_yuyue_y);
		lay_yuyue_n = (LinearLayout) findViewById(R.id.lay_yuyue_n);
		txt_yuyue_tishi = (TextView) findViewById(R.id.txt_yuyue_tishi);
		txt_yuyue_tishi.setText("确定为该学生预约考试？");
		lay_yuyue_y.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetYuYue();
			}
		});
		lay_yuyue_n.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Extras are read at click time. A missing num extra becomes 0 and is sent as the text "0",
	 * just as num 2 goes out as "2"; a missing stuid or exid is read as null.
	 */
	private void SetYuYue() {
		Intent i = getIntent();
		String stuid = i.getStringExtra("stuid");
		String exid = i.getStringExtra("exid");
		int num = i.getIntExtra("num", 0);
		BaseRequestParams params = new BaseRequestParams(YuYueDialog.this);
		params.addBodyParameter("uid",
				SharedDataUtil.getSharedStringData(YuYueDialog.this, "CoachId"));
		params.addBodyParameter("stuid", stuid);
		params.addBodyParameter("exid", exid);
		params.addBodyParameter("num", num + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Yu_Yue_Kao_Shi, params,
				new SetYuYueList());
	}

	/**
	 * Loading is shown when the request starts and hidden on both the success and the failure
	 * path.
	 */
	private class SetYuYueList extends BaseRequestCallBack<String> {

		@Override
		public void onStart() {
			super.onStart();
			showLoading();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			super.onLoading(total, current, isUploading);
		}

		/**
		 * A network failure leaves the dialog open, so the user can press yes again.
		 */
		@Override
		public void onFailure(HttpException exception, String strMsg) {
			hideLoading();
			showToast("连接网络失败");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			hideLoading();
			Gson gson = new Gson();
			KaoShiYuYueBean basebean = new KaoShiYuYueBean();
			try {
				basebean = gson.fromJson(responseInfo.result,
						KaoShiYuYueBean.class);
				// Both branches finish the dialog, but only success sets RESULT_OK. A rejected
				// booking hands the caller the default canceled result.
				if (basebean.isSuccess()) {
					Toast.makeText(YuYueDialog.this, basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(YuYueDialog.this, basebean.getMsg(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
				showToast("数据格式错误");
				e.printStackTrace();
			}
		}

	}
}
