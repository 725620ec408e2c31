/*
 * Click listener holding an AboutDownloadFailHandler reference; its onClick body is empty, so a
 * click changes no state.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;

/**
 * 点击后不作响应的Listener
 */

class DownloadFailConfirmListener implements View.OnClickListener {

    final AboutDownloadFailHandler handler;

    DownloadFailConfirmListener(final AboutDownloadFailHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
    }
}
