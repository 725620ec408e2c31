/*
 * Builds a weighted row of radio buttons from styled attributes inside an inflated layout that
 * also holds an arrow view. Each button's id equals its index, so a check change passes that index
 * to moveArrowTo. moveArrowTo slides the arrow under the chosen button, records the selection and
 * notifies the listener. Arrow positions are screen coordinates measured from the first button's
 * left edge, which is cached once read.
 */
package com.zalsavik.smring.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalsavik.smring.R;
import com.zalsavik.smring.Attrs;

@SuppressLint("Recycle")
public class ContentChooseView extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    /**
     * End x of the last arrow animation, used as the start of the next one so the arrow moves on
     * from where it stopped.
     */
    private int arrowX = 0;
    /**
     * Screen x of the first button; -1 means not yet read.
     */
    private int offsetWCache = -1;
    private int selectedPosition = -1;
    private OnContentChooseListener listener;

    RadioGroup radioGroup;

    public ContentChooseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContentChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Everything is built only when attrs is given; otherwise no children are added and
        // radioGroup stays null.
        if (attrs != null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflating with a null parent ignores the layout root's layout_ attributes.
            addView(inflater.inflate(R.layout.view_content_choose, null));

            TypedArray a = context.obtainStyledAttributes(attrs, Attrs.ContentChooseView);
            int colorsId = a.getResourceId(Attrs.ContentChooseView_backgrounds, -1);
            int bgId = a.getResourceId(Attrs.ContentChooseView_background, -1);
            int textArrayId = a.getResourceId(Attrs.ContentChooseView_texts, -1);
            CharSequence[] colors = null;
            CharSequence[] items = null;

            if (colorsId != -1) {
                colors = a.getTextArray(Attrs.ContentChooseView_backgrounds);
            }

            if (textArrayId != -1) {
                items = a.getTextArray(Attrs.ContentChooseView_texts);
            }

            // Colors decide the count when present; labels must then have at least that many
            // entries.
            int count = colors != null ? colors.length : items.length;

            radioGroup = (RadioGroup) findViewById(R.id.group);
            for (int i = 0; i < count; i++) {
                RadioButton button = (RadioButton) inflater.inflate(R.layout.view_radio_button, null);
                // Zero width with weights shares the row's width in proportion to each weight.
                RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (items != null && !TextUtils.isEmpty(items[i])) {
                    // Half the label's length: a five-character label gets weight 2.5, and a
                    // one-character label 0.5.
                    lp.weight = items[i].length() / 2f;
                    button.setText(items[i]);
                    button.setTextSize(12);
                } else {
                    lp.weight = 1;
                }

                button.setLayoutParams(lp);
                // Ids run 0 to count - 1, so checkedId is also the child index used by getChildAt.
                button.setId(i);
                if (colors == null) {
                    button.setBackgroundResource(bgId);
                } else {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot
                    // parse.
                    button.setBackgroundColor(Color.parseColor(colors[i].toString()));
                }
                radioGroup.addView(button);
            }

            radioGroup.setOnCheckedChangeListener(this);

            // Runs after the group's pending layout, when buttons have screen positions.
            radioGroup.post(new ContentChooseCheckRunnable(this));

            a.recycle();
        }
    }

    void moveArrowTo(int position) {
        View view = radioGroup.getChildAt(position);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Example: a button at screen x 300 and 200 px wide centers at 400; an arrow 40 px wide
        // gives 380; a first-button offset of 20 gives 360.
        int toX = location[0] + view.getWidth() / 2;
        View arrow = findViewById(R.id.arrow);
        toX = toX - arrow.getWidth() / 2;
        toX = toX - getOffsetW();

        TranslateAnimation animation = new TranslateAnimation(arrowX, toX, 0, 0);
        animation.setDuration(200);
        animation.setFillBefore(true);
        // TranslateAnimation moves only the drawing, so fill-after keeps the arrow shown at its
        // end position.
        animation.setFillAfter(true);

        arrow.startAnimation(animation);
        arrowX = toX;
        selectedPosition = position;
        if (listener != null)
            listener.onContentChoose(this, selectedPosition); //返回选中position

        requestLayout();
    }

    int getOffsetW() {
        // A first button at screen x 0 leaves the cache at 0, so it is read again on each call.
        if (offsetWCache > 0) {
            return offsetWCache;
        } else {
            View view = radioGroup.getChildAt(0);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            offsetWCache = location[0];
            return offsetWCache;
        }
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        moveArrowTo(checkedId);
    }

    /**
     * Called on every check change, including checks made from code.
     */
    public void setOnItemSelectedListener(OnContentChooseListener listener) {
        this.listener = listener;
    }
}
