/*
 * Lets one list hold menu panels and buttons side by side. Each entry shows its description, or
 * its id when the description is null or only whitespace. A value of any other type shows as empty
 * text.
 */
package com.norsarel.ars.touchmenu.editor;

import com.norsarel.ars.touchmenu.TouchMenuButton;
import com.norsarel.ars.touchmenu.TouchMenuMenuPanel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a panel or a button by its description, or by its id when the description is blank.
 */
public class TouchMenuListCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 2415077453129853406L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String id = null;
		String description = null;
		if (value instanceof TouchMenuMenuPanel) {
			id = ((TouchMenuMenuPanel) value).getId();
			description = ((TouchMenuMenuPanel) value).getDescription();
		} else if (value instanceof TouchMenuButton) {
			id = ((TouchMenuButton) value).getId();
			description = ((TouchMenuButton) value).getDescription();
		}
		// A description of spaces counts as blank and gives way to the id. When neither is set,
		// the cell gets empty text.
		String text = (description == null || description.trim().length() == 0) ? id : description;
		return super.getListCellRendererComponent(list, text == null ? "" : text, index, isSelected, cellHasFocus);
	}
}
