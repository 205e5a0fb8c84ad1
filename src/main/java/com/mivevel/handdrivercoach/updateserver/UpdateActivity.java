/*
 * Shows an offer to install a newer app version, received as the apkInfo extra, and when the user
 * accepts, downloads the package to external storage on a worker thread. The worker reports to the
 * UI through the handler with message codes: 1 for progress, 2 to close after a verified download,
 * and 0, 3 or 4 to restore the offer buttons and show a toast. A finished download is handed to
 * the installer only when its byte count matches the reported length and its package name and
 * signatures match the installed app. Otherwise the file is deleted.
 */
package com.mivevel.handdrivercoach.updateserver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.activity.personal.SetUpActivity;
import com.mivevel.handdrivercoach.base.BaseActivity;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.progressBar)
	private ProgressBar progressBar;
	@ViewInject(R.id.jinduText)
	private TextView jinduText;
	@ViewInject(R.id.lay_yihou)
	private LinearLayout lay_yihou;
	@ViewInject(R.id.lay_liji)
	private LinearLayout lay_liji;
	@ViewInject(R.id.bottomLayout)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.jinduLayout)
	private LinearLayout jinduLayout;
	@ViewInject(R.id.im_guanbi)
	private ImageView im_guanbi;
	String selectStr;
	private SetUpActivity.VerResult apkInfo;
	/**
	 * Fixed download target under the external storage root; downloadAndInstall creates the parent
	 * directories when the file is absent, and each download overwrites any earlier file here.
	 */
	private String localUrl = Environment.getExternalStorageDirectory() + "/RongQiong/rqjxjl.apk";
	private Context context;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		// Must follow setContentView, because the annotated view fields are looked up in the
		// inflated layout and stay null until this call.
		ViewUtils.inject(this);
		context = this;
		// The intent must carry a serialized VerResult under this key; the title here and every
		// failure reset in the handler read its version number.
		apkInfo = (SetUpActivity.VerResult) this.getIntent().getSerializableExtra(
				"apkInfo");
		title.setText("检测到新版本 "+apkInfo.getJlAppVersion().getVersionNo());
		lay_yihou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		lay_liji.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				title.setText("正在下载");
				// Hiding the buttons keeps the user from starting a second download; handler codes
				// 0, 3 and 4 bring them back so the user can retry.
				bottomLayout.setVisibility(View.GONE);
				jinduLayout.setVisibility(View.VISIBLE);
				new Updater().start();
			}
		});

	}

	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage runs on that
	 * thread, and the worker can change views only by posting here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0:
					title.setText("检测到新版本 "+apkInfo.getJlAppVersion().getVersionNo());
					bottomLayout.setVisibility(View.VISIBLE);
					jinduLayout.setVisibility(View.GONE);
					Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT)
							.show();
					break;
				case 1:
					int downloadSize = msg.arg1;
					int fileSize = msg.arg2;
					// Float arithmetic keeps downloadSize * 100 from overflowing int on large
					// files. For example, 51200 of 204800 bytes gives 25 for both the bar and the
					// label.
					progressBar.setProgress((int) (downloadSize * 100f / fileSize));
					jinduText.setText((int) (downloadSize * 100f / fileSize) + "%");
					break;
				case 2:
					// Sent just before the installer intent is started, so the activity closes as
					// installation begins.
					finish();
					break;
				case 3:
					title.setText("检测到新版本 "+apkInfo.getJlAppVersion().getVersionNo());
					bottomLayout.setVisibility(View.VISIBLE);
					jinduLayout.setVisibility(View.GONE);
					Toast.makeText(context, "无可用SDK", Toast.LENGTH_SHORT).show();
					break;
				case 4:
					title.setText("检测到新版本 "+apkInfo.getJlAppVersion().getVersionNo());
					bottomLayout.setVisibility(View.VISIBLE);
					jinduLayout.setVisibility(View.GONE);
					Toast.makeText(context, "未发现相应安装包", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	class Updater extends Thread {
		@Override
		public void run() {
			super.run();
			// Calls run() directly instead of start(), so the whole download runs on this Updater
			// thread and no further thread is created.
			new UpdaterAPP().run();
		}

		private void downloadAndInstall(String filename, String updateUrl) {
			try {
				// Without mounted external storage, nothing is written and code 3 is reported; any
				// exception from download, including network errors, becomes code 0.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File f = new File(filename);
					if (!f.exists()) {
						f.getParentFile().mkdirs();
					}
					// The download path from the version reply is relative, so it is appended to
					// the base URL that ends in a slash.
					download(filename, UrlUtil.SERVER_URL_Guanggao+updateUrl);
				} else {
					handler.obtainMessage(3).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(0, "下载失败").sendToTarget();
			}
		}

		private void download(String filename, String urlUpdate) throws Exception {
			URL url = new URL(urlUpdate);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.connect();
			int code = con.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = con.getInputStream();
				// The value is -1 when the server sends no length; that case writes nothing and
				// reports code 4.
				int filesize = con.getContentLength();
				if (filesize != -1) {
					byte[] bs = new byte[1024];
					int len;
					int downloadSize = 0;
					OutputStream os = new FileOutputStream(filename);
					try {
						while ((len = is.read(bs)) != -1) {
							os.write(bs, 0, len);
							downloadSize += len;
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = downloadSize;
							msg.arg2 = filesize;
							// One progress message per read, and each read returns at most 1024
							// bytes, so large files post many messages.
							handler.sendMessage(msg);
						}
					} finally {
						os.close();
						is.close();
					}
					// A short body, such as a dropped connection, leaves a partial file, which is
					// deleted instead of being installed.
					if (downloadSize == filesize) {
						if (hasSameSignature(filename)) {
							handler.obtainMessage(2, downloadSize, filesize).sendToTarget();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// Opens the installer in its own task, separate from this activity,
							// which is finishing.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(
									Uri.parse("file://" + filename),
									"application/vnd.android.package-archive");
							context.startActivity(intent);
						} else {
							new File(filename).delete();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							msg.obj = "安装包校验失败";
							handler.sendMessage(msg);
						}
					} else {
						new File(filename).delete();
						handler.obtainMessage(0, "下载失败").sendToTarget();
					}
				} else {
					handler.sendEmptyMessage(4);
				}
			} else {
				Message msg = handler.obtainMessage();
				msg.what = 0;
				msg.obj = "服务器连接失败";
				handler.sendMessage(msg);
			}
		}

		/**
		 * Returns true only when the archive can be parsed, has at least one signature, declares
		 * this app's package name, and its signature array equals the installed one element by
		 * element in the same order.
		 */
		private boolean hasSameSignature(String archivePath) {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(archivePath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			try {
				PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				return context.getPackageName().equals(archive.packageName)
						&& Arrays.equals(installed.signatures, archive.signatures);
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		class UpdaterAPP extends Thread {

			public UpdaterAPP() {
			}

			@Override
			public void run() {
				downloadAndInstall(localUrl, apkInfo.getJlAppVersion().getDownloadPath());
			}
		}
	}
}
