/*
 * Named integer codes for kinds of editor property, each with its own value; the combo-box kinds
 * are grouped from 10 upward.
 */
package com.norsarel.ars.touchmenu.editor;

public interface TouchMenuEditorPropertyConstants {
	public int TME_NONE = 0;
	public int TME_COLOR = 1;
	public int TME_FILE = 2;
	public int TME_ACTIONS = 3;
	public int TME_LOCKED = 4;
	public int TME_COMBO_FONTS = 10;
	public int TME_COMBO_FONT_STYLES = 11;
	public int TME_COMBO_MENU_ID = 12;
	public int TME_COMBO_BOOLEAN = 13;
	public int TME_COMBO_IMAGE_MODE = 14;
}
