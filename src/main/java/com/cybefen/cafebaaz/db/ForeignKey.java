/*
 * Holds a reference to a row as an id plus a DbData object. getObject loads the row into that
 * object on first use, and again after setId. When the id is not positive, getObject saves the
 * object instead and takes over its id.
 */
package com.cybefen.cafebaaz.db;

public class ForeignKey<D extends DbData> {
	private int id;
	private boolean fetched;
	private D dbData;

	public ForeignKey(int id, D dbData) {
		this.id = id;
		fetched = false;
		this.dbData = dbData;
	}

	public ForeignKey(D dbData) {
		fetched = true;
		id = dbData.getId();
		this.dbData = dbData;
	}

	public boolean exists() {
		// An id of 0 counts as missing, even though DbData.setId accepts 0.
		return id > 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		fetched = false;
	}

	public D getObject() {
		if (exists()) {
			if (!fetched) {
				this.dbData.setId(id);
				this.dbData.fetch();
				fetched = true;
			}
			return this.dbData;
		} else {
			this.dbData.save();
			fetched = true;
			id = this.dbData.getId();
			return this.dbData;
		}
	}
}
