/*
 * Receives the camera's autofocus result and writes one debug log line under the "CameraView" tag,
 * with a different message for success and for failure.
 */
package com.zalsavik.smring.ui.camera;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusListener implements Camera.AutoFocusCallback {
    final CameraView view;

    AutoFocusListener(CameraView cameraView) {
        this.view = cameraView;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            Log.d("CameraView", "======>>>>> :onFocusSuccess");
        } else {
            Log.d("CameraView", "======>>>>> :onFocusFailed");
        }
    }
}
