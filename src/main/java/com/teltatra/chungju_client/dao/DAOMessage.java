/*
 * Adds one persisted boolean, open, to the DAORoot base; it stays false until set.
 */
package com.teltatra.chungju_client.dao;

import com.j256.ormlite.field.DatabaseField;

public class DAOMessage extends DAORoot {
	@DatabaseField
	boolean open;

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}


}
