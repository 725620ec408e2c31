/*
 * Receives light-button presses with the row position and row view.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.view.View;

public interface BlinkContactCallback {

	public void onLightClick(int position, View convertView);
}
