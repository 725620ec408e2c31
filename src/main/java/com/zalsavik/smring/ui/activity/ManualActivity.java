/*
 * Shows the user guide: sets the header title, then loads a remote HTML manual into a WebView,
 * fitted to the screen width in a single column.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalsavik.smring.R;

@SuppressLint("NewApi")
public class ManualActivity extends BaseActivity {

    private static final String TAG = ManualActivity.class.getSimpleName();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_manual;
    }

    @Override
    public void initViews() {
        ((TextView)findViewById(R.id.header).findViewById(R.id.tv)).setText(R.string.user_guide);
        WebView webView = (WebView)findViewById(R.id.webView);
        webView.loadUrl("http://app.vendor.example:8080/app/help/user_manual.html");
        webView.setWebViewClient(new ManualWebViewClient(this));
        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode zooms the page out to the screen width; SINGLE_COLUMN
        // reflows text to that width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
    }
}
