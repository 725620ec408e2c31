/*
 * Forwards a delete-button click to the RemindNoticeAdapter's callback with the position and row
 * view captured when the row was bound. When the adapter holds no callback it logs a warning and
 * does nothing.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.util.Log;
import android.view.View;

class RemindDeleteClickListener implements View.OnClickListener {

    final RemindNoticeAdapter adapter;

    private final int position;
    private final View itemView;

    RemindDeleteClickListener(RemindNoticeAdapter adapter, int position, View itemView){
        this.adapter = adapter;
        this.position = position;
        this.itemView = itemView;
    }

	@Override
	public void onClick(View v) {
		if(adapter.listener == null){
			Log.w("AppListAdapter", "RemindNotice Callback is null");
			return;
		}else{
			adapter.listener.onDeleteClick(position, itemView);
		}
	}
}
