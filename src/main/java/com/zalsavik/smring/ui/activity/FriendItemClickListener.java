/*
 * Handles taps on MyFriendActivity's friend list by reading the tapped row from the activity's
 * adapter and showing its name in a short toast.
 */
package com.zalsavik.smring.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalsavik.smring.beans.SortModel;

/**
 * A tapped friend shows the friend's name.
 */
class FriendItemClickListener implements AdapterView.OnItemClickListener {

	final MyFriendActivity activity;

	FriendItemClickListener(MyFriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter's current list; the cast needs every item of that adapter
		// to be a SortModel.
		Toast.makeText(activity, ((SortModel) activity.adapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
	}
}
