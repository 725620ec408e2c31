/*
 * Binds a list of ApplicationConfig entries to rows showing each supported app's icon and label,
 * with a divider under every row but the last. It takes its item list, context and inflater from
 * BaseListAdapter, so items come from setItems. Each inflated row's views are cached in an
 * AddAppViewHolder stored as the row's tag.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SupportedApplications;

@SuppressLint("NewApi")
public class AddAppAdapter<T> extends BaseListAdapter<T> {

	private final String tag = "com.zalsavik.smring.ui.activity.adapter.base.AddAppAdapter";

	private ApplicationConfig appConfig;

	private AddAppListener listener;

	public AddAppAdapter(Context context, AddAppListener listener) {
		super(context);
		this.listener = listener;
	}

	private AddAppViewHolder holder;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			View view = inflater.inflate(R.layout.item_add_app, null);
			holder = new AddAppViewHolder(this);
			holder.label = (TextView) view.findViewById(R.id.tv_title);
			holder.icon = (ImageView) view.findViewById(R.id.img);
			holder.checkBox = (CheckedTextView) view.findViewById(R.id.addapp_cb);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (AddAppViewHolder) convertView.getTag();
		}

		// Items are cast to ApplicationConfig whatever T is, so the list must hold that type; both
		// icon and label are looked up from its package name.
		appConfig = (ApplicationConfig) items.get(position);
		holder.icon.setImageDrawable(SupportedApplications.getAppIcon(context, appConfig.getPkg()));
		holder.label.setText(SupportedApplications.getApplicationLabelRes(appConfig.getPkg()));

		// With three items only position 2 hides its divider, and INVISIBLE keeps the divider's
		// space; every other row sets it visible again in case it is a recycled last row.
		if (position == items.size() - 1) {
			convertView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		} else {
			convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
		}

		return convertView;
	}

}
