/*
 * Drives the HTML panel of the shipped menu. start brings up the POS web service and the menu,
 * then takes the embedded browser as the panel's first child. Loading is asynchronous, so tests
 * press side-bar buttons and then poll the browser's location and page fields from the event
 * thread with waitFor. All tests share the static TouchMenu, so the test that changes the timeout
 * sets it back.
 */
package com.norsarel.ars.touchmenu;

import static com.norsarel.ars.touchmenu.RecordingPos.button;
import static com.norsarel.ars.touchmenu.RecordingPos.onEdt;
import static com.norsarel.ars.touchmenu.RecordingPos.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

import chrriis.dj.nativeswing.swtimpl.components.JWebBrowser;
import posweb.PosWebService;

/**
 * The HTML panel of the shipped menu, on the stand-in page of the POS's web service.
 */
public class TouchMenuHtmlPanelTest {

	private static final String PAGE = "http://localhost:8765/index.html";
	private static TouchMenu touchMenu = TouchMenu.getInstance();
	private static TouchMenuHtmlPanel htmlPanel;
	private static JWebBrowser browser;

	@BeforeClass
	public static void start() throws Exception {
		PosWebService.start();
		RecordingPos.start();
		htmlPanel = touchMenu.getTouchMenuHtmlPanel();
		browser = (JWebBrowser) htmlPanel.getComponent(0);
	}

	/**
	 * Checks every 100 ms and fails after 20 seconds.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(100);
		}
	}

	private static String location() throws Exception {
		String[] location = new String[1];
		// The location is read on the event thread and passed out through a one-element array,
		// since a lambda cannot assign a local.
		onEdt(() -> location[0] = browser.getResourceLocation());
		return location[0];
	}

	private static Object field(String id) throws Exception {
		Object[] value = new Object[1];
		// openPage waits until this gives a non-null value, which shows the page has its input
		// field.
		onEdt(() -> value[0] = browser.executeJavascriptWithResult("return document.getElementById('" + id + "').value;"));
		return value[0];
	}

	private static void openPage() throws Exception {
		press(button("btnWeb"));
		waitFor(() -> PAGE.equals(location()) && field("linkCodeInput") != null);
	}

	@Test
	public void theHtmlActionOpensThePageAndTheSideBarActsOnIt() throws Exception {
		openPage();
		assertTrue(htmlPanel.isShowing());
		// The HTML panel opens 560 pixels wide.
		assertEquals(560, htmlPanel.getWidth());
		assertTrue(button("btnWebIndietro").isShowing());
		onEdt(() -> browser.navigate("http://localhost:8765/second.html"));
		waitFor(() -> location().endsWith("second.html"));
		press(button("btnWebIndietro"));
		waitFor(() -> PAGE.equals(location()));
		press(button("btnWebAvanti"));
		waitFor(() -> location().endsWith("second.html"));
		press(button("btnWebChiudi"));
		// Closing hides the panel at once and shows the page buttons again; the browser is then
		// blanked.
		assertFalse(htmlPanel.isVisible());
		assertTrue(button("btnPaginaPrec").isShowing());
		waitFor(() -> "about:blank".equals(location()));
	}

	@Test
	public void customerAndPluReachThePageOnlyWhileItShows() throws Exception {
		openPage();
		onEdt(() -> {
			touchMenu.fireCustomer("C0042");
			touchMenu.firePlu("8001");
		});
		waitFor(() -> "C0042".equals(field("txtRichiestaTessera")));
		assertEquals("8001", field("linkCodeInput"));
		Object[] result = new Object[1];
		onEdt(() -> result[0] = browser.executeJavascriptWithResult("return document.getElementById('risultato').textContent;"));
		assertEquals("Codice richiesto: 8001", result[0]);
		// After resetPriceVerifier the panel is hidden, so the new customer and code no longer
		// reach the page fields.
		onEdt(() -> {
			touchMenu.resetPriceVerifier();
			touchMenu.fireCustomer("C0043");
			touchMenu.firePlu("8002");
		});
		assertFalse(htmlPanel.isVisible());
		assertEquals("C0042", field("txtRichiestaTessera"));
		assertEquals("8001", field("linkCodeInput"));
	}

	@Test
	public void thePageTimesOutToBlankAndHides() throws Exception {
		// A one-second timeout, so that the page hides while the test waits.
		htmlPanel.setTimeout(1000);
		openPage();
		waitFor(() -> !htmlPanel.isVisible() && "about:blank".equals(location()));
		// Restored, since the panel is shared with the other tests.
		htmlPanel.setTimeout(120000);
		// and the thread that watched the timeout ends
		waitFor(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(frame -> frame.getClassName().equals(TouchMenuHtmlPanel.class.getName()) && frame.getMethodName().equals("run"))));
	}
}
