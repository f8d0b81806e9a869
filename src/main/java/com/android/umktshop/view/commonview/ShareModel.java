/*
 * Holds the share's text, title, link, image address and one flag, with no checks. Unset strings
 * stay null and the flag stays false.
 */
package com.android.umktshop.view.commonview;

/**
 * What ShareDialog.initShareParams shares: text, title, link, image and whether the Sina Weibo
 * post also carries the text.
 */
public class ShareModel {

	private String text;
	private String title;
	private String url;
	private String imageUrl;
	/**
	 * Stays false until setSinaContentIsShow(true) is called.
	 */
	private boolean sinaContentIsShow;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean getSinaContentIsShow() {
		return sinaContentIsShow;
	}

	public void setSinaContentIsShow(boolean sinaContentIsShow) {
		this.sinaContentIsShow = sinaContentIsShow;
	}
}
