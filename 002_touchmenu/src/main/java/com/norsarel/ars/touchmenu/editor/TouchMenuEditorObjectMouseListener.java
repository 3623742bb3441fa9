/*
 * Handles clicks on editor components. A left click sends the component's properties to the
 * editor, marks it as the selected one, and focuses it afterwards so arrow keys reach it. A right
 * click on a menu button makes the editor go to that button's menu.
 */
package com.norsarel.ars.touchmenu.editor;

import com.norsarel.ars.touchmenu.TouchMenuMenuButton;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public class TouchMenuEditorObjectMouseListener implements MouseListener {
	public void mouseReleased(MouseEvent e) {
		// do nothing
	}

	public void mousePressed(MouseEvent e) {
		// do nothing
	}

	public void mouseExited(MouseEvent e) {
		// do nothing
	}

	public void mouseEntered(MouseEvent e) {
		// do nothing
	}

	public void mouseClicked(MouseEvent e) {
		// Both checks are separate ifs, so a click with both button masks set runs both branches.
		if ((e.getModifiers() & InputEvent.BUTTON1_MASK) > 0) {
			System.out.println("Pressed Left Button on <<<" + e.getSource() + ">>>");

			// properties
			TouchMenuEditorInterface tmeInterface = ((TouchMenuEditorInterface) e.getSource());
			TouchMenuEditor.getInstance().setTouchMenuEditorProperties(tmeInterface.getTouchMenuEditorProperties());

			// border + focus
			TouchMenuEditorSelectedInterface tmeSelectedInterface = ((TouchMenuEditorSelectedInterface) e.getSource());
			// Removes the highlight from the previously selected component and adds it to this
			// one.
			TouchMenuEditorSelectedObject.getInstance().changeSelected(tmeSelectedInterface);
			// Asked later, after the switch to the properties tab has moved the focus into its table.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TouchMenuEditorSelectedObject.getInstance().requestFocus();
				}
			});
		}
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) > 0) {
			// A right click on any other kind of component does nothing.
			if (e.getSource() instanceof TouchMenuMenuButton) {
				System.out.println("Pressed Right Button on <<<" + e.getSource() + ">>>");

				// draw selected menu
				TouchMenuEditor.getInstance().goTo((TouchMenuMenuButton) e.getSource());
			}
		}
	}
}
