/*
 * Backs the friend list and its letter side bar. getPositionForSection scans for the first model
 * whose sort letters start with a given char. getView runs the same scan to show the letter header
 * only on that first row, so the list must be grouped by letter to get one header per group.
 * updateList swaps in a new list and redraws.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.SortModel;

import java.util.List;

/**
 * Friends sorted by letter; the first friend of each letter shows the letter above the name.
 */
public class SortModelAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Held by reference and replaced whole by updateList, so changes made to the caller's list
	 * show up on the next redraw.
	 */
	private List<SortModel> list;

	public SortModelAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	public void updateList(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/** The first position filed under the letter with this char code, or -1 when there is none. */
	public int getPositionForSection(int section) {
		// Linear scan: each call costs up to the list size, and getView makes one call per row
		// shown.
		for (int i = 0; i < list.size(); i++) {
			// Only the first char is compared, so every model needs non-empty sort letters.
			if (list.get(i).getSortLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
		}
		SortModel model = list.get(position);
		TextView letter = (TextView) view.findViewById(R.id.catalog);
		letter.setText(model.getSortLetters());
		// With letters A, A, B: position 1 finds A at 0, so its header is hidden; position 2 is
		// the first B and shows it.
		boolean first = position == getPositionForSection(model.getSortLetters().charAt(0));
		// GONE keeps headerless rows compact; both states must be set because a recycled view
		// keeps the last one.
		letter.setVisibility(first ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.name)).setText(model.getName());
		return view;
	}
}
