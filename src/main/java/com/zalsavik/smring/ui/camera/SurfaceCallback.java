/*
 * Ties the camera's lifetime to the preview surface. When the surface is created, it opens the
 * camera if needed, configures it, starts the preview on the view's holder and focuses the centre.
 * When the surface changes, it updates the display orientation. When the surface is destroyed, it
 * stops the preview and releases the camera.
 */
package com.zalsavik.smring.ui.camera;

import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

class SurfaceCallback implements SurfaceHolder.Callback {
    final CameraView view;

    SurfaceCallback(CameraView cameraView) {
        this.view = cameraView;
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        this.view.updateDisplayOrientation();
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            if (this.view.camera == null) {
                this.view.openCamera();
            }
            // Runs on every surface creation, even when the camera was already open.
            this.view.configureParameters();
            this.view.camera.setPreviewDisplay(this.view.getHolder());
            this.view.camera.startPreview();
            // Focus on the centre, (0, 0) in camera area coordinates.
            this.view.focusAt(new Point(0, 0), this.view.autoFocusCallback);
        } catch (Exception e) {
            // Any failure in the steps above shows a short toast and logs the exception message.
            Toast.makeText(this.view.getContext(), "\u6253\u5f00\u76f8\u673a\u5931\u8d25", Toast.LENGTH_SHORT).show();
            Log.e("CameraView", e.getMessage());
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (this.view.camera != null) {
            this.view.camera.stopPreview();
            this.view.camera.release();
            // Clearing the field lets the next surfaceCreated open the camera again.
            this.view.camera = null;
        }
    }
}
