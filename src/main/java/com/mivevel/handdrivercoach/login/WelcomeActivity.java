/*
 * Splash screen that initializes push with the application context and, after 2000 ms, checks
 * SharedDataUtil for stored credentials. With none it opens LoginActivity. Otherwise getlogin()
 * posts the stored name and password to the same URL LoginActivity uses; on success it refreshes
 * the cached profile fields and opens MainActivity. A rejected login shows the server message, a
 * network failure shows a toast, and both fall back to LoginActivity. Every path finishes this
 * activity, so the splash leaves the back stack.
 */
package com.mivevel.handdrivercoach.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.MainActivity;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class WelcomeActivity extends BaseActivity {
	/**
	 * Kept so the delayed Runnable and the HTTP callback can reach SharedDataUtil and Toast.
	 */
	private Context context;

	@Override
	public void onCreate(Bundle arg0) {

		super.onCreate(arg0);
		setContentView(R.layout.activity_welcome);
		context = this;
		ViewUtils.inject(this);
		// 初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		// A Handler created on the main thread posts to its looper, so run() executes on the UI
		// thread after the 2000 ms delay.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 判断是否登录过
				if (SharedDataUtil.getSharedStringData(context, "userName")
						.equals("")
						&& SharedDataUtil.getSharedStringData(context,
								"userPassword").equals("")) {
					Intent mainIntent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					startActivity(mainIntent);
					finish();
				} else {
					getlogin();
				}

			}

		}, 2000);
	}

	/**
	 * 自动登录
	 */
	private void getlogin() {
		// These are the credentials LoginActivity saved after its last successful login.
		final String userName = SharedDataUtil.getSharedStringData(context,
				"userName");
		final String userPassword = SharedDataUtil.getSharedStringData(context,
				"userPassword");
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uname", userName);
		params.addBodyParameter("upass", userPassword);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.LOGIN_URL, params,
				new BaseRequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						Log.i("kaishi------>", "onStart");
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						Log.i("kaishi------>", "onCancelled");

					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Gson gson = new Gson();
						LoginBean bean = gson.fromJson(response.result,
								LoginBean.class);
						if (bean.isSuccess()) {
							// Unlike LoginActivity, this path rewrites neither credential and
							// skips the initial-password check, going straight to MainActivity
							// without an updateFlag extra.
							SharedDataUtil.setSharedStringData(context,
									"AppCoachPic", bean.getResult()
											.getAppCoachPic());
							SharedDataUtil.setSharedStringData(context,
									"AppCoachUserName", bean.getResult()
											.getAppCoachUserName());
							SharedDataUtil
									.setSharedStringData(context, "CoachId",
											bean.getResult().getCoachId());
							SharedDataUtil.setSharedStringData(context,
									"CoachMobile", bean.getResult()
											.getCoachMobile());
							SharedDataUtil.setSharedStringData(context,
									"CoachName", bean.getResult()
											.getCoachName());
							SharedDataUtil.setSharedStringData(context,
									"CoachSfzh", bean.getResult()
											.getCoachSfzh());
							SharedDataUtil.setSharedStringData(context,
									"CoachTeachKm", bean.getResult()
											.getCoachTeachKm());
							SharedDataUtil.setSharedIntData(context,
									"IsTimeCoach", bean.getResult()
											.getIsTimeCoach());
							SharedDataUtil.setSharedStringData(context,
									"KeShiId", bean.getResult().getKeShiId());
							SharedDataUtil
									.setSharedStringData(context, "KeShiName",
											bean.getResult().getKeShiName());
							SharedDataUtil.setSharedIntData(context,
									"NoticeNum", bean.getMsgCount());
							Intent mainIntent = new Intent(WelcomeActivity.this,
									MainActivity.class);
							startActivity(mainIntent);
							finish();
						} else {
							showToast(bean.getMsg());
							Intent mainIntent = new Intent(WelcomeActivity.this,
									LoginActivity.class);
							startActivity(mainIntent);
							finish();
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("kaishi------>", "onFailure");
						Toast.makeText(context, "无法连接到服务器", Toast.LENGTH_SHORT)
								.show();
						// On failure the user is sent to manual login, while the stored
						// credentials remain in place.
						Intent mainIntent = new Intent(WelcomeActivity.this,
								LoginActivity.class);
						startActivity(mainIntent);
						finish();
					}
				});

	}
}
