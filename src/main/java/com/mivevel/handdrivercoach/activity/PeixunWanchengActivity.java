/*
 * Confirms a training order and sends the coach's verdict and remark to the server. The order id
 * comes from the launching Intent's extra "orid". Two radio buttons set iscom to "0" or "1", and a
 * text box holds the remark. A click on the button copies the remark into commentStr and calls
 * submitDate, which posts orid, iscom and coachAppraise. A successful reply sets result code 553
 * and closes the screen; a failed reply shows a toast, and a network failure only hides the
 * loading view.
 */
package com.mivevel.handdrivercoach.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.base.BaseBean;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.util.UrlUtil;

/**
 * 确认培训提交界面
 */

public class PeixunWanchengActivity extends BaseActivity {

	private Button queren_btn;
	/**
	 * If the Intent lacks the extra, getStringExtra returns null, and this empty default is
	 * replaced by null.
	 */
	String orid = "";
	private RadioButton pxwcRb,xywdRb;
	private EditText dianpingEdit;
	private Context context;

	String commentStr = "";
	/**
	 * Sent as it stands until a radio button reports being checked, so a submit with neither
	 * button touched sends "0".
	 */
	String iscom = "0";

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pop_bottom);

		context = this;

		Intent intent = getIntent();
		if (intent != null) {
			orid = intent.getStringExtra("orid");
		}

		queren_btn = (Button) this.findViewById(R.id.queren_btn);
		queren_btn.setTag(R.id.tag_first, "0");
		queren_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Read at click time, so the latest text is sent; an empty box becomes an empty
				// string.
				commentStr = TextUtils.isEmpty(dianpingEdit.getText()) ? ""
						: dianpingEdit.getText().toString();
				submitDate();

			}
		});
		pxwcRb=(RadioButton)this.findViewById(R.id.pxwcRb);
		xywdRb=(RadioButton)this.findViewById(R.id.xywdRb);
		dianpingEdit=(EditText)this.findViewById(R.id.dianpingEdit);
		
		pxwcRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only a change to checked writes iscom, and a callback with false is ignored, so
				// the button checked last decides the value.
				if(isChecked){
					iscom = "0";
				}
			}
		});
		xywdRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					iscom = "1";
				}
			}
		});
	}

	/**
	 * 提交数据
	 */
	private void submitDate() {

		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("orid", orid);
		params.addBodyParameter("iscom", iscom);
		params.addBodyParameter("coachAppraise", commentStr);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Pei_Xun_Yu_Yue_Wan_Cheng, params,
				new BaseRequestCallBack<String>() {

					@Override
					public void onStart() {
					super.onStart();
					showLoading();
					
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						
						hideLoading();
						
						Gson gson = new Gson();

						try {
							// Only the shared status fields are parsed. An empty body makes Gson
							// return null, which the check below handles.
							BaseBean baseBean = gson.fromJson(
									responseInfo.result, BaseBean.class);
							if (baseBean == null) {
								showToast(	"数据错误");
							} else {
								if (baseBean.isSuccess()) {
									showToast("提交成功");
									// The launching activity receives 553 only on this path. Every
									// other path leaves the screen open and sets no result.
									setResult(553);
									finish();
								} else {
									showToast(baseBean.getMsg());
								}
							}

						} catch (Exception e) {
							// Reached when the body is not valid JSON for BaseBean or when
							// handling the reply throws.
							showToast("数据格式错误");
						} 

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only removes the loading view: no message is shown and
						// the screen stays open.
						hideLoading();
					}
				});
	}
}
