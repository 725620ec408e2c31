/*
 * Tests VIPContactActivity's list of special contacts. It covers adding a contact through the
 * picker, stepping the ring light colour (which sends a config frame to the connected
 * RingStandIn), keeping entries through RemindTestSupport.reload, removing one by swipe menu, and
 * unregistering its receiver. setUp connects the ring and inserts one contact with two phone
 * numbers into the contacts provider that ContactsProviderStandIn installs.
 */
package com.zalsavik.smring.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsavik.smartdeviceapi.RingStandIn;
import com.zalsavik.smartdeviceapi.protocol.TaggedPacket;
import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.Contact;
import com.zalsavik.smring.beans.SmartRing;
import com.zalsavik.smring.contacts.ContactsProviderStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class VIPContactActivityTest {

	/**
	 * Connected in setUp; lastConfigFrame reads the frames it received.
	 */
	RingStandIn ring;
	/**
	 * Uri of the inserted contact, returned later as the picker's result.
	 */
	Uri anna;

	@Before
	public void setUp() throws Exception {
		RemindTestSupport.reset();
		ring = RemindTestSupport.connectRing();
		ContactsProviderStandIn.install();
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put("display_name", "Anna");
		anna = cr.insert(ContactsContract.Contacts.CONTENT_URI, contact);
		for (String number : new String[] { "5551234", "5559876" }) {
			ContentValues phone = new ContentValues();
			// Phone rows point at the contact through the id taken from its Uri's last segment,
			// with number in data1.
			phone.put("contact_id", anna.getLastPathSegment());
			phone.put("data1", number);
			cr.insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
		}
	}

	@Test
	public void leftScreenKeepsNoReceiver() {
		// Resumes twice, then is destroyed, so a receiver registered on each resume must also be
		// released.
		Robolectric.buildActivity(VIPContactActivity.class).setup().pause().resume().pause().stop().destroy();
		for (BroadcastReceiver r : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent("com.zalsavik.smring.ACTION_CERTIFIED"))) {
			assertTrue(!(r instanceof VipContactReceiver));
		}
	}

	@Test
	public void pickedContactLightsTheRingInItsColourAndGoesBySwipe() throws Exception {
		VIPContactActivity activity = Robolectric.buildActivity(VIPContactActivity.class).setup().get();
		// The add button lives inside the header view, not directly in the activity layout.
		activity.findViewById(R.id.header).findViewById(R.id.addcontact).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(anna));
		// Lets the ring exchange finish before the list is read.
		RingStandIn.idle();
		ListView list = (ListView) activity.findViewById(R.id.swipeMenulv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Anna", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

		list.getChildAt(0).findViewById(R.id.contact_light).performClick();
		RingStandIn.idle();
		TaggedPacket sent = RemindTestSupport.lastConfigFrame(ring);
		// Byte 2 of the payload is the colour: a new contact starts at 1, and one tap gives 2.
		assertEquals(2, sent.payload.get(2)); // red (1) steps to green (2)

		// A freshly built activity after reload must show the stored entry from SmartRing.
		RemindTestSupport.reload();
		activity = Robolectric.buildActivity(VIPContactActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.swipeMenulv);
		ChooseContact stored = (ChooseContact) list.getAdapter().getItem(0);
		assertEquals("Anna", stored.getContact().getName());
		// Both numbers are stored joined, each followed by "OR".
		assertEquals("5551234OR5559876OR", stored.getContact().getTelephone());
		assertEquals(2, stored.getColor());

		// Removing the only entry shows the empty layout. The reload then proves the removal was
		// saved.
		RemindTestSupport.swipeAndTapMenu(list, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.nodata_llay).getVisibility());
		RemindTestSupport.reload();
		assertTrue(SmartRing.getInstance(RuntimeEnvironment.getApplication()).getSpecialContacts().isEmpty());
	}

	@Test
	public void contactWithACommaInItsNameIsKeptAcrossRestarts() throws Exception {
		// A name with a comma, a phone and a photo Uri must survive saving and reloading.
		Contact lee = new Contact();
		lee.setName("Lee, Anna");
		lee.setTelephone("5551234OR");
		lee.setPhoto(anna.toString());
		HashMap<Contact, Integer> vip = new HashMap<Contact, Integer>();
		vip.put(lee, 3);
		SmartRing.getInstance(RuntimeEnvironment.getApplication()).setSpecialContacts(vip);
		RemindTestSupport.reload();
		// Map.equals compares entries through Contact's equals and hashCode, and also compares the
		// colour 3.
		assertEquals(vip, SmartRing.getInstance(RuntimeEnvironment.getApplication()).getSpecialContacts());
	}
}
