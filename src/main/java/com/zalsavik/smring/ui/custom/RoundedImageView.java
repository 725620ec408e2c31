/*
 * Clips the ImageView's drawing to a rounded rectangle or an oval, inset by half the border width,
 * then strokes that same outline when a border is set. The path is rebuilt on every draw from the
 * current size, so it follows resizes.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalsavik.smring.Attrs;

/**
 * An ImageView drawn inside rounded corners (riv_corner_radius), or an oval (riv_oval), with an optional
 * border (riv_border_width, riv_border_color).
 */
public class RoundedImageView extends ImageView {

	private final Path clip = new Path();
	private final RectF bounds = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cornerRadius;
	private float borderWidth;
	private boolean oval;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.RoundedImageView);
		cornerRadius = a.getDimensionPixelSize(Attrs.RoundedImageView_riv_corner_radius, 0);
		borderWidth = a.getDimensionPixelSize(Attrs.RoundedImageView_riv_border_width, 0);
		borderPaint.setColor(a.getColor(Attrs.RoundedImageView_riv_border_color, Color.BLACK));
		oval = a.getBoolean(Attrs.RoundedImageView_riv_oval, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centred on its outline, so insetting the outline by half the width keeps the
		// whole border inside the view: a 4 px border on a 100 px view gives an outline from 2 to
		// 98.
		bounds.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
		clip.reset();
		if (oval) {
			clip.addOval(bounds, Path.Direction.CW);
		} else {
			clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		// Restoring before the border is drawn keeps the stroke's outer half from being cut off by
		// the clip.
		canvas.restore();
		if (borderWidth > 0) {
			canvas.drawPath(clip, borderPaint);
		}
	}
}
