/*
 * Shows a five-page introduction in a ViewPager with a row of indicator images. onCreate calls
 * initPages before initIndicators, and that order is required because the indicator array is sized
 * from the page list. The indicator of the selected page is disabled and all others are enabled,
 * so the enabled state alone marks which page is shown; onPageSelected keeps this in step as the
 * user swipes.
 */
package com.zalsavik.smring.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.activity.adapter.base.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener
{
    
    private ViewPager viewPager = null; // 引导页面
    
    private ViewPagerAdapter pagerAdapter = null; // 适配器
    
    private List<View> pages = null; // 引导页
    
    private ImageView[] indicators = null; // 引导灯底
    
    /**
     * Index of the indicator that is currently disabled, i.e. the page shown.
     */
    private int currentPage = 0; // 当前页索引
                                
    private void initPages()
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        pages = new ArrayList<View>();
        pages.add(layoutInflater.inflate(R.layout.activity_guide_one, null));
        pages.add(layoutInflater.inflate(R.layout.activity_guide_two, null));
        pages.add(layoutInflater.inflate(R.layout.activity_guide_three, null));
        pages.add(layoutInflater.inflate(R.layout.activity_guide_four, null));
        pages.add(layoutInflater.inflate(R.layout.activity_guide_five, null));
        
        pagerAdapter = new ViewPagerAdapter(pages, this);
        
        viewPager = (ViewPager)findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }
    
    private void selectIndicator(int position)
    {
        // 检查当前索引是否有效
        if (position < 0 || position > pages.size() - 1 || currentPage == position)
        {
            return;
        }
        indicators[position].setEnabled(false);
        indicators[currentPage].setEnabled(true);
        currentPage = position;
    }
    
    private void initIndicators()
    {
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ll);
        
        // The indicator row needs at least as many ImageView children as there are pages, because
        // child i is paired with page i.
        indicators = new ImageView[pages.size()];
        
        for (int i = 0; i < pages.size(); i++)
        {
            indicators[i] = (ImageView)linearLayout.getChildAt(i); // 得到当前导航图标
            indicators[i].setEnabled(true); // 设为未选中
        }
        
        // 设第一个指示器为选中状态
        currentPage = 0;
        // Page 0 starts selected, matching the ViewPager's initial page.
        indicators[currentPage].setEnabled(false);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        
        initPages(); // 初始化ViewPager
        initIndicators(); // 初始化导航灯底
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }
    
    @Override
    public void onPageSelected(int position)
    {
        // Only page selection updates the indicators; the scroll callbacks above do nothing.
        selectIndicator(position);
    }
}
