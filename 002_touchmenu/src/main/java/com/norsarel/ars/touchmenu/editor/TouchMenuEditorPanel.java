package com.norsarel.ars.touchmenu.editor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * The editor's canvas: the menu's panels are placed on it by their own bounds, over the menu's
 * background image.
 */
public class TouchMenuEditorPanel extends JPanel {

	private static final long serialVersionUID = -2986337051296712493L;

	private Image backgroundImage = null;

	public TouchMenuEditorPanel() {
		setLayout(null);
		setPreferredSize(new Dimension(801, 600));
	}

	/**
	 * Paints the image behind the panels; null or "" paints none.
	 */
	public void setBackgroundImage(String file) {
		backgroundImage = (file == null || file.length() == 0) ? null : new ImageIcon(file).getImage();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (backgroundImage != null) {
			g.drawImage(backgroundImage, 0, 0, this);
		}
	}
}
