package com.norsarel.ars.touchmenu.editor;

import com.norsarel.ars.touchmenu.TouchMenuUtilities;

import java.awt.Color;
import java.awt.Rectangle;
import java.lang.reflect.Method;

/**
 * One row of the editor's property table: a name, its kind (TouchMenuEditorPropertyConstants),
 * the current value and the setter that applies it to the edited object.
 */
public class TouchMenuEditorProperty {

	private String name;
	private int type;
	private Object value;
	private Method method;

	public TouchMenuEditorProperty(String name, int type, Object value, Method method) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.method = method;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Method getMethod() {
		return method;
	}

	/**
	 * The value as text in the form TouchMenuEditorProperties.replace reads back.
	 */
	@Override
	public String toString() {
		if (value == null) {
			return "";
		}
		if (value instanceof Color) {
			return TouchMenuUtilities.getStringFromColor((Color) value);
		}
		if (value instanceof Rectangle) {
			return TouchMenuUtilities.getStringFromRectangle((Rectangle) value);
		}
		return value.toString();
	}
}
