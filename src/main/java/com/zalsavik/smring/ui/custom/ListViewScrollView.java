package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView that takes the full height of all its rows instead of scrolling on its own.
 */
public class ListViewScrollView extends ListView {

	public ListViewScrollView(Context context) {
		super(context);
	}
	
	public ListViewScrollView(Context context, AttributeSet attributeset) {
		super(context, attributeset);
	}
	
	public ListViewScrollView(Context context,AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Largest possible AT_MOST height so every row is laid out when nested in a scroll view
	    int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
	    // The shift keeps the size inside the 30 bits a MeasureSpec leaves below its 2 mode bits.
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
