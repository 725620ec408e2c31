/*
 * Saves the view's base matrix at its first pre-draw, after layout, then removes itself so it runs
 * only once. Returning true lets that draw go ahead.
 */
package com.zalsavik.smring.ui.camera;

import android.view.ViewTreeObserver;

class OneShotPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MatrixImageView view;

    OneShotPreDrawListener(MatrixImageView matrixImageView) {
        this.view = matrixImageView;
    }

    public boolean onPreDraw() {
        this.view.saveBaseMatrix();
        this.view.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
