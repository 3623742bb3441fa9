package com.norsarel.ars.touchmenu.example;

import com.norsarel.ars.touchmenu.PosToTouchMenuInterface;
import com.norsarel.ars.touchmenu.TouchMenuManager;
import com.norsarel.ars.touchmenu.TouchMenuToPosInterface;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import posweb.PosWebService;

/**
 * The library's example: it plays the POS. It prints every call the touch menu makes, and a sale
 * adds a journal line and the new total, as a till would.
 */
public class TouchMenuExample implements TouchMenuToPosInterface {

	private PosToTouchMenuInterface touchMenu;
	private long entryId = 0;
	private long total = 0;

	public int checkItem(String ean) {
		System.out.println("checkItem " + ean);
		touchMenu.firePlu(ean);
		return 0;
	}

	public int sellItem(String ean) {
		System.out.println("sellItem " + ean);
		long amount = 100 + Math.abs(ean.hashCode() % 900);
		total += amount;
		touchMenu.addJournalLine(false, ++entryId, ean, "Articolo " + ean, amount, 0L, amount, true, false);
		touchMenu.setTotal(total);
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
