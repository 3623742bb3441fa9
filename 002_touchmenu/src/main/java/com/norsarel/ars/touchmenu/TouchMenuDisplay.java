/*
 * Builds a two-row panel of centred, opaque labels. Its colours, bounds, font and visibility are
 * read from the TouchMenu singleton once, at construction. setDisplayLine then replaces the text
 * of one row, chosen by a line number that starts at 1.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class TouchMenuDisplay extends JPanel {

	private static final long serialVersionUID = -6735805860188329463L;

	private static final int ROWS = 2;

	public TouchMenuDisplay()
	{
		super();

		this.setLayout(new GridLayout(ROWS, 1, 1, 1));

		this.setBackground(TouchMenu.getInstance().getTouchMenuDisplayBackgroundColor());
		this.setBounds(TouchMenu.getInstance().getTouchMenuDisplayBounds());
		this.setVisible(TouchMenu.getInstance().isTouchMenuDisplayEnabled());

		JLabel lDisplayLine;
		for (int i = 0 ; i < ROWS ; i++)
		{
			lDisplayLine = new JLabel("");

        	lDisplayLine.setFont(TouchMenu.getInstance().getTouchMenuDisplayFont());
        	lDisplayLine.setHorizontalAlignment(SwingConstants.CENTER);
        	// opaque, so the line's background colour is painted
        	lDisplayLine.setOpaque(true);

        	// The first row (index 0) is inverted, with the display colour behind white text. The
        	// second row has white behind the display colour.
        	if ((i % 2) == 0)
        	{
	        	lDisplayLine.setBackground(TouchMenu.getInstance().getTouchMenuDisplayFontColor());
	        	lDisplayLine.setForeground(Color.white);
        	} else {
	        	lDisplayLine.setBackground(Color.white);
	        	lDisplayLine.setForeground(TouchMenu.getInstance().getTouchMenuDisplayFontColor());        		
        	}

        	this.add(lDisplayLine);
		}


	}

	public void setDisplayLine(int lineNumber, String lineText)
	{
		UtilLog4j.logDebug(this.getClass(), "Setting line " + lineNumber + " with <<<" + lineText + ">>>");
		JLabel lDisplayLine = (JLabel) this.getComponent(lineNumber - 1);
		lDisplayLine.setText(lineText);
		lDisplayLine.repaint();
	}


}
