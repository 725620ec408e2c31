/*
 * Draws a progress dial: a filled disc of the configured radius, a clockwise arc from the top
 * whose sweep is the stored percentage, and that percentage as text in the middle. The setters
 * write volatile fields and request a redraw with postInvalidate, so they can be called off the UI
 * thread while onDraw reads the latest values. Either failure flag turns the arc to the failure
 * colour until both are cleared.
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
 * A filled circle with a ring that fills clockwise with the progress (0-100) and the percentage in
 * the middle. A failed update or a failed reconnect draws the ring in the failure colour.
 */
public class TasksCompletedView extends View {

    private static final int FAILED_COLOR = 0xFFE53935;

    private final float radius;
    private final float strokeWidth;
    private final int circleColor;
    private final int ringColor;
    private final int textColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private volatile int progress;
    private volatile boolean updateFailed;
    private volatile boolean connectFailed;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.TasksCompletedView);
        // Defaults are density-scaled, 80 dp and 10 dp: at density 2 that is 160 px and 20 px.
        radius = a.getDimension(Attrs.TasksCompletedView_radius, 80 * density);
        strokeWidth = a.getDimension(Attrs.TasksCompletedView_strokeWidth, 10 * density);
        circleColor = a.getColor(Attrs.TasksCompletedView_circleColor, Color.WHITE);
        ringColor = a.getColor(Attrs.TasksCompletedView_ringColor, 0xFF1E88E5);
        textColor = a.getColor(Attrs.TasksCompletedView_textColor, 0xFF333333);
        a.recycle();
    }

    public int getProgress() {
        return progress;
    }

    /** May be called from any thread. */
    public void setProgress(int progress) {
        // Clamps to 0..100, so 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    public void setUpdateFailed(boolean failed) {
        updateFailed = failed;
        postInvalidate();
    }

    public void setConnectFailed(boolean failed) {
        connectFailed = failed;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(updateFailed || connectFailed ? FAILED_COLOR : ringColor);
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starts at -90 degrees, the top, and sweeps clockwise: 25 percent sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTextSize(radius / 2);
        String text = progress + "%";
        // Centres the text horizontally by its measured width; dropping the baseline a third of
        // the text size below centre roughly centres the digits vertically.
        canvas.drawText(text, cx - paint.measureText(text) / 2, cy + paint.getTextSize() / 3, paint);
    }
}
