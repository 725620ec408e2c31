/*
 * Caches the message and time views of one inflated record row.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.TextView;

class AntilostRecordViewHolder {
	TextView msg;
	TextView time;

    final AntilostRecordAdapter adapter;

    AntilostRecordViewHolder(AntilostRecordAdapter adapter){
        this.adapter = adapter;
    }
}
