/*
 * Side menu that shows the logged-in coach's profile from shared preferences keys such as
 * CoachName and CoachMobile, and sends taps on to the profile-editing, settings and logout
 * screens. onCreateView binds every view, fills the text fields and starts loading the avatar from
 * a URL built from the stored AppCoachPic value; onResume refreshes the text only while a CoachId
 * is stored. Tapping the avatar starts GPhDialogActivity for a result. onActivityResult reads the
 * returned image path, shows a rounded copy at once and then calls SetTouxiang, which uploads the
 * file and, on success, replaces the stored AppCoachPic and drops the old cached image.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivevel.handdrivercoach.MainActivity;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseApplication;
import com.mivevel.handdrivercoach.base.BaseRequestCallBack;
import com.mivevel.handdrivercoach.base.BaseRequestParams;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.login.LoginActivity;
import com.mivevel.handdrivercoach.util.ImageUtils;
import com.mivevel.handdrivercoach.view.CircleImageView;
import com.mivevel.handdrivercoach.util.UrlUtil;

import java.io.File;

import org.json.JSONObject;

//右侧侧滑菜单界面
public class MenuFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "MenuFragment";
	private Context context;
	private CircleImageView img_personal_touxiang;
	private RelativeLayout lay_personal_mima;
	private RelativeLayout lay_personal_yonghuming;
	private TextView txt_personal_name;
	private TextView txt_personal_yonghuming;
	private TextView txt_personal_chexing;
	private TextView txt_personal_zhongdui;
	private TextView txt_personal_shenfenzheng;
	private TextView txt_personal_phone;
	private ImageView img_personal_shehzi;
	private Button btn_personal_zhuxiaodenglu;
	private Button btn_personal_denglu;
	/**
	 * Request code sent with startActivityForResult for the avatar picker; onActivityResult
	 * matches on it, so both places must use this same constant.
	 */
	private static final int REQUEST_FORM_CAMERA = 0x201;
	/**
	 * Local path of the most recently picked avatar, set in onActivityResult and read later by
	 * SetTouxiang to attach the upload file.
	 */
	private String imagePath;
	/**
	 * Image loader shared by onCreateView, which displays the avatar, and the upload callback,
	 * which clears its cache entry for the old URL.
	 */
	private BitmapUtils bmu;
	/**
	 * The cast in onCreate means the fragment can only be attached to an activity implementing
	 * CallBack; any other host throws ClassCastException.
	 */
	private CallBack callBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callBack=(CallBack) getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu, null);
		// This context is captured once and reused by every later callback, including onResume and
		// the upload response handlers.
		context=getActivity();
		img_personal_touxiang = (CircleImageView) view.findViewById(R.id.img_personal_touxiang);
		lay_personal_mima = (RelativeLayout) view.findViewById(R.id.lay_personal_mima);
		lay_personal_yonghuming = (RelativeLayout) view.findViewById(R.id.lay_personal_yonghuming);
		txt_personal_name = (TextView) view.findViewById(R.id.txt_personal_name);
		txt_personal_yonghuming = (TextView) view.findViewById(R.id.txt_personal_yonghuming);
		txt_personal_chexing = (TextView) view.findViewById(R.id.txt_personal_chexing);
		txt_personal_zhongdui = (TextView) view.findViewById(R.id.txt_personal_zhongdui);
		txt_personal_shenfenzheng = (TextView) view.findViewById(R.id.txt_personal_shenfenzheng);
		txt_personal_phone = (TextView) view.findViewById(R.id.txt_personal_phone);
		img_personal_shehzi = (ImageView) view.findViewById(R.id.img_personal_shehzi);
		btn_personal_zhuxiaodenglu = (Button) view.findViewById(R.id.btn_personal_zhuxiaodenglu);
		btn_personal_denglu = (Button) view.findViewById(R.id.btn_personal_denglu);
		btn_personal_denglu.setOnClickListener(this);
		btn_personal_zhuxiaodenglu.setOnClickListener(this);
		lay_personal_mima.setOnClickListener(this);
		lay_personal_yonghuming.setOnClickListener(this);
		img_personal_touxiang.setOnClickListener(this);
		img_personal_shehzi.setOnClickListener(this);
		
		// The fields show whatever string is stored under each key at the moment the view is
		// built.
		txt_personal_name.setText(SharedDataUtil.getSharedStringData(context, "CoachName"));
		txt_personal_yonghuming.setText(SharedDataUtil.getSharedStringData(context, "AppCoachUserName"));
		txt_personal_chexing.setText(SharedDataUtil.getSharedStringData(context, "CoachTeachKm"));
		txt_personal_zhongdui.setText(SharedDataUtil.getSharedStringData(context, "KeShiName"));
		txt_personal_shenfenzheng.setText(SharedDataUtil.getSharedStringData(context, "CoachSfzh"));
		txt_personal_phone.setText(SharedDataUtil.getSharedStringData(context, "CoachMobile"));
		bmu=new BitmapUtils(context);
		bmu.configDefaultLoadingImage(R.drawable.img_personal_touxiang);//默认背景图片
		bmu.configDefaultLoadFailedImage(R.drawable.img_personal_touxiang);//加载失败图片
		bmu.display(img_personal_touxiang, "http://"+SharedDataUtil.getSharedStringData(context, "AppCoachPic"));
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Text is refreshed on every resume so a name saved in ModifyUserNameActivity, which
		// rewrites AppCoachUserName, appears on return; an empty CoachId skips the refresh and the
		// fields keep their earlier text.
		if (!TextUtils.isEmpty(SharedDataUtil.getSharedStringData(context, "CoachId"))) {
			txt_personal_name.setText(SharedDataUtil.getSharedStringData(context, "CoachName"));
			txt_personal_yonghuming.setText(SharedDataUtil.getSharedStringData(context, "AppCoachUserName"));
			txt_personal_chexing.setText(SharedDataUtil.getSharedStringData(context, "CoachTeachKm"));
			txt_personal_zhongdui.setText(SharedDataUtil.getSharedStringData(context, "KeShiName"));
			txt_personal_shenfenzheng.setText(SharedDataUtil.getSharedStringData(context, "CoachSfzh"));
			txt_personal_phone.setText(SharedDataUtil.getSharedStringData(context, "CoachMobile"));
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch that opens a screen replaces this empty Intent with its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_personal_touxiang://用户头像
			intent=new Intent(context, GPhDialogActivity.class);
			startActivityForResult(intent, REQUEST_FORM_CAMERA);
			break;
		case R.id.lay_personal_yonghuming://修改用户名
			intent=new Intent(context, ModifyUserNameActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_personal_mima://修改用户密码
			intent=new Intent(context, ChangePasswordActivity.class);
			intent.putExtra("flag", 0);
			startActivity(intent);
			break;
		case R.id.btn_personal_zhuxiaodenglu://注销登录
			// Logout wipes every stored preference, including CoachId and AppCoachPic, and only
			// then writes firstInstall back as false; reversing the two steps would let clear()
			// erase that flag as well.
			SharedDataUtil.getSp().edit().clear().commit();
			SharedDataUtil.setSharedBooleanData(context, "firstInstall", false);
			intent=new Intent(context, LoginActivity.class);
			startActivity(intent);
			BaseApplication.getInstance().exit();
			break;
		case R.id.img_personal_shehzi://设置界面
			intent=new Intent(context, SetUpActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_FORM_CAMERA:
			// Any result other than RESULT_OK, such as the user backing out, leaves the avatar
			// unchanged.
			if (resultCode == Activity.RESULT_OK) {
				imagePath = data.getStringExtra("imagePath");
				if (!TextUtils.isEmpty(imagePath) && imagePath.contains("file://")) {
					imagePath = imagePath.replace("file://", "");
				}
				File file = new File(imagePath);
				if (file.exists()) {
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					// The rounded bitmap is shown immediately, before the upload finishes, and the
					// server reply never reverts it, even on failure.
					Bitmap roundbitmap = ImageUtils.resizeImageRound(bitmap, 100, 5);
					img_personal_touxiang.setImageBitmap(roundbitmap);
					// The upload starts only when the file exists; a missing file shows a toast
					// and sends nothing.
					SetTouxiang();
				} else {
					Toast.makeText(context, "未找到文件", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	/*
	 * 设置教练头像
	 */
	private void SetTouxiang() {
		// Sends a multipart POST to Personal_Change_Touxiang carrying the coach id and, when
		// imagePath is set, the image file as headpic.
		HttpUtils httpUtils = new HttpUtils();
		BaseRequestParams params = new BaseRequestParams(context);
		params.addBodyParameter("uid", SharedDataUtil.getSharedStringData(context, "CoachId"));
		if (!TextUtils.isEmpty(imagePath)) {
			params.addBodyParameter("headpic", new File(imagePath));
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.Personal_Change_Touxiang, params, new BaseRequestCallBack<String>() {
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
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				try {
					// The reply is read as JSON with Success, Result and Msg keys; a missing key
					// or malformed body throws and lands in the catch, which only shows a toast.
					JSONObject oJsonObject = new JSONObject(responseInfo.result);
					oJsonObject.getString("Result");
					Boolean Success = oJsonObject.getBoolean("Success");
					if(Success){
						// The cache entry is cleared before AppCoachPic is overwritten because its
						// key is built from the old stored value; swapping these steps would clear
						// the new URL instead. Result supplies the new picture address.
						bmu.clearCache("http://"+SharedDataUtil.getSharedStringData(context, "AppCoachPic"));
						SharedDataUtil.setSharedStringData(context, "AppCoachPic", oJsonObject.getString("Result"));
						Toast.makeText(context, oJsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(context, oJsonObject.getString("Msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(context, "数据格式错误", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only shows a toast; the bitmap set earlier stays on screen and
				// AppCoachPic is not changed.
				Toast.makeText(context, "链接服务器失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 关闭当前页面
	 */
	private void close() {
		// setToggle is called only when the host is MainActivity; for any other host this method
		// does nothing.
		if (getActivity() instanceof MainActivity) {
			MainActivity activity = (MainActivity)getActivity();
			activity.setToggle();
		}
    }
	
}
