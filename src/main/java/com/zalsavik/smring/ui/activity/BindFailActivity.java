/*
 * Screen shown after binding fails, with a single rebind button.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.view.View;

import com.zalsavik.smring.R;

public class BindFailActivity extends BaseActivity implements View.OnClickListener {
    private final String className = "com.zalsavik.smring.ui.activity.BindFailActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_bindfail;
    }

    @Override
    public void initViews() {
        findViewById(R.id.rebind).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the scan screen with FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top
            // is reused. It then finishes this screen, so back does not return here.
            case R.id.rebind:
                Intent intent = new Intent(this, ScanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
