/*
 * Tests RemindPhoneActivity: the call delay label and the VIP-only switch are stored and read back
 * after the singletons reload from storage. VIP-only is refused while no special contacts exist
 * and accepted once one is stored.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.SmartRing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class RemindPhoneActivityTest {

	@Before
	public void setUp() throws Exception {
		// Restarts the service host and drops the singletons, so every test starts from storage.
		RemindTestSupport.reset();
	}

	@Test
	public void delayAndVipOnlyAreStoredAndReadBack() throws Exception {
		RemindPhoneActivity activity = Robolectric.buildActivity(RemindPhoneActivity.class).setup().get();
		TextView delay = (TextView) activity.findViewById(R.id.iv_delayed);
		CheckBox vipOnly = (CheckBox) activity.findViewById(R.id.vip_cb);
		delay.performClick();
		// Two clicks on the delay label bring it to 3s.
		delay.performClick();
		assertEquals("3s", delay.getText().toString());
		// Without VIP contacts, "VIP only" is refused with a hint.
		vipOnly.performClick();
		assertFalse(SmartRing.getInstance(activity).isOnlySpecialContacts());
		// Closes the hint dialog with its positive button; the checkbox must stay unchecked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertFalse(vipOnly.isChecked());

		HashMap<Contact, Integer> vip = new HashMap<>();
		Contact anna = new Contact();
		anna.setName("Anna");
		anna.setTelephone("5551234OR");
		vip.put(anna, 2);
		// With one special contact stored, the same click now sets VIP-only.
		SmartRing.getInstance(activity).setSpecialContacts(vip);
		vipOnly.performClick();
		assertTrue(SmartRing.getInstance(activity).isOnlySpecialContacts());

		// Reloading from storage shows both settings were persisted, not just held in memory.
		RemindTestSupport.reload();
		activity = Robolectric.buildActivity(RemindPhoneActivity.class).setup().get();
		assertEquals("3s", ((TextView) activity.findViewById(R.id.iv_delayed)).getText().toString());
		assertEquals(activity.getString(R.string.call_reminder_3s),
				((TextView) activity.findViewById(R.id.delayed_sub_tv)).getText().toString());
		assertTrue(((CheckBox) activity.findViewById(R.id.vip_cb)).isChecked());
		// The stored delay is the number 3, matching the 3s label.
		assertEquals(3, SmartRing.getInstance(RuntimeEnvironment.getApplication()).getDelayedTime());
	}
}
