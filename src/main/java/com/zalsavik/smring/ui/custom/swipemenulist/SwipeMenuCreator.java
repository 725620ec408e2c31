package com.zalsavik.smring.ui.custom.swipemenulist;

/**
 * The same creator under the name the contact screens use.
 */
public interface SwipeMenuCreator extends MenuCreator {
}
