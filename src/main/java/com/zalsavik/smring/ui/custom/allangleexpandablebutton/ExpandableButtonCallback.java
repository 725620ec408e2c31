package com.zalsavik.smring.ui.custom.allangleexpandablebutton;

/**
 * Events of an AllAngleExpandableButton in selection mode: a sub item checked or unchecked (by its
 * index in the button data), and the menu opening and closing.
 */
public interface ExpandableButtonCallback {
	void onItemChecked(int index, boolean isChecked);

	void onExpand();

	void onCollapse();
}
