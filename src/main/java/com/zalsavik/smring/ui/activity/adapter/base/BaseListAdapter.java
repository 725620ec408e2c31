/*
 * Shared base for list adapters that hold a replaceable List<T>, the context and a LayoutInflater
 * built from it, leaving getView to subclasses.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> items;
	protected Context context;
	protected LayoutInflater inflater;

	public BaseListAdapter(Context context) {
		this.context = context;
		if (this.context != null) {
			inflater = LayoutInflater.from(this.context);
		}
	}

	public void setItems(List<T> items) {
		this.items = items;
		// Replacing the list triggers notifyDataSetChanged so attached views redraw against the
		// new items.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions and a null list return null here rather than throwing.
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
