/*
 * Receives light, delete and row-layout clicks from reminder rows, identified by position.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.view.View;

public interface RemindNoticeCallback {

	public void onLightClick(int position, View convertView);
	
	public void onDeleteClick(int position, View convertView);

	public void onRemindLayoutClick(int position);
}
