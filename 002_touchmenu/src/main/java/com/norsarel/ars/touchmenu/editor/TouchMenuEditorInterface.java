/*
 * Components implement this so a left click can hand their editable properties to the editor.
 */
package com.norsarel.ars.touchmenu.editor;

public interface TouchMenuEditorInterface {
	public TouchMenuEditorProperties getTouchMenuEditorProperties();
}
