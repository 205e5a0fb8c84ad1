/*
 * Settings screen with two entries wired by xUtils injection: About opens AboutActivity, and Check
 * update compares the installed versionCode with the server's latest version. checkVer records the
 * installed code in Constants.verCode, posts an empty request to CHECK_VER_UPDATE and parses the
 * reply into VerResult. If the server number is higher and a download path is present,
 * UpdateActivity is launched with the whole VerResult as a Serializable extra; otherwise a toast
 * says the app is current.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mivevel.handdrivercoach.Constants;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseBean;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.updateserver.UpdateActivity;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.io.Serializable;

//设置界面
public class SetUpActivity extends BaseActivity{

    @ViewInject(R.id.lay_jianchagengxin)
    private LinearLayout lay_jianchagengxin;
    @ViewInject(R.id.lay_guanyuwomen)
    private LinearLayout lay_guanyuwomen;
    /**
     * Last parsed update reply; it is handed to UpdateActivity as an extra, which is why it and
     * its nested class implement Serializable.
     */
    VerResult verResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_up);
		// inject runs after setContentView so the @ViewInject fields and the @OnClick handler bind
		// to views in the inflated layout.
		ViewUtils.inject(this);
		setTitleWithBack("设置");
	}
	
	@OnClick({R.id.lay_guanyuwomen,R.id.lay_jianchagengxin})
	private void onLayoutClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.lay_jianchagengxin://检查更新
			checkVer();
			break;
		case R.id.lay_guanyuwomen://关于我们
			intent = new Intent(this, AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 更新版本
	 */
	private void checkVer() {
		// 获得当前版本号
		try {
			PackageManager pm = this.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			// versionCode is kept as a string; if the package lookup fails, verCode keeps its
			// previous value, and the comparison below parses that value.
			Constants.verCode = pi.versionCode + "";
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		http.send(HttpRequest.HttpMethod.POST, UrlUtil.CHECK_VER_UPDATE, params, new BaseRequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				super.onSuccess(arg0);
				hideLoading();
				Gson gson = new Gson();
				try{
					verResult = gson.fromJson(arg0.result, VerResult.class);
					if (verResult != null) {
						// Both sides are compared as integers: installed 12 against server
						// versionNo "13" opens the update screen, while "12" or "11" shows the
						// up-to-date toast. A non-numeric versionNo or a missing jlAppVersion
						// throws and goes to the catch.
						if (Integer.parseInt(Constants.verCode) < Integer.parseInt(verResult.getJlAppVersion().getVersionNo())) {
							// A newer version that has no downloadPath does nothing at all and
							// shows no toast.
							if (verResult.getJlAppVersion().getDownloadPath() != null) {
								Intent intent = new Intent(SetUpActivity.this, UpdateActivity.class);
								intent.putExtra("apkInfo", verResult);								
						        // CLEAR_TOP together with SINGLE_TOP reuses an UpdateActivity
						        // already on top of the task instead of stacking a second one.
						        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						} else {
							showToast("亲 您已经是最新版本了哦");
						}
					}
				}catch(Exception e){
					verResult = new VerResult();
					showToast("服务器错误");
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				showLoading("检查更新中...");
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// A failed request only hides the loader and shows no message.
				hideLoading();
			}
			
		});
	}
	
	/**
	 * Gson fills jlAppVersion from the reply field of the same name; VerInfo holds the versionNo
	 * and downloadPath that checkVer reads.
	 */
	public class VerResult extends BaseBean implements Serializable {
		private VerInfo jlAppVersion;
		
		public class VerInfo implements Serializable {
			private String downloadPath;
			
			public String getDownloadPath() {
				return downloadPath;
			}

			public void setDownloadPath(String downloadPath) {
				this.downloadPath = downloadPath;
			}

			public String getVersionNo() {
				return versionNo;
			}

			public void setVersionNo(String versionNo) {
				this.versionNo = versionNo;
			}

			private String versionNo;
		}

		public VerInfo getJlAppVersion() {
			return jlAppVersion;
		}

		public void setJlAppVersion(VerInfo jlAppVersion) {
			this.jlAppVersion = jlAppVersion;
		}
	}

}
