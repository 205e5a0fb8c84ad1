/*
 * Screen for changing the coach's user name. A Save action in the title bar reads the edit box,
 * rejects an empty entry, and posts the coach id and new name to Personal_Change_Name.
 * SetYonghumingList handles the reply: it shows and hides the loading indicator around the request
 * and, when the parsed LoginBean reports success, stores the new name under both AppCoachUserName
 * and userName, so MenuFragment shows it on its next resume.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.mivevel.handdrivercoach.login.LoginBean;
import com.mivevel.handdrivercoach.util.UrlUtil;

/*
 * 修改用户名
 */
public class ModifyUserNameActivity extends BaseActivity{

	private EditText edt_yonghuming_xiugai;
	private TextView tv_time;
	/**
	 * Holds the name read at submit time; onSuccess stores this field, so editing the box again
	 * before the reply arrives does not change what is saved.
	 */
	private String yonghuming;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setContentView(R.layout.activity_modify_user_name);
		setTitleWithBack("用户名设置");
		inintview();
	}

	private void inintview() {
		edt_yonghuming_xiugai = (EditText) findViewById(R.id.edt_yonghuming_xiugai);
		tv_time = (TextView) findViewById(R.id.tv_time);
		// tv_time is made visible and relabelled so it acts as the save button for this screen.
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setText("保存");
		tv_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetXugaiYonghuming();
			}
		});
	}

	/*
	 * 修改用户名
	 */
	private void SetXugaiYonghuming() {
		yonghuming = edt_yonghuming_xiugai.getText().toString();
		// Only an empty entry is rejected; a name made of spaces is sent unchanged.
		if (yonghuming==null || "".equals(yonghuming)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else {
			BaseRequestParams params = new BaseRequestParams(this);
			params.addBodyParameter("uid", SharedDataUtil.getSharedStringData(this, "CoachId"));
			params.addBodyParameter("username", yonghuming);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.Personal_Change_Name, params, new SetYonghumingList());
		}
	}

	private class SetYonghumingList extends BaseRequestCallBack<String>{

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
		public void onFailure(HttpException error, String msg) {
			// A failed request only hides the loader and shows no message.
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			super.onSuccess(responseInfo);
			hideLoading();
			Gson gson = new Gson();
			LoginBean basebean = new LoginBean();
			try {
				// Gson ignores reply fields that LoginBean does not declare; a body that is not
				// valid JSON throws and falls into the catch.
				basebean = gson.fromJson(responseInfo.result, LoginBean.class);
				if (basebean.isSuccess()) {
					SharedDataUtil.setSharedStringData(ModifyUserNameActivity.this, "AppCoachUserName", yonghuming);
					// Both keys get the same name; MenuFragment displays the AppCoachUserName one.
					SharedDataUtil.setSharedStringData(ModifyUserNameActivity.this, "userName", yonghuming);
					Toast.makeText(ModifyUserNameActivity.this, basebean.getMsg(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ModifyUserNameActivity.this, basebean.getMsg(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				showToast("数据格式错误");
				e.printStackTrace();
			}
		}
		
	}
}
