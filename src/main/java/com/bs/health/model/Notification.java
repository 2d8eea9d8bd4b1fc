/*
 * Serializable holder for a notification's two titles, an image id and a URL, all strings; with no
 * serialVersionUID declared, the JVM derives one from the class shape.
 */
package com.bs.health.model;

import java.io.Serializable;

public class Notification implements Serializable{
	private String mainTitle;
	private String subTitle;
	private String imageViewId;
	private String URL;
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getImageViewId() {
		return imageViewId;
	}
	public void setImageViewId(String imageViewId) {
		this.imageViewId = imageViewId;
	}
	public String getMainTitle() {
		return mainTitle;
	}
	public void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String url) {
		// The parameter is the lower-case url, so the bare URL on the left is the field.
		URL = url;
	}
}
