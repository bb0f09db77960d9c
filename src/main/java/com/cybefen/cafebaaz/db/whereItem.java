/*
 * Carries a where clause with ? placeholders and its matching argument array, which DbData builds
 * and passes to query and delete; both are null when there are no conditions.
 */
package com.cybefen.cafebaaz.db;

class whereItem {
	private String whereString = null;
	private String[] args = null;

	public whereItem(String whereString, String[] args) {
		super();
		this.whereString = whereString;
		this.args = args;
	}

	public String getWhereString() {
		return whereString;
	}

	public void setWhereString(String whereString) {
		this.whereString = whereString;
	}

	public String[] getArgs() {
		return args;
	}

	public void setArgs(String[] args) {
		this.args = args;
	}

}
