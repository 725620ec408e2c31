/*
 * Lists configured reminder apps, showing each app's icon, label, a delete button and a light
 * button colored by the app's stored color. It builds on BaseListAdapter, so items come from
 * setItems and are cast to ApplicationConfig. Each bind attaches fresh light and delete listeners
 * that report the position and row view to the RemindNoticeCallback. The first row, when its label
 * reads "PHONE", also gets a layout click listener and a visible arrow.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ApplicationConfig;
import com.zalsavik.smring.beans.SupportedApplications;
import com.zalsavik.smring.beans.SupportedColor;

@SuppressLint("NewApi")
public class RemindNoticeAdapter<T> extends BaseListAdapter<T> {

	 private final String tag = "AppListAdapter";

	private ApplicationConfig appConfig;

	RemindNoticeCallback listener;

	public RemindNoticeAdapter(Context context, RemindNoticeCallback listener) {
		super(context);
		this.listener = listener;
	}

	private RemindNoticeViewHolder holder;

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			View view = inflater.inflate(R.layout.item_remind_notice, null);
			
			holder = new RemindNoticeViewHolder(this);
			holder.label = (TextView) view.findViewById(R.id.tv);
			holder.icon = (ImageView) view.findViewById(R.id.img);
			holder.lightButton = (ImageButton) view.findViewById(R.id.light);
			holder.deleteButton = (ImageButton) view.findViewById(R.id.del);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow_iv);
			holder.layout = (RelativeLayout) view.findViewById(R.id.remind_rlay);
			view.setTag(holder);
			convertView = view;
		} else {
			holder = (RemindNoticeViewHolder) convertView.getTag();
		}
		
		appConfig = (ApplicationConfig) items.get(position);
		if(appConfig != null){
			holder.icon.setImageDrawable(SupportedApplications.getAppIcon(context, appConfig.getPkg()));
			holder.label.setText(SupportedApplications.getApplicationLabelRes(appConfig.getPkg()));
			// getColorRes maps the config's color number to the drawable resource used as the
			// button background.
			holder.lightButton.setBackgroundResource(SupportedColor.getInstance().getColorRes(appConfig.getColor()));
			
			holder.lightButton.setOnClickListener(new RemindLightClickListener(this, position, convertView));
			holder.deleteButton.setOnClickListener(new RemindDeleteClickListener(this, position, convertView));
			// The label was set just above from the package, so this test checks position 0
			// against the text the row now shows.
			if(position == 0 && holder.label.getText().equals("PHONE")){
				holder.layout.setOnClickListener(new RemindLayoutClickListener(this, position));
			}
			
			// Every other row hides the arrow with INVISIBLE, which also clears it from a recycled
			// first row.
			holder.arrow.setVisibility(position == 0 && holder.label.getText().equals("PHONE")?View.VISIBLE:View.INVISIBLE);
		}
		return convertView;
	}

}
