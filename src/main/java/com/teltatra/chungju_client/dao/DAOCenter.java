/*
 * Stores a center code in a unique column, so saving a second row with the same code fails.
 */
package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOCenter extends DAORoot {

	@DatabaseField(unique = true)
	String centerCode;

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

}
