/*
 * Runs the POS side of a touch-menu session. main starts the web service, asks TouchMenuManager
 * for the menu opened on panelMain and registers itself as the callback target, then builds the
 * frame and switches the overlays on from the event thread. Each callback prints itself, and some
 * answer back through the stored PosToTouchMenuInterface, so touchMenu must be set before any
 * button is pressed. The running total, the entry counter and the list of sold items are changed
 * only by sellItem.
 */
package com.norsarel.ars.touchmenu.example;

import com.norsarel.ars.touchmenu.PosToTouchMenuInterface;
import com.norsarel.ars.touchmenu.TouchMenuManager;
import com.norsarel.ars.touchmenu.TouchMenuToPosInterface;

import java.awt.Component;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import posweb.PosWebService;

/**
 * The library's example: it plays the POS. It prints every call the touch menu makes; as a till
 * would, a sale adds a journal line, the new total and the display lines, a second water a
 * quantity discount under the first, and the code PRICE shows the items sold in the price
 * verifier.
 */
public class TouchMenuExample implements TouchMenuToPosInterface {

	private PosToTouchMenuInterface touchMenu;
	/**
	 * It is pre-incremented before use, so the first journal entry is 1 and firstWaterEntryId can
	 * use 0 for no water sold yet.
	 */
	private long entryId = 0;
	private long total = 0;
	/** Entry of the first water sold: each further water adds a quantity discount under it. */
	private long firstWaterEntryId = 0;
	/**
	 * Each map holds EAN, DESCRIPTION and AMOUNT of one sale, in the order of sale; the PRICE
	 * action reads it.
	 */
	private LinkedList<HashMap<String, Object>> sold = new LinkedList<HashMap<String, Object>>();

	public int checkItem(String ean) {
		System.out.println("checkItem " + ean);
		touchMenu.firePlu(ean);
		return 0;
	}

	public int sellItem(String ean) {
		System.out.println("sellItem " + ean);
		// Gives a price in hundredths from 100 to 999 taken from the code's hash, so the same code
		// always costs the same. For 8001 the hash is 1715961, its remainder is 561 and the amount
		// is 661.
		long amount = 100 + Math.abs(ean.hashCode() % 900);
		total += amount;
		touchMenu.addJournalLine(false, ++entryId, ean, "Articolo " + ean, amount, 0L, amount, true, false);
		if (ean.equals("8001") && firstWaterEntryId == 0) {
			firstWaterEntryId = entryId;
		} else if (ean.equals("8001")) {
			// The discount is taken off the running total and shown under the first water's
			// journal line, not under the line just added.
			total -= 10;
			touchMenu.addJournalDiscountLine(firstWaterEntryId, "Sconto quantita", 10L);
		}
		touchMenu.setTotal(total);
		touchMenu.setDisplayLine(1, "Articolo " + ean);
		// Shows the amount in units with two decimals, formatted in the default locale.
		touchMenu.setDisplayLine(2, String.format("%.2f", amount / 100.0));
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("EAN", ean);
		item.put("DESCRIPTION", "Articolo " + ean);
		item.put("AMOUNT", amount);
		sold.add(item);
		return 0;
	}

	public int voidItem(String ean) {
		System.out.println("voidItem " + ean);
		return 0;
	}

	public int voidDepartment(String ean, long price) {
		System.out.println("voidDepartment " + ean + " " + price);
		return 0;
	}

	public int executeAction(String action) {
		System.out.println("executeAction " + action);
		if (action.equals("PRICE") && !sold.isEmpty()) {
			// the last item sold, and every item sold in the list below it
			touchMenu.resetPriceVerifier();
			// These are copies, so adding ID leaves the stored items unchanged for later PRICE
			// calls.
			HashMap<String, Object> last = new HashMap<String, Object>(sold.getLast());
			last.put("ID", "Item");
			touchMenu.setPriceVerifierData(last, null);
			for (HashMap<String, Object> item : sold) {
				HashMap<String, Object> row = new HashMap<String, Object>(item);
				row.put("ID", "List");
				touchMenu.setPriceVerifierData(row, new LinkedList<String>(Arrays.asList("DESCRIPTION", "AMOUNT")));
			}
			touchMenu.showPriceVerifier();
			touchMenu.setPriceVerifierVisible(true);
		} else if (action.equals("PRICE_END")) {
			touchMenu.setPriceVerifierVisible(false);
		}
		return 0;
	}

	public void sendItem(String entryId) {
		System.out.println("sendItem " + entryId);
	}

	public void sendVoidItem(String entryId) {
		System.out.println("sendVoidItem " + entryId);
	}

	public void sendTotal() {
		System.out.println("sendTotal");
	}

	public void idcItem(String comment) {
		System.out.println("idcItem " + comment);
		touchMenu.fireCustomer(comment);
	}

	public void printComment(String comment) {
		System.out.println("printComment " + comment);
	}

	public boolean isIdle() {
		return true;
	}

	public static void main(String[] args) throws Exception {
		PosWebService.start();
		final TouchMenuExample pos = new TouchMenuExample();
		pos.touchMenu = TouchMenuManager.getInstance().touchMenuInitWithName("panelMain");
		pos.touchMenu.setTouchMenuToPosInterface(pos);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("TouchMenu");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.getContentPane().setLayout(null);
				Component panel = pos.touchMenu.getTouchMenuPanel();
				frame.getContentPane().add(panel);
				frame.getContentPane().setPreferredSize(panel.getPreferredSize());
				frame.pack();
				frame.setVisible(true);
				// The menu is loaded and its overlays are switched on only after the frame is
				// visible, still on the event thread.
				pos.touchMenu.loadMenu("panelMain");
				pos.touchMenu.setJournalVisible(true);
				pos.touchMenu.setTotal(0);
				pos.touchMenu.setTotalVisible(true);
				pos.touchMenu.setActionBarVisible(true);
				pos.touchMenu.setVisible(true);
			}
		});
	}
}
