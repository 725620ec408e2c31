/*
 * ORMLite table bean holding an emergency phone number and help text; both fields are static, so
 * every instance and its getters and setters share one value pair.
 */
package com.zalsavik.smring.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class EmergencyInfo {
	@DatabaseField(generatedId=true)
	public int id;
	
	@DatabaseField
	public static String PhoneNum;//电话号码
	@DatabaseField
	public static String HelpMessage;//短信
	
	
	public String getHelpMessage() {
		return HelpMessage;
	}
	public String getPhoneNum() {
		return PhoneNum;
	}
	public void setHelpMessage(String helpMessage) {
		HelpMessage = helpMessage;
	}
	public void setPhoneNum(String phoneNum) {
		PhoneNum = phoneNum;
	}
	
}
