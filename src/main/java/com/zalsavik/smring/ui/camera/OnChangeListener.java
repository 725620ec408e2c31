/*
 * Callback with a single no-argument method that signals a change.
 */
package com.zalsavik.smring.ui.camera;

public interface OnChangeListener {
    void onChanged();
}
