package com.norsarel.ars.touchmenu.editor;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Moves the focused editor object with the arrow keys: one pixel per press, or five with Shift
 * held.
 */
public class TouchMenuEditorObjectKeyListener implements KeyListener {
	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	public void keyPressed(KeyEvent e) {
		System.err.println(e);
		int step = 1;
		if (e.isShiftDown())
			step = 5;
		// The codes are the AWT arrow keys: 37 left, 38 up, 39 right, 40 down.
		if (e.getKeyCode() == 37) {
			// The event source must implement TouchMenuEditorSelectedInterface, or the cast
			// throws.
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			// Only x or y changes, so the object moves without being resized.
			object.addBounds(new Rectangle(-1 * step, 0, 0, 0));
		} else if (e.getKeyCode() == 39) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(1 * step, 0, 0, 0));
		} else if (e.getKeyCode() == 38) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(0, -1 * step, 0, 0));
		} else if (e.getKeyCode() == 40) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(0, 1 * step, 0, 0));
		}
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}
}
