package com.mivevel.handdrivercoach;

import android.os.Environment;

import java.io.File;

/**
 * 存储一些常用的静态变量，包括屏幕宽高，分辨率等
 */
public class Constants {

	/**
	 * Keys into stored preferences; renaming one loses values already saved under the old key.
	 */
	public static final String TokenID = "TokenID";
	public static final String MY_SHAREDPREFERENCES_NAME = "HandDriverCoachsp";
	public static final String UserID = "userID";
	public static final String UserInfoJsonStr = "UserInfoJsonStr";
	//版本号
	public static String verCode = "2014052700";

	/** 分辨率 density */
	public static float DENSITY = 0.0f;
	/** 宽 */
	public static int WIDTH = 480;
	/** 高 */
	public static int HEIGHT = 800;
	public static int WEIGHTPIC;
	/** 相机拍照目录 */
	public static final String CameraDCIM = Environment
					.getExternalStorageDirectory().toString()
					+ File.separator
					+ "HandDriverCoach"
					+ File.separator
					+ "DCIM";
	/** 图片收藏目录 */
	public static final String ImgCollect = Environment
					.getExternalStorageDirectory().toString()
					+ File.separator
					+ "HandDriverCoach"
					+ File.separator
					+ "Collect";

}
