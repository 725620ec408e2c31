/*
 * Runs a tap test screen. An intro panel shows first, and tapping it swaps in an arc progress
 * view. While the screen is in the foreground, broadcasts with the device user click action go to
 * a receiver and the SOS level is enabled. The receiver and the handler are both built with this
 * activity, and the counters, running flag, progress view and result buttons are package-visible
 * beside them. In this class, resetTest is the only method that clears the counters and queued
 * handler work for a new run.
 */
package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.service.SosDetector;
import com.zalsavik.smring.service.SosLevel;
import com.zalsavik.smring.ui.custom.ArcCircleProgressView;
import com.zalsavik.smring.ui.custom.LetterSpacingTextView;
import com.zalsavik.smring.util.DeviceUtils;

/**
 * 	 体验Activity
 * 
 */
public class TryActivity extends BaseActivity implements View.OnClickListener{
	 
	 Context context;
	 protected static final String logTag = TryActivity.class.getSimpleName();
	 private ImageView closeButton;
	 private LinearLayout tapLayout,progressLayout;
	 TextView okButton,tryAgainButton;
	 ArcCircleProgressView progressView;
	 
	 /**
	  * Level object fetched from SosDetector; onResume fetches it again, and resetTest fetches it
	  * too.
	  */
	 SosLevel sosLevel;
	 
	 @SuppressLint("NewApi")
	private BroadcastReceiver receiver = new TryActivityReceiver(this);
	 
	 /**
	  * Starts false. It is set true when the intro panel is tapped or when resetTest starts a new
	  * run.
	  */
	 boolean testRunning = false;
	 /**
	  * Both counters start at zero, and in this class only resetTest puts them back to zero.
	  */
	 int tapCount = 0;
	 int singleTapCount = 0;
	 
	 Handler handler = new TryActivityHandler(this);
	 
	 /**
	  * Returns the screen to a fresh run. Progress goes back to 0 and the handler queue is
	  * emptied, so messages or runnables from the previous run cannot reach the new one. Then the
	  * counters are zeroed and testRunning is set.
	  */
	 private void resetTest() {
	    progressView.setProgress(0, 0, getString(R.string.continue_tapping));
	    progressView.setStartText(getString(R.string.test_start));
        handler.removeCallbacksAndMessages(null);
	    this.sosLevel = SosDetector.getInstance(this).getLevel();
	    tapCount = 0;
	    singleTapCount = 0;
	    testRunning = true;
	 }
	 
	 
	 @Override
	public void initViews() {
		// Stretches the window to fill the screen, then picks fonts by locale. The Chinese branch
		// uses a script face with centred text for both views, and the other branch uses a
		// different face plus a spacing of 5f on the confirm text.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		if(DeviceUtils.isChineseLocale(this)){
       	 Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/huawen_xingkai.ttf");
       	 TextView hintTitle = (TextView) findViewById(R.id.try_hint_title);
       	 LetterSpacingTextView iKnowText = (LetterSpacingTextView) findViewById(R.id.try_i_know);
       	 hintTitle.getPaint().setTypeface(typeface);
       	 hintTitle.getPaint().setTextAlign(Paint.Align.CENTER);
       	 hintTitle.setText(R.string.try_hint_title);
       	 hintTitle.setGravity(Gravity.CENTER_HORIZONTAL);
       	 iKnowText.getPaint().setTypeface(typeface);
       	 iKnowText.getPaint().setTextAlign(Paint.Align.CENTER);
         iKnowText.setText(R.string.try_i_know);
        }else{
        	Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/EBRIMA.TTF");
        	LetterSpacingTextView hintTitle = (LetterSpacingTextView) findViewById(R.id.try_hint_title);
        	LetterSpacingTextView iKnowText = (LetterSpacingTextView) findViewById(R.id.try_i_know);
        	hintTitle.getPaint().setTypeface(typeface);
        	iKnowText.getPaint().setTypeface(typeface);
        	iKnowText.getPaint().setTextAlign(Paint.Align.CENTER);
        	iKnowText.setText(R.string.try_i_know);
        	iKnowText.setSpacing(5f);
        }
		 // Initial state: the intro panel is visible and clickable, the progress panel is hidden,
		 // and both result buttons are hidden.
		 this.tapLayout = (LinearLayout) findViewById(R.id.try_tap_llay);
		 this.tapLayout.setVisibility(View.VISIBLE);
		 this.tapLayout.setOnClickListener(this);
		 this.progressLayout = (LinearLayout) findViewById(R.id.try_progress_llay);
		 this.progressLayout.setOnClickListener(this);
		 this.progressLayout.setVisibility(View.GONE);
		 progressView = (ArcCircleProgressView) findViewById(R.id.arcProgressBar);
		 okButton = (TextView) findViewById(R.id.ok);
		 this.okButton.setVisibility(View.GONE);
		 this.okButton.setOnClickListener(this);
		 this.tryAgainButton = (TextView) findViewById(R.id.try_again);
		 this.tryAgainButton.setVisibility(View.GONE);
		 this.tryAgainButton.setOnClickListener(this);
		 closeButton = (ImageView) findViewById(R.id.close);
		 closeButton.setOnClickListener(this);
		 // These are the same starting values resetTest writes, so a first run and a repeated run
		 // begin alike.
		 progressView.setProgress(0, 0, getString(R.string.continue_tapping));
		 progressView.setStartText(getString(R.string.test_start));
	 }

	 @Override
	 public int getLayoutId() {
	 return R.layout.activity_try;
	 }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Does not call resetTest; the first run relies on the counters still holding their field
		// values of zero.
		case R.id.try_tap_llay:
			this.tapLayout.setVisibility(View.GONE);
			this.progressLayout.setVisibility(View.VISIBLE);
			this.testRunning = true;
			break;
		case R.id.close:
			this.finish();
			break;
		case R.id.try_again:
			this.tryAgainButton.setVisibility(View.GONE);
			this.okButton.setVisibility(View.GONE);
			resetTest();
			break;
		case R.id.ok:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		// Must stay paired with the registration in onResume, because unregistering a receiver
		// that is not registered throws IllegalArgumentException.
		this.unregisterReceiver(receiver);
		// sosLevel is always assigned in onResume before this runs. Its enabled flag is set
		// only while this screen is in the foreground.
		this.sosLevel.enabled = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction("com.zalsavik.smring.ACTION_DEVICE_USER_CLICK_EVENT");
		registerReceiver(receiver, intfilter);
		
		 // Fetched again on every resume, so the enabled flag is set on whatever level SosDetector
		 // returns at that moment.
		 this.sosLevel = SosDetector.getInstance(this).getLevel();
		 this.sosLevel.enabled = true;
		
	}
	 
	
	
	
}
