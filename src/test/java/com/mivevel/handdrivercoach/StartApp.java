/*
 * Walks the app from the launcher intent one screen at a time. Each intent is built into an
 * activity, and the activity's class name and title are printed. Support.nextActivity then
 * supplies the next intent, and the walk stops when it throws AssertionError. The sign-in screen
 * is filled only once, because user is cleared after the first fill. A toast is printed only when
 * it differs from the one last printed.
 */
package com.mivevel.handdrivercoach;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mivevel.handdrivercoach.login.LoginActivity;
import com.mivevel.handdrivercoach.login.WelcomeActivity;

import coachbackend.CoachBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, against the backend stand-in, and prints each screen it
 * reaches with its title. With -Dcoach.user and -Dcoach.password it also signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + CoachBackend.get().address());
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class);
		String user = System.getProperty("coach.user");
		String toast = null;
		while (intent != null) {
			// The class of the next screen is taken from the intent's component name, so any
			// started activity can be built.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity screen = Robolectric.buildActivity(cls, intent).setup().get();
			TextView title = (TextView) screen.findViewById(R.id.pu_top_txt_title);
			System.out.println(cls.getSimpleName() + " / " + (title == null ? "" : title.getText()));
			if (screen instanceof LoginActivity && user != null) {
				Support.type(screen, R.id.et_userName, user);
				Support.type(screen, R.id.et_password, System.getProperty("coach.password", ""));
				screen.findViewById(R.id.btn_login).performClick();
				user = null;
			}
			intent = nextScreen();
			if (Support.toast() != null && !Support.toast().equals(toast)) {
				toast = Support.toast();
				System.out.println("toast: " + toast);
			}
		}
	}

	private static Intent nextScreen() {
		try {
			return Support.nextActivity();
		} catch (AssertionError timedOut) {
			return null;
		}
	}
}
