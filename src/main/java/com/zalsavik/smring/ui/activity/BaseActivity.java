package com.zalsavik.smring.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalsavik.smring.R;
import com.zalsavik.smring.dao.DatabaseHelper;
import com.zalsavik.smring.ui.custom.CustomToggleButton;
import com.zalsavik.smring.ui.custom.OnToggleChangedListener;
import com.zalsavik.smring.util.ViewTextUtils;

/**
* Activity基类.
*/
@SuppressLint("NewApi")
public abstract class BaseActivity extends Activity {

	/**
	* 获得Layout Id.
	*
	* @return Layout Id
	*/
	public abstract int getLayoutId();

	/**
	* 初始化Views.
	*/
	public abstract void initViews();

	/**
	* 创建Activity.
	*/
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Subclasses build their views in initViews after the layout is set. A view with id back,
		// if the layout has one, finishes the activity.
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initViews();
		final View view = findViewById(R.id.back);
		if (view != null) {
			view.setOnClickListener(new BaseBackClickListener(this));
		}
	}

	@Deprecated
	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		switch (id) {
			case 0:
				// Dialog id 0 gives a progress dialog that is shown as soon as it is created.
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.show();
				return progressDialog;
			default:
				return super.onCreateDialog(id, args);
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	* Shows or hides the layout's back view, if it has one.
	*/
	public void setBackVisibility(final int visibility) {
		findViewById(R.id.back).setVisibility(visibility);
	}

	@Override
	public void setTitle(final CharSequence title) {
		// Titles go to the layout's title view rather than the window title.
		ViewTextUtils.setViewText(findViewById(R.id.title), title);
	}

	@Override
	public void setTitle(final int titleId) {
		ViewTextUtils.setViewText(findViewById(R.id.title), titleId);
	}

	/** The title bar's toggle (R.id.title_toggle), or null where the layout has none. */
	public CustomToggleButton getToggleView() {
		return (CustomToggleButton) findViewById(R.id.title_toggle);
	}

	public void setToggleVisibility(final int visibility) {
		getToggleView().setVisibility(visibility);
	}

	public void setOnToggleChangedListener(final OnToggleChangedListener listener) {
		getToggleView().setOnToggleChanged(listener);
	}

	public void setOnToggleListener(final OnToggleChangedListener listener) {
		setOnToggleChangedListener(listener);
	}

	/** Shows the progress dialog of dialog id 0. */
	public void showProgress() {
		showDialog(0);
	}

	public void hideProgress() {
		removeDialog(0);
	}

	private DatabaseHelper helper;

	/** The app's ORMLite helper, opened on first use and released in onDestroy. */
	public DatabaseHelper getHelper() {
		if (helper == null) {
			helper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return helper;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (helper != null) {
			OpenHelperManager.releaseHelper();
			helper = null;
		}
	}

	/** Shows or hides the header's add-friend button (R.id.addfriend_btn). */
	public void setAddFriendVisibility(final int visibility) {
		findViewById(R.id.addfriend_btn).setVisibility(visibility);
	}

	public void setAddFriendButton(final int imageId, final View.OnClickListener listener) {
		final ImageView button = (ImageView) findViewById(R.id.addfriend_btn);
		button.setImageResource(imageId);
		button.setOnClickListener(listener);
	}

	/** Mode 0 shows the title bar's toggle, any other mode the title alone. */
	public void setDisplayMode(final int mode) {
		if (getToggleView() != null) {
			getToggleView().setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** With the ring connected the title bar's toggle can be used. */
	public void showConnectedState() {
		if (getToggleView() != null) {
			getToggleView().setEnabled(true);
		}
	}

	/** Without the ring the toggle is greyed out: nothing could be sent. */
	public void showDisconnectedState() {
		if (getToggleView() != null) {
			getToggleView().setEnabled(false);
		}
	}
}
