package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;

import java.util.List;

/**
 * A list adapter whose rows are all inflated from one layout.
 */
public abstract class ItemListAdapter<T> extends BaseListAdapter<T> {
	protected final int layoutRes;

	public ItemListAdapter(Context context, int layoutRes, List<T> items) {
		super(context);
		this.layoutRes = layoutRes;
		this.items = items;
	}
}
