/*
 * Drives the anti-lost screen against a RingStandIn. Each click changes one setting, and the
 * ring's copy is decoded with RemindConfig.fromLong and checked. The test then restarts the app
 * with the same ring and builds a new screen, which must show the same values. RingStandIn.idle()
 * after the setup and after the clicks lets queued ring traffic run before anything is read.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.protocol.RemindConfig;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SmartRing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AntilostActivityTest {

	/**
	 * Reads a TextView's current text as a String, so it can be compared with expected labels.
	 */
	static String text(AntilostActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsReachTheRingAndReadBackAfterRestart() throws Exception {
		RingStandIn ring = RemindTestSupport.startRing();
		ActivityController<AntilostActivity> controller = Robolectric.buildActivity(AntilostActivity.class).setup();
		RingStandIn.idle();
		AntilostActivity activity = controller.get();
		// The values shown first: a delay of 0s and a count label of 10.
		assertEquals("0s", text(activity, R.id.iv_delayed));
		assertEquals("10", text(activity, R.id.antilost_notice_vib_count_tv));

		// After these clicks the ring holds delay 20 and count 2, while the delay label reads 20s.
		// After the restart the count label reads 20, so the count label and the ring's count
		// field hold different numbers.
		activity.findViewById(R.id.cb_antilost).performClick();
		activity.findViewById(R.id.iv_delayed).performClick();
		RingStandIn.idle();
		activity.findViewById(R.id.antilost_notice_vib_count_tv).performClick();
		RingStandIn.idle();
		activity.findViewById(R.id.antilost_notice_cb).performClick();
		RemindConfig onRing = RemindConfig.fromLong(ring.config());
		assertTrue(onRing.antilostPower);
		assertEquals(20, onRing.antilostDelay);
		assertEquals(2, onRing.antilostCount);
		assertEquals("20s", text(activity, R.id.iv_delayed));
		assertEquals(activity.getString(R.string.antilost_notice_vib_count_describe_20),
				text(activity, R.id.antilost_notice_vib_count_desc_tv));

		// Only the intent that the history entry starts is checked; AntilostRecordActivity itself
		// is not run.
		activity.findViewById(R.id.history_record).performClick();
		assertEquals(AntilostRecordActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();

		// restartApp gets the same ring, so the values read below come from stored settings and
		// from that ring.
		RemindTestSupport.restartApp(ring);
		activity = Robolectric.buildActivity(AntilostActivity.class).setup().get();
		RingStandIn.idle();
		assertTrue(((CheckBox) activity.findViewById(R.id.cb_antilost)).isChecked());
		assertEquals("20s", text(activity, R.id.iv_delayed));
		assertEquals("20", text(activity, R.id.antilost_notice_vib_count_tv));
		assertTrue(((CheckBox) activity.findViewById(R.id.antilost_notice_cb)).isChecked());
		// The notification checkbox's state is kept in SmartRing and is not part of the decoded
		// ring config.
		assertTrue(SmartRing.getInstance(RuntimeEnvironment.getApplication()).isAntilostNotification());
	}
}
