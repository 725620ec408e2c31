/*
 * Screen shown after a connection fails. It styles the title with a font loaded from the app's
 * assets and offers a reconnect button.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.zalsavik.smring.R;

public class ConnectFailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_connection_fail;
    }

    @Override
    public void initViews() {
        findViewById(R.id.reconnect).setOnClickListener(this);
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/astera.ttf");
        TextView connectTitle = (TextView) findViewById(R.id.connect_title);
        connectTitle.getPaint().setTypeface(typeFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reopens the connection screen as single top and finishes this one, so back from
            // there does not land here.
            case R.id.reconnect:
                Intent intent = new Intent(this, ConnectionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }
}
