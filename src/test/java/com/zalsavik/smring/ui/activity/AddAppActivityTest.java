/*
 * Checks that the add-app screen lists only the installed apps it supports that are not yet
 * switched on, that choosing one enables the share button, and that pressing share finishes the
 * screen and switches that app on in stored config. The setup installs three packages through
 * Robolectric's package manager shadow. The test then reloads and reads SmartRemindConfig again to
 * confirm the choice was kept.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SmartRemindConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {

	@Before
	public void setUp() throws Exception {
		RemindTestSupport.reset();
		Application app = RuntimeEnvironment.getApplication();
		// Two of these packages are expected to be offered and one is expected to be left out.
		// Each PackageInfo gets an ApplicationInfo with the same package name before it is
		// installed.
		for (String pkg : new String[] { "com.whatsapp", "com.tencent.mm", "org.example.unsupported" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
	}

	@Test
	public void chosenInstalledAppIsSwitchedOnAndStaysOnAfterReload() throws Exception {
		ActivityController<AddAppActivity> controller = Robolectric.buildActivity(AddAppActivity.class).setup();
		AddAppActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.add_app_lv);
		// Lets work posted to the main looper during setup run, so the list has its rows before
		// they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		// Supported and installed, not yet on: the two known apps; the unsupported one is not offered.
		assertEquals(2, list.getAdapter().getCount());
		// The row is found by package because the adapter's order is not asserted. The index stays
		// -1 only if no row holds that package.
		int whatsapp = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("com.whatsapp".equals(((ApplicationConfig) list.getAdapter().getItem(i)).getPkg())) {
				whatsapp = i;
			}
		}
		// Share stays disabled until a row is chosen.
		assertFalse(activity.findViewById(R.id.share).isEnabled());
		list.performItemClick(list.getChildAt(whatsapp), whatsapp, whatsapp);
		assertTrue(activity.findViewById(R.id.share).isEnabled());
		activity.findViewById(R.id.share).performClick();
		assertTrue(activity.isFinishing());

		// The config is read again after the reload, so the asserts check what was stored.
		// WeChat's package was not chosen and must stay off.
		RemindTestSupport.reload();
		SmartRemindConfig config = SmartRemindConfig.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(config.getApplicationConfig("com.whatsapp").isPower());
		assertFalse(config.getApplicationConfig("com.tencent.mm").isPower());
	}
}
