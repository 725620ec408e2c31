package com.zalsavik.smring.ui.custom.swipemenulist;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One row of a SwipeMenuListView: the adapter's view in front, the menu's buttons to its right; a swipe slides
 * both to the left by up to the menu's width.
 */
class SwipeMenuLayout extends FrameLayout implements View.OnClickListener {

	final SwipeMenuListView listView;
	final SwipeMenu menu;
	final LinearLayout menuView;
	View contentView;
	int position;
	int offset;

	SwipeMenuLayout(SwipeMenuListView listView, View contentView, SwipeMenu menu) {
		super(listView.getContext());
		this.listView = listView;
		this.menu = menu;
		menuView = new LinearLayout(getContext());
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		int index = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			ImageView button = new ImageView(getContext());
			button.setId(index++);
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setBackground(item.getBackground());
			button.setImageDrawable(item.getIcon());
			button.setOnClickListener(this);
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		addView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		setContentView(contentView);
	}

	void setContentView(View view) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(view, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	int getMenuWidth() {
		int width = 0;
		for (SwipeMenuItem item : menu.getMenuItems()) {
			width += item.getWidth();
		}
		return width;
	}

	boolean isOpen() {
		return offset > 0;
	}

	/** Slides the row so that the given part of the menu (0..menu width) shows. */
	void swipe(int distance) {
		offset = Math.max(0, Math.min(getMenuWidth(), distance));
		contentView.setTranslationX(-offset);
		menuView.setTranslationX(getMenuWidth() - offset);
	}

	void openMenu() {
		swipe(getMenuWidth());
	}

	void closeMenu() {
		swipe(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		swipe(offset);
	}

	@Override
	public void onClick(View v) {
		OnMenuItemClickListener listener = listView.menuItemClickListener;
		if (listener == null || listener.onMenuItemClick(position, menu, v.getId())) {
			closeMenu();
		}
	}
}
