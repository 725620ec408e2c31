package com.zalsavik.smring.ui.activity;

import android.util.Log;
import android.view.View;

import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.SupportedColor;
import com.zalsavik.smring.ui.activity.adapter.base.BlinkContactCallback;

/**
 * Handles a tap on a chosen contact's light button. It moves the contact to its next supported
 * color, sends that color to the device, saves the contact and redraws the list. A null list or
 * contact is only logged.
 */
class VipContactItemCallback implements BlinkContactCallback {
	final VIPContactActivity vipActivity;
	VipContactItemCallback(final VIPContactActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void onLightClick(final int position, final View v) {
		Log.d(this.vipActivity.logTag, "LightButton Position :" + position);
		if (this.vipActivity.chosenContacts == null) {
			Log.e(this.vipActivity.logTag, "ContactsList is null");
		} else {
			final ChooseContact contact = this.vipActivity.chosenContacts
					.get(position);
			if (contact != null) {
				// 切换到下一个支持的颜色, 到末尾后回到第一个
				byte colorNum = (byte) contact.getColor();
				// The loop steps up from the current color until SupportedColor returns a resource
				// other than -1 or the value reaches 8. Reaching 8 then wraps to 1. For example,
				// from 3, with 4 unsupported and 5 supported, the result is 5. From 7, the loop
				// reaches 8, which wraps to 1.
				while (colorNum < 8) {
					colorNum++;
					if (SupportedColor.getInstance().getColorRes(
							colorNum) != -1) {
						break;
					}
				}
				if (colorNum == 8) {
					colorNum = 1;
				}
				contact.setColor(colorNum);
				try {
					// The new color number fills one byte of an otherwise fixed payload. A failed
					// send is only printed, so the local save below still runs.
					CommandHub.getInstance(this.vipActivity.context)
							.sendWithPayload((byte) 5,
									(byte) 16, (byte) 0, (byte) 0x82,
									colorNum, (byte) 1);
				} catch (final OtaException e) {
					e.printStackTrace();
				} catch (final SmartDeviceException e) {
					e.printStackTrace();
				}
				// color is changed,set the contact with the color, and save
				// this contact with its color
				this.vipActivity.saveSpecialContact(contact, true);
				// The edited contact is stored back at its position before the adapter redraws.
				this.vipActivity.chosenContacts.set(position, contact);
				this.vipActivity.listAdapter.notifyDataSetChanged();
			} else {
				Log.e(this.vipActivity.logTag, "remindNotice is null");
			}
		}
	}
}
