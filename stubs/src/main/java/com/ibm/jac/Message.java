// Stand-in for the host program that loads collectors: what a collector returns, the rows for one
// table or an error.
package com.ibm.jac;

import java.util.Vector;

public class Message {
	private final String tableName;
	private final Vector dataVector = new Vector();
	private final LocalizedException error;

	/** Rows for a table: element 0 of the data vector is the header array, then one Object[] a row. */
	public Message(String tableName) {
		this.tableName = tableName;
		this.error = null;
	}

	/** An error in place of rows. */
	public Message(LocalizedException error) {
		this.tableName = null;
		this.error = error;
	}

	public String getTableName() {
		return tableName;
	}

	public Vector getDataVector() {
		return dataVector;
	}

	/** @return the error this Message reports, or null for a Message of rows */
	public LocalizedException getError() {
		return error;
	}
}
