/*
 * Handles touches on the camera preview while no capture is in progress. A single tap focuses at
 * the touch point and shows the focus indicator there, and a two-finger pinch changes the camera
 * zoom in whole steps. A second finger switches the gesture to pinch mode, which stops the release
 * from focusing. The event is always reported as consumed, even during capture.
 */
package com.zalsavik.smring.ui.camera;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

final class ZoomTouchListener implements View.OnTouchListener {
    final CameraContainer container;
    private float lastSpacing;
    // 0 = single touch (focus on release), 1 = pinch zoom
    private int mode = 0;

    ZoomTouchListener(CameraContainer cameraContainer) {
        this.container = cameraContainer;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (!this.container.capturing) {
            // Masking drops the pointer index.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    this.mode = 0;
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that never had a second finger focuses, and the touch's view
                    // coordinates go straight to focusAt and showAt.
                    if (this.mode != 1) {
                        try {
                            Point point = new Point((int) event.getX(), (int) event.getY());
                            this.container.cameraView.focusAt(point, this.container.autoFocusCallback);
                            this.container.focusImageView.showAt(point);
                            break;
                        } catch (Exception e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.mode == 1 && event.getPointerCount() >= 2) {
                        // Each 10 pixels of spacing change since the last applied step counts as
                        // one zoom level, and changes under 10 are left to build up. Example:
                        // spacing growing from 200 to 235 gives 3.5, so the zoom rises by 3,
                        // clamped to the range 0 to getMaxZoom.
                        float zoomSteps = (spacing(event) - this.lastSpacing) / 10.0f;
                        if (zoomSteps >= 1.0f || zoomSteps <= -1.0f) {
                            int level = this.container.cameraView.getZoom() + ((int) zoomSteps);
                            if (level > this.container.cameraView.getMaxZoom()) {
                                level = this.container.cameraView.getMaxZoom();
                            }
                            if (level < 0) {
                                level = 0;
                            }
                            this.container.cameraView.setZoom(level);
                            // lastSpacing is reset only after a zoom change, so the truncated
                            // remainder, 5 pixels in the example, is dropped.
                            this.lastSpacing = spacing(event);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    this.mode = 1;
                    this.lastSpacing = spacing(event);
                    break;
            }
        }
        return true;
    }
}
