/*
 * Caches the name, telephone and rounded photo views of one inflated emergency contact row, plus
 * its owning adapter.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.TextView;

import com.zalsavik.smring.ui.custom.RoundedImageView;

class EmergencyContactViewHolder {
	TextView name;
	TextView telephone;
    RoundedImageView photo;

    final EmergencyContactAdapter adapter;

    EmergencyContactViewHolder(EmergencyContactAdapter adapter){
        this.adapter = adapter;
    }
}
