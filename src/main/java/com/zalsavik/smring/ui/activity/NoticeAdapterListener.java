/*
 * Handles taps in the remind-notice list: opening the phone remind screen, cycling a row's ring
 * color and removing a row. Color and delete changes are written into the activity's
 * applicationConfigs, redrawn through its adapter and saved through SmartRemindConfig. A color
 * change is also sent to the device.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.zalsavik.smartdeviceapi.protocol.CommandHub;
import com.zalsavik.smartdeviceapi.exception.OtaException;
import com.zalsavik.smartdeviceapi.exception.SmartDeviceException;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.RingColor;
import com.zalsavik.smring.beans.SmartRemindConfig;
import com.zalsavik.smring.beans.SupportedColor;
import com.zalsavik.smring.ui.activity.adapter.base.RemindNoticeCallback;

class NoticeAdapterListener implements RemindNoticeCallback {

	final RemindNoticeActivity activity;

	NoticeAdapterListener(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRemindLayoutClick(int position) {
		// Only the first row opens RemindPhoneActivity; taps on other rows do nothing.
		if(position == 0) {
			Intent intent = new Intent(activity.context,
					 RemindPhoneActivity.class);
			activity.startActivity(intent);
		}
		
	}
	@Override
	public void onLightClick(int position, View lightImage) {
		Log.d(RemindNoticeActivity.TAG, "LightButton Position :" + position);
		if (activity.applicationConfigs == null) {
			Log.e(RemindNoticeActivity.TAG, "ApplicationConfigList is null");
			return;
		}

		ApplicationConfig remindNotice = activity.applicationConfigs.get(position);
		if (remindNotice == null) {
			Log.e(RemindNoticeActivity.TAG, "remindNotice is null");
			return;
		}

		byte color = remindNotice.getColor();
		byte MAX_COLOR = RingColor.MAX;
		// step to the next supported color, wrapping around to 1
		while (color < MAX_COLOR) {
			color++;
			if (SupportedColor.getInstance().getColorRes(color) != -1) {
				break;
			}
		}
		// Reaching MAX resets the color to 1, whether the loop ran out or MAX itself is supported,
		// and 1 is used without checking its support.
		if (color == MAX_COLOR) {
			color = 1;
		}
		// The list is updated before the send, so the row shows the new color even if the device
		// command fails.
		remindNotice.setColor(color);
		activity.applicationConfigs.set(position, remindNotice);
		activity.applicationAdapter.notifyDataSetChanged();

		// Send failures are only printed; the config is still saved afterwards.
		try {
			CommandHub.getInstance(activity.context).sendWithPayload(
					(byte) 0x05, (byte) 0x10, (byte) 0x00, (byte) 0x82, color,
					(byte) 1);
		} catch (OtaException e) {
			e.printStackTrace();
		} catch (SmartDeviceException e) {
			e.printStackTrace();
		}
		SmartRemindConfig.getInstance(activity.context).updateApplicationConfig(remindNotice, true);

	}

	@Override
	public void onDeleteClick(int position, View deleteImage) {
		if (activity.applicationConfigs == null) {
			Log.e(RemindNoticeActivity.TAG, "ApplicationConfigList is null");
			return;
		}
		ApplicationConfig remindNotice = activity.applicationConfigs
				.get(position);
		// The row is removed before the null check, so even a null entry disappears from the list.
		activity.applicationConfigs.remove(position);
		activity.applicationAdapter.notifyDataSetChanged();
		if (remindNotice == null) {
			Log.e(RemindNoticeActivity.TAG, "remindNotice is null");
			return;
		}
		// Removed entries are saved with power off rather than dropped from the stored config.
		remindNotice.setPower(false);
		SmartRemindConfig.getInstance(activity.context).updateApplicationConfig(remindNotice, true);

	}

}
