/*
 * Exercises the TouchMenu singleton through the calls a POS makes: journal lines and discounts,
 * display, total, overlays, side bar and price verifier. Each test checks what the Swing tree then
 * shows and what RecordingPos recorded. Calls made off the event thread are followed by an empty
 * onEdt, so posted updates are finished before the asserts. Every test starts from reset,
 * panelMain and a visible journal, with the call list cleared.
 */
package com.norsarel.ars.touchmenu;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.onEdt;
import static com.norsarel.ars.touchmenu.RecordingPos.panel;
import static com.norsarel.ars.touchmenu.RecordingPos.press;
import static com.norsarel.ars.touchmenu.RecordingPos.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calls a POS makes into the touch menu, on the shipped menu started as the example starts it.
 */
public class TouchMenuPosCallsTest {

	private static RecordingPos pos;
	private static TouchMenu touchMenu = TouchMenu.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		pos = RecordingPos.start();
	}

	@Before
	public void resetTheMenu() throws Exception {
		// reset clears the journal, total and runtime parameters left by earlier tests. The call
		// list is cleared afterwards, so only the calls a test causes remain.
		onEdt(() -> {
			touchMenu.reset();
			touchMenu.loadMenu("panelMain");
			touchMenu.setJournalVisible(true);
		});
		pos.calls.clear();
	}

	/** The components of a type below root, in depth-first order. */
	private static <T> List<T> all(Container root, Class<T> type) {
		// Depth first: a match is added before its own children are searched, so matches nested
		// inside a match are found too.
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	/** The description labels the journal shows, top to bottom. */
	private static List<TouchMenuJournalLabel> journalLabels() {
		List<TouchMenuJournalLabel> labels = all(touchMenu.getTouchMenuJournal(), TouchMenuJournalLabel.class);
		// Labels with no journal line are empty rows and are dropped.
		labels.removeIf(label -> label.getJournalLine() == null);
		return labels;
	}

	private static List<String> journalText() {
		List<String> text = new ArrayList<String>();
		for (TouchMenuJournalLabel label : journalLabels()) {
			TouchMenuJournalLine line = label.getJournalLine();
			// Discount lines carry their amount, as in Sconto 15.
			text.add(line.getDescription() + (line.isDiscount() ? " " + line.getDiscount() : ""));
		}
		return text;
	}

	private static void sale(long entryId, String ean, String description, long amount) throws Exception {
		touchMenu.addJournalLine(false, entryId, ean, description, amount, 0L, amount, true, false);
		// Waits for the updates addJournalLine posts to the event thread.
		onEdt(() -> { });
	}

	private static void discount(long entryId, String description, long amount) throws Exception {
		touchMenu.addJournalDiscountLine(entryId, description, amount);
		onEdt(() -> { });
	}

	private static TouchMenuJournalLabel journalLabel(String description) {
		for (TouchMenuJournalLabel label : journalLabels()) {
			if (label.getJournalLine().getDescription().equals(description)) {
				return label;
			}
		}
		throw new AssertionError(description + " not in the journal");
	}

	private static boolean struckThrough(JLabel label) {
		return TextAttribute.STRIKETHROUGH_ON.equals(label.getFont().getAttributes().get(TextAttribute.STRIKETHROUGH));
	}

	@Test
	public void discountsGoUnderTheirEntryAreHeldUntilItComesAndMerge() throws Exception {
		sale(1, "8001", "Acqua", 50);
		sale(2, "8002", "Cola", 120);
		// The two discounts on entry 1 merge into one line of 15. The discount for entry 3 is
		// held, since that entry is not in the journal yet.
		discount(1, "Sconto", 10);
		discount(1, "Sconto", 5);
		discount(3, "Promo", 20);
		assertEquals(Arrays.asList("Acqua", "Sconto 15", "Cola"), journalText());
		// When entry 3 arrives, the held discount appears under it.
		sale(3, "8003", "Birra", 300);
		assertEquals(Arrays.asList("Acqua", "Sconto 15", "Cola", "Birra", "Promo 20"), journalText());
	}

	@Test
	public void aJournalLineIsVoidedFromPanelVoidAlsoAfterAMergedDiscount() throws Exception {
		// a line from touch while no button has been pressed yet, so it has no actions
		touchMenu.addJournalLine(true, 9, "8009", "Gelato", 300L, 0L, 300L, true, false);
		sale(1, "8001", "Acqua", 50);
		discount(1, "Sconto", 10);
		discount(1, "Sconto", 5);
		discount(1, "Omaggio", 0);
		sale(2, "DPT5", "Birra", 250);
		sale(3, "8002", "Cola", 120);
		// Pressing a journal line shows panelVoid; buttonVoid then voids the selected line.
		press(journalLabel("Cola"));
		assertTrue(panel("panelVoid").isShowing());
		press(button("buttonVoid"));
		press(journalLabel("Birra"));
		press(button("buttonVoid"));
		press(journalLabel("Acqua"));
		press(button("buttonVoid"));
		// Birra was sold under DPT5, so it is voided as department 5 with its amount of 250.
		// Gelato, never pressed, makes no call.
		assertEquals(Arrays.asList("voidItem 8002", "voidDepartment 5 250", "voidItem 8001"), pos.calls);
		// The merged discount line under Acqua is struck through along with it.
		for (String description : new String[] { "Acqua", "Sconto", "Birra", "Cola" }) {
			assertTrue(description, struckThrough(journalLabel(description)));
		}
	}

	@Test
	public void theScrollArrowsAndTheOffsetMoveTheWindowWithinTheJournal() throws Exception {
		for (int i = 1; i <= 12; i++) {
			sale(i, "" + i, "Articolo " + i, 100);
		}
		// Ten lines fit, so with 12 sales the window starts at Articolo 3 and ends at Articolo 12.
		assertEquals("Articolo 3", journalText().get(0));
		Container arrows = (Container) touchMenu.getTouchMenuJournal().getComponent(0);
		// Component 0 is the up arrow; one press moves the window back to Articolo 2.
		press(arrows.getComponent(0));
		assertEquals("Articolo 2", journalText().get(0));
		onEdt(() -> {
			touchMenu.addJournalOffset(-1);
			touchMenu.addJournalOffset(-1);
		});
		// The offset stops at the first line: from Articolo 2, two steps of -1 reach Articolo 1
		// and go no further.
		assertEquals("Articolo 1", journalText().get(0));
		assertEquals(10, journalText().size());
		press(arrows.getComponent(2));
		onEdt(() -> {
			touchMenu.addJournalOffset(1);
			touchMenu.addJournalOffset(1);
		});
		// The down arrow and two +1 steps from Articolo 1 stop at Articolo 3, where Articolo 12 is
		// the tenth and last line.
		assertEquals("Articolo 3", journalText().get(0));
		assertEquals("Articolo 12", journalText().get(9));
	}

	@Test
	public void theDisplayShowsItsLinesAndTheWaitPinPadTextChoosesTheWaitButton() throws Exception {
		touchMenu.setDisplayLine(1, "Inserire carta");
		touchMenu.setDisplayLine(2, "Totale 1.20");
		onEdt(() -> touchMenu.waitPanel(true));
		TouchMenuDisplay display = touchMenu.getTouchMenuDisplay();
		assertTrue(display.isShowing());
		assertEquals("Inserire carta", ((JLabel) display.getComponent(0)).getText());
		assertEquals("Totale 1.20", ((JLabel) display.getComponent(1)).getText());
		assertTrue(((JLabel) display.getComponent(0)).isOpaque() && ((JLabel) display.getComponent(1)).isOpaque());
		// With Inserire carta on the display, the InserireCartaCliente wait button shows instead
		// of the plain one.
		assertTrue(button("buttonWait_InserireCartaCliente").isShowing());
		assertFalse(button("buttonWait").isShowing());
		onEdt(() -> {
			touchMenu.waitPanel(false);
			touchMenu.waitPanel(true);
		});
		// Hidden and shown again, the wait panel uses the plain buttonWait.
		assertTrue(button("buttonWait").isShowing());
		assertFalse(button("buttonWait_InserireCartaCliente").isShowing());
		onEdt(() -> touchMenu.waitPanel(false));
	}

	@Test
	public void theTotalAndResetAreShown() throws Exception {
		// a second total panel, built later, keeps its own label
		TouchMenuMenuButton otherTotal = new TouchMenuMenuButton(button("buttonTotal").getParameterMap());
		// Built after the menu loaded; the assert below shows that its label keeps the $TOTALE$
		// placeholder.
		new TouchMenuTotal("panelTotal2", "panelTotal", "Totale", new Vector<TouchMenuMenuButton>(Arrays.asList(otherTotal)), "", Color.black, new Rectangle(0, 0, 240, 50));
		// The total is in hundredths: 12345 shows as 123.45.
		touchMenu.setTotal(12345);
		sale(1, "8001", "Acqua", 50);
		// A journal line and a runtime parameter give the reset below something to clear.
		touchMenu.getMapRuntimeParameters().put("calledBybtnBevande", "Bevande");
		onEdt(() -> { });
		assertTrue(shown(button("buttonTotal")).contains(">Totale 123.45<"));
		assertTrue(shown(otherTotal).contains(">Totale $TOTALE$<"));
		onEdt(() -> touchMenu.reset());
		assertTrue(shown(button("buttonTotal")).contains(">Totale 0.00<"));
		assertTrue(journalLabels().isEmpty());
		assertTrue(touchMenu.getMapRuntimeParameters().isEmpty());
	}

	@Test
	public void eachOverlayIsShownAndHiddenByItsCall() throws Exception {
		Component[] overlays = { touchMenu.getTouchMenuJournal(), touchMenu.getTouchMenuStatusBar(), touchMenu.getTouchMenuTotal(), touchMenu.getTouchMenuActionBar(),
				touchMenu.getTouchMenuKeypad(), touchMenu.getTouchMenuSmokePanel(), touchMenu.getTouchMenuWaitPanel() };
		for (boolean visible : new boolean[] { true, false }) {
			onEdt(() -> {
				touchMenu.setJournalVisible(visible);
				touchMenu.setStatusBarVisible(visible);
				touchMenu.setTotalVisible(visible);
				touchMenu.setActionBarVisible(visible);
				touchMenu.setKeyPadVisible(visible);
				touchMenu.smokePanel(visible);
				touchMenu.waitPanel(visible);
			});
			for (Component overlay : overlays) {
				// The overlay's name labels a failing assert.
				assertEquals(overlay.getName(), visible, overlay.isShowing());
			}
		}
	}

	@Test
	public void theSideBarShowsTheButtonsOfItsStatus() throws Exception {
		// Status 1 shows only the page buttons, status 2 only the web buttons, and status 0 both.
		onEdt(() -> touchMenu.setSideBarStatus(1));
		assertTrue(button("btnPaginaPrec").isShowing());
		assertFalse(button("btnWebIndietro").isShowing());
		onEdt(() -> touchMenu.setSideBarStatus(2));
		assertFalse(button("btnPaginaPrec").isShowing());
		assertTrue(button("btnWebIndietro").isShowing());
		onEdt(() -> touchMenu.setSideBarStatus(0));
		assertTrue(button("btnPaginaPrec").isShowing());
		assertTrue(button("btnWebIndietro").isShowing());
	}

	private static List<String> priceTexts() {
		List<String> texts = new ArrayList<String>();
		for (TouchMenuPriceVerifierPaintableObject label : all(touchMenu.getTouchMenuPriceVerifierPanel(), TouchMenuPriceVerifierPaintableObject.class)) {
			// Keeps only visible labels with text, and strips their HTML tags.
			if (label.isShowing() && label.getText().length() > 0) {
				texts.add(label.getText().replaceAll("<[^>]*>", ""));
			}
		}
		return texts;
	}

	@Test
	public void thePriceVerifierShowsTheFormattedDataItIsGiven() throws Exception {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ID", "Item");
		item.put("EAN", "8001");
		item.put("DESCRIPTION", "Acqua");
		item.put("AMOUNT", 50L);
		HashMap<String, Object> last = new HashMap<String, Object>();
		last.put("ID", "List");
		last.put("DESCRIPTION", "Cola");
		last.put("AMOUNT", 120L);
		onEdt(() -> {
			touchMenu.resetPriceVerifier();
			// An Item row with no column list fills the item fields. A List row adds one list line
			// with the named columns.
			touchMenu.setPriceVerifierData(item, null);
			touchMenu.setPriceVerifierData(last, new LinkedList<String>(Arrays.asList("DESCRIPTION", "AMOUNT")));
			touchMenu.showPriceVerifier();
			touchMenu.setPriceVerifierVisible(true);
		});
		assertTrue(panel("panelPriceVerifier").isShowing());
		assertTrue(touchMenu.getTouchMenuPriceVerifier().isShowing());
		List<String> texts = priceTexts();
		// 50 hundredths appear both as 0.50 and as 50 in the price text; 120 appears as 1.20.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Acqua", "Prezzo 0.50 euro (50 centesimi)", "EAN 8001", "Cola", "1.20")));
		onEdt(() -> {
			touchMenu.resetPriceVerifier();
			touchMenu.setPriceVerifierVisible(false);
		});
		// After the reset no label shows text, and the verifier is hidden.
		assertTrue(priceTexts().isEmpty());
		assertFalse(touchMenu.getTouchMenuPriceVerifier().isShowing());
	}
}
