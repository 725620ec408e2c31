/*
 * Builds the swipe menu for each VIP contact row. The menu is a single delete item with a fixed
 * RGB background, a 90 dp width and the delete icon.
 */
package com.zalsavik.smring.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuCreator;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuItem;

class VipSwipeMenuCreator implements SwipeMenuCreator {
	final VIPContactActivity vipActivity;

	VipSwipeMenuCreator(final VIPContactActivity vipActivity) {
		this.vipActivity = vipActivity;
	}

	@Override
	public void create(final SwipeMenu menu) {
		// The item is built with the application context rather than the activity.
		final SwipeMenuItem deleteItem = new SwipeMenuItem(
				this.vipActivity.context.getApplicationContext());
		// set item background
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
				0x25)));
		// set item width
		deleteItem.setWidth((int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						this.vipActivity.getResources()
								.getDisplayMetrics()));
		// set a icon
		deleteItem.setIcon(R.drawable.ic_delete);
		// add to menu
		menu.addMenuItem(deleteItem);
	}
}
