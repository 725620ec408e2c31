/*
 * Turns orientation sensor readings into 0, 90, 180 or 270 degrees. Only when the result differs
 * from the CameraView's stored orientation does it store the new value and ask the view to update
 * its display orientation.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
    final CameraView view;

    OrientationListener(CameraView cameraView, Context context) {
        super(context);
        this.view = cameraView;
    }

    public void onOrientationChanged(int orientation) {
        // Snap the sensor angle to the nearest multiple of 90 degrees
        int result = 0;
        // Example: 50 maps to 90 and 320 maps to 0. ORIENTATION_UNKNOWN (-1) matches no branch and
        // leaves the result at 0.
        if ((orientation >= 0 && orientation <= 45) || orientation > 315) {
            result = 0;
        } else if (orientation > 45 && orientation <= 135) {
            result = 90;
        } else if (orientation > 135 && orientation <= 225) {
            result = 180;
        } else if (orientation > 225 && orientation <= 315) {
            result = 270;
        }
        if (result != this.view.orientation) {
            this.view.orientation = result;
            this.view.updateDisplayOrientation();
        }
    }
}
