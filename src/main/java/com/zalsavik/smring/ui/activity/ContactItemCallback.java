package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.SupportedColor;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactCallback;

/**
 * A special contact's light button steps its colour to the next supported one, lights the ring in
 * it, saves it and redraws the list.
 */
class ContactItemCallback implements BlinkContactCallback {
	final SpecContactActivity activity;

	ContactItemCallback(SpecContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLightClick(int position, View v) {
		ChooseContact contact = activity.chooseContacts.get(position);
		byte color = (byte) contact.getColor();
		while (color < 8) {
			color++;
			if (SupportedColor.getInstance().getColorRes(color) != -1) {
				break;
			}
		}
		if (color == 8) {
			color = 1;
		}
		contact.setColor(color);
		try {
			CommandHub.getInstance(activity.context).sendWithPayload((byte) 5, (byte) 16, (byte) 0, (byte) 0x82,
					color, (byte) 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		activity.saveSpecialContact(contact, true);
		activity.adapter.notifyDataSetChanged();
	}
}
