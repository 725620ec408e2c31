/*
 * Shows sent emergency records, one row per record with receiver name, receiver number, send time
 * and message, and hides the divider under the last row. The record list is held as passed, and a
 * null list counts as empty. Rows cache their four text views in an EmergencyRecordViewHolder kept
 * as the row tag, so each bind only sets text.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.EmergencyRecord;

import java.util.List;

public class EmergencyRecordAdapter extends BaseAdapter {

	private static final String TAG = EmergencyRecordAdapter.class
			.getSimpleName();

	private Context context;


	private EmergencyRecordCallback callback;
	private List<EmergencyRecord> records;

	public EmergencyRecordAdapter(Context context,
			EmergencyRecordCallback callback, List<EmergencyRecord> records) {
		this.context = context;
		this.callback = callback;
		this.records = records;
	}


	/**
	 * Returns null for a null list; otherwise List.get bounds the position.
	 */
	public EmergencyRecord getRecord(int position) {
		return records == null ? null : records.get(position);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmergencyRecordViewHolder holder;
		if (convertView == null) {
			holder = new EmergencyRecordViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_emergency_record, null);
			holder.msg = (TextView) convertView.findViewById(R.id.record_msg);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			holder.name = (TextView) convertView.findViewById(R.id.record_name);
			holder.tel = (TextView) convertView.findViewById(R.id.record_tel);
			convertView.setTag(holder);
		} else {
			holder = (EmergencyRecordViewHolder) convertView.getTag();
		}

		if (records != null) {
			EmergencyRecord record = records.get(position);
			if (record != null) {
				// An empty receiver name or the text "null" leaves the name view as it was;
				// number, time and message are set for every non-null record.
				if (!TextUtils.isEmpty(record.getReceiverName())
						&& !"null".equals(record.getReceiverName())) {
					holder.name.setText(record.getReceiverName());
				}
				holder.tel.setText(record.getReceiverNumber());
				holder.time.setText(record.getSendTime());
				holder.msg.setText(record.getMsgs());
			}

			// With five records only position 4 hides its divider with GONE; positions 0 to 3 show
			// it again, which matters when a recycled last row is reused higher up.
			if (position == records.size() - 1) {
				convertView.findViewById(R.id.divider).setVisibility(
						View.GONE);
			} else {
				convertView.findViewById(R.id.divider).setVisibility(
						View.VISIBLE);
			}
		}
		return convertView;
	}
}
