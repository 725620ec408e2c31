package com.zalsavik.smring.ui.custom.swipemenulist;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

/**
 * The items shown behind a row when it is swiped to the left.
 */
public class SwipeMenu {

	private final Context context;
	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
