/*
 * Caches the name text, rounded photo and light button of one inflated contact row, with a
 * reference back to its adapter.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsavik.smring.ui.custom.RoundedImageView;

class BlinkContactViewHolder {
	TextView name;
	RoundedImageView photo;
	ImageButton lightButton;

    final BlinkContactAdapter adapter;

    BlinkContactViewHolder(BlinkContactAdapter adapter){
        this.adapter = adapter;
    }
}
