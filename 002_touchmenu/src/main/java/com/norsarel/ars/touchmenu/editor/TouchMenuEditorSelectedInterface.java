/*
 * Operations the selection holder and the arrow-key listener call on a selectable component.
 */
package com.norsarel.ars.touchmenu.editor;

import java.awt.Rectangle;

public interface TouchMenuEditorSelectedInterface {
	public void toggleAura(boolean on);
	public void focus();
	public void addBounds(Rectangle bounds);
}
