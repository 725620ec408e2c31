/*
 * Keeps the album's page counter in step with the pager: on each page selection it writes the
 * one-based position over the adapter's item count.
 */
package com.zalsavik.smring.ui.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

class CameraAlbumPageListener implements OnPageChangeListener {
	final CameraAlbumActivity activity;
	
	CameraAlbumPageListener(CameraAlbumActivity activity){
		this.activity=activity;
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pos) {
		// pos+1 is int addition done before the string join, so the third of five pages shows 3/5;
		// with no adapter the text is 0/0.
		if (activity.viewPager.getAdapter() != null)
			activity.photoCountView.setText(pos+1 + "/" + activity.viewPager.getAdapter()
					.getCount());
		else
			activity.photoCountView.setText("0/0");
	}

}
