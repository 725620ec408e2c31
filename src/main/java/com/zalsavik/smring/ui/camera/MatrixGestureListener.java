package com.zalsavik.smring.ui.camera;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap toggles the zoom of a MatrixImageView; a single tap tells its tap listener, if any.
 */
class MatrixGestureListener extends GestureDetector.SimpleOnGestureListener {
    final MatrixImageView view;
    final MatrixTouchListener touchListener;

    MatrixGestureListener(MatrixImageView view, MatrixTouchListener touchListener) {
        this.view = view;
        this.touchListener = touchListener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        touchListener.resetMatrix();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.tapListener != null) {
            view.tapListener.onChanged();
        }
        return true;
    }
}
