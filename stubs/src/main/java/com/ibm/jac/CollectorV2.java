// Stand-in for the host program that loads collectors: the interface it calls on a collector.
package com.ibm.jac;

import java.util.Vector;

public interface CollectorV2 {

	Message[] executeV2();

	CollectorTable[] getTables();

	Vector getParameters();

	String getDescription();

	int getReleaseNumber();

	String[] getCompatibleOS();

	/** A table that a collector fills, with its columns in order. */
	public static class CollectorTable {
		private final Vector columns = new Vector();

		public CollectorTable(String name) {
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		/** @return a Vector of Column */
		public Vector getColumns() {
			return columns;
		}

		/** A column: its name, java.sql.Types type, size and an optional constraint. */
		public static class Column {
			private final String name;

			public Column(String name, int sqlType, int size) {
				this(name, sqlType, size, null);
			}

			public Column(String name, int sqlType, int size, String constraint) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}
	}
}
