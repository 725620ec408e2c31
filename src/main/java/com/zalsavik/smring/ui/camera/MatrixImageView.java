/*
 * Image view whose touches go to a MatrixTouchListener, with a MatrixGestureListener built on that
 * same listener instance. After a bitmap is set, saveBaseMatrix records the FIT_CENTER matrix and
 * the derived scale ratios in package fields.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.widget.ImageView;

@SuppressWarnings("SuspiciousNameCombination")
public class MatrixImageView extends ImageView {

	GestureDetector gestureDetector;

	Matrix imageMatrix = new Matrix(); 	// 原始矩阵
	float fitWidthScale;	// 自适应
	float fitHeightScale;	// 自适应
	float currentScale;		// 当前缩放
	OnChangeListener tapListener;
	TouchListener movingListener;

	public MatrixImageView(Context context) {
		super(context, null);
		MatrixTouchListener touchListener = new MatrixTouchListener(this);
		setOnTouchListener(touchListener);
		gestureDetector = new GestureDetector(getContext(), new MatrixGestureListener(this, touchListener));
		setBackgroundColor(Color.BLACK);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MatrixTouchListener touchListener = new MatrixTouchListener(this);
		setOnTouchListener(touchListener);
		gestureDetector = new GestureDetector(getContext(), new MatrixGestureListener(this, touchListener));
		setBackgroundColor(Color.BLACK);
		setScaleType(ScaleType.FIT_CENTER);
	}

	final void saveBaseMatrix() {
		imageMatrix.set(getImageMatrix());
		float[] values = new float[9];
		imageMatrix.getValues(values);
		// With a 1080x1920 view showing a 1000x500 bitmap fitted at scale 1.08 and shifted 690
		// down, fitWidthScale is 1080/1.08 = 1000, fitHeightScale is (1920 - 1380)/1.08 = 500, and
		// currentScale is 1.08.
		fitWidthScale = getWidth() / values[Matrix.MSCALE_X];
		fitHeightScale = (getHeight() - 2 * values[Matrix.MTRANS_Y]) / values[Matrix.MSCALE_Y];
		currentScale = values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);
		// The ratios need the laid-out width and height, so with width 0 the view defers to a
		// OneShotPreDrawListener.
		if (getWidth() == 0) {
			getViewTreeObserver().addOnPreDrawListener(new OneShotPreDrawListener(this));
		} else {
			saveBaseMatrix();
		}
	}

	public void setOnMovingListener(TouchListener listener) {
		movingListener = listener;
	}

	public void setOnSingleTapListener(OnChangeListener listener) {
		tapListener = listener;
	}

}
