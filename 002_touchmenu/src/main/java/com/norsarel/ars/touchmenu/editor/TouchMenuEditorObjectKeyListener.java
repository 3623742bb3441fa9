/*
 * Moves the component that fired a key event by one pixel per arrow key press, or five pixels with
 * Shift held. The offset goes to the component's own addBounds as a rectangle whose width and
 * height stay zero.
 */
package com.norsarel.ars.touchmenu.editor;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class TouchMenuEditorObjectKeyListener implements KeyListener {
	public void keyTyped(KeyEvent e) {
		// do nothing
	}

	public void keyPressed(KeyEvent e) {
		System.err.println(e);
		// Shift only changes the step size, so Shift+Left moves by -5 on x.
		int step = 1;
		if (e.isShiftDown())
			step = 5;
		if (e.getKeyCode() == KeyEvent.VK_LEFT) {
			// The cast needs the key listener to be attached only to components that implement the
			// selection interface, else it throws ClassCastException.
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			// Only x changes, which moves the component left.
			object.addBounds(new Rectangle(-1 * step, 0, 0, 0));
		} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(1 * step, 0, 0, 0));
		} else if (e.getKeyCode() == KeyEvent.VK_UP) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(0, -1 * step, 0, 0));
		} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
			TouchMenuEditorSelectedInterface object = (TouchMenuEditorSelectedInterface) e.getSource();
			object.addBounds(new Rectangle(0, 1 * step, 0, 0));
		}
	}

	public void keyReleased(KeyEvent e) {
		// do nothing
	}
}
