/*
 * Serializable log entry for one emergency message: send time, receiver name and number, sender
 * name and number, and message text. Identity rests on send time, receiver number and message
 * only. The names and the sender number can therefore change without making a different record.
 */
package com.zalsavik.smring.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class EmergencyRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * The manager sorts records by comparing this field as text. The order only follows time while
	 * every record keeps the same fixed-width format.
	 */
	private String sendTime;
	private String receiverName;
	private String receiverNumber;
	private String fromName;
	private String fromNumber;
	private String msgs;
	public EmergencyRecord(String time, String name, String number,String fromName,String fromNumber,String msgs) {
		this.sendTime = time;
		this.receiverName = name;
		this.receiverNumber = number;
		this.fromName = fromName;
		this.fromNumber = fromNumber;
		this.msgs = msgs;
	}

	@Override
	public boolean equals(Object o) {
		// One message to one receiver at one time; the manager's duplicate check and delete match on
		// these.
		return o instanceof EmergencyRecord && TextUtils.equals(sendTime, ((EmergencyRecord) o).sendTime)
				&& TextUtils.equals(receiverNumber, ((EmergencyRecord) o).receiverNumber)
				&& TextUtils.equals(msgs, ((EmergencyRecord) o).msgs);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal records share a hash.
		// Arrays.hashCode accepts null elements.
		return Arrays.hashCode(new Object[] { sendTime, receiverNumber, msgs });
	}

	public String getFromName() {
		return fromName;
	}
	
	public String getFromNumber() {
		return fromNumber;
	}

	public String getMsgs() {
		return msgs;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverNumber() {
		return receiverNumber;
	}

	public String getSendTime() {
		return sendTime;
	}
	
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}

	public void setFromNumber(String fromNumber) {
		this.fromNumber = fromNumber;
	}

	public void setMsgs(String msgs) {
		this.msgs = msgs;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}

	public void setReceiverNumber(String receiverNumber) {
		this.receiverNumber = receiverNumber;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

}
