/*
 * Pages through a list of image paths, one MatrixImageView per page, each loaded through the
 * shared ImageLoader with a stub while loading, an error image on failure and memory-only caching.
 * Each page's image gets this pager as its moving listener, so onStart and onEnd from the image
 * switch paging interception off and back on while the image is dragged or zoomed. The single-tap
 * listener is read when a page is built, so it has to be set before the adapter creates pages.
 */
package com.zalsavik.smring.ui.camera;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.camera.imageloader.BitmapDisplayer;
import com.zalsavik.smring.ui.camera.imageloader.DisplayOptions;
import com.zalsavik.smring.ui.camera.imageloader.DisplayOptionsBuilder;
import com.zalsavik.smring.ui.camera.imageloader.ImageLoader;

import java.util.List;

public class AlbumViewPager extends ViewPager implements TouchListener {

    /**
     * While true, onInterceptTouchEvent declines every event, so the child image keeps the gesture
     * instead of the pager turning the page.
     */
    private boolean touchBlocked = false;
    private OnPlayVideoListener playVideoListener;
    OnChangeListener singleTapListener;
    ImageLoader imageLoader;
    DisplayOptions displayOptions;

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageLoader = ImageLoader.getInstance(context);
        displayOptions = new DisplayOptionsBuilder()
                .showStubImage(R.drawable.ic_stub)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .displayer(new BitmapDisplayer())
                .build();
    }

    @Override
    public void onStart() {
        touchBlocked = true;
    }

    @Override
    public void onEnd() {
        touchBlocked = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchBlocked)
            return false;
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnPlayVideoListener(OnPlayVideoListener listener) {
        playVideoListener = listener;
    }

    public void setOnSingleTapListener(OnChangeListener listener) {
        singleTapListener = listener;
    }

    public class ViewPagerAdapter extends PagerAdapter {

        private List<String> items;

        public ViewPagerAdapter(List items) {
            this.items = items;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager drop and rebuild every page on
            // notifyDataSetChanged, so a changed list shows fresh pages.
            return POSITION_NONE;
        }

        @SuppressWarnings({"ConstantConditions", "ResourceType"})
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added by hand; the view itself is returned
            // as the page key, matching the identity check in isViewFromObject and the removal in
            // destroyItem.
            View view = inflate(getContext(), R.layout.item_album_pager, null);
            container.addView(view);
            assert view != null;
            MatrixImageView image = (MatrixImageView) view.findViewById(R.id.image);
            image.setOnMovingListener(AlbumViewPager.this);
            image.setOnSingleTapListener(singleTapListener);
            String item = items.get(position);
            view.setTag(item);
            imageLoader.displayImage(item, image, displayOptions);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
