/*
 * Pages through a fixed list of guide views, adding each one to the ViewPager when asked and
 * removing it when the pager drops it. The first page gets a Chinese or English guide image chosen
 * by device locale. The last page's start button, when present, opens RegisterActivity and
 * finishes the hosting activity. Each page view is itself the key object the pager tracks.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.activity.RegisterActivity;
import com.zalsavik.smring.util.DeviceUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> pages;

    private Activity activity;

    public ViewPagerAdapter(List<View> pages, Activity activity) {
        super();
        this.pages = pages;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches a view
        // to its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The image is found through the container, so the lookup works only after the first page
        // has been added to it.
        if (position == 0) {
            ImageView guideImage = (ImageView) container.findViewById(R.id.guide_a_iv);
            if (DeviceUtils.isChineseLocale(activity)) {
                guideImage.setImageResource(R.drawable.guide_a_zh);
            } else {
                guideImage.setImageResource(R.drawable.guide_a_en);
            }
        }
        if (position == pages.size() - 1) {
            Button button = (Button) container.findViewById(R.id.start_btn);
            if (button != null) {
                button.setOnClickListener(new GuideStartClickListener(this));
            }
        }
        return pages.get(position);
    }

    final void openRegisterActivity() {
        Intent it = new Intent(activity, RegisterActivity.class);
        // SINGLE_TOP reuses RegisterActivity if it is already on top, and finish removes this
        // activity from the back stack.
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(it);
        activity.finish();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }
}
