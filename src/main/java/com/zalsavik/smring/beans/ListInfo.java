/*
 * Holds a title paired with a right-side title.
 */
package com.zalsavik.smring.beans;

public class ListInfo {
	public ListInfo(String title, String rightTitle) {
		this.title = title;
		this.rightTitle = rightTitle;
	}
	public String title;
	public String rightTitle;
}
