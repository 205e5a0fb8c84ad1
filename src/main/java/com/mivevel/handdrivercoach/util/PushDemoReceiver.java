/*
 * Receives push SDK broadcasts and branches on PushConsts.CMD_ACTION. A message payload is
 * acknowledged and appended to a shared static buffer; when the main activity is not running, the
 * welcome screen opens with a notice flag. A new client id is uploaded together with the stored
 * CoachId and saved to shared data only after the server reports success, so a failed upload is
 * retried on the next client-id broadcast.
 */
package com.mivevel.handdrivercoach.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.base.BaseBean;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.login.WelcomeActivity;

public class PushDemoReceiver extends BroadcastReceiver {

	/**
	 * 保存收到的透传消息
	 */
	public static StringBuilder payloadData = new StringBuilder();

	private Context context;
	/**
	 * Holds the id from the latest client-id broadcast so the upload callback can save that same
	 * value.
	 */
	private String cid;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		this.context = context;
		switch (bundle.getInt(PushConsts.CMD_ACTION)) {

		case PushConsts.GET_MSG_DATA:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");
			// 第三方回执调用接口
			PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			if (payload != null) {
				// Decoded with the platform default charset, and each message is separated by a
				// newline in the buffer.
				String data = new String(payload);
				payloadData.append(data);
				payloadData.append("\n");
			}
			// Checked by fully qualified class name, so renaming that activity class changes this
			// result.
			if (!ActivityHelper.isActivityRunning(context,
					"com.mivevel.handdrivercoach.MainActivity")) {
				// Sets the notice count to 1 rather than adding to it, so several messages leave
				// the same value.
				SharedDataUtil.setSharedIntData(context, "NoticeNum", 1);
				Intent i = new Intent(context, WelcomeActivity.class);
				// A receiver context is not an activity, so NEW_TASK is needed to start one from
				// here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
			break;
		case PushConsts.GET_CLIENTID:
			// 获取ClientID(CID)，与已保存的不同时上传到服务器
			cid = bundle.getString("clientid");

			// Skips the upload when the id is empty or equal to the saved one, so repeated
			// broadcasts of the same id cause no request.
			if (!TextUtils.isEmpty(cid)&&!cid.equals(SharedDataUtil.getSharedStringData(context, "clientid"))) {
				updateClientid();
			}
			break;
		default:
			break;
		}
	}

	/** 修改推送id **/
	private void updateClientid() {
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("coachId",
				SharedDataUtil.getSharedStringData(context, "CoachId"));
		params.addBodyParameter("appId", cid);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlUtil.Update_Clientid,params,
				new BaseRequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}


					@Override
					public void onLoading(long total, long current,
						boolean isUploading) {
						super.onLoading(total, current, isUploading);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						super.onSuccess(arg0);
						Gson gson = new Gson();
						BaseBean bean = gson.fromJson(arg0.result,
								BaseBean.class);
						if (bean.isSuccess()) {
							// Saved only on success, so the comparison above keeps the upload
							// pending until the server accepts it.
							SharedDataUtil.setSharedStringData(context,
									"clientid", cid);
							System.out.println("更新cid成功");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}
}
