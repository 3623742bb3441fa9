/*
 * Test double for the POS. start builds the shipped menu in a 1024 by 800 frame on the event
 * thread, registers a new RecordingPos as the callback target and returns it. Tests then press
 * components and compare the calls list. The lookup helpers read the TouchMenu singleton, so they
 * give results only after start has loaded the menu. actionResults chooses what executeAction
 * answers for each action, and idle is what isIdle reports.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The POS side of the tests: records each call as "method arg", answers 0 unless told otherwise.
 */
public class RecordingPos implements TouchMenuToPosInterface {

	public final List<String> calls = new ArrayList<String>();
	public final Map<String, Integer> actionResults = new HashMap<String, Integer>();
	public boolean idle = true;

	/** Starts the menu the way the example does and opens panelMain. */
	public static RecordingPos start() throws Exception {
		RecordingPos pos = new RecordingPos();
		onEdt(() -> {
			PosToTouchMenuInterface touchMenu = TouchMenuManager.getInstance().touchMenuInitWithName("panelMain");
			touchMenu.setTouchMenuToPosInterface(pos);
			javax.swing.JFrame frame = new javax.swing.JFrame();
			frame.getContentPane().setLayout(null);
			frame.getContentPane().add(touchMenu.getTouchMenuPanel());
			frame.setSize(1024, 800);
			frame.setVisible(true);
			touchMenu.loadMenu("panelMain");
			touchMenu.setVisible(true);
		});
		return pos;
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
		// The second, empty task runs only after anything r posted with invokeLater, so when this
		// returns those updates are done too.
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** A press as the user makes it: a mouse release on the component, after the debounce time. */
	public static void press(Component c) throws Exception {
		Thread.sleep(300);
		pressNow(c);
	}

	public static void pressNow(Component c) throws Exception {
		// Sends only a release, with no press: at point 5,5, one click, button 1.
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
	}

	public static TouchMenuMenuButton button(String id) {
		return (TouchMenuMenuButton) TouchMenu.getInstance().getMapButtons().get(id);
	}

	/** The text a button's label shows, as its HTML. */
	public static String shown(TouchMenuButton button) {
		// Reaches the label as the first child of the button's first child.
		return ((JLabel) ((Container) button.getComponent(0)).getComponent(0)).getText();
	}

	public static TouchMenuMenuPanel panel(String id) {
		return TouchMenu.getInstance().getMapPanels().get(id);
	}

	private int record(String call) {
		calls.add(call);
		return 0;
	}

	public int checkItem(String ean) { return record("checkItem " + ean); }
	public int sellItem(String ean) { return record("sellItem " + ean); }
	public int voidItem(String ean) { return record("voidItem " + ean); }
	public int voidDepartment(String ean, long price) { return record("voidDepartment " + ean + " " + price); }
	public int executeAction(String action) {
		// HeartBeat actions are answered but never recorded, so they stay out of the calls a test
		// compares.
		if (!action.equals("HeartBeat")) {
			record("executeAction " + action);
		}
		// An action with no entry answers 0.
		return actionResults.containsKey(action) ? actionResults.get(action) : 0;
	}
	public void sendItem(String entryId) { record("sendItem " + entryId); }
	public void sendVoidItem(String entryId) { record("sendVoidItem " + entryId); }
	public void sendTotal() { record("sendTotal"); }
	public void idcItem(String comment) { record("idcItem " + comment); }
	public void printComment(String comment) { record("printComment " + comment); }
	public boolean isIdle() { return idle; }
}
