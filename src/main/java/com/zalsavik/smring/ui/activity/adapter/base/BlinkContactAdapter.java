/*
 * Lists chosen contacts, each row showing the contact's name, photo and a light button whose
 * background reflects the contact's stored color. A press on the light button goes through a
 * BlinkContactClickListener, which passes the row position and row view to the
 * BlinkContactCallback given at construction. The list is kept as passed, and a null list counts
 * as empty.
 */
package com.zalsavik.smring.ui.activity.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalsavik.smring.R;
import com.zalsavik.smring.beans.ChooseContact;
import com.zalsavik.smring.beans.SupportedColor;
import com.zalsavik.smring.ui.custom.RoundedImageView;
import com.zalsavik.smring.util.ImageUtils;

import java.util.List;

public class BlinkContactAdapter extends BaseAdapter {

	private Context context;
	private List<ChooseContact> chooseContacts;
	
	BlinkContactCallback listener;

	/**
	 * chooseContacts arrives as a raw List, so it must hold ChooseContact objects or getView fails
	 * with a cast error.
	 */
	public BlinkContactAdapter(Context context, BlinkContactCallback listener, List chooseContacts) {
		this.context = context;
		this.listener = listener;
		this.chooseContacts = chooseContacts;
	}

	@Override
	public int getCount() {
		return chooseContacts == null ? 0 : chooseContacts.size();
	}

	@Override
	public Object getItem(int position) {
		return chooseContacts == null ? null : chooseContacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BlinkContactViewHolder holder;
		if (convertView == null) {
			holder = new BlinkContactViewHolder(this);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_contact, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.photo = (RoundedImageView) convertView.findViewById(R.id.contact_photo);
			holder.lightButton = (ImageButton) convertView.findViewById(R.id.contact_light);

			convertView.setTag(holder);
			// This list hides the row layout's telephone view and shows its light button; doing it
			// once at inflation is enough because no bind changes either view.
			convertView.findViewById(R.id.telephone).setVisibility(View.GONE);
			convertView.findViewById(R.id.contact_light).setVisibility(View.VISIBLE);
		} else {
			holder = (BlinkContactViewHolder) convertView.getTag();
		}
		
		if (chooseContacts != null) {
			// The name is set only when both the contact and its name exist; otherwise the row
			// keeps the text it already had.
			if(chooseContacts.get(position).getContact() != null && chooseContacts.get(position).getContact().getName() != null){
				holder.name.setText(chooseContacts.get(position).getContact().getName());
			}
			if(chooseContacts.get(position).getContact() != null && chooseContacts.get(position).getContact().getPhoto() != null){
				String photoStr = chooseContacts.get(position).getContact().getPhoto();
				Log.d("BlinkContactAdapter", "photoStr:"+photoStr);
				// ImageUtils.loadContactPhoto turns the stored photo string into the bitmap placed
				// in the rounded image view.
				Bitmap pic = ImageUtils.loadContactPhoto(context, photoStr);
				holder.photo.setImageBitmap(pic);
			}
			// Every bind sets the background and click listener, so a recycled row keeps none of
			// its earlier ones.
			if(chooseContacts.get(position) != null){
				// Red is the fallback when getColorRes returns -1 for the stored color, such as 0.
				int lightColor = R.drawable.list_lighting_red;
				int colorNum = chooseContacts.get(position).getColor();
				if(SupportedColor.getInstance().getColorRes(colorNum)!=-1){
					lightColor = SupportedColor.getInstance().getColorRes(colorNum);
				}
				holder.lightButton.setBackgroundResource(lightColor);
				// The listener captures this position and row view, so the callback learns which
				// row's light was pressed.
				holder.lightButton.setOnClickListener(new BlinkContactClickListener(this,position, convertView));
			}
		}
		
		return convertView;
	}
}
