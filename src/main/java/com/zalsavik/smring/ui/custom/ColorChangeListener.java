package com.zalsavik.smring.ui.custom;

/**
 * Told each time BreathImageView moves on to another light effect.
 */
public interface ColorChangeListener {
	void onColorChanged(ColorChangeEvent event);
}
