/*
 * Caches the label, icon, light and delete buttons, arrow and row layout of one inflated reminder
 * row, together with its owning adapter.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RemindNoticeViewHolder {
	public TextView label;
	public ImageView icon;
	public ImageButton lightButton;
	public ImageButton deleteButton;
	public ImageView arrow;
	public RelativeLayout layout;
	
    final RemindNoticeAdapter adapter;

    RemindNoticeViewHolder(RemindNoticeAdapter adapter){
        this.adapter = adapter;
    }
}
