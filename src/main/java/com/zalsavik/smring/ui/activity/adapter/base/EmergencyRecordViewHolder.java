/*
 * Caches the name, number, message and time views of one inflated record row.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.TextView;

class EmergencyRecordViewHolder {
	TextView name;
	TextView tel;
	TextView msg;
	TextView time;

	final EmergencyRecordAdapter adapter;

	EmergencyRecordViewHolder(EmergencyRecordAdapter adapter) {
		this.adapter = adapter;
	}
}
