/*
 * Base for the app's screens, with shared helpers for titles, toasts, loading dialogs and
 * single-instance starts. onCreate injects views and registers the activity with the shared
 * BaseApplication list; onDestroy removes it again. When ActivityHelper.hasSmartBar() holds,
 * onCreate also hides the navigation bar. Loading dialogs use the managed-dialog API: showLoading
 * stores title and message in fields and calls showDialog(progress). onCreateDialog builds the
 * ProgressDialog once, and onPrepareDialog copies the stored text into it before every showing.
 */
package com.mivevel.handdrivercoach.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.util.ActivityHelper;

public abstract class BaseActivity extends FragmentActivity {
	private String title;
	private String message;
	/**
	 * Default message passed on by the no-argument showLoading.
	 */
	private final String LOADING = "";
	private ProgressDialog progressDialog;
	private Toast toast;
	/**
	 * Dialog id given to showDialog and dismissDialog and matched in onCreateDialog and
	 * onPrepareDialog.
	 */
	private static final int progress = 10;
	protected NotificationManager notificationManager;
	private static final int notifiId = 11;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Paired with removeActivity in onDestroy, so BaseApplication.exit() only reaches screens
		// that are still alive.
		BaseApplication.getInstance().addActivity(this);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (ActivityHelper.hasSmartBar()) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	/**
	 * 返回
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		// Overloads Activity.setTitle(CharSequence) for String and also hides the back button.
		// Both title helpers need a layout containing pu_top_txt_title and pu_top_btn_left, so
		// they must run after setContentView; otherwise findViewById returns null and setText
		// throws.
		TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_txt_title.setText(title);
		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置头部标题及返回按钮
	 * 
	 * @param title
	 */
	public void setTitleWithBack(String title) {
		TextView pu_top_txt_title = (TextView) findViewById(R.id.pu_top_txt_title);
		pu_top_txt_title.setText(title);
		ImageView pu_top_btn_left = (ImageView) findViewById(R.id.pu_top_btn_left);
		pu_top_btn_left.setVisibility(View.VISIBLE);
		pu_top_btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public void showLoading() {
		showLoading(LOADING);
	}

	public void showLoading(int resId) {
		showLoading(getString(resId));
	}

	public void showLoading(String message) {
		// Puts a fixed default title ahead of the caller's message.
		showLoading("\u8bf7\u7a0d\ufffd?", message);
	}

	public void showLoading(String title, String message) {
		// Kept in fields because showDialog reuses one dialog after the first call, and
		// onPrepareDialog is the only place new text reaches it.
		this.title = title;
		this.message = message;
		showDialog(progress);
	}

	public void hideLoading() {
		// The check makes hideLoading harmless when no loading dialog is on screen.
		if (progressDialog != null && progressDialog.isShowing()) {
			dismissDialog(progress);
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showToast(String message) {
		// Keeps the last toast so that hideToast can cancel it.
		toast = BaseToast.getInstance(this, message);
		toast.show();
	}

	public void hideToast() {
		if (toast != null) {
			toast.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().removeActivity(this);
	}
	
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		if (id == progress) {
			progressDialog = new ProgressDialog(this);
			// Cancelable, so the back key can close the dialog without hideLoading being called.
			progressDialog.setCancelable(true);
			return progressDialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == progress) {
			progressDialog.setTitle(title);
			progressDialog.setMessage(message);
		}
	}

	/**
	 * 启动窗口（单开）
	 * @param packageContext
	 * @param cls
	 */
	public void baseStartActivity(Context packageContext, Class<?> cls){
		Intent intent = new Intent(packageContext, cls);
		baseStartActivity(intent);
	}
	
	/**
	 * 启动窗口（单开）
	 * @param intent
	 */
	public void baseStartActivity(Intent intent){
		// With CLEAR_TOP plus SINGLE_TOP, an instance of the target already in the task has the
		// activities above it finished and receives the intent in onNewIntent, instead of a second
		// copy being created.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}
}
