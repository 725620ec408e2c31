package com.zalsavik.smring.ui.custom.swipemenulist;

/**
 * The same listener under the name the contact screens use.
 */
public interface SwipeMenuItemClickListener extends OnMenuItemClickListener {
}
