package com.zalsavik.smring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Files;

import com.zalsavik.smring.beans.AppSettings;
import com.zalsavik.smring.manager.GeocodeServerStandIn;
import com.zalsavik.smring.ui.activity.StartActivity;
import com.zalsavik.smring.update.UpdateServerStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app on Robolectric, doing the host's part only: Robolectric creates SmartRingApplication
 * from the manifest, its bound services come up as the looper runs (the build binds real services),
 * the permissions the manifest asks for are granted, then StartActivity is launched and each screen
 * that opens is printed with its visible texts. Run: mvn -B -q test -Dtest=AppLauncher
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The update and geocoding servers' stand-ins, on this machine (an empty update folder: no newer version).
		AppSettings.save(app, "UpdateServer", new UpdateServerStandIn(Files.createTempDirectory("updates").toFile(), 0).address());
		AppSettings.save(app, "GeocodeServer", new GeocodeServerStandIn(0).address());
		ShadowLooper.idleMainLooper();
		String[] permissions = app.getPackageManager()
				.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(permissions);
		Intent intent = new Intent(Intent.ACTION_MAIN).setClass(app, StartActivity.class);
		while (intent != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			ShadowLooper.idleMainLooper();
			StringBuilder texts = new StringBuilder();
			collectTexts(screen.getWindow().getDecorView(), texts);
			System.out.println("SCREEN " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finished)" : "")
					+ ":" + texts);
			intent = shadowOf(app).getNextStartedActivity();
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			collectTexts(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
