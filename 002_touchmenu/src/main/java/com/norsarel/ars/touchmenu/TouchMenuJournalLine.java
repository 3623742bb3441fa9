/*
 * A data holder for one journal row: ids, item code, description, money values in hundredths and
 * flags. isComment and isCustomer derive the row kind the label uses for styling. The formatted
 * getters turn cents into two-decimal text.
 */
package com.norsarel.ars.touchmenu;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class TouchMenuJournalLine {
	/**
	 * Starts empty; the setter replaces the whole vector reference.
	 */
	private Vector<TouchMenuJournalDiscountLine> vJournalDiscountLines = new Vector<TouchMenuJournalDiscountLine>();
	private int     operationId;
	private boolean fromTouch;
	private long    entryId;
	private String  item;
	private String  description;
	/**
	 * These are nullable Longs, but the plain getters unbox them to long, so a null value throws
	 * NullPointerException there, while the formatted getters return "".
	 */
	private Long    amount;
	private Long    discount;
	private Long    netPrice;
	private boolean voidable;
	private boolean isDiscount;

	public Vector<TouchMenuJournalDiscountLine> getvJournalDiscountLines() {
		return vJournalDiscountLines;
	}

	public void setvJournalDiscountLines(
			Vector<TouchMenuJournalDiscountLine> vJournalDiscountLines) {
		this.vJournalDiscountLines = vJournalDiscountLines;
	}

	public int getOperationId() {
		return operationId;
	}

	public void setOperationId(int operationId) {
		this.operationId = operationId;
	}

	public void setEntryId(long entryId) {
		this.entryId = entryId;
	}



	@Override
	public String toString() {
		return "operationId=" + operationId + ", entryId=" + entryId + ", item=" + item + ", description=" + description
				+ ", amount=" + amount + ", discount=" + discount + ", netPrice=" + netPrice + ", voidable=" + voidable
				+ ", isDiscount=" + isDiscount + ", fromTouch=" + fromTouch;
	}

	/**
	 * operationId is not set here and stays 0 until setOperationId is called.
	 */
	public TouchMenuJournalLine(boolean fromTouch, long entryId, String item, String description, Long amount, Long discount, Long netPrice, boolean voidable, boolean isDiscount) {
		this.fromTouch = fromTouch;
		this.entryId = entryId;
		this.item = item;
		this.description = description;
		this.amount = amount;
		this.discount = discount;
		this.netPrice = netPrice;
		this.voidable = voidable;
		this.isDiscount = isDiscount;
	}

	public boolean isFromTouch() {
		return fromTouch;
	}

	public long getEntryId() {
		return entryId;
	}
	
	public String getItem() {
		return item;
	}

	public String getDescription() {
		return description;
	}

	public long getAmount() {
		return amount;
	}

	public long getDiscount() {
		return discount;
	}

	public void setDiscount(Long discount) {
		this.discount = discount;
	}

	
	public long getNetPrice() {
		return netPrice;
	}

	public boolean isVoidable() {
		return voidable;
	}
	
	public boolean isDiscount() {
		return isDiscount;
	}
	
	/**
	 * An entryId of -1 marks a customer line.
	 */
	public boolean isCustomer() {
		if(entryId == -1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Blank or whitespace-only item means a comment row; item must not be null.
	 */
	public boolean isComment() {
		if(item.trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Divides by 100, so 1250 gives "12.50" and -5 gives "-0.05". DecimalFormat built from a
	 * pattern uses the default locale's decimal separator, which may be a comma.
	 */
	public String getFormattedAmount() {

		if (amount == null) {
			return "";
		}

		NumberFormat formatter = new DecimalFormat("0.00");
		return formatter.format(amount.doubleValue()/100);
	}

	public String getFormattedDiscount() {

		if (discount == null) {
			return "";
		}

		NumberFormat formatter = new DecimalFormat("0.00");
		return formatter.format(discount.doubleValue()/100);
	}

	public String getFormattedNetPrice() {

		if (netPrice == null) {
			return "";
		}

		NumberFormat formatter = new DecimalFormat("0.00");
		return formatter.format(netPrice.doubleValue()/100);
	}

}
