/*
 * ORMLite row for a notification reminder. Color, app and category ids, count, the power flags,
 * vib and id are annotated columns, while icon, title, noticeMethodId and lightColorId are held in
 * memory only. The two getters derive their ids from color, power and vib and cache the result in
 * the field.
 */
package com.zalsavik.smring.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavik.smring.common.VibrateLevel;

/**
 * 通知提醒表
 */
@DatabaseTable
public class RemindNotice {
	/**
	 * Numeric columns start at -100 until loaded or assigned.
	 */
	@DatabaseField
	public byte color=-100;
	@DatabaseField
	public int appId=-100;
	@DatabaseField
	public byte catId=-100;
	@DatabaseField
	public int remindCount=-100;
	//添加新属性 必须同时修改得有以下方法
	@DatabaseField
	public boolean notificationPower;
	@DatabaseField
	public boolean power;
	public int icon;
	public String title;
	@DatabaseField
	public boolean vib;
	public int noticeMethodId;
	public int lightColorId;
	@DatabaseField(generatedId=true)
	public int id;
	
	
	
	public RemindNotice() {
	}

	/**
	 * Carries over every annotated column except id, so the copy's id is 0 until it is saved.
	 */
	public RemindNotice copyNew(int icon, String title, int noticeMethodId,
			int lightColorId) {
		RemindNotice remindNotice = new RemindNotice(icon,title,noticeMethodId,lightColorId);
		remindNotice.notificationPower = this.notificationPower;
		remindNotice.power = this.power;
		remindNotice.appId = this.appId;
		remindNotice.catId = this.catId;
		remindNotice.remindCount=this.remindCount;
		remindNotice.vib=this.vib;
		remindNotice.color=this.color;
		return remindNotice;
	}

	public RemindNotice(int icon, String title, int noticeMethodId,
			int lightColorId) {
		super();
		this.icon = icon;
		this.title = title;
		this.noticeMethodId = noticeMethodId;
		this.lightColorId = lightColorId;
	}

	
	/**
	 * Maps the ring color to a light id, e.g. RED to 1 and GREEN to 3; an unmatched color returns
	 * the previous lightColorId unchanged.
	 */
	public int getLightColorId() {
		switch (color) {
		case RingColor.RED:
			lightColorId=1;
			break;
		case RingColor.GREEN:
			lightColorId=3;
			break;
		case RingColor.YELLOW:
			lightColorId=2;
			break;
		case RingColor.BLUE:
			lightColorId=4;
			break;
		case RingColor.PURPLE:
			lightColorId=6;
			break;
		case RingColor.INDIGO:
			lightColorId=5;
			break;
		case RingColor.WHITE:
			lightColorId=0;
			break;
		default:
			break;
		}
		return lightColorId;
	}

	/**
	 * Power off gives 3. Power on with vib gives 0 when color equals the vibrate-only color and 2
	 * otherwise. Power on without vib gives 1.
	 */
	public int getNoticeMethodId() {
		if (!power) {
			noticeMethodId = 3;
		}else if (vib) {
			if (color == VibrateLevel.vibrateOnlyColor) {
				noticeMethodId=0;
			}else {
				noticeMethodId = 2;
			}
		}else {
			noticeMethodId = 1;
		}
		return noticeMethodId;
	}
	
	

}
