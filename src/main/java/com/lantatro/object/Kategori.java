package com.lantatro.object;

/**
 * One category, or one fixed row of a list screen.
 */
public class Kategori {
	private int id;
	private String title;
	private String objectId;

	public Kategori(int id, String title, String objectId) {
		this.id = id;
		this.title = title;
		this.objectId = objectId;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getObjectId() {
		return objectId;
	}
}
