/*
 * Serializable record of one anti-lost event. It holds a time string and message text. Equality
 * and hash use the time alone, so the record manager treats two records with the same time as one.
 */
package com.zalsavik.smring.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

public class AntilostRecord implements Serializable{
	private static final long serialVersionUID = 1L;
	private String antilostTime;
	private String msgs;
	public AntilostRecord(String antilostTime, String msgs) {
		super();
		this.antilostTime = antilostTime;
		this.msgs = msgs;
	}
	@Override
	public boolean equals(Object o) {
		// The message is ignored, so a record with the same time but different text counts as
		// equal. TextUtils.equals also treats two null times as equal.
		return o != null && o instanceof AntilostRecord
				&& TextUtils.equals(getAntilostTime(), ((AntilostRecord) o).getAntilostTime());
	}
	public String getAntilostTime() {
		return antilostTime;
	}

	public String getMsgs() {
		return msgs;
	}

	@Override
	public int hashCode() {
		// Depends only on the time characters, so records equal by time share a hash.
		return Arrays.hashCode(getAntilostTime().toCharArray());
	}

	public void setAntilostTime(String antilostTime) {
		this.antilostTime = antilostTime;
	}

	public void setMsgs(String msgs) {
		this.msgs = msgs;
	}

	@Override
	public String toString() {
		return "AntilostRecord [antilostTime=" + antilostTime + ", msgs=" + msgs + "]";
	}
	
}
