/*
 * Lets a coach set a new password and posts it to the server, in a normal mode or a forced mode
 * chosen by the intent extra flag. In forced mode (flag 1) the screen shows a warning. Leaving it
 * by back key or title-bar arrow then wipes stored preferences and exits the app, and a successful
 * change opens MainActivity instead of just closing. SetXigaiMima validates the two inputs and
 * sends the request; SetChangPassList handles the reply, reading the xinmima field saved at submit
 * time.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.MainActivity;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseApplication;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.login.LoginBean;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class ChangePasswordActivity extends BaseActivity {

	@ViewInject(R.id.edt_mima_querenmima)
	private EditText edt_mima_querenmima;
	@ViewInject(R.id.edt_mima_xinmima)
	private EditText edt_mima_xinmima;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.pu_top_btn_left)
	private ImageView pu_top_btn_left;
	@ViewInject(R.id.pu_top_txt_title)
	private TextView pu_top_txt_title;
	private String xinmima;
	/**
	 * 0 means an ordinary change that simply closes, and 1 means a mandatory change. With any
	 * other value, the back key and the arrow do nothing.
	 */
	private int flag = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		ViewUtils.inject(this);
		inintview();
	}

	private void inintview() {
		pu_top_txt_title.setText("密码修改");
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText("保存");
		Intent i = getIntent();
		if (i != null) {
			flag = i.getIntExtra("flag", 0);
		}
		if (flag == 1) {
			Toast.makeText(ChangePasswordActivity.this, "为了您的账号安全  请修改您的初始密码",
					Toast.LENGTH_LONG).show();
		}
		tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetXigaiMima();
			}
		});
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag == 0) {
					finish();
				} else if (flag == 1) {
					// Clearing comes first so that firstInstall survives as false; swapping the
					// two calls would wipe it too.
					SharedDataUtil.getSp().edit().clear().commit();
					SharedDataUtil.setSharedBooleanData(
							ChangePasswordActivity.this, "firstInstall", false);
					BaseApplication.getInstance().exit();
				}
			}
		});
	}

	/**
	 * Mirrors the title-bar arrow for the first, non-repeated back press. Returning false leaves
	 * the event unconsumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (flag == 0) {
				finish();
			} else if (flag == 1) {
				SharedDataUtil.getSp().edit().clear().commit();
				SharedDataUtil.setSharedBooleanData(
						ChangePasswordActivity.this, "firstInstall", false);
				BaseApplication.getInstance().exit();
			}
		}
		return false;
	}

	/**
	 * The checks run in order: empty new password, then empty confirmation, then mismatch, each
	 * with its own toast. For example, "abc" and "abd" reach the mismatch toast and nothing is
	 * sent.
	 */
	private void SetXigaiMima() {
		xinmima = edt_mima_xinmima.getText().toString();
		String querenmima = edt_mima_querenmima.getText().toString();
		if (xinmima != null && !"".equals(xinmima)) {
			if (querenmima != null && !"".equals(querenmima)) {
				if (!xinmima.equals(querenmima)) {
					Toast.makeText(ChangePasswordActivity.this, "两次密码输入不一致",
							Toast.LENGTH_SHORT).show();
				} else {
					BaseRequestParams params = new BaseRequestParams(
							ChangePasswordActivity.this);
					params.addBodyParameter("uid", SharedDataUtil
							.getSharedStringData(ChangePasswordActivity.this,
									"CoachId"));
					// The old password is the locally stored userPassword rather than typed input,
					// which is why it is rewritten on success.
					params.addBodyParameter("olp", SharedDataUtil
							.getSharedStringData(ChangePasswordActivity.this,
									"userPassword"));
					params.addBodyParameter("nwp", xinmima);
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,
							UrlUtil.Personal_Change_Password,
							params, new SetChangPassList());
				}
			} else {
				Toast.makeText(ChangePasswordActivity.this, "确认新密码不能为空",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ChangePasswordActivity.this, "新密码不能为空",
					Toast.LENGTH_SHORT).show();
		}
	}

	private class SetChangPassList extends BaseRequestCallBack<String> {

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
		 * A network failure only hides the loading view. No message is shown and the screen stays
		 * open.
		 */
		@Override
		public void onFailure(HttpException exception, String strMsg) {
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			hideLoading();
			Gson gson = new Gson();
			LoginBean basebean = new LoginBean();
			try {
				basebean = gson.fromJson(responseInfo.result, LoginBean.class);
				if (basebean.isSuccess()) {
					// Keeps the stored copy in step with the server so that a later change sends
					// the matching olp value.
					SharedDataUtil.setSharedStringData(
							ChangePasswordActivity.this, "userPassword",
							xinmima);
					Toast.makeText(ChangePasswordActivity.this,
							basebean.getMsg(), Toast.LENGTH_SHORT).show();
					if (flag == 0) {
						finish();
					} else if (flag == 1) {
						Intent i = new Intent(ChangePasswordActivity.this,
								MainActivity.class);
						baseStartActivity(i);
						finish();
					}
				} else {
					Toast.makeText(ChangePasswordActivity.this,
							basebean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				showToast("数据格式错误");
				e.printStackTrace();
			}
		}

	}
}
