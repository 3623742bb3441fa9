/*
 * Holds the one editor component that is selected at a time in a lazily created singleton. Each
 * call to changeSelected moves the highlight from the old selection to the new one.
 */
package com.norsarel.ars.touchmenu.editor;

public class TouchMenuEditorSelectedObject {
	static private TouchMenuEditorSelectedObject touchMenuEditorSelectedObject;

	/**
	 * Builds the instance on the first call and returns that same instance afterwards.
	 */
	static public TouchMenuEditorSelectedObject getInstance() {
		if (touchMenuEditorSelectedObject == null)
			touchMenuEditorSelectedObject = new TouchMenuEditorSelectedObject();
		return touchMenuEditorSelectedObject;
	}

	private TouchMenuEditorSelectedInterface selectedObject;

	private TouchMenuEditorSelectedObject() {
		// do nothing
	}

	public Object getSelectedObject() {
		return selectedObject;
	}

	/**
	 * Works only after changeSelected has run, because until then the field is null.
	 */
	public void requestFocus() {
		selectedObject.focus();
	}

	/**
	 * A null argument throws at toggleAura. Choosing the component that is already selected
	 * switches its highlight off and then back on.
	 */
	public void changeSelected(TouchMenuEditorSelectedInterface selectedObject) {
		if (this.selectedObject != null)
			this.selectedObject.toggleAura(false);
		this.selectedObject = selectedObject;
		this.selectedObject.toggleAura(true);
	}
}
