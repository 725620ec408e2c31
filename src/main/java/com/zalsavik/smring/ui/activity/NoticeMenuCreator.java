/*
 * Gives each row of RemindNoticeActivity's swipe list its menu; the item is created on the
 * application context and sized from the activity's display metrics.
 */
package com.zalsavik.smring.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.swipemenulist.MenuCreator;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenu;
import com.zalsavik.smring.ui.custom.swipemenulist.SwipeMenuItem;

class NoticeMenuCreator implements MenuCreator {

	final RemindNoticeActivity activity;

	NoticeMenuCreator(RemindNoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem item = new SwipeMenuItem(
		activity.context.getApplicationContext());
		// A single delete item is added, with a red background.
		item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
		// set item width
		int width = (int) TypedValue.applyDimension(
		TypedValue.COMPLEX_UNIT_DIP, 90, activity.getResources()
		.getDisplayMetrics());
		// The width is 90 dp in pixels, truncated by the int cast; at density 2.0 that is 180 px.
		item.setWidth(width);
		// set a icon
		item.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(item);
	}

}
