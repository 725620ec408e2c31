package com.zalsavik.smring.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.zalsavik.smring.common.VibrateLevel;

/**
 * 通知提醒表
 */
@DatabaseTable
public class RemindNotice {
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

	
	public int getLightColorId() {
		switch (color) {
		case 1:
			lightColorId=1;
			break;
		case 2:
			lightColorId=3;
			break;
		case 3:
			lightColorId=2;
			break;
		case 4:
			lightColorId=4;
			break;
		case 5:
			lightColorId=6;
			break;
		case 6:
			lightColorId=5;
			break;
		case 7:
			lightColorId=0;
			break;
		default:
			break;
		}
		return lightColorId;
	}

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
