/*
 * Holds the label, icon and check views found once per inflated add-app row, plus its owning
 * adapter.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

class AddAppViewHolder {
	public TextView label;
	public ImageView icon;
	public CheckedTextView checkBox;

    final AddAppAdapter adapter;

    AddAppViewHolder(AddAppAdapter adapter){
        this.adapter = adapter;
    }
}
