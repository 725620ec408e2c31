/*
 * Shows a list of AntilostRecord entries, one row per record with its message and time, and hides
 * the divider under the last row. The list reference given to the constructor is kept as is, and a
 * null list counts as empty. Inflated rows cache their two text views in an
 * AntilostRecordViewHolder kept as the row's tag, so each bind only sets text.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.AntilostRecord;

import java.util.List;

public class AntilostRecordAdapter extends BaseAdapter {

	private static final String TAG = AntilostRecordAdapter.class.getSimpleName();
	
	private Context context;
	private List<AntilostRecord> records;

	public AntilostRecordAdapter(Context context, List<AntilostRecord> records) {
		this.context = context;
		this.records = records;
	}

	/**
	 * Returns null for a null list; otherwise List.get bounds the position and throws when it is
	 * out of range.
	 */
	public AntilostRecord getRecord(int position) {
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
		AntilostRecordViewHolder holder;
		if (convertView == null) {
			holder = new AntilostRecordViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_antilost_record, null);
			holder.msg = (TextView) convertView.findViewById(R.id.record_msg);
			holder.time = (TextView) convertView.findViewById(R.id.record_time);
			convertView.setTag(holder);
		} else {
			holder = (AntilostRecordViewHolder) convertView.getTag();
		}

		if (records != null) {
			AntilostRecord record = records.get(position);
			if (record != null) {
				holder.time.setText(record.getAntilostTime());
				holder.msg.setText(record.getMsgs());
			}
			
			// GONE removes the last row's divider and its space; every other row restores it,
			// because a recycled row may have been the last one before.
			if(position==records.size()-1){
				convertView.findViewById(R.id.divider).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
}
