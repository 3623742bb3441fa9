/*
 * Exercises the TouchMenu singleton through a RecordingPos that is started once for the whole
 * class. Each test presses menu buttons, then checks which panels are showing and the calls the
 * pos has recorded, in order, in its calls list. Before every test the main panel is loaded and
 * the menu is reset on the event thread, and then the record is cleared. Each test therefore
 * starts on panelMain with an empty record. Tests that change the pos's idle flag or actionResults
 * map put them back before they end, because the same pos serves every test.
 */
package com.norsarel.ars.touchmenu;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.panel;
import static com.norsarel.ars.touchmenu.RecordingPos.press;
import static com.norsarel.ars.touchmenu.RecordingPos.pressNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loading the shipped menu and pressing its buttons, through the library as the example starts it.
 */
public class TouchMenuTest {

	/**
	 * Set once in start(). Tests read its calls list and set its idle flag and actionResults map.
	 */
	private static RecordingPos pos;
	/**
	 * All tests and the setup share this one instance, so anything a test changes carries into the
	 * next test unless backToMain undoes it.
	 */
	private static TouchMenu touchMenu = TouchMenu.getInstance();

	@BeforeClass
	public static void start() throws Exception {
		// Started before any test, because every press and every assertion on calls goes through
		// this pos.
		pos = RecordingPos.start();
	}

	@Before
	public void backToMain() throws Exception {
		// Menu changes run on the event dispatch thread, as Swing requires for components that may
		// be showing.
		RecordingPos.onEdt(() -> {
			touchMenu.loadMenu("panelMain");
			touchMenu.reset();
		});
		// Cleared after the reload, so each test sees only the calls that its own presses make.
		pos.calls.clear();
	}

	@Test
	public void loadMenuShowsAKnownPanelOnly() throws Exception {
		// For a known id, loadMenu returns the menu's single panel container (the same object for
		// every id) and switches which child panel is showing.
		assertSame(touchMenu.getTouchMenuPanel(), touchMenu.loadMenu("panelCombo"));
		assertTrue(panel("panelCombo").isShowing());
		assertFalse(panel("panelMain").isShowing());
		assertSame(touchMenu.getTouchMenuPanel(), touchMenu.loadMenu("panelMain"));
		assertTrue(panel("panelMain").isShowing());
		assertFalse(panel("panelCombo").isShowing());
		// the background, behind the buttons, fills the panel (at 0,50 in the menu) from its corner
		Component background = panel("panelMain").getComponent(panel("panelMain").getComponentCount() - 1);
		assertEquals(new Rectangle(0, 0, 560, 380), background.getBounds());
		// An unknown id returns null and leaves the current panel showing, as the next line
		// checks.
		assertNull(touchMenu.loadMenu("noSuchPanel"));
		assertTrue(panel("panelMain").isShowing());
	}

	@Test
	public void aSellIsCheckedThenSoldAndAPressWithinTheDebounceOrWhileBusyIsDropped() throws Exception {
		// The first press sells item 8001: checkItem and then sellItem. The immediate pressNow
		// adds nothing, so after both presses the record holds just those two entries.
		press(button("btnAcqua"));
		pressNow(button("btnAcqua"));
		assertEquals(Arrays.asList("checkItem 8001", "sellItem 8001"), pos.calls);
		// While the pos is not idle, the press is ignored and the record stays at two entries.
		// Idle is restored before the next presses so that they go through.
		pos.idle = false;
		press(button("btnAcqua"));
		pos.idle = true;
		assertEquals(2, pos.calls.size());
		// Each button produces a different pair of calls: 8003 is checked and sent, CARD01 is
		// checked and passed to idcItem, and btnNota prints a comment.
		press(button("btnCaffe"));
		press(button("btnTessera"));
		press(button("btnNota"));
		assertEquals(Arrays.asList("checkItem 8001", "sellItem 8001", "checkItem 8003", "sendItem 8003", "checkItem CARD01", "idcItem CARD01",
				"printComment Grazie e arrivederci"), pos.calls);
	}

	@Test
	public void aCodeThatFailsRunsItsOnErrorAndStopsTheRest() throws Exception {
		// With no results set, both actions succeed, so both run and the success comment prints.
		press(button("btnPagamento"));
		assertEquals(Arrays.asList("executeAction PAY_CHECK", "executeAction PAY_PRINT", "printComment Pagamento verificato"), pos.calls);
		pos.calls.clear();
		// A result of 1 for PAY_PRINT makes that action fail. PAY_CHECK and PAY_PRINT still both
		// run, and the failure comment replaces the success comment.
		pos.actionResults.put("PAY_PRINT", 1);
		press(button("btnPagamento"));
		assertEquals(Arrays.asList("executeAction PAY_CHECK", "executeAction PAY_PRINT", "printComment Ricevuta non stampata"), pos.calls);
		pos.calls.clear();
		// PAY_PRINT still maps to 1, but PAY_CHECK now fails first, which stops the button before
		// PAY_PRINT runs.
		pos.actionResults.put("PAY_CHECK", 1);
		press(button("btnPagamento"));
		// each action runs its own onerror entries only
		assertEquals(Arrays.asList("executeAction PAY_CHECK", "printComment Pagamento rifiutato"), pos.calls);
		// Cleared so that later tests get the default results.
		pos.actionResults.clear();
	}

	@Test
	public void gotoShowsTheCallerAndStatusReturnsToIt() throws Exception {
		// The goto on btnBevande shows panelDrinks, and the calledBy button there takes the
		// caller's label, Bevande.
		press(button("btnBevande"));
		assertTrue(panel("panelDrinks").isShowing());
		assertEquals("Bevande", button("calledBy").getLabelText());
		TouchMenuStatusBar statusBar = touchMenu.getTouchMenuStatusBar();
		assertTrue(statusBar.isShowing());
		// The newest status button is the bar's last child. Pressing it returns to panelMain and
		// removes the button from the bar.
		TouchMenuStatusButton statusButton = (TouchMenuStatusButton) statusBar.getComponent(statusBar.getComponentCount() - 1);
		press(statusButton);
		assertTrue(panel("panelMain").isShowing());
		assertFalse(Arrays.asList(statusBar.getComponents()).contains(statusButton));
		// Navigation alone makes no pos calls. If any calls do appear, the assertion message lists
		// them.
		assertTrue(pos.calls.toString(), pos.calls.isEmpty());
	}

	@Test
	public void gotonextFollowsTheMappedPanel() throws Exception {
		// btnCola sells 8002 and moves on to panelSizes. btnPiccola there sells 9001 and returns
		// to panelMain, so the record holds both sales in press order.
		press(button("btnBevande"));
		press(button("btnCola"));
		assertTrue(panel("panelSizes").isShowing());
		press(button("btnPiccola"));
		assertTrue(panel("panelMain").isShowing());
		assertEquals(Arrays.asList("checkItem 8002", "sellItem 8002", "checkItem 9001", "sellItem 9001"), pos.calls);
	}

	@Test
	public void aBufferedSequenceSellsOnlyAtItsEnd() throws Exception {
		// btnPranzo opens panelCombo without calling the pos. The sale is held back until
		// btnPanino ends the sequence.
		press(button("btnPranzo"));
		assertTrue(panel("panelCombo").isShowing());
		assertTrue(pos.calls.isEmpty());
		press(button("btnPanino"));
		// At the end, item 7001 is checked and sold, then a send with a null parameter follows.
		// The menu returns to main and the status bar is hidden.
		assertEquals(Arrays.asList("checkItem 7001", "sellItem 7001", "sendItem null"), pos.calls);
		assertTrue(panel("panelMain").isShowing());
		assertFalse(touchMenu.getTouchMenuStatusBar().isVisible());
	}

	@Test
	public void anAnimatedButtonsThreadEndsWhenItsImagesChange() throws Exception {
		// The parameter map of an existing button is changed to two images, roller mode and a
		// timer of 20, and is used to build a new animated button.
		HashMap<String, Object> map = button("btnAcqua").getParameterMap();
		map.put("IMAGE_NAME", "[touchmenu/buttons/default.png,touchmenu/panels/default.png]");
		map.put("IMAGE_MODE", "roller");
		map.put("IMAGE_TIMER", 20);
		TouchMenuMenuButton animated = new TouchMenuMenuButton(map);
		Thread roller = null;
		// Keeps a live thread named ImageRollerThread. If several exist, the last one met in the
		// map's iteration order wins.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			roller = thread.getName().equals("ImageRollerThread") && thread.isAlive() ? thread : roller;
		}
		assertTrue(roller.isDaemon());
		// Setting a single image ends the roller thread. join waits up to 2 s for it.
		animated.setImageName("touchmenu/buttons/default.png");
		roller.join(2000);
		assertFalse(roller.isAlive());
	}

	@Test
	public void hideHidesTheMenu() throws Exception {
		// btnNascondi hides the whole menu. toggleVisible then brings it back, so later tests find
		// the menu shown.
		press(button("btnNascondi"));
		assertFalse(touchMenu.isVisible());
		touchMenu.toggleVisible();
		assertTrue(touchMenu.isVisible());
	}
}
