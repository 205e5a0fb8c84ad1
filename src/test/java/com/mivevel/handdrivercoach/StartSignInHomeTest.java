/*
 * Robolectric tests for the welcome, sign-in and home flow, reading notices, the update download,
 * and push broadcasts. The setup method obtains a fresh CoachBackend and keeps it in server, and
 * the notice test queries it directly. State passes through SharedDataUtil preferences. The saved
 * userName and userPassword drive automatic sign-in from WelcomeActivity, and CoachId, NoticeNum
 * and clientid are read back to check what the app stored. Private helpers wrap the application,
 * preferences, push broadcasts, list taps and key events, so each test reads as a sequence of user
 * steps.
 */
package com.mivevel.handdrivercoach;

import static com.mivevel.handdrivercoach.Support.click;
import static com.mivevel.handdrivercoach.Support.imageRes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igexin.sdk.PushConsts;
import com.mivevel.handdrivercoach.activity.BenCheXueYuanActivity;
import com.mivevel.handdrivercoach.activity.KaoShiYuYueActivity;
import com.mivevel.handdrivercoach.activity.PeixunYuyueActivity;
import com.mivevel.handdrivercoach.activity.PingJiaJiLuActivity;
import com.mivevel.handdrivercoach.activity.personal.ChangePasswordActivity;
import com.mivevel.handdrivercoach.activity.personal.MenuFragment;
import com.mivevel.handdrivercoach.base.SharedDataUtil;
import com.mivevel.handdrivercoach.login.LoginActivity;
import com.mivevel.handdrivercoach.login.WelcomeActivity;
import com.mivevel.handdrivercoach.updateserver.UpdateActivity;
import com.mivevel.handdrivercoach.updateserver.UpdateServer;

import coachbackend.CoachBackend;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartSignInHomeTest {
	/**
	 * Backend from Support.freshServer, kept so a test can call its endpoints directly and check
	 * what the app changed on it.
	 */
	private CoachBackend server;

	@Before
	public void setUp() {
		server = Support.freshServer();
	}

	@Test
	public void j1SavedAccountSignsInAutomatically() {
		// With saved credentials, WelcomeActivity signs in by itself and goes straight to
		// MainActivity. It stores the profile and the unread-notice count returned by the backend.
		save("userName", "zhangjl");
		save("userPassword", "123456");
		Support.start(WelcomeActivity.class);
		Support.assertStarted(MainActivity.class, Support.nextActivity());
		assertEquals("1", pref("CoachId"));
		assertEquals("张建国", pref("CoachName"));
		assertEquals(2, SharedDataUtil.getSharedIntData(app(), "NoticeNum"));
	}

	@Test
	public void j1NoAccountRefusedOrFailedSignInOpensSignIn() {
		Support.start(WelcomeActivity.class);
		// After 1900 ms of idling nothing has been started yet. The sign-in screen appears only at
		// the later nextActivity call.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app()).getNextStartedActivity());
		Support.assertStarted(LoginActivity.class, Support.nextActivity());

		// A wrong saved password still routes to LoginActivity, with an error toast, and CoachId
		// stays empty.
		save("userName", "zhangjl");
		save("userPassword", "654321");
		Support.start(WelcomeActivity.class);
		Support.assertStarted(LoginActivity.class, Support.nextActivity());
		assertEquals("用户名或密码错误", Support.toast());
		assertEquals("", pref("CoachId"));

		save("userPassword", "123456");
		Support.offline(() -> Support.start(WelcomeActivity.class), "无法连接到服务器");
		Support.assertStarted(LoginActivity.class, Support.nextActivity());
		assertEquals("", pref("CoachId"));
	}

	@Test
	public void j2SignInStoresProfileAndOpensHome() {
		Intent home = Support.signIn("zhangjl", "123456");
		Support.assertStarted(MainActivity.class, home);
		// The home intent produced by the sign-in carries updateFlag 1.
		assertEquals(1, home.getIntExtra("updateFlag", 0));
		assertEquals("登录成功", Support.toast());
		assertEquals("1", pref("CoachId"));
		assertEquals("410102198003150012", pref("CoachSfzh"));
		assertEquals("zhangjl", pref("userName"));
	}

	@Test
	public void j2SignInRules() {
		LoginActivity login = Support.start(LoginActivity.class);
		ImageView code = (ImageView) login.findViewById(R.id.codeImg);
		Drawable first = code.getDrawable();
		assertTrue(first instanceof BitmapDrawable);
		code.performClick();
		// assertNotSame compares object identity, so a click on the code image must install a new
		// Bitmap instance.
		assertNotSame(((BitmapDrawable) first).getBitmap(), ((BitmapDrawable) code.getDrawable()).getBitmap());

		// Empty fields are checked in order, account first and then password. A wrong password
		// leaves the sign-in screen open.
		click(login, R.id.btn_login);
		assertEquals("请输账号", Support.toast());
		Support.type(login, R.id.et_userName, "zhangjl");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", Support.toast());
		Support.type(login, R.id.et_password, "000000");
		click(login, R.id.btn_login);
		Support.waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());

		// This account is routed to ChangePasswordActivity with flag 1 instead of to the home
		// screen.
		Intent change = Support.signIn("wangjl", "220046");
		Support.assertStarted(ChangePasswordActivity.class, change);
		assertEquals(1, change.getIntExtra("flag", 0));
	}

	@Test
	public void j3HomeRoutesTilesShowsCarouselAndBadge() {
		MainActivity main = Support.start(MainActivity.class, Support.signIn("zhangjl", "123456"));
		assertEquals("蓝天学车中心", ((TextView) main.findViewById(R.id.pu_top_txt_title)).getText().toString());
		int[] tiles = {R.id.lay_home_benchexueyuan, R.id.lay_home_tousupingjia, R.id.lay_home_kaoshiyuyue,
				R.id.lay_home_yejichaxun, R.id.lay_home_cheliangweihu, R.id.lay_home_jiayoujilu};
		Class<?>[] screens = {BenCheXueYuanActivity.class, PingJiaJiLuActivity.class, KaoShiYuYueActivity.class,
				SearchActivity.class, SearchActivity.class, SearchActivity.class};
		// The first three tiles put no flag extra, so -1 is the default. The three search tiles
		// pass 0, 1 and 2 to the shared SearchActivity.
		int[] flags = {-1, -1, -1, 0, 1, 2};
		for (int i = 0; i < tiles.length; i++) {
			click(main, tiles[i]);
			Intent next = Support.nextActivity();
			Support.assertStarted(screens[i], next);
			assertEquals(flags[i], next.getIntExtra("flag", -1));
		}

		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_top);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.ll_point);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, dots.getChildCount());
		// The carousel pictures load asynchronously. pictureWidth gives -1 until a page holds a
		// bitmap, so the wait ends only when both bitmaps are 64 pixels wide.
		Support.waitUntil(() -> pictureWidth(pager, 0) == 64 && pictureWidth(pager, 1) == 64);
		// The dot for the current page is disabled and the other dots are enabled, so the disabled
		// dot moves with the page.
		assertFalse(dots.getChildAt(0).isEnabled());
		pager.setCurrentItem(1);
		assertTrue(dots.getChildAt(0).isEnabled());
		assertFalse(dots.getChildAt(1).isEnabled());

		// The right title button switches to the new-notice icon once the unread notices have been
		// fetched.
		Support.waitUntil(() -> imageRes(main.findViewById(R.id.pu_top_btn_right)) == R.drawable.icon_notic_new);
	}

	@Test
	public void j3TimeCoachRoutingAndSlidingMenu() {
		Support.signIn("wangjl", "220046");
		// The home screen is started with updateFlag 1 for this account. The intent is built
		// directly, not taken from the sign-in.
		MainActivity main = Support.start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("updateFlag", 1));
		click(main, R.id.lay_home_benchexueyuan);
		Support.assertStarted(PeixunYuyueActivity.class, Support.nextActivity());
		click(main, R.id.lay_home_kaoshiyuyue);
		// For this account the exam tile shows a toast and starts nothing, even after settling.
		assertEquals("计时班教练没有考试预约信息", Support.toast());
		Support.settle();
		assertNull(shadowOf(app()).getNextStartedActivity());

		View menu = main.findViewById(R.id.menu_frame);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof MenuFragment);
		assertFalse(menu.isShown());
		click(main, R.id.pu_top_btn_left);
		assertTrue(menu.isShown());
		assertEquals("王丽", ((TextView) main.findViewById(R.id.txt_personal_name)).getText().toString());
		click(main, R.id.pu_top_btn_left);
		assertFalse(menu.isShown());
		// The menu key toggles the sliding menu just as the left title button does.
		pressMenuKey(main);
		assertTrue(menu.isShown());
		pressMenuKey(main);
		assertFalse(menu.isShown());
	}

	@Test
	public void j4ReadingNoticesMarksThemAndRefreshesBadge() {
		MainActivity main = Support.start(MainActivity.class, Support.signIn("zhangjl", "123456"));
		Support.waitUntil(() -> imageRes(main.findViewById(R.id.pu_top_btn_right)) == R.drawable.icon_notic_new);
		click(main, R.id.pu_top_btn_right);
		Intent open = Support.nextActivity();
		NoticeActivity notices = Support.start(NoticeActivity.class, open);
		ListView list = (ListView) notices.findViewById(R.id.list_notic);
		// The notice list fills asynchronously. Rows 1 and 2 are then tapped, and each must expand
		// and switch to the opened flag icon.
		Support.waitUntil(() -> list.getAdapter().getCount() == 6);
		for (int row = 1; row <= 2; row++) {
			tapRow(list, row);
			View item = list.getChildAt(row);
			assertEquals(View.VISIBLE, item.findViewById(R.id.contentLayout).getVisibility());
			assertEquals(R.drawable.notice_open, imageRes(item.findViewById(R.id.img_flag)));
		}
		// Polls the backend until no message with nType 0 remains, which confirms that opening the
		// notices was reported to the server.
		Support.waitUntil(() -> !server.call("/AppService/GetMsg.ashx", "jlid", "1").contains("\"nType\":0"));
		click(notices, R.id.pu_top_btn_left);
		assertTrue(notices.isFinishing());
		// The cancelled result is handed to the home screen by hand. On receiving it, the home
		// screen refreshes the badge and resets NoticeNum to 0.
		shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
		Support.waitUntil(() -> imageRes(main.findViewById(R.id.pu_top_btn_right)) == R.drawable.icon_notic);
		assertEquals(0, SharedDataUtil.getSharedIntData(app(), "NoticeNum"));
	}

	@Test
	public void j20UpdateFoundDownloadedAndUnsignedPackageRefused() {
		// The installed versionCode is lowered to 9, so the update check started from the home
		// screen finds a newer version and opens UpdateActivity.
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 9;
		save("userName", "zhangjl");
		save("userPassword", "123456");
		Support.start(WelcomeActivity.class);
		Support.start(MainActivity.class, Support.nextActivity());
		Intent service = shadowOf(app()).getNextStartedService();
		Support.assertStarted(UpdateServer.class, service);
		// Robolectric does not run started services, so UpdateServer is built and its start
		// command is run here.
		Robolectric.buildService(UpdateServer.class, service).create().startCommand(0, 1);
		UpdateActivity update = Support.start(UpdateActivity.class, Support.nextActivity());
		assertEquals("检测到新版本 2014060100", ((TextView) update.findViewById(R.id.title)).getText().toString());

		// With storage mounted, the download reaches 100% but fails the package check. The file is
		// deleted, its folder is kept, and no installer is started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File apk = new File(Environment.getExternalStorageDirectory(), "RongQiong/rqjxjl.apk");
		click(update, R.id.lay_liji);
		Support.waitForToast("安装包校验失败");
		assertEquals("100%", ((TextView) update.findViewById(R.id.jinduText)).getText().toString());
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// An offline download shows a failure toast and brings the bottom layout back, so the user
		// can retry.
		Support.offline(() -> click(update, R.id.lay_liji), "下载失败");
		assertEquals(View.VISIBLE, update.findViewById(R.id.bottomLayout).getVisibility());

		// With storage removed, the download is refused with a toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		click(update, R.id.lay_liji);
		Support.waitForToast("无可用SDK");
	}

	@Test
	public void j21PushMessageOpensAppUnlessHomeRuns() {
		// A message push while the home screen is not running starts WelcomeActivity in a new task
		// and raises NoticeNum to 1.
		push(PushConsts.GET_MSG_DATA, "payload", "新通知".getBytes());
		Intent start = Support.nextActivity();
		Support.assertStarted(WelcomeActivity.class, start);
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, SharedDataUtil.getSharedIntData(app(), "NoticeNum"));

		SharedDataUtil.setSharedIntData(app(), "NoticeNum", 0);
		// A task list with MainActivity on top is faked. A push then starts nothing and leaves the
		// counter at 0.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app(), MainActivity.class);
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		push(PushConsts.GET_MSG_DATA, "payload", "新通知".getBytes());
		Support.settle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(0, SharedDataUtil.getSharedIntData(app(), "NoticeNum"));
	}

	@Test
	public void j21NewClientIdIsSentOnce() {
		Support.signIn("zhangjl", "123456");
		// A new client id is stored once it has been handled. Pushing the same id again must leave
		// the main looper with no queued work after a real 500 ms pause.
		push(PushConsts.GET_CLIENTID, "clientid", "cid-1");
		Support.waitUntil(() -> "cid-1".equals(pref("clientid")));
		push(PushConsts.GET_CLIENTID, "clientid", "cid-1");
		sleep(500);
		assertTrue("a request was sent for a known id", ShadowLooper.shadowMainLooper().isIdle());
	}

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void save(String key, String value) {
		SharedDataUtil.setSharedStringData(app(), key, value);
	}

	private static String pref(String key) {
		return SharedDataUtil.getSharedStringData(app(), key);
	}

	private static int pictureWidth(ViewPager pager, int page) {
		Drawable d = ((ImageView) pager.getChildAt(page)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	private static void tapRow(ListView list, int position) {
		// The id passed is position minus 1, while the view is the child at that position. The
		// looper is idled so the click's effects are applied.
		list.performItemClick(list.getChildAt(position), position, position - 1);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Builds a Bundle holding the action code and one value, stored as a byte array or a String
	 * depending on its type. It broadcasts the bundle under the app's push action and idles the
	 * main looper so the receiver runs before returning.
	 */
	private static void push(int action, String key, Object value) {
		Bundle extras = new Bundle();
		extras.putInt(PushConsts.CMD_ACTION, action);
		if (value instanceof byte[]) {
			extras.putByteArray(key, (byte[]) value);
		} else {
			extras.putString(key, (String) value);
		}
		app().sendBroadcast(new Intent("com.mivevel.handdrivercoach.PUSH").putExtras(extras));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Sends a down and an up event for the menu key to the decor view, as a hardware key press
	 * would.
	 */
	private static void pressMenuKey(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	/**
	 * A real wall-clock pause gives background work time to post back to the main looper before
	 * the idle check.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
