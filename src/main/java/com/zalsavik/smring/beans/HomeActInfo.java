/*
 * ORMLite table bean holding a battery level and reminder counts for WeChat, phone, email, SMS,
 * system and a total. Every counter is static, so all instances and their getters and setters read
 * and write one shared set of values.
 */
package com.zalsavik.smring.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class HomeActInfo {
	/**
	 * Row key assigned by ORMLite on insert.
	 */
	@DatabaseField(generatedId=true)
	public int id;
	
	@DatabaseField
	public static int BATTERY_VOLUME;
	@DatabaseField
	public static int WECHAT_REMIND_NUM;
	@DatabaseField
	public static int PHONE_REMIND_NUM;
	@DatabaseField
	public static int EMAIL_REMIND_NUM;
	@DatabaseField
	public static int SMS_REMIND_NUM;
	@DatabaseField
	public static int SYSTEM_REMIND_NUM;
	/**
	 * Set only through its own setter; nothing here derives it from the other counts.
	 */
	@DatabaseField
	public static int SUM_REMIND_NUM;
	
	public int getBatteryVolume() {
		return BATTERY_VOLUME;
	}
	public int getEmailRemindNum() {
		return EMAIL_REMIND_NUM;
	}
	public int getPhoneRemindNum() {
		return PHONE_REMIND_NUM;
	}
	public int getSmsRemindNum() {
		return SMS_REMIND_NUM;
	}
	public int getSumRemindNum() {
		return SUM_REMIND_NUM;
	}
	public int getSystemRemindNum() {
		return SYSTEM_REMIND_NUM;
	}
	public int getWechatRemindNum() {
		return WECHAT_REMIND_NUM;
	}
	public void setBatteryVolume(int batteryVolume) {
		BATTERY_VOLUME = batteryVolume;
	}
	public void setEmailRemindNum(int emailRemindNum) {
		EMAIL_REMIND_NUM = emailRemindNum;
	}
	public void setPhoneRemindNum(int phoneRemindNum) {
		PHONE_REMIND_NUM = phoneRemindNum;
	}
	public void setSmsRemindNum(int smsRemindNum) {
		SMS_REMIND_NUM = smsRemindNum;
	}
	public void setSumRemindNum(int sumRemindNum) {
		SUM_REMIND_NUM = sumRemindNum;
	}
	public void setSystemRemindNum(int systemRemindNum) {
		SYSTEM_REMIND_NUM = systemRemindNum;
	}
	public void setWechatRemindNum(int wechatRemindNum) {
		WECHAT_REMIND_NUM = wechatRemindNum;
	}
}
