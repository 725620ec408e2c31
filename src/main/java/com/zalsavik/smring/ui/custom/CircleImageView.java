/*
 * Draws the image clipped to the largest circle that fits the view, with a fill behind it and a
 * stroked ring, all set from layout attributes in the constructor. onDraw paints the fill, clips
 * to the inner circle for the ImageView's own drawing, restores the canvas, then strokes the
 * border on top.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalsavik.smring.Attrs;

/**
 * An image shown in a circle, with an optional fill behind it and a border ring around it.
 * Attributes: civ_border_width, civ_border_color, civ_border_overlay (border drawn over the image
 * instead of around it), civ_fill_color.
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private boolean borderOverlay;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clip = new Path();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.CircleImageView);
		borderWidth = a.getDimensionPixelSize(Attrs.CircleImageView_civ_border_width, 0);
		borderPaint.setColor(a.getColor(Attrs.CircleImageView_civ_border_color, Color.BLACK));
		borderOverlay = a.getBoolean(Attrs.CircleImageView_civ_border_overlay, false);
		fillPaint.setColor(a.getColor(Attrs.CircleImageView_civ_fill_color, Color.TRANSPARENT));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float outer = Math.min(cx, cy);
		// With overlay the image reaches the outer edge and the ring covers its rim; otherwise the
		// image shrinks by the border width. A 100x80 view gives outer 40 and, with a 6 px border,
		// inner 34.
		float inner = borderOverlay ? outer : outer - borderWidth;
		canvas.drawCircle(cx, cy, inner, fillPaint);
		canvas.save();
		clip.reset();
		clip.addCircle(cx, cy, inner, Path.Direction.CW);
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
		if (borderWidth > 0) {
			// A stroke is centred on its path, so a radius of outer minus half the width keeps the
			// whole ring inside the view: with outer 40 and width 6 it spans 34 to 40.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	public void setBorderColor(int color) {
		borderPaint.setColor(color);
		invalidate();
	}
}
