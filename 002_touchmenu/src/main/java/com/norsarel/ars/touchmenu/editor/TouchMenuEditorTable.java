package com.norsarel.ars.touchmenu.editor;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class TouchMenuEditorTable extends JTable {
	private static final long serialVersionUID = 86473697270541263L;

	/**
	 * Arbitrary object held with the table, and returned unchanged by getObject.
	 */
	Object object;

	public Object getObject() {
		return object;
	}

	public TouchMenuEditorTable(Object object, String[][] rowData, String[] columnNames) {
		super(rowData, columnNames);
		this.object = object;
	}

	/**
	 * Constructs a <code>JTable</code> that is initialized with
	 * <code>dm</code> as the data model, a default column model,
	 * and a default selection model.
	 * 
	 * @see #createDefaultColumnModel
	 * @see #createDefaultSelectionModel
	 */
	public TouchMenuEditorTable(Object object, TableModel dm) {
		super(dm);
		this.object = object;
	}
}
