/*
 * WebViewClient for the manual page that loads every clicked link in the same WebView. It returns
 * true to mark the navigation as handled, so no external browser is opened.
 */
package com.zalsavik.smring.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Manual WebViewClient，在当前WebView中打开网页内链接
 */

class ManualWebViewClient extends WebViewClient {

    final ManualActivity activity;

    ManualWebViewClient(final ManualActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
