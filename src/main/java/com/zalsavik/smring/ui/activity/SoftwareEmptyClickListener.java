/*
 * Click listener that holds a NewVersionSoftwareActivity reference and has an empty onClick, so a
 * click changes nothing.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 点击后不作响应的Listener
 */

class SoftwareEmptyClickListener implements View.OnClickListener {

    final NewVersionSoftwareActivity activity;

    SoftwareEmptyClickListener(final NewVersionSoftwareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
