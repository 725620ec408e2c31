/*
 * Drives three reminder screens through their own views and checks that each choice reaches the
 * ring or storage and shows again on a screen built afresh. The sedentary and vigilant tests
 * connect the ring with RemindTestSupport.connectRing, act, destroy the activity and build a new
 * one that must read the state back. The contacts test seeds the SmartRing singleton and proves
 * persistence by reloading the singletons from storage. RingStandIn.idle follows each step that
 * talks to the ring, before anything about it is asserted.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.module.SmartRemindModule.SedentaryConfig;
import com.zalsavik.smartdeviceapi.protocol.TaggedPacket;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.ui.custom.CustomToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.nio.ByteOrder;
import java.util.HashMap;

/** The reminder screens from another version, started directly: sedentary, vigilant, special contacts. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionRemindScreensTest {

	@Before
	public void setUp() throws Exception {
		// Restarts the service host and drops the cached singletons, so no test sees state left in
		// memory by an earlier one.
		RemindTestSupport.reset();
	}

	/** A user's step on a picker (NumberPicker.setValue alone tells no listener). */
	static void step(NumberPicker picker, int times) throws Exception {
		// changeValueByOne is private, hence reflection; with true it adds one and notifies the
		// value-change listener, as a tap on the up arrow would.
		Method m = NumberPicker.class.getDeclaredMethod("changeValueByOne", boolean.class);
		m.setAccessible(true);
		// The asserts below expect each picker to start at zero: 45 steps give a 45-minute
		// interval, and 9 plus 30 steps give the start time 9:30.
		for (int i = 0; i < times; i++) {
			m.invoke(picker, true);
		}
	}

	@Test
	public void sedentaryReminderGoesToTheRingAndComesBack() throws Exception {
		RingStandIn ring = RemindTestSupport.connectRing();
		ActivityController<RemindSedentarinessActivity> c = Robolectric.buildActivity(RemindSedentarinessActivity.class).setup();
		RingStandIn.idle();
		RemindSedentarinessActivity a = c.get();
		// The click expands child_2, the group whose pickers set the start time.
		a.findViewById(R.id.group_2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.child_2).getVisibility());
		step((NumberPicker) a.findViewById(R.id.child_1).findViewById(R.id.min), 45);
		step((NumberPicker) a.findViewById(R.id.child_2).findViewById(R.id.min), 9);
		step((NumberPicker) a.findViewById(R.id.child_2).findViewById(R.id.sec), 30);
		assertEquals("9:30", ((TextView) a.findViewById(R.id.group_2).findViewById(R.id.action)).getText().toString());
		// The toggle sends the collected settings; lastConfigFrame returns the newest module-2
		// frame, which must carry them.
		a.getToggleView().performClick();
		RingStandIn.idle();
		TaggedPacket sent = RemindTestSupport.lastConfigFrame(ring);
		assertEquals(1, sent.tag);
		// The first eight payload bytes, read little-endian from index 0, are the packed setting
		// that SedentaryConfig.buid unpacks.
		SedentaryConfig onRing = SedentaryConfig.buid(sent.payload.order(ByteOrder.LITTLE_ENDIAN).getLong(0));
		assertTrue(onRing.Power);
		assertEquals(45, onRing.IntervalMinute);
		assertEquals("ST[9:30]", onRing.StartTime);
		// The ring stays connected while the screen is destroyed, so the new instance must restore
		// the toggle and both labels from the ring or storage.
		c.pause().stop().destroy();

		a = Robolectric.buildActivity(RemindSedentarinessActivity.class).setup().get();
		RingStandIn.idle();
		assertTrue(a.getToggleView().isToggleOn());
		assertEquals("45", ((TextView) a.findViewById(R.id.group_1).findViewById(R.id.action)).getText().toString());
		assertEquals("9:30", ((TextView) a.findViewById(R.id.group_2).findViewById(R.id.action)).getText().toString());
	}

	@Test
	public void vigilantSwitchGoesToTheRingAndComesBack() throws Exception {
		RemindTestSupport.connectRing();
		ActivityController<RemindVigilantActivity> c = Robolectric.buildActivity(RemindVigilantActivity.class).setup();
		RingStandIn.idle();
		// On a fresh app the switch starts unchecked.
		CheckBox check = (CheckBox) c.get().findViewById(R.id.vigilant_check);
		assertFalse(check.isChecked());
		check.performClick();
		RingStandIn.idle();
		c.pause().stop().destroy();

		// A new instance must show the switch on, so the click outlived the destroyed screen.
		RemindVigilantActivity a = Robolectric.buildActivity(RemindVigilantActivity.class).setup().get();
		RingStandIn.idle();
		assertTrue(((CheckBox) a.findViewById(R.id.vigilant_check)).isChecked());
		assertEquals(a.getString(R.string.open), ((TextView) a.findViewById(R.id.vigilant_text)).getText().toString());
	}

	@Test
	public void specialContactsToggleAndSwipeAreStored() throws Exception {
		// One special contact is stored before the screen opens.
		HashMap<Contact, Integer> vip = new HashMap<>();
		Contact anna = new Contact();
		anna.setName("Anna");
		anna.setTelephone("5551234OR");
		anna.setPhoto("content://com.android.contacts/contacts/1");
		vip.put(anna, 2);
		SmartRing.getInstance(RuntimeEnvironment.getApplication()).setSpecialContacts(vip);
		SpecContactActivity a = Robolectric.buildActivity(SpecContactActivity.class).setup().get();
		RingStandIn.idle();
		// No ring is connected in this test, and the isConnect view must be visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.isConnect).getVisibility());
		CustomToggleButton toggle = (CustomToggleButton) a.findViewById(R.id.spec_contacts).findViewById(R.id.toggle);
		// Turns on the only-special-contacts flag, checked after the reload below.
		toggle.performClick();
		ListView list = (ListView) a.findViewById(R.id.swipeMenulv);
		assertEquals(1, list.getAdapter().getCount());
		// Swiping the only row and tapping its menu button deletes that contact, leaving the list
		// empty.
		RemindTestSupport.swipeAndTapMenu(list, 0);
		assertEquals(0, list.getAdapter().getCount());

		// The singletons are dropped and loaded from storage again, so both asserts check what was
		// persisted, not what stayed in memory.
		RemindTestSupport.reload();
		SmartRing ring = SmartRing.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(ring.isOnlySpecialContacts());
		assertTrue(ring.getSpecialContacts().isEmpty());
	}
}
