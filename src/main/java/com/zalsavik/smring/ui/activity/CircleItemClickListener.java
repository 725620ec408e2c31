package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.ui.custom.CircleLayout;

/**
 * A tap on the circle menu sets the ring's light to that item's colour: the children stand in
 * RingColor order, the first for RED (1).
 */
class CircleItemClickListener implements CircleLayout.OnItemClickListener {

	final FlickerActivity activity;
	final CircleLayout circleLayout;

	CircleItemClickListener(FlickerActivity activity, CircleLayout circleLayout) {
		this.activity = activity;
		this.circleLayout = circleLayout;
	}

	@Override
	public void onItemClick(View view) {
		if (activity.controller != null) {
			activity.controller.setLightColor((byte) (circleLayout.indexOfChild(view) + 1));
		}
	}
}
