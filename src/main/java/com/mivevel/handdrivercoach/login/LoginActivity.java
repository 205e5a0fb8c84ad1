/*
 * Coach login screen. onCreate starts UpdateServer, binds the form and shows a bitmap from Code,
 * which is regenerated whenever the image is tapped. login() checks that name and password are
 * non-empty, posts them to UrlUtil.LOGIN_URL and parses the reply into a LoginBean. On success it
 * stores the credentials and profile fields through SharedDataUtil, where WelcomeActivity later
 * reads them to log in automatically. A password equal to the last six characters of CoachSfzh
 * leads to ChangePasswordActivity; any other password leads to MainActivity.
 */
package com.mivevel.handdrivercoach.login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.MainActivity;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.personal.ChangePasswordActivity;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.updateserver.UpdateServer;
import com.mivevel.handdrivercoach.util.Code;
import com.mivevel.handdrivercoach.util.UrlUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_userName)
	private EditText et_userName;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.et_code)
	private EditText et_code;
	@ViewInject(R.id.codeImg)
	private ImageView codeImg;

	private int flag = 0;
	

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		Intent service = new Intent(this, UpdateServer.class);
		startService(service);
		setContentView(R.layout.activity_login);
		// BaseActivity.onCreate injected before a layout existed, so this call, made after
		// setContentView, is the one that binds the @ViewInject fields.
		ViewUtils.inject(this);
		// Uses BaseActivity.setTitle, which also hides the back button on this screen.
		setTitle("教练登录");
		btn_login.setOnClickListener(this);
		codeImg.setImageBitmap(Code.getInstance().createBitmap());
		codeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				codeImg.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
		Log.e("LoginActivity", "onCreate");
		
		// Restores the default typeface while the transformation keeps the characters masked.
		et_password.setTypeface(Typeface.DEFAULT);
		et_password.setTransformationMethod(new PasswordTransformationMethod());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		default:
			break;
		}

	}

	public void login() {
		final String userName = et_userName.getText().toString().trim();
		final String userPassword = et_password.getText().toString().trim();
		// trim never yields null, so the empty-string tests decide here; a field holding only
		// spaces counts as empty and gets the prompt.
		if (userName != null && !"".equals(userName)) {
			if (userPassword != null && !"".equals(userPassword)) {
				BaseRequestParams params = new BaseRequestParams(this);
				params.addBodyParameter("uname", userName);
				params.addBodyParameter("upass", userPassword);
				// The callback runs after login() has returned, which is why userName and
				// userPassword are final and captured by it.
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
								// The success branch expects a JSON body of LoginBean's shape with
								// a non-null Result; getResult() is dereferenced for every stored
								// field.
								LoginBean bean = gson.fromJson(response.result,
										LoginBean.class);
								if (bean.isSuccess()) {
									// Push is initialized here only after the server accepts the
									// login.
									PushManager.getInstance().initialize(
											LoginActivity.this);
									// 已登录 跳转首页
									Toast.makeText(LoginActivity.this, "登录成功",
											Toast.LENGTH_SHORT).show();
									// WelcomeActivity reads userName and userPassword back and
									// attempts an automatic login whenever either is non-empty.
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "userName",
											userName);
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "userPassword",
											userPassword);
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "AppCoachPic",
											bean.getResult().getAppCoachPic());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this,
											"AppCoachUserName", bean.getResult()
													.getAppCoachUserName());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "CoachId", bean
													.getResult().getCoachId());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "CoachMobile",
											bean.getResult().getCoachMobile());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "CoachName", bean
													.getResult().getCoachName());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "CoachSfzh",
											bean.getResult().getCoachSfzh());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this,
											"CoachTeachKm", bean.getResult()
													.getCoachTeachKm());
									SharedDataUtil.setSharedIntData(
											LoginActivity.this, "IsTimeCoach", bean.getResult().getIsTimeCoach());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "KeShiId",
											bean.getResult().getKeShiId());
									SharedDataUtil.setSharedStringData(
											LoginActivity.this, "KeShiName",
											bean.getResult().getKeShiName());
									// NoticeNum comes from msgCount on the envelope, not from
									// Result.
									SharedDataUtil.setSharedIntData(
											LoginActivity.this, "NoticeNum", bean
													.getMsgCount());
									// Example: for CoachSfzh "ABC123456789", getId returns
									// "456789"; entering that password counts as the initial one
									// and opens ChangePasswordActivity with flag 1.
									if (userPassword.equals(getId(bean.getResult().getCoachSfzh()))) {
										//检查是否为初始密码
										Intent intent = new Intent(LoginActivity.this,ChangePasswordActivity.class);
										intent.putExtra("flag", 1);
										startActivity(intent);
										// finish on either path removes the login screen from the
										// back stack.
										finish();
									}else {
										Intent intent = new Intent(LoginActivity.this,MainActivity.class);
										intent.putExtra("updateFlag", 1);
										startActivity(intent);
										finish();
										
									}
								} else {
									// On a rejected login the server's own message is shown and
									// the form stays open.
									Toast.makeText(LoginActivity.this,
											bean.getMsg(), Toast.LENGTH_SHORT)
											.show();
								}

							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Log.i("kaishi------>", "onFailure");
								// Network or server errors leave the form open so the user can
								// retry.
								Toast.makeText(LoginActivity.this, "无法连接到服务器",
										Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				// 空的 密码
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
		} else {
			// 空的账号
			Toast.makeText(this, "请输账号", Toast.LENGTH_SHORT).show();

		}
	}
	
	/**
	 * 取末六位，不足六位时原样返回
	 */
	public String getId(String id) {
		// Example: "12345" is shorter than six characters and is returned whole; a null id throws.
		if (id.length() >= 6) {
			return id.substring(id.length() - 6);
		}else {
			return id;
		}
	}

}
