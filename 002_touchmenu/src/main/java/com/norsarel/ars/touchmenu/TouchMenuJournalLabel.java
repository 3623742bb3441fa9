/*
 * A Swing label that shows one journal line as a single row of the touch menu journal, with its
 * height, fonts and colours taken from the TouchMenu singleton. The constructor picks one style
 * from the line's kind. setVoid can later strike the row through, and log dumps the stored line's
 * fields at debug level.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.JLabel;

public class TouchMenuJournalLabel extends JLabel {
	private static final long serialVersionUID = -7067959845576582574L;
	/**
	 * Stays null when the label is built as a blank row with a null line, unless setJournalLine is
	 * called later.
	 */
	private TouchMenuJournalLine journalLine = null;
	
	public TouchMenuJournalLine getJournalLine() {
		return journalLine;
	}
	
	public void setJournalLine(TouchMenuJournalLine journalLine) {
		this.journalLine = journalLine;
	}
	
  /**
   * Builds a new font from the current font's attributes plus strikethrough, so a comment or
   * discount font set by the constructor keeps its face and only gains the line.
   */
  public void setVoid() {
		Map attributes = getFont().getAttributes();
		attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
		setFont(new Font(attributes));
		setForeground(TouchMenu.getInstance().getTouchMenuJournalVoidColor());
  }

	/**
	 * Row height is journal bounds height divided by row count using integer division, for example
	 * 310 px over 15 rows gives 20 px. The width of 0 leaves the width to the layout. The single
	 * space keeps a blank row from having empty text.
	 */
	public TouchMenuJournalLabel(TouchMenuJournalLine journalLine) {
		super(" ");
		setOpaque(true);
		setPreferredSize(new Dimension(0, TouchMenu.getInstance().getTouchMenuJournalBounds().height / TouchMenu.getInstance().getTouchMenuJournalRows()));
		setFont(TouchMenu.getInstance().getTouchMenuJournalFont());
		if(journalLine != null) {
			setText(journalLine.getDescription().trim());
			// Only one style applies, checked in this order: a comment (blank item) gets the
			// comment font, otherwise a customer line (entryId -1) turns blue, otherwise a
			// discount line gets the discount font.
			if(journalLine.isComment()) {
				setFont(TouchMenu.getInstance().getTouchMenuJournalCommentFont());
			}
			else {
				if(journalLine.isCustomer()) {
					setForeground(Color.BLUE);
				}
				else {
					if(journalLine.isDiscount()) {
						setFont(TouchMenu.getInstance().getTouchMenuJournalDiscountFont());
					}
				}
			}
			this.journalLine = journalLine;
		}
	}
	
	/**
	 * Reads journalLine without a null check, so it expects a label built from, or later given, a
	 * line.
	 */
	public void log() {
		UtilLog4j.logDebug(getClass(), "TouchMenuJournalLabel_____________________________");
		UtilLog4j.logDebug(getClass(), "OperationId: " + journalLine.getOperationId());
		UtilLog4j.logDebug(getClass(), "    EntryId: " + journalLine.getEntryId());
		UtilLog4j.logDebug(getClass(), "       Item: " + journalLine.getItem());
		UtilLog4j.logDebug(getClass(), "Description: " + journalLine.getDescription());
		UtilLog4j.logDebug(getClass(), "     Amount: " + journalLine.getAmount());
		UtilLog4j.logDebug(getClass(), "   Discount: " + journalLine.getDiscount());
		UtilLog4j.logDebug(getClass(), "   NetPrice: " + journalLine.getNetPrice());
		UtilLog4j.logDebug(getClass(), "__________________________________________________");
	}
}
