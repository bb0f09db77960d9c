package com.cybefen.cafebaaz.db;

public class ForeignKey<D extends DbData> {
	private int id;
	private boolean fetched;
	private D DbData;

	public ForeignKey(int id, D DbData) {
		this.id = id;
		fetched = false;
		this.DbData = DbData;
	}

	public ForeignKey(D DbData) {
		fetched = true;
		// Wrapping an existing object counts as already fetched.
		id = DbData.getId();
		this.DbData = DbData;
	}

	public boolean exists() {
		return id > 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		fetched = false;
	}

	/**
	 * An id of 0 or less counts as absent. In that case the wrapped object is saved, which inserts
	 * it, and its new id is adopted. A set id is fetched only once.
	 */
	public D getObject() {
		if (exists()) {
			if (!fetched) {
				this.DbData.setId(id);
				this.DbData.fetch();
				fetched = true;
			}
			return this.DbData;
		} else {
			this.DbData.save();
			fetched = true;
			id = this.DbData.getId();
			return this.DbData;
		}
	}
}
