package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 点击后不作响应的Listener
 */

class FirmwareEmptyClickListener implements View.OnClickListener {

    /**
     * Holds an AboutDownloadFailHandler; the click itself has no effect.
     */
    final AboutDownloadFailHandler activity;

    FirmwareEmptyClickListener(final AboutDownloadFailHandler activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
