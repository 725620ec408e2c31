package com.zalsavik.smring.ui.custom.allangleexpandablebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A round main button whose sub buttons open all around it (0 to 360 degrees). In selection mode
 * each sub button toggles its checked state; tapping the main button closes the menu again.
 */
public class AllAngleExpandableButton extends ViewGroup implements View.OnClickListener {

	private ExpandableButtonCallback callback;
	private boolean expanded = false;

	public AllAngleExpandableButton(Context context) {
		super(context);
	}

	public AllAngleExpandableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the button data: item 0 is the main button, the rest are the sub buttons.
	 */
	public void setItems(List<ExpandableItem> items) {
		removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			ExpandableItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			GradientDrawable background = new GradientDrawable();
			background.setShape(GradientDrawable.OVAL);
			background.setColor(item.backgroundColor);
			button.setBackground(background);
			button.setImageResource(item.iconRes);
			button.setPadding(item.paddingPx, item.paddingPx, item.paddingPx, item.paddingPx);
			button.setTag(i);
			button.setOnClickListener(this);
			// The check mark of a sub button shows only while it is checked.
			if (i > 0) {
				button.setImageAlpha(0);
				button.setVisibility(expanded ? VISIBLE : GONE);
			}
			addView(button);
		}
		requestLayout();
	}

	public void setButtonEventListener(ExpandableButtonCallback callback) {
		this.callback = callback;
	}

	public boolean isCollapsed() {
		return !expanded;
	}

	public void expand() {
		if (expanded) {
			return;
		}
		expanded = true;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
		if (callback != null) {
			callback.onExpand();
		}
	}

	public void collapse() {
		if (!expanded) {
			return;
		}
		expanded = false;
		for (int i = 1; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(GONE);
		}
		if (callback != null) {
			callback.onCollapse();
		}
	}

	@Override
	public void onClick(View v) {
		int index = (Integer) v.getTag();
		if (index == 0) {
			if (expanded) {
				collapse();
			} else {
				expand();
			}
			return;
		}
		boolean checked = !v.isSelected();
		v.setSelected(checked);
		((ImageView) v).setImageAlpha(checked ? 255 : 0);
		if (callback != null) {
			callback.onItemChecked(index, checked);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		int size = Math.min(width, height) / 4;
		int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int centerX = (r - l) / 2;
		int centerY = (b - t) / 2;
		int subs = getChildCount() - 1;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int half = child.getMeasuredWidth() / 2;
			int x = centerX;
			int y = centerY;
			if (i > 0) {
				// Sub buttons share the full circle evenly, starting at the top.
				double angle = Math.toRadians(-90 + 360.0 * (i - 1) / subs);
				int radius = Math.min(centerX, centerY) - half;
				x += (int) (radius * Math.cos(angle));
				y += (int) (radius * Math.sin(angle));
			}
			child.layout(x - half, y - half, x + half, y + half);
		}
	}
}
