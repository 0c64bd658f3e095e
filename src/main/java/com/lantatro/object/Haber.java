/*
 * Plain data holder for one news post: an id, an image url, a title and a date, each set and read
 * through its own accessor with no checks.
 */
package com.lantatro.object;

import java.util.Date;

/**
 * One news post as the lists show it.
 */
public class Haber {
	private String id;
	private String imgUrl;
	private String pageTitle;
	private Date date;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
