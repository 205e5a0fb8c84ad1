/*
 * Shows an About screen with a back-enabled title and the installed app's version name, read from
 * the package manager.
 */
package com.mivevel.handdrivercoach.activity.personal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mivevel.handdrivercoach.R;
import com.mivevel.handdrivercoach.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	@ViewInject(R.id.verText)
	private TextView verText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		setTitleWithBack("关于我们");
		// Injection runs after setContentView so that verText resolves against the inflated
		// about_us layout.
		ViewUtils.inject(this);
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			// A versionName of "2.1" displays as "ver2.1". If the lookup fails, the text keeps its
			// layout default.
			verText.setText("ver" + pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
