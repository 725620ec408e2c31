/*
 * Callback pair that marks when a touch gesture starts and when it ends.
 */
package com.zalsavik.smring.ui.camera;

public interface TouchListener {
    void onStart();

    void onEnd();
}
