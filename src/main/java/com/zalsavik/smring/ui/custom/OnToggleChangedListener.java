package com.zalsavik.smring.ui.custom;

/**
 * Listener a CustomToggleButton notifies with its new state; the same callback as OnToggleListener.
 */
public interface OnToggleChangedListener extends OnToggleListener {
}
