package com.zalsavik.smring.ui.custom.swipemenulist;

/**
 * Told which item of which row's menu was tapped; true closes the row's menu.
 */
public interface OnMenuItemClickListener {

	boolean onMenuItemClick(int position, SwipeMenu menu, int index);
}
