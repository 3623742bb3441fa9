/*
 * Checks that TouchMenu loads its XML configuration and returns false for files that are missing
 * or are not XML. It also checks that output from toXml, read back by loadXml, gives the same
 * values and writes the same XML again. Another test pins the text formats that TouchMenuUtilities
 * reads and writes for colors, rectangles, insets, points and fonts, and which inputs make those
 * readers throw. The tests that load a menu reload the shipped one before they finish, because
 * other test classes share the TouchMenu singleton.
 */
package com.norsarel.ars.touchmenu;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.panel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * Loading touchmenu.xml, and writing it back in the text formats the loader reads.
 */
public class TouchMenuXmlTest {

	/**
	 * This is the singleton, so each init or loadXml here replaces the menu that the other test
	 * classes see.
	 */
	private TouchMenu touchMenu = TouchMenu.getInstance();

	@Test
	public void initLoadsTheShippedMenuAndRefusesAFileThatDoesNotLoad() throws Exception {
		// init returns true when the file loads, and the panel map then holds at least these
		// panels.
		assertTrue(touchMenu.init(TouchMenuManager.TM_XML_FILENAME, "panelMain"));
		assertTrue(touchMenu.getMapPanels().keySet().containsAll(Arrays.asList("panelMain", "panelVoid", "panelStatus", "panelTotal", "panelSideBar", "panelPriceVerifier")));
		// A missing file and a wav file that is not XML both make init return false.
		assertFalse(touchMenu.init("conf/missing.xml", "panelMain"));
		assertFalse(touchMenu.init("touchmenu/click.wav", "panelMain"));
		// After the failed inits, the one-argument loadXml still loads the menu and reports
		// panelMain as the current menu name.
		assertTrue(touchMenu.loadXml("panelMain"));
		assertEquals("panelMain", touchMenu.getTouchMenuName());
	}

	@Test
	public void aMenuWrittenByToXmlLoadsBackWithTheSameValues() throws Exception {
		assertTrue(touchMenu.init(TouchMenuManager.TM_XML_FILENAME, "panelMain"));
		// An alpha of 40 checks that the written color keeps its fourth component.
		Color translucent = new Color(10, 20, 30, 40);
		button("btnAcqua").setButtonColor(translucent);
		button("btnAcqua").setLabelFontStyle("ITALIC");
		// The & and < characters check that toXml escapes text and loadXml reads it back
		// unchanged.
		button("btnAcqua").setLabelText("Acqua & <limone>");
		panel("panelMain").setDescription("Menu & bevande");
		// Replaces the first action with a comment whose parameter also holds an &.
		button("btnNota").getActions().set(0, new TouchMenuAction("btnNota_0", "comment", "Grazie & arrivederci"));
		File saved = File.createTempFile("touchmenu", ".xml");
		String xml = touchMenu.toXml();
		Files.write(saved.toPath(), xml.getBytes("utf-8"));
		// These values are taken before the reload so they can be compared after it.
		Insets insets = touchMenu.getTouchMenuJournalInsets();
		Font journalFont = touchMenu.getTouchMenuJournalFont();
		Rectangle bounds = button("btnAcqua").getButtonBounds();
		String sideBarButtonStatus = "" + button("btnWebChiudi").getStatus();

		// Loads the saved copy in place of the shipped file.
		assertTrue(touchMenu.loadXml(saved.getPath(), "panelMain"));
		assertEquals(translucent, button("btnAcqua").getButtonColor());
		assertEquals(Font.ITALIC, button("btnAcqua").getLabelFont().getStyle());
		assertEquals(bounds, button("btnAcqua").getButtonBounds());
		assertEquals(insets, touchMenu.getTouchMenuJournalInsets());
		assertEquals(journalFont, touchMenu.getTouchMenuJournalFont());
		assertEquals(new Color(220, 235, 250), touchMenu.getTouchMenuJournalRow1Color());
		assertEquals(sideBarButtonStatus, "" + button("btnWebChiudi").getStatus());
		assertEquals(panel("panelMain").getBounds(), new Rectangle(0, 50, 560, 380));
		assertEquals("Acqua & <limone>", button("btnAcqua").getLabelText());
		assertEquals("Menu & bevande", panel("panelMain").getDescription());
		assertEquals("Grazie & arrivederci", button("btnNota").getActions().get(0).getParam());
		// the menu's own settings come back too: the whole menu writes the same XML again
		assertEquals(xml, touchMenu.toXml());
		// The shipped menu's HTML timeout appears as its own element in the written XML.
		assertTrue(xml.contains("<HtmlTimeout>120000</HtmlTimeout>"));
		assertTrue(touchMenu.isTouchMenuHtmlEnabled() && touchMenu.isTouchMenuPriceVerifierEnabled());
		assertEquals(new Rectangle(560, 480, 240, 120), touchMenu.getTouchMenuPriceVerifierBounds());
		// Fonts are written as name;style;size, so style 2 here is Font.ITALIC.
		assertEquals("Arial;2;13", TouchMenuUtilities.getStringFromFont(touchMenu.getTouchMenuJournalCommentFont()));
		// Setting this display text makes the menu record a wait button's name under the runtime
		// parameter "wait".
		touchMenu.setDisplayLine(1, "INSERIRE CARTA");
		assertEquals("buttonWait_InserireCartaCliente", touchMenu.getMapRuntimeParameters().get("wait"));
		// Reloads the shipped file so the temporary copy is not left as the menu for later tests.
		touchMenu.loadXml("panelMain");
	}

	@Test
	public void textFormatsAreReadAsTheWritersWriteThem() {
		// Colors are written as three or four comma-separated numbers. Spaces around the numbers
		// are ignored, and a fourth number is kept and written back as alpha.
		assertEquals(new Color(1, 2, 3), TouchMenuUtilities.getColorFromString("1,2,3"));
		assertEquals("1,2,3,4", TouchMenuUtilities.getStringFromColor(TouchMenuUtilities.getColorFromString(" 1, 2,3 ,4")));
		// An empty string gives an empty rectangle, while null throws, as checked below.
		assertEquals(new Rectangle(), TouchMenuUtilities.getRectangleFromString(""));
		assertEquals(new Insets(1, 2, 3, 4), TouchMenuUtilities.getInsetsFromString("1,2,3,4"));
		assertEquals(new Point(5, 6), TouchMenuUtilities.getPointFromString("5,6"));
		// Style 1 is Font.BOLD, and the round trip keeps the name, style and size.
		assertEquals("Serif;1;12", TouchMenuUtilities.getStringFromFont(TouchMenuUtilities.getFontFromString("Serif;1;12")));
		// Null input, too few parts, non-numbers and too many parts must each throw a
		// RuntimeException. An AssertionError is not a RuntimeException, so it passes through the
		// catch and fails the test.
		for (String bad : new String[] { null, "1,2", "a,b,c", "1,2,3,4,5" }) {
			try {
				TouchMenuUtilities.getColorFromString(bad);
				throw new AssertionError("read " + bad);
			} catch (RuntimeException expected) {
			}
		}
		try {
			TouchMenuUtilities.getRectangleFromString(null);
			throw new AssertionError("read null");
		} catch (RuntimeException expected) {
		}
		// Pattern 0.00 shows the long with two decimals taken from it, so 12345 becomes 123.45. An
		// empty pattern writes the plain number.
		assertEquals("123.45", TouchMenuUtilities.getFormattedValue(12345L, "0.00"));
		assertEquals("12345", TouchMenuUtilities.getFormattedValue(12345L, ""));
	}
}
