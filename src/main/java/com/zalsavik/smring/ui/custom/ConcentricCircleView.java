/*
 * Draws a dimmed grayscale circular copy of bubble 0's image, or a built-in drawable, into a
 * square around the view's center. On top of it go five bubbles on a circle of radius orbitRadius
 * around that center. Bubble 0 shows the photo cropped to a circle inside a white ring, and
 * bubbles 1 to 4 are filled colored discs with centered white text. The constructor reads sizes
 * and builds the bubbles, onMeasure finds the center and bubble positions, and both onDraw and
 * onTouchEvent read those positions, so they are only meaningful after measurement. The bubble
 * array, radii, sizeSpec and textSize are static, so every instance shares them and each
 * construction replaces them.
 */
package com.zalsavik.smring.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zalsavik.smring.R;
import com.zalsavik.smring.Attrs;
import com.zalsavik.smring.util.DeviceUtils;

/**
 * 同心圆
 */
@SuppressLint("DrawAllocation")
public class ConcentricCircleView extends View {

    /* 自定义属性 */
    private int frameSize; //画框大小
    private int orbitRadius; //轨道半径
    /**
     * Indexed by bubble index in onDraw and onTouchEvent, so it needs an entry for each of the
     * five bubbles.
     */
    private static int[] radii; //气泡大小
    /**
     * Degrees from the positive x axis, turning clockwise on screen because y grows downward: 0 is
     * right of center, 90 is below, and 315 (bubble 0) is upper right.
     */
    private static int[] angles = {315, 0, 45, 90, 135}; //气泡初始角度
    private static String sizeSpec;
    private static int textSize = 0;
    /**
     * Indexed by bubble index, but only bubbles 1 to 4 use it, so entry 0 is never drawn.
     */
    private static final int[] colors = new int[]{Color.BLUE, Color.rgb(0xB0, 0xA1, 0xD8), Color.rgb(0x30, 0xC3, 0x7C), Color.rgb(0x00, 0xAD, 0xEF), Color.rgb(0xF6, 0x64, 0x67)};
    /**
     * onDraw reads entries 1 to 4 for visible text bubbles; entry 0 is not read.
     */
    public String[] texts;

    /**
     * Shared by the draw helpers, which leave their style, color and text size set, so each helper
     * sets what it needs before drawing.
     */
    private Paint paint = new Paint();
    private static CircleItem[] circles; //气泡(0位照片、1-4)
    private int centerX = 0; //画框中心x
    private int centerY = 0; //画框中心y
    private PaintFlagsDrawFilter drawFilter;

    private PointF touchPoint; //触摸点
    private OnPageSelectedListener listener;

    public ConcentricCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            if (attrs != null) {
                // Sizes are read only when attrs is given; otherwise frameSize and orbitRadius
                // stay 0.
                TypedArray a = context.obtainStyledAttributes(attrs, Attrs.ConcentricCircleView);
                // Defaults are raw pixels.
                frameSize = a.getDimensionPixelSize(Attrs.ConcentricCircleView_largeRadius, 570);
                orbitRadius = a.getDimensionPixelSize(Attrs.ConcentricCircleView_smallRadius, 500);
                sizeSpec = a.getString(Attrs.ConcentricCircleView_centerRadiusArray);
                radii = DeviceUtils.parseIntList(sizeSpec);
                // At scaledDensity 2.0 the default is 20 * 2.0 + 0.5 = 40.5, truncated to 40 px.
                textSize = a.getDimensionPixelSize(Attrs.ConcentricCircleView_centerTextSizeSp, dpToPx(context, 20));
                a.recycle();
            }

            touchPoint = new PointF();
            // Clears no flags and adds anti-aliasing and bitmap filtering to every later draw on a
            // canvas that uses it.
            drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(2);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5, 5, 5}, 1));
            initCircles();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bitmap 转成灰度图
     */
    public static Bitmap toGrayscale(Bitmap bitmap) {
        // A null input is returned as is.
        if (bitmap != null) {
            int width, height;
            height = bitmap.getHeight();
            width = bitmap.getWidth();
            // RGB_565 stores no alpha channel and uses half the memory per pixel of ARGB_8888.
            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // Saturation 0 maps each pixel to a grey of its luminance.
            cm.setSaturation(0);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            c.drawBitmap(bitmap, 0, 0, paint);
            return bmpGrayscale;
        }
        return bitmap;
    }

    /**
     * @param bitmap 原生bitmap
     * @return 转换成圆形bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap, boolean isPointer) {
        // Stays null when the input is null, and the caller falls back to another bitmap.
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectf = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(10);
            // With the paint's default fill style this paints the ellipse inscribed in the bitmap
            // bounds. It is a circle for square input and serves as the mask.
            canvas.drawOval(rectf, paint);
            // SRC_IN keeps bitmap pixels only where the oval was painted, so the corners stay
            // transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (isPointer)
                paint.setAlpha(70);
            canvas.drawBitmap(bitmap, rect, rect, paint);
        }
        return output;
    }

    /**
     * 初始化气泡信息
     */
    private void initCircles() {
        // Each construction replaces the shared array; angles supplies each bubble's start angle
        // by the same index.
        circles = new CircleItem[5];
        for (int i = 0; i < circles.length; i++) {
            CircleItem bic = new CircleItem(this);
            if (i == 0) {
                //照片处理
                bic.bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_gender_female);
            }
            bic.angle = angles[i];
            circles[i] = bic;
        }
    }

    /**
     * 绘制文字气泡
     */
    private void drawTextCircle(Canvas canvas, float x, float y, float radius,
                                int colorCircle, String txt, int colorText) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorCircle);
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(colorText);
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // Centers the font's top-to-bottom box on y: with top -30 and bottom 8, fontHeight is 38
        // and the baseline is y + 11, so the box spans y - 19 to y + 19.
        float textBaseY = y + fontHeight / 2 - fontMetrics.bottom;
        // Shifting left by half the measured width centers the text on x.
        canvas.drawText(txt, x - paint.measureText(txt) / 2, textBaseY, paint);
    }

    /**
     * 绘制带图气泡 圆形
     */
    private void drawPhotoCircle(Canvas canvas, float x, float y, float radius, Bitmap bitmap) {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        Rect rect = new Rect();
        rect.left = (int) (x - radius);
        rect.right = (int) (x + radius);
        rect.top = (int) (y - radius);
        rect.bottom = (int) (y + radius);
        canvas.setDrawFilter(drawFilter);
        // A white disc 10 px wider than the photo is drawn first and shows as a ring around it.
        canvas.drawCircle(x, y, radius + 10, paint);
        // The bitmap is scaled into the square that bounds the circle of the given radius.
        canvas.drawBitmap(bitmap, null, rect, paint);

    }

    /**
     * 判断用户在bic范围内点击
     */
    private boolean containsPoint(PointF point, RectF bic) {
        // Edges count as inside, and the test uses the bounding square, so touches in its corners
        // outside the circle still hit.
        return point.x >= bic.left && point.x <= bic.right
                && point.y >= bic.top && point.y <= bic.bottom;
    }

    /**
     * 更新气泡坐标
     */
    private void updateCirclePositions() {

        for (int i = 0; i < circles.length; i++) {
            CircleItem bic = circles[i];
            // update x
            bic.x = centerX + (float) (orbitRadius
                    * Math.cos(Math.toRadians(bic.angle)));
            // update y
            bic.y = centerY + (float) (orbitRadius
                    * Math.sin(Math.toRadians(bic.angle)));
            Log.d("ConcentricCircleView", "ConcentricCircleView[" + i + "]:(x:" + bic.x + ",y:" + bic.y + ")");
        }

    }

    public int dpToPx(Context context, float dp) {
        // scaledDensity includes the user's font-size setting, so this scales like sp; adding 0.5
        // before truncation rounds to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (dp * scale + 0.5f);
    }

    public String[] getTexts() {
        return texts;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // A square of side 2 * frameSize centered on the view; frameSize 570 gives 1140 px.
        Rect rect = new Rect();
        rect.left = centerX - frameSize;
        rect.right = centerX + frameSize;
        rect.top = centerY - frameSize;
        rect.bottom = centerY + frameSize;
        canvas.setDrawFilter(drawFilter);

        //画背景图
        Bitmap bmpTmp = BitmapFactory.decodeResource(getResources(), R.drawable.default_gender_female);
        Bitmap bitmapBg;
        if (circles[0].bitmap != null) {
            bitmapBg = toCircleBitmap(circles[0].bitmap, true);
        } else {
            bitmapBg = toCircleBitmap(bmpTmp, true);
        }
        //背景灰阶处理
        canvas.drawBitmap(toGrayscale(bitmapBg), null, rect, paint);

        // 画自定义气泡
        for (int i = 0; i < circles.length; i++) {
            if (circles[i].visible) {
                if (i == 0) {
                    //照片处理
                    Bitmap bitmap = toCircleBitmap(circles[i].bitmap, false);
                    if (bitmap != null) {
                        drawPhotoCircle(canvas, circles[i].x, circles[i].y, radii[i], bitmap);
                    } else {
                        Bitmap bmp = toCircleBitmap(bmpTmp, false);
                        drawPhotoCircle(canvas, circles[i].x, circles[i].y, radii[i], bmp);
                    }
                } else {
                    drawTextCircle(canvas, circles[i].x, circles[i].y, radii[i], colors[i], texts[i], Color.WHITE);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size is only available after super.onMeasure, and the bubble positions
        // depend on this center.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        updateCirclePositions(); //更新气泡坐标
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchPoint.set(event.getX(), event.getY());
        Log.d("TAG", "event.getAction() = " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Bubbles are checked in index order and only the first hit is reported, and only
                // when a listener is set.
                for (int i = 0; i < circles.length; i++) {
                    float x = circles[i].x;
                    float y = circles[i].y;
                    float radius = radii[i];

                    RectF rectF = new RectF(x - radius, y - radius, x + radius, y + radius);

                    if (containsPoint(touchPoint, rectF) && listener != null) {
                        listener.onPageSelected(i);
                        break;
                    }
                }
                break;
        }

        // Returns the default result, so the view's clickable setting decides whether later events
        // of the gesture arrive; only ACTION_DOWN is acted on here.
        return super.onTouchEvent(event);
    }

    public void setOnRoundSpinViewListener(OnPageSelectedListener listener) {
        this.listener = listener;
    }

    public void setPhotoView(Bitmap bitmap) {
        // The array is static, so this changes the photo and background of every instance;
        // invalidate schedules a redraw.
        circles[0].bitmap = bitmap;
        invalidate();
    }

    public void setText(String... texts) {
        // Copies the entries into a new array, while setTexts keeps the caller's array. Neither
        // redraws, so new text shows on the next draw.
        this.texts = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            this.texts[i] = texts[i];
        }
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

}
