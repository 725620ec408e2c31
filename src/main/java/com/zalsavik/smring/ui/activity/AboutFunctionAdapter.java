/*
 * Binds each about-menu item to a row view: the item's title goes into the row's text view and its
 * icon resource into the row's image view.
 */
package com.zalsavik.smring.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.ui.activity.adapter.base.ItemListAdapter;

import java.util.List;

/**
 * The rows of the about menu.
 */
class AboutFunctionAdapter extends ItemListAdapter<AboutFunctionItem> {
	final AboutFunctionActivity activity;

	AboutFunctionAdapter(Context context, AboutFunctionActivity activity, int layoutRes, List<AboutFunctionItem> items) {
		super(context, layoutRes, items);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; otherwise the row layout is inflated without
		// attaching it to the parent, because the list attaches the returned view itself.
		View view = convertView != null ? convertView : inflater.inflate(layoutRes, parent, false);
		AboutFunctionItem item = items.get(position);
		((TextView) view.findViewById(R.id.item_title)).setText(item.title);
		((ImageView) view.findViewById(R.id.item_icon)).setImageResource(item.iconRes);
		return view;
	}
}
