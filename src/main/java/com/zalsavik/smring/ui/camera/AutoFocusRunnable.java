package com.zalsavik.smring.ui.camera;

import android.graphics.Point;

/**
 * Each run focuses once and posts a new instance, so the loop repeats every focusResetDelay
 * milliseconds until that task is removed from the handler.
 */
class AutoFocusRunnable implements Runnable {
    final CameraContainer container;

    AutoFocusRunnable(CameraContainer cameraContainer) {
        this.container = cameraContainer;
    }

    public void run() {
        // (0, 0) is the centre in camera area coordinates, which focusAt takes.
        this.container.cameraView.focusAt(new Point(0, 0), this.container.autoFocusCallback);
        // Refocus on the centre again after the configured delay
        // focusResetTask always holds the most recently posted copy.
        this.container.handler.postDelayed(this.container.focusResetTask = new AutoFocusRunnable(this.container), this.container.focusResetDelay);
    }
}
