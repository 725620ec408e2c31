package com.zalsavik.smring.ui.custom;

/**
 * Text colours of ListDialogBuilder's sheet items.
 */
public enum ButtonColor {
	Blue(0xFF037BFF);

	final int color;

	ButtonColor(int color) {
		this.color = color;
	}
}
