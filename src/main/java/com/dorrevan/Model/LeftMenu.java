/*
 * Holds a left menu entry's title and int image value, set by the constructor.
 */
package com.dorrevan.Model;

public class LeftMenu {
	String title;
	int titleImg;
	
	public LeftMenu(String title, int titleImg) {
		this.title = title;
		this.titleImg = titleImg;
	}

	public String getTitle() {
		return title;
	}

	public int getTitleImg() {
		return titleImg;
	}

}
