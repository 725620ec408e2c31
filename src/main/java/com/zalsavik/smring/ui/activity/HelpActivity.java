/*
 * Shows the help layout titled with the help string; the click handler switches on the view ID but
 * has no cases, so clicks do nothing.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.zalsavik.smring.R;

/**
 * 帮助界面
 *
 */
public class HelpActivity extends BaseActivity implements OnClickListener
{
    
    @Override
    public int getLayoutId()
    {
        return R.layout.activity_help;
    }
    
    @Override
    public void initViews()
    {
        setTitle(R.string.help);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        
        }
    }
}
