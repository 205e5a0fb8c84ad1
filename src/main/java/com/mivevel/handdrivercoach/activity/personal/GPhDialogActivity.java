/*
 * Lets the user take a photo or pick one from the gallery, and returns its path as the "imagePath"
 * extra with RESULT_OK. onClick launches the camera or the picker. onActivityResult turns the
 * reply into a path, taken from photoPath for the camera or from the returned uri for the gallery,
 * and then finishes.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.mivevel.handdrivercoach.Constants;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;

import java.io.File;

/**
 * 选择头像来源：拍照或相册，返回图片路径 imagePath
 */
public class GPhDialogActivity extends BaseActivity implements View.OnClickListener {
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private String photoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gph_dialog);
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			File dir = new File(Constants.CameraDCIM);
			dir.mkdirs();
			// A millisecond timestamp names each shot, so repeated captures write distinct files;
			// photoPath must hold until the camera answers, because the camera reply carries no
			// path.
			photoPath = new File(dir, System.currentTimeMillis() + ".jpg").getPath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			startActivityForResult(new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
			break;
		// Cancel, and any other clicked id, closes the dialog without setting a result.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the camera or picker is cancelled, the dialog stays open so another source can be
		// chosen.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = photoPath;
		if (requestCode == PICK_PHOTO) {
			Uri uri = data.getData();
			// A file: uri is returned whole, scheme included; any other uri is resolved through
			// the media DATA column, and an empty string comes back when the query gives no cursor
			// or no row.
			path = "file".equals(uri.getScheme()) ? uri.toString() : queryPath(uri);
		}
		Intent result = new Intent();
		result.putExtra("imagePath", path);
		setResult(RESULT_OK, result);
		finish();
	}

	/** 相册返回的content地址转成文件路径 */
	private String queryPath(Uri uri) {
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return "";
		}
		String path = cursor.moveToFirst() ? cursor.getString(0) : "";
		cursor.close();
		return path;
	}
}
