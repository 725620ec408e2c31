package com.zalsavik.smring.ui.custom.swipemenulist;

/**
 * Builds the swipe menu of a row; called once for each view type the list shows.
 */
public interface MenuCreator {

	void create(SwipeMenu menu);
}
