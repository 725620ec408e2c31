/*
 * Draws a progress gauge wholly in onDraw, from fields read out of XML attributes in the
 * constructor and set through setProgress. Canvas angles run clockwise from the right, so the
 * default 135 to 405 degrees is a 270-degree arc with its gap at the bottom. Progress above
 * progressMax is clamped for the arc and the dots but printed as given. Each setter invalidates,
 * so the next frame shows the change.
 */
package com.zalsavik.smring.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalsavik.smring.Attrs;

/**
 * An open arc (startDegrees to endDegrees) that fills with the progress, with a ring of dots and the
 * current text inside. State -1 is failed (red), 0 running, 1 done (green); the text is also the view's
 * content description.
 */
public class ArcCircleProgressView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcRect = new RectF();
	private int arcDistance = 20;
	private int arcBgColor = Color.parseColor("#55FFFFFF");
	private int dottedDefaultColor = Color.GRAY;
	private int dottedRunColor = Color.WHITE;
	private int dottedCircleCount = 80;
	private int dottedCircleRadius = 3;
	private int progressMax = 100;
	private int progressTextSize = 40;
	private String progressDesc = "";
	private String startText = "";
	private float startDegrees = 135;
	private float endDegrees = 405;
	private int progress;
	private int state;
	private String text = "";

	public ArcCircleProgressView(Context context) {
		this(context, null);
	}

	public ArcCircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each read below passes the current field as its fallback, so attributes absent from XML
		// keep the defaults.
		TypedArray a = context.obtainStyledAttributes(attrs, Attrs.ArcCircleProgressView);
		arcDistance = a.getDimensionPixelSize(Attrs.ArcCircleProgressView_arcDistance, arcDistance);
		arcBgColor = a.getColor(Attrs.ArcCircleProgressView_arcBgColor, arcBgColor);
		dottedDefaultColor = a.getColor(Attrs.ArcCircleProgressView_dottedDefaultColor, dottedDefaultColor);
		dottedRunColor = a.getColor(Attrs.ArcCircleProgressView_dottedRunColor, dottedRunColor);
		dottedCircleCount = a.getInt(Attrs.ArcCircleProgressView_dottedCircleCount, dottedCircleCount);
		dottedCircleRadius = a.getDimensionPixelSize(Attrs.ArcCircleProgressView_dottedCircleRadius,
				dottedCircleRadius);
		progressMax = a.getInt(Attrs.ArcCircleProgressView_progressMax, progressMax);
		progressTextSize = a.getDimensionPixelSize(Attrs.ArcCircleProgressView_progressTextSize,
				progressTextSize);
		// getString is null for an absent attribute, which keeps the default.
		if (a.getString(Attrs.ArcCircleProgressView_progressDesc) != null) {
			progressDesc = a.getString(Attrs.ArcCircleProgressView_progressDesc);
		}
		if (a.getString(Attrs.ArcCircleProgressView_arcText) != null) {
			startText = a.getString(Attrs.ArcCircleProgressView_arcText);
		}
		startDegrees = a.getFloat(Attrs.ArcCircleProgressView_startDegrees, startDegrees);
		endDegrees = a.getFloat(Attrs.ArcCircleProgressView_endDegrees, endDegrees);
		// Returns the TypedArray to its pool; it must not be read after this.
		a.recycle();
	}

	/** Sets progress (percent of progressMax, may pass it), state and text at once, without animation. */
	public void setProgress(int progress, int state, String text) {
		this.progress = progress;
		this.state = state;
		// A null text falls back to the progressDesc from XML.
		this.text = text == null ? progressDesc : text;
		setContentDescription(this.text);
		invalidate();
	}

	/** The text shown under the arc before the first tap. */
	public void setStartText(String startText) {
		this.startText = startText;
		invalidate();
	}

	/** A new reading from the SOS practice run; the same as setProgress. */
	public void updateProgress(int progress, int state, String text) {
		setProgress(progress, state, text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// arcDistance insets the arc from the view's edge; a view too small for the inset draws
		// nothing.
		float radius = Math.min(cx, cy) - arcDistance;
		if (radius <= 0) {
			return;
		}
		// The default sweep is 405 - 135 = 270 degrees.
		float sweep = endDegrees - startDegrees;
		int shown = Math.min(progress, progressMax);
		int runColor = state < 0 ? Color.RED : state > 0 ? Color.GREEN : dottedRunColor;

		paint.setStyle(Paint.Style.STROKE);
		// The stroke is half of arcDistance.
		paint.setStrokeWidth(arcDistance / 2f);
		paint.setColor(arcBgColor);
		arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(arcRect, startDegrees, sweep, false, paint);
		paint.setColor(runColor);
		// Progress 40 of 100 over a 270-degree sweep fills 108 degrees.
		canvas.drawArc(arcRect, startDegrees, sweep * shown / progressMax, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// The dots sit one arcDistance inside the arc.
		float dotRadius = radius - arcDistance;
		for (int i = 0; i < dottedCircleCount; i++) {
			// Dots are spaced sweep / count apart from startDegrees, so the last one stops one
			// step short of endDegrees; 80 dots over 270 degrees are 3.375 degrees apart.
			double angle = Math.toRadians(startDegrees + sweep * i / dottedCircleCount);
			// Dot i is lit when i / count < shown / max, cross-multiplied to stay in integers: 80
			// dots at 25 of 100 light dots 0 to 19.
			paint.setColor(i * progressMax < shown * dottedCircleCount ? runColor : dottedDefaultColor);
			canvas.drawCircle(cx + (float) (dotRadius * Math.cos(angle)),
					cy + (float) (dotRadius * Math.sin(angle)), dottedCircleRadius, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(progressTextSize);
		paint.setColor(Color.WHITE);
		// The raw progress is printed with a percent sign whatever progressMax is, so values past
		// it show as more than the maximum.
		canvas.drawText(progress + "%", cx, cy, paint);
		paint.setTextSize(progressTextSize / 2f);
		// The status text sits one full text size below the centre; the start text sits at the
		// bottom of the circle, in the arc's gap.
		canvas.drawText(text, cx, cy + progressTextSize, paint);
		canvas.drawText(startText, cx, cy + radius, paint);
	}
}
