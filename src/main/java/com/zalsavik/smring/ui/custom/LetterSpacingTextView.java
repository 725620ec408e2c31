/*
 * Turns a pixel gap into the platform's em-based letter spacing by dividing by the current text
 * size: 4 px at 16 px text gives 0.25 em.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose letters stand spacing pixels apart.
 */
public class LetterSpacingTextView extends TextView {
	private float spacing;

	public LetterSpacingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSpacing(float spacing) {
		this.spacing = spacing;
		setLetterSpacing(spacing / getTextSize());
	}
}
