/*
 * Forwards a light-button click to the adapter's callback with the position and row view captured
 * at bind time; a null callback only logs a warning.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.util.Log;
import android.view.View;

class BlinkContactClickListener implements View.OnClickListener {

    final BlinkContactAdapter adapter;

    private final int position;
    private final View itemView;

    BlinkContactClickListener(BlinkContactAdapter adapter, int position, View itemView){
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

	@Override
	public void onClick(View v) {
		// The adapter's field is read at click time, so a callback assigned after binding is still
		// used.
		if(adapter.listener == null){
			Log.w("BlinkContactAdapter", "RemindNotice Callback is null");
			return;
		}else{
			adapter.listener.onLightClick(position, itemView);
			Log.d("BlinkContactAdapter", "position:"+position+",mConvertView:"+itemView);
		}
	}
}
