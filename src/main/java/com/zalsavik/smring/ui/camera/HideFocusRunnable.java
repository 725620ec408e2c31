/*
 * When run, hides the given focus indicator by setting it to GONE, so it also takes no layout
 * space.
 */
package com.zalsavik.smring.ui.camera;

import android.view.View;

class HideFocusRunnable implements Runnable {
    final FocusImageView view;

    HideFocusRunnable(FocusImageView focusImageView) {
        this.view = focusImageView;
    }

    public void run() {
        this.view.setVisibility(View.GONE);
    }
}
