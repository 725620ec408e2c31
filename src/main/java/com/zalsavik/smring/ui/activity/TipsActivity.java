/*
 * Shows a title and body, passed as the title and content intent extras, in a window with no title
 * bar. It closes on any touch or the back key with no exit animation.
 */
package com.zalsavik.smring.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.custom.LetterSpacingTextView;

public class TipsActivity extends Activity {
	private String content;
	private String title;	

	private void initViews() {
		titleView = (LetterSpacingTextView)findViewById(R.id.title);
		titleView.setText(title);
		contentView = (LetterSpacingTextView)findViewById(R.id.content);
		contentView.setText(content);
	}

	private LetterSpacingTextView titleView;
	private LetterSpacingTextView contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tips);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch event, not only a completed tap, finishes the screen.
		// overridePendingTransition(0, 0) right after finish suppresses the closing animation.
		finish();
		overridePendingTransition(0, 0);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, 0);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
