/*
 * Holds one discount's description and amount, formats the amount as a two-decimal value and turns
 * itself into a journal line. TouchMenuJournal keeps such objects pending or inserts their journal
 * lines beneath the matching entry.
 */
package com.norsarel.ars.touchmenu;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class TouchMenuJournalDiscountLine {

    // ------------------------------------------------------------------------
    // F I E L D S
    // ------------------------------------------------------------------------

    private String description;
    /**
     * Amount in hundredths; getFormattedAmount divides it by 100.
     */
    private Long amount;

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public TouchMenuJournalDiscountLine (String description, Long amount) {
        super();
        this.description = description;
        this.amount      = amount;
    }

    // ------------------------------------------------------------------------
    // M E T H O D S
    // ------------------------------------------------------------------------

    public String getDescription () {
        return description;
    }

    /**
     * Unboxes the amount, so a null amount throws NullPointerException here, whereas
     * getFormattedAmount returns an empty string.
     */
    public long getAmount () {
        return amount;
    }

    public String getFormattedAmount () {
       if (amount == null) return "";
       // Uses the default locale's symbols; for example, 250 gives 2.50 and 5 gives 0.05 in an
       // English locale.
       NumberFormat formatter = new DecimalFormat("0.00");
       return formatter.format(amount.doubleValue() / 100.0);
    }
    
    public TouchMenuJournalLine getTouchMenuJournalLine() {
        
        // Builds a new line on each call, so the ids TouchMenuJournal sets on it change neither
        // this object nor later calls.
        TouchMenuJournalLine tmJournalLine = new TouchMenuJournalLine(false, 0L, "", description, new Long(0L), amount, new Long(0L), false, true);
        
        return tmJournalLine;
    }
    
    public void dump() {

        UtilLog4j.logDebug(this.getClass(),"   description: "+description);
        UtilLog4j.logDebug(this.getClass(),"        amount: "+amount);

    }
    
    @Override
    public String toString() {

        return ""+description+" "+amount;

    }

}
