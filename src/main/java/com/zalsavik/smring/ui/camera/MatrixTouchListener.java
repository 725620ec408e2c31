/*
 * Handles touches on a MatrixImageView: one finger pans a zoomed image, two fingers pinch-zoom it,
 * and most events are also passed to the view's gesture detector. Each change loads the view's
 * current image matrix, is clamped so the image stays against the view edges and under maxScale,
 * and is written back with setImageMatrix. ACTION_DOWN sets the mode and records edge flags that
 * later moves read, and release re-centres the image or restores the base matrix. The view's
 * movingListener gets onStart on touch down, and onEnd when a gesture ends or a mostly horizontal
 * move hits an edge the image cannot scroll past.
 */
package com.zalsavik.smring.ui.camera;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class MatrixTouchListener implements View.OnTouchListener {
    /**
     * Set on ACTION_DOWN; false when the image's right edge is already at or inside the view's
     * right edge, so a leftward move is refused.
     */
    boolean canScrollLeft;
    /**
     * False when the image's left edge is at or right of the view's left edge, that is, when the x
     * translation is >= 0.
     */
    boolean canScrollRight;
    /**
     * Factor that resetMatrix applies to the base matrix when the image is not zoomed.
     */
    float doubleTapScale = 2.0f;
    /**
     * Finger distance at the last applied pinch step; each step scales by the ratio of the new
     * distance to this one.
     */
    private float lastSpacing;
    private PointF lastTouch = new PointF();
    /**
     * Scratch matrix, reloaded from the view before each edit, so it carries no state between
     * events.
     */
    private Matrix matrix;
    /**
     * Upper bound on the matrix x scale, enforced by limitScale.
     */
    float maxScale = 6.0f;
    /**
     * True from touch down until the image first moves horizontally; only while it is set can an
     * edge swipe call notifyEnd.
     */
    boolean swipeArmed = false;
    // 1 = drag, 2 = pinch zoom, 3 = scaling disabled (ScaleType.CENTER)
    private int touchMode = 0;
    final MatrixImageView view;

    public MatrixTouchListener(MatrixImageView matrixImageView) {
        this.view = matrixImageView;
        this.matrix = new Matrix();
    }

    /**
     * If the shown height fits, no vertical move is allowed. Example: view 1000, shown height 1500,
     * translation -400, y -200 returns -100, stopping at -500.
     */
    private float limitTranslateY(float[] values, float y) {
        float height = this.view.getHeight();
        if (this.view.fitHeightScale * values[Matrix.MSCALE_Y] < height) {
            return 0.0f;
        }
        if (values[Matrix.MTRANS_Y] + y > 0.0f) {
            return -values[Matrix.MTRANS_Y];
        }
        if (values[Matrix.MTRANS_Y] + y < -((this.view.fitHeightScale * values[Matrix.MSCALE_Y]) - height)) {
            return (-((this.view.fitHeightScale * values[Matrix.MSCALE_Y]) - height)) - values[Matrix.MTRANS_Y];
        }
        return y;
    }

    // Clamps the horizontal move; at an edge a mostly horizontal swipe is handed back to the listener
    private float limitTranslateX(float[] values, float x, float deltaY) {
        float width = this.view.getWidth();
        // Example: x = -50 with deltaY = 10 gives 20 > 10, so the listener is told the gesture
        // ends. deltaY is the vertical move after clamping.
        if (!this.canScrollLeft && x < 0.0f) {
            if (Math.abs(x) * 0.4f > Math.abs(deltaY) && this.swipeArmed) {
                notifyEnd();
            }
            x = 0.0f;
        } else if (!this.canScrollRight && x > 0.0f) {
            if (Math.abs(x) * 0.4f > Math.abs(deltaY) && this.swipeArmed) {
                notifyEnd();
            }
            x = 0.0f;
        } else {
            // Once the image can move, both flags open and the swipe is disarmed for the rest of
            // the gesture, because the flags are recomputed only on ACTION_DOWN.
            this.canScrollLeft = true;
            this.canScrollRight = true;
            if (this.swipeArmed) {
                this.swipeArmed = false;
            }
            // Clamped like limitTranslateY.
            if (this.view.fitWidthScale * values[Matrix.MSCALE_X] < width) {
                x = 0.0f;
            } else if (values[Matrix.MTRANS_X] + x > 0.0f) {
                x = -values[Matrix.MTRANS_X];
            } else if (values[Matrix.MTRANS_X] + x < -((this.view.fitWidthScale * values[Matrix.MSCALE_X]) - width)) {
                x = (-((this.view.fitWidthScale * values[Matrix.MSCALE_X]) - width)) - values[Matrix.MTRANS_X];
            }
        }
        return x;
    }

    /**
     * Zooming in, or zooming out to below currentScale, scales about the view centre. Otherwise
     * the x anchor can move to an edge: with width 1000, x translation -500, shown width 1500 and
     * scale 0.8, (-500 + 1500) × 0.8 = 800 < 1000 picks the right edge, so the image's right side
     * stays on the view's right side. The right-edge test runs last and wins when both tests hold.
     */
    private PointF computeScaleCenter(float scale, float[] matrixValues) {
        if ((matrixValues[Matrix.MSCALE_X] * scale < this.view.currentScale) || scale >= 1.0f) {
            return new PointF(this.view.getWidth() / 2, this.view.getHeight() / 2);
        }
        float centerX = this.view.getWidth() / 2;
        float centerY = this.view.getHeight() / 2;
        if ((((this.view.getWidth() / 2) - matrixValues[Matrix.MTRANS_X]) * scale) < (this.view.getWidth() / 2)) {
            centerX = 0.0f;
        }
        if (((matrixValues[Matrix.MTRANS_X] + (this.view.fitWidthScale * matrixValues[Matrix.MSCALE_X])) * scale) < (this.view.getWidth())) {
            centerX = this.view.getWidth();
        }
        return new PointF(centerX, centerY);
    }

    /**
     * Returns a factor that keeps the resulting x scale at most maxScale: x scale 5 with scale 1.5
     * would give 7.5, so 1.2 is returned. Shrinking is not bounded here; restoreCenter handles
     * that on release.
     */
    private float limitScale(float scale, float[] matrixValues) {
        if (matrixValues[Matrix.MSCALE_X] * scale > this.maxScale) {
            return this.maxScale / matrixValues[Matrix.MSCALE_X];
        }
        return scale;
    }

    private void notifyStart() {
        if (this.view.movingListener != null) {
            this.view.movingListener.onStart();
        }
    }

    private void onPinch(MotionEvent motionEvent) {
        float currentSpacing;
        // Spacings of 10 pixels or less are skipped without updating lastSpacing, which keeps tiny
        // distances out of the ratio.
        if (motionEvent.getPointerCount() >= 2 && (currentSpacing = spacing(motionEvent)) > 10.0f) {
            // Because lastSpacing is updated each step, every move applies only the change since
            // the previous step, and the factors multiply up to the whole pinch.
            float scale = currentSpacing / this.lastSpacing;
            this.lastSpacing = currentSpacing;
            this.matrix.set(this.view.getImageMatrix());
            float[] matrixValues = new float[9];
            this.matrix.getValues(matrixValues);
            float limitedScale = limitScale(scale, matrixValues);
            PointF center = computeScaleCenter(limitedScale, matrixValues);
            this.matrix.postScale(limitedScale, limitedScale, center.x, center.y);
            this.view.setImageMatrix(this.matrix);
        }
    }

    /**
     * Needs at least two pointers, since MotionEvent.getX(1) fails otherwise; callers check the
     * pointer count or call it on ACTION_POINTER_DOWN.
     */
    private float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(1) - motionEvent.getX(0);
        float y = motionEvent.getY(1) - motionEvent.getY(0);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    private void notifyEnd() {
        if (this.view.movingListener != null) {
            this.view.movingListener.onEnd();
        }
    }

    /**
     * Runs on ACTION_DOWN. The right-edge test uses fitWidthScale times the x scale as the shown
     * width, the same product that limitTranslateX clamps with.
     */
    private void updateEdgeFlags() {
        this.canScrollLeft = true;
        this.canScrollRight = true;
        this.swipeArmed = true;
        float[] values = new float[9];
        this.view.getImageMatrix().getValues(values);
        if (values[Matrix.MTRANS_X] >= 0.0f) {
            this.canScrollRight = false;
        }
        if ((values[Matrix.MTRANS_X] + (this.view.fitWidthScale * values[Matrix.MSCALE_X])) <= (this.view.getWidth())) {
            this.canScrollLeft = false;
        }
    }

    private boolean isZoomed() {
        float[] values = new float[9];
        this.view.getImageMatrix().getValues(values);
        // Uses exact float comparison, so any scale other than currentScale, larger or smaller,
        // counts as zoomed.
        return values[Matrix.MSCALE_X] != this.view.currentScale;
    }

    private void restoreCenter() {
        // On release, an image shrunk below currentScale snaps back to the view's imageMatrix.
        if (isBelowMinScale()) {
            this.matrix.set(this.view.imageMatrix);
            this.view.setImageMatrix(this.matrix);
            return;
        }
        float[] values = new float[9];
        this.view.getImageMatrix().getValues(values);
        float shownHeight = this.view.fitHeightScale * values[Matrix.MSCALE_Y];
        // Only an image shorter than the view is centred vertically. Example: view 1000 and shown
        // height 600 give top 200, so a y translation of 50 is moved by 150.
        if (shownHeight < (this.view.getHeight())) {
            float top = ((this.view.getHeight()) - shownHeight) / 2.0f;
            if (top != values[Matrix.MTRANS_Y]) {
                this.matrix.set(this.view.getImageMatrix());
                this.matrix.postTranslate(0.0f, top - values[Matrix.MTRANS_Y]);
                this.view.setImageMatrix(this.matrix);
            }
        }
    }

    private boolean isBelowMinScale() {
        float[] values = new float[9];
        this.view.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] < this.view.currentScale;
    }

    private void setupScaleType() {
        // CENTER is left alone and sets mode 3, which blocks pinch and drag for this gesture.
        // Every other type becomes MATRIX, so that setImageMatrix takes effect.
        if (this.view.getScaleType() != ImageView.ScaleType.CENTER) {
            this.view.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            this.touchMode = 3;
        }
    }

    /**
     * Toggles zoom, always starting from the view's imageMatrix rather than the current matrix: a
     * zoomed image returns to it with factor 1, and an unzoomed one is scaled by doubleTapScale
     * about the view centre.
     */
    public void resetMatrix() {
        float scale;
        if (isZoomed()) {
            scale = 1.0f;
        } else {
            scale = this.doubleTapScale;
        }
        this.matrix.set(this.view.imageMatrix);
        this.matrix.postScale(scale, scale, this.view.getWidth() / 2, this.view.getHeight() / 2);
        this.view.setImageMatrix(this.matrix);
    }

    public void onDrag(MotionEvent motionEvent) {
        // An unzoomed image does not pan, so the move is handed back through notifyEnd.
        if (!isZoomed()) {
            notifyEnd();
            return;
        }
        float x = motionEvent.getX() - this.lastTouch.x;
        float y = motionEvent.getY() - this.lastTouch.y;
        // lastTouch advances only once the move exceeds 10 pixels, so small moves add up instead
        // of being lost.
        if (Math.sqrt((x * x) + (y * y)) > 10.0d) {
            this.lastTouch.set(motionEvent.getX(), motionEvent.getY());
            this.matrix.set(this.view.getImageMatrix());
            float[] values = new float[9];
            this.matrix.getValues(values);
            // Y is clamped first because limitTranslateX compares the horizontal move with the
            // clamped vertical move.
            float clampedY = limitTranslateY(values, y);
            float clampedX = limitTranslateX(values, x, clampedY);
            this.matrix.postTranslate(clampedX, clampedY);
            this.view.setImageMatrix(this.matrix);
        }
    }

    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.touchMode = 1;
                this.lastTouch.set(event.getX(), event.getY());
                // Must come after touchMode is set to 1, since it may change the mode to 3.
                setupScaleType();
                notifyStart();
                updateEdgeFlags();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                restoreCenter();
                notifyEnd();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode != 2) {
                    if (this.touchMode != 1) {
                        notifyEnd();
                        break;
                    } else {
                        onDrag(event);
                        break;
                    }
                } else {
                    onPinch(event);
                    break;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                // In mode 3 a second finger is consumed here and never reaches the gesture
                // detector.
                if (this.touchMode != 3) {
                    this.touchMode = 2;
                    this.lastSpacing = spacing(event);
                    break;
                } else {
                    return true;
                }
        }
        // All other events, including those handled above, also go to the gesture detector, and
        // its result is returned.
        result = this.view.gestureDetector.onTouchEvent(event);
        return result;
    }
}
