/*
 * Opens the play screen's light effect picker by expanding the button and swapping the light view
 * for its container; ButtonEventListener.onCollapse swaps them back.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

import com.zalsavik.smring.R;

class LightClickListener implements View.OnClickListener {

	final PlayActivity activity;

	LightClickListener(PlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.expandButton.expand();

		activity.findViewById(R.id.light).setVisibility(View.GONE);
		activity.findViewById(R.id.light_rl).setVisibility(View.VISIBLE);

	}
}
