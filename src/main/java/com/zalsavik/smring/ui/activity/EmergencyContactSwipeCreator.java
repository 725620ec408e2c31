/*
 * Builds the swipe menu for each emergency contact row. The menu has one delete item with a fixed
 * RGB background, the delete icon and a width of 90 dp.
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
 * Item滑动界面的创建类
 */

class EmergencyContactSwipeCreator implements SwipeMenuCreator {

    final EmergencyContactActivity activity;

    EmergencyContactSwipeCreator(final EmergencyContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void create(SwipeMenu menu) {
        SwipeMenuItem deleteItem = new SwipeMenuItem(activity.context.getApplicationContext());
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // applyDimension converts 90 dp to pixels using the screen density, so a density of 2.0
        // gives 180 px; the int cast drops any fraction.
        deleteItem.setWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, activity.getResources().getDisplayMetrics()));
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
