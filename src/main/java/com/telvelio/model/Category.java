/*
 * Holds one category's id, name and new flag, all filled in through setters; only the id can be
 * read back, and the name comes out through toString.
 */
package com.telvelio.model;

/**
 * A row of the category table, as KBDataSource reads it.
 */
public class Category {

	private long id;
	private String name;
	private boolean isNew;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	/**
	 * The main screen's list shows a category by this text.
	 */
	@Override
	public String toString() {
		return name;
	}
}
