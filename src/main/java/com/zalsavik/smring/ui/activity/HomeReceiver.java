/*
 * Broadcast receiver for HomeActivity that logs each action. It maps ring certification,
 * disconnection, battery and charger broadcasts onto message 1 of the activity's handler.
 */
package com.zalsavik.smring.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 接受后台消息的Receiver
 */

class HomeReceiver extends BroadcastReceiver {

    final HomeActivity activity;

    HomeReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("HomeActivity", "BroadcastReceiver ACTION: " + action);
        
        //连接成功
        if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
            // Every handled event sends the same code 1, so the handler cannot tell which one
            // happened. Plain connection events and unknown actions send nothing.
            activity.handler.sendEmptyMessage(1);
        } else if (action.equals("com.zalsavik.smring.ACTION_CONNECTED")) {
            // 连接事件不作处理
        } else if (action.equals("com.zalsavik.smring.ACTION_DISCONNECTED")) {
            activity.handler.sendEmptyMessage(1);
        } else if (action.equals("com.zalsavik.smring.ACTION_CERTIFIED")) {
            activity.handler.sendEmptyMessage(1);
        } else if (action.equals("com.zalsavik.smring.ACTION_BATTERY_LEVEL_UPDATE")) {
            activity.handler.sendEmptyMessage(1);
        } else if (action.equals("com.zalsavik.smring.ACTION_CHARGER_STATUS_UPDATE")) {
            activity.handler.sendEmptyMessage(1);
        }
    }
}
