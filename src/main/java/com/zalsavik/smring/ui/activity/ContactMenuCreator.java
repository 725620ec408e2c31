/*
 * Supplies the swipe list of SpecContactActivity with its row actions: each create call adds a
 * single item, built on the activity's application context and sized from its display metrics.
 */
package com.zalsavik.smring.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuCreator;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuItem;

/**
 * Builds the one-item swipe menu of a special contact row: delete on red.
 */
class ContactMenuCreator implements SwipeMenuCreator {
	final SpecContactActivity activity;

	ContactMenuCreator(SpecContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(activity.context.getApplicationContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		// 90 dp becomes pixels for this screen, with the fraction dropped by the int cast: 90 px
		// at density 1.0, 270 px at 3.0.
		deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
				activity.getResources().getDisplayMetrics()));
		deleteItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(deleteItem);
	}
}
