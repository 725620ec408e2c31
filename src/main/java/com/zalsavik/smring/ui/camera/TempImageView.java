/*
 * Image view that flashes the captured preview: an animation makes it visible at the start and
 * gone at the end, then hands its current bitmap and the mirrored flag to the PictureCallback
 * listener. The animation comes from animResId, read from layout attributes or set by
 * showWithAnimation.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalsavik.smring.Attrs;

public class TempImageView extends ImageView implements Animation.AnimationListener {
	
	/**
	 * -1 means no animation; then startAnimation(null) does nothing, the end callback never fires
	 * and the listener is not called.
	 */
	private int animResId = -1;
	private boolean mirrored;
	private PictureCallback listener;
	
	public TempImageView(Context context) {
		super(context);
	}

	public TempImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, Attrs.TempImageView);
		animResId = array.getResourceId(Attrs.TempImageView_animat_id, -1);
		array.recycle();
	}

	public void playAnimation() {
		this.startAnimation(null);
	}
	
	public void showWithAnimation(int animResId) {
		this.animResId = animResId;
		this.playAnimation();
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		setVisibility(GONE);
		Bitmap bitmap = null;
		Drawable drawable = getDrawable();
		// Only a BitmapDrawable yields a bitmap; any other drawable, or none, hands the listener
		// null.
		if (drawable != null && drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		}
		if (listener != null)
			listener.onPictureTaken(bitmap, mirrored);
	}

	@Override public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {
		setVisibility(VISIBLE);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
	}
	
	public void setListener(PictureCallback listener) {
		this.listener = listener;
	}

	@SuppressWarnings("ResourceType")
	@Override
	public void startAnimation(Animation animation) {
		// A given animation is used as is, and a null one is loaded from animResId; either way
		// this view becomes its listener, which drives the visibility changes.
		if (animation != null) {
			animation.setAnimationListener(this);
			super.startAnimation(animation);
		} else if (animResId != -1) {
			Animation a = AnimationUtils.loadAnimation(getContext(), animResId);
			a.setAnimationListener(this);
			super.startAnimation(a);
		}
	}

}
