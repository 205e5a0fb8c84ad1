/*
 * Robolectric tests of the coach's personal menu, run against a fresh CoachBackend set up before
 * each test. They cover the profile fields, avatar upload by camera or gallery, logging out,
 * changing the user name and password, the forced change of an initial password, and the update
 * and about screens. Screens are driven by clicks, started activities are taken from the shadow
 * and started by hand, and results travel back through deliver the way Android routes them.
 */
package com.mivevel.handdrivercoach;

import static com.mivevel.handdrivercoach.Support.assertStarted;
import static com.mivevel.handdrivercoach.Support.nextActivity;
import static com.mivevel.handdrivercoach.Support.signIn;
import static com.mivevel.handdrivercoach.Support.start;
import static com.mivevel.handdrivercoach.Support.text;
import static com.mivevel.handdrivercoach.Support.toast;
import static com.mivevel.handdrivercoach.Support.type;
import static com.mivevel.handdrivercoach.Support.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivevel.handdrivercoach.activity.personal.AboutActivity;
import com.mivevel.handdrivercoach.activity.personal.ChangePasswordActivity;
import com.mivevel.handdrivercoach.activity.personal.GPhDialogActivity;
import com.mivevel.handdrivercoach.activity.personal.ModifyUserNameActivity;
import com.mivevel.handdrivercoach.activity.personal.SetUpActivity;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.login.LoginActivity;
import com.mivevel.handdrivercoach.login.WelcomeActivity;
import com.mivevel.handdrivercoach.updateserver.UpdateActivity;

import coachbackend.CoachBackend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private CoachBackend server;

	@Before
	public void setUp() {
		server = Support.freshServer();
		// External storage is reported as mounted for the tests that write photos there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void menuShowsProfileAndUploadsCameraPhoto() throws Exception {
		// Registers MediaScanner under the media authority, which the camera intent uses.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MainActivity main = home("zhangjl", "123456").get();
		// The six profile fields are joined with "/" and compared in one assertion, so a mismatch
		// shows every field at once.
		assertEquals("张建国/zhangjl/科目二/第一教练科/410102198003150012/13903710001", String.join("/", text(main, R.id.txt_personal_name),
				text(main, R.id.txt_personal_yonghuming), text(main, R.id.txt_personal_chexing), text(main, R.id.txt_personal_zhongdui),
				text(main, R.id.txt_personal_shenfenzheng), text(main, R.id.txt_personal_phone)));
		// Waits for the 32-pixel avatar loaded at sign-in before replacing it.
		Support.waitUntil(() -> avatarWidth(main) == 32);

		IntentForResult dialog = openPhotoDialog(main);
		GPhDialogActivity gph = start(GPhDialogActivity.class, dialog.intent);
		gph.findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(gph).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(Constants.CameraDCIM, shot.getParent());
		// The test writes the picture itself where the camera was told to save it, then reports
		// success with no data, as a camera saving to EXTRA_OUTPUT does.
		byte[] photo = photo(shot);
		shadowOf(gph).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(shot.getPath(), shadowOf(gph).getResultIntent().getStringExtra("imagePath"));
		deliver(main, dialog, gph);

		// The new avatar must show at width 100 before the upload toast is awaited.
		assertEquals(100, avatarWidth(main));
		waitForToast("头像上传成功");
		String pic = SharedDataUtil.getSharedStringData(main, "AppCoachPic");
		// A fresh sign-in must report the stored picture address, and the bytes served at that
		// address must equal the file that was sent.
		assertTrue(server.call("/AppCoahService/coachLogin.ashx", "uname", "zhangjl", "upass", "123456").contains("\"" + pic + "\""));
		assertArrayEquals(photo, fetch(pic));
	}

	@Test
	public void galleryPhotoUploadsAndMissingFileRefused() throws Exception {
		MainActivity main = home("zhangjl", "123456").get();
		File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
		picked.getParentFile().mkdirs();
		byte[] photo = photo(picked);
		// The gallery answer here is a file: uri, so the dialog returns it without a media query.
		pickFromGallery(main, picked);
		waitForToast("头像上传成功");
		String pic = SharedDataUtil.getSharedStringData(main, "AppCoachPic");
		assertArrayEquals(photo, fetch(pic));

		// A file that was never written must be refused with a toast, and the stored picture must
		// stay unchanged after pending work settles.
		pickFromGallery(main, new File(picked.getParent(), "gone.png"));
		assertEquals("未找到文件", toast());
		Support.settle();
		assertEquals(pic, SharedDataUtil.getSharedStringData(main, "AppCoachPic"));
	}

	@Test
	public void logOutClearsAccountOpensLoginAndExits() {
		MainActivity main = home("zhangjl", "123456").get();
		// Logging out must end the process with status 0, after clearing the stored id and
		// password and starting the login screen.
		exits(() -> main.findViewById(R.id.btn_personal_zhuxiaodenglu).performClick());
		assertEquals("", SharedDataUtil.getSharedStringData(main, "CoachId"));
		assertEquals("", SharedDataUtil.getSharedStringData(main, "userPassword"));
		assertStarted(LoginActivity.class, nextActivity());
	}

	@Test
	public void userNameChangedFromMenuShownAndSignsInOnNextStart() {
		ActivityController<MainActivity> home = home("zhangjl", "123456");
		MainActivity main = home.get();
		main.findViewById(R.id.lay_personal_yonghuming).performClick();
		// The menu is paused and stopped while the edit screen runs, then restarted, so it must
		// refresh the name on its way back.
		home.pause().stop();
		ModifyUserNameActivity modify = start(ModifyUserNameActivity.class, nextActivity());
		type(modify, R.id.edt_yonghuming_xiugai, "zhangjg");
		modify.findViewById(R.id.tv_time).performClick();
		waitForToast("修改成功");
		home.restart().start().resume();
		assertEquals("zhangjg", text(main, R.id.txt_personal_yonghuming));
		// Starting again from the welcome screen must reach the home screen, so the stored
		// credentials still sign in after the rename.
		start(WelcomeActivity.class);
		assertStarted(MainActivity.class, nextActivity());
	}

	@Test
	public void userNameEmptyOrTakenRefused() {
		signIn("zhangjl", "123456");
		ModifyUserNameActivity modify = start(ModifyUserNameActivity.class);
		modify.findViewById(R.id.tv_time).performClick();
		// Empty input is refused locally, so its toast is there at once; a taken name needs the
		// server's answer, so that toast is awaited.
		assertEquals("用户名不能为空", toast());
		type(modify, R.id.edt_yonghuming_xiugai, "wangjl");
		modify.findViewById(R.id.tv_time).performClick();
		waitForToast("该用户名已存在");
		// The stored name stays unchanged after both refusals.
		assertEquals("zhangjl", SharedDataUtil.getSharedStringData(modify, "AppCoachUserName"));
	}

	@Test
	public void passwordChangedFromMenuAndSignsIn() {
		MainActivity main = home("zhangjl", "123456").get();
		main.findViewById(R.id.lay_personal_mima).performClick();
		Intent intent = nextActivity();
		// The default of -1 makes a missing flag extra fail the assertion.
		assertEquals(0, intent.getIntExtra("flag", -1));
		ChangePasswordActivity change = start(ChangePasswordActivity.class, intent);
		save(change, "654321", "654321");
		waitForToast("修改成功");
		assertTrue(change.isFinishing());
		assertEquals("654321", SharedDataUtil.getSharedStringData(change, "userPassword"));
		// The server must now refuse the old password, and the new one must sign in to the home
		// screen.
		assertTrue(server.call("/AppCoahService/coachLogin.ashx", "uname", "zhangjl", "upass", "123456").contains("用户名或密码错误"));
		assertStarted(MainActivity.class, signIn("zhangjl", "654321"));
	}

	@Test
	public void passwordEmptyMismatchOrWrongOldRefused() {
		signIn("zhangjl", "123456");
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		// The checks run in order, each refused locally: an empty new password, then an empty
		// confirmation, then a mismatch.
		save(change, "", "");
		assertEquals("新密码不能为空", toast());
		save(change, "654321", "");
		assertEquals("确认新密码不能为空", toast());
		save(change, "654321", "654320");
		assertEquals("两次密码输入不一致", toast());
		// Changes the password on the server directly, so the old password the app sends no longer
		// matches and the server refuses it.
		server.call("/AppCoahService/UCPS.ashx", "uid", "1", "olp", "123456", "nwp", "111111");
		save(change, "654321", "654321");
		waitForToast("原密码错误");
		// The screen stays open and the stored password is kept.
		assertFalse(change.isFinishing());
		assertEquals("123456", SharedDataUtil.getSharedStringData(change, "userPassword"));
	}

	@Test
	public void forcedFirstChangeBackExitsOrSaveOpensHome() {
		// Both ways of leaving the forced change, the back key and the top-left button, must exit
		// with status 0 and clear the stored id.
		for (int way = 0; way < 2; way++) {
			ChangePasswordActivity change = forcedChange();
			assertEquals("为了您的账号安全  请修改您的初始密码", toast());
			exits(way == 0 ? () -> change.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
					: () -> change.findViewById(R.id.pu_top_btn_left).performClick());
			assertEquals("", SharedDataUtil.getSharedStringData(change, "CoachId"));
		}
		ChangePasswordActivity change = forcedChange();
		// Saving instead opens the home screen, and the new password then signs in.
		save(change, "888888", "888888");
		assertStarted(MainActivity.class, nextActivity());
		assertEquals("修改成功", toast());
		assertStarted(MainActivity.class, signIn("wangjl", "888888"));
	}

	@Test
	public void setUpChecksUpdateAndAboutShowsVersion() {
		MainActivity main = home("zhangjl", "123456").get();
		main.findViewById(R.id.img_personal_shehzi).performClick();
		SetUpActivity setUp = start(SetUpActivity.class, nextActivity());
		// The installed versionCode is set to 9 before checking; the update screen must then
		// receive the server's version info as apkInfo.
		shadowOf(setUp.getPackageManager()).getInternalMutablePackageInfo(setUp.getPackageName()).versionCode = 9;
		setUp.findViewById(R.id.lay_jianchagengxin).performClick();
		Intent update = nextActivity();
		assertStarted(UpdateActivity.class, update);
		assertEquals("2014060100", ((SetUpActivity.VerResult) update.getSerializableExtra("apkInfo")).getJlAppVersion().getVersionNo());
		setUp.findViewById(R.id.lay_guanyuwomen).performClick();
		AboutActivity about = start(AboutActivity.class, nextActivity());
		assertEquals("ver1.0", text(about, R.id.verText));
	}

	/**
	 * Signs in, checks that sign-in lands on the home screen, then builds and fully sets up that
	 * screen from the same intent.
	 */
	private static ActivityController<MainActivity> home(String user, String password) {
		Intent intent = signIn(user, password);
		assertStarted(MainActivity.class, intent);
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Signing in with an account still on its initial password must open the change screen first.
	 */
	private static ChangePasswordActivity forcedChange() {
		Intent intent = signIn("wangjl", "220046");
		assertStarted(ChangePasswordActivity.class, intent);
		return start(ChangePasswordActivity.class, intent);
	}

	/**
	 * Fills both fields, then clicks tv_time, which these screens use to submit.
	 */
	private static void save(ChangePasswordActivity change, String password, String again) {
		type(change, R.id.edt_mima_xinmima, password);
		type(change, R.id.edt_mima_querenmima, again);
		change.findViewById(R.id.tv_time).performClick();
	}

	private static IntentForResult openPhotoDialog(MainActivity main) {
		main.findViewById(R.id.img_personal_touxiang).performClick();
		IntentForResult dialog = shadowOf(main).getNextStartedActivityForResult();
		assertStarted(GPhDialogActivity.class, dialog.intent);
		return dialog;
	}

	/**
	 * Drives the whole gallery path: opens the dialog, chooses the gallery, answers with the
	 * file's uri, and hands the result back to the menu.
	 */
	private static void pickFromGallery(MainActivity main, File file) {
		IntentForResult dialog = openPhotoDialog(main);
		GPhDialogActivity gph = start(GPhDialogActivity.class, dialog.intent);
		gph.findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(gph).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(gph).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		deliver(main, dialog, gph);
	}

	/** Hands the dialog's result to the menu the way Android does: through the activity that hosts it. */
	private static void deliver(MainActivity main, IntentForResult dialog, GPhDialogActivity gph) {
		// The dialog must have finished itself before its result is used.
		assertTrue(gph.isFinishing());
		shadowOf(main).receiveResult(dialog.intent, shadowOf(gph).getResultCode(), shadowOf(gph).getResultIntent());
	}

	private static int avatarWidth(MainActivity main) {
		return ((BitmapDrawable) ((ImageView) main.findViewById(R.id.img_personal_touxiang)).getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Writes a 40 x 30 black PNG to the file and returns its exact bytes for later comparison.
	 */
	private static byte[] photo(File file) throws Exception {
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		return Files.readAllBytes(file.toPath());
	}

	private static byte[] fetch(String hostAndPath) throws Exception {
		try (InputStream in = new URL("http://" + hostAndPath).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Thrown from checkExit, carrying the status the app asked to exit with.
	 */
	private static final class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			this.status = status;
		}
	}

	/** Runs an action that ends the app, with System.exit trapped instead of ending the test JVM. */
	private static void exits(Runnable action) {
		SecurityManager old = System.getSecurityManager();
		// Every other permission check is allowed so the app runs normally; only exiting is
		// refused.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}
		});
		try {
			action.run();
			// Reaching this line means no exit was attempted.
			fail("the app did not exit");
		} catch (ExitTrapped e) {
			assertEquals(0, e.status);
		} finally {
			// The previous manager is restored even if the action fails.
			System.setSecurityManager(old);
		}
	}

	/**
	 * Android's media scanner: starting a camera intent with a file:// EXTRA_OUTPUT (targetSdk below 30)
	 * has it scan the file and puts the uri it answers in EXTRA_OUTPUT; Robolectric has no media provider.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers any call with the argument's path as a file: uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		/**
		 * The remaining provider methods are inert.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
