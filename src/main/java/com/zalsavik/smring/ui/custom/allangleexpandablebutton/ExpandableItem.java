package com.zalsavik.smring.ui.custom.allangleexpandablebutton;

import android.content.Context;

/**
 * One button of an AllAngleExpandableButton: an icon on a round background. Item 0 is the main
 * button, the others open around it.
 */
public class ExpandableItem {

	int iconRes;
	int paddingPx;
	int backgroundColor;

	public static ExpandableItem buildIconItem(Context context, int iconRes, float paddingDp) {
		ExpandableItem item = new ExpandableItem();
		item.iconRes = iconRes;
		item.paddingPx = (int) (paddingDp * context.getResources().getDisplayMetrics().density);
		return item;
	}

	public void setBackgroundColorRes(Context context, int colorRes) {
		backgroundColor = context.getResources().getColor(colorRes);
	}
}
