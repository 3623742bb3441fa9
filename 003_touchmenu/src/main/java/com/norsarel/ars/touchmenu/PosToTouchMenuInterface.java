package com.norsarel.ars.touchmenu;

import java.awt.Component;
import java.util.HashMap;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * Interface from POS to TouchMenu.
 */
public interface PosToTouchMenuInterface {
    //Journal Keys
    String KEY_ID = "ID";
    /**
     * Interface fields are implicitly public static final compile-time constants, so the compiler
     * copies their values into every class that reads them. After changing a value, recompile all
     * users, or they keep the old string. Each value here spells the constant's own name, so a
     * lookup written with the literal string matches one written with the constant.
     */
    String KEY_ERROR = "ERROR";
    /**
     * Each key must stay a distinct string. EAN and the EAN_-prefixed keys are separate entries,
     * so EAN_AMOUNT and AMOUNT never overwrite each other in a HashMap. Two constants given the
     * same value would silently share one entry.
     */
    String KEY_EAN = "EAN";
    String KEY_DEPARTMENT = "DEPARTMENT";
    String KEY_EAN_DESCRIPTION = "EAN_DESCRIPTION";
    String KEY_EAN_AMOUNT = "EAN_AMOUNT";
    String KEY_EAN_IMAGE = "EAN_IMAGE";
    String KEY_BORDER_SIZE = "BORDER_SIZE";
    String KEY_BORDER_ANGLE = "BORDER_ANGLE";
    String KEY_BORDER_COLOR = "BORDER_COLOR";
    String KEY_EAN_INFOPIM = "EAN_INFOPIM";
    String KEY_TITLE = "TITLE";
    String KEY_DESCRIPTION = "DESCRIPTION";
    String KEY_AMOUNT = "AMOUNT";
    String KEY_POINTS = "POINTS";
    String KEY_WALLET= "WALLET";
    String KEY_IS_SET = "IS_SET";
    String KEY_COUPON = "COUPON";
    String KEY_IS_COUPON = "IS_COUPON";
    String KEY_PERCENT = "PERCENT";
    String KEY_VALUE = "VALUE";
    /**
     * The MXN_ keys carry their prefix in the value as well as the name. That keeps them apart
     * from the plain AMOUNT, VALUE and PERCENT keys. Dropping the prefix from a value would make
     * it collide with one of those.
     */
    String KEY_MXN_QUANTITY_TO_TRIGGER = "MXN_QUANTITY_TO_TRIGGER";
    String KEY_MXN_DISCOUNTED_VALUE = "MXN_DISCOUNTED_VALUE";
    String KEY_MXN_DISCOUNT_VALUE = "MXN_DISCOUNT_VALUE";
    String KEY_MXN_TOTAL_AMOUNT = "MXN_TOTAL_AMOUNT";
    String KEY_MXN_ITEM_PRICE = "MXN_ITEM_PRICE";
    String KEY_USER_DEFINED_DATA = "USER_DEFINED_DATA";
    String KEY_LOCATION = "LOCATION";
    String KEY_IMAGE = "IMAGE";
    String KEY_IMAGE_FRAME = "IMAGE_FRAME";
    /**
     * BOUNDS and GRID_BOUNDS are separate keys, so one of them can be set without replacing the
     * other.
     */
    String KEY_BOUNDS = "BOUNDS";
    String KEY_GRID_BOUNDS = "GRID_BOUNDS";
    String KEY_BACKGROUND_COLOR = "BACKGROUND_COLOR";
    String KEY_TEXT_COLOR = "TEXT_COLOR";
    String KEY_OFFSET = "OFFSET";

    /**
     * These image paths are relative, use forward slashes and have no leading slash. All four sit
     * in the same touchmenu/priceverifier/ folder, so moving that folder means editing every
     * constant. Like the keys above, the strings are compiled into their callers, so callers must
     * be recompiled after a change.
     */
    String TMPV_IMAGENAME = "touchmenu/priceverifier/priceBackground.png";
    /**
     * The ALL, CARD and POINTS variants differ from TMPV_IMAGENAME only in the file name. A new
     * variant should follow the same folder and naming so it sits with the others.
     */
    String TMPV_IMAGENAME_ALL = "touchmenu/priceverifier/priceAllBackground.png";
    String TMPV_IMAGENAME_CARD = "touchmenu/priceverifier/priceCardBackground.png";
    String TMPV_IMAGENAME_POINTS = "touchmenu/priceverifier/pricePointsBackground.png";

    /**
     * Initializes the Touch Menu and establishes the connection between the Touch Machine and Application to State Machine (POS).
     *
     * @param iniPath       path to ini file that contains the paths to touch menu file
     * @param fileExtension extension of the touch menu file (Example: .mxl for MX , .xml for 100, Amadeus)
     * @return true if init successful, false otherwise.
     */
    boolean init(String iniPath, String fileExtension);

    /**
     * Show the selected menu.
     *
     * @return the JPanel of the selected menu..
     */
    JPanel loadMenu(String menuId);

    /**
     * The unique ID of the StateMachine is incremented in order to manage the journal property from the Touch Menu.
     *
     * @return the unique number.
     */
    long getCurrentEntryId();

    /**
     * Add a delay in the 'Unique ID of the StateMachine' for the creation of an entry in the returned touch "JOURNAL". Useful when the StateMachine uses more IDs at the same time.
     *
     * @param offset number delay added ID.
     */
    void addJournalOffset(int offset);

    /**
     * Show a description label of the calling function.
     *
     * @param lineNumber Number of the line (row).
     * @param lineTitle Description of the line.
     */
    void setDisplayLine(int lineNumber, String lineTitle);

    /**
     * Shows the total price that is given from the StateMachine for display.
     *
     * @param amount The total price to be displayed.
     */
    void setTotal(long amount);

    /**
     * Show the Touch Menu over the POS application in the same position.
     */
    void toggleVisible();

    /**
     * Show the menu at the desired position or not.
     */
    void setVisible(boolean menuVisible);

    /**
     * Reset Touch Menu to the home panel, coordinates Touch Menu's panel to show the default menu panel and resets all the properties in the "Journal".
     */
    void reset();

    /**
     * Initialization of the Price Verifier interface.
     */
    void resetPriceVerifier();

    /**
     * Set the data that will be displayed initially in the Price Verifier.
     *
     * @param journal      HashMap with the general needed fields about the transaction.
     * @param lastElements LinkedList with the specific needed fields about the last elements of the transaction.
     */
    void setPriceVerifierData(HashMap journal, LinkedList lastElements);

    /**
     * Display Price Verifier button.
     */
    void showPriceVerifier();

    /**
     * Show the Price Verifier.
     *
     * @param selected is true to display it .
     */
    void setPriceVerifierVisible(boolean selected);

    /**
     * Show the Journal panel over the menu.
     *
     * @param journalVisible true to show the logs.
     */
    void setJournalVisible(boolean journalVisible);

    /**
     * Show the Status panel (top-right buttons/login user/scanner/printer status info) over the menu.
     *
     * @param statusbarVisible true to show the panel.
     */
    void setStatusBarVisible(boolean statusbarVisible);

    /**
     * Show the price panel over the menu.
     *
     * @param totalVisible true to show the panel.
     */
    void setTotalVisible(boolean totalVisible);

    /**
     * Show the action bar panel over the menu.
     *
     * @param actionbarVisible true to show the panel.
     */
    void setActionBarVisible(boolean actionbarVisible);

    /**
     * @return the menu layered panel used to place the menu.
     */
    Component getTouchMenuPanel();

    /**
     * Shows / hides the numpad.
     *
     * @param keypadVisible true to show the keypad.
     */
    void setKeyPadVisible(boolean keypadVisible);

    /**
     * Add line to the journal panel.
     *
     * @param isError if true - don't add the line into the journal.
     * @param description on the line.
     * @param amount      of the line.
     * @param isSet       is the part of the set behind the item.
     * @param isCouponEan is true if the data is about a coupon,
     */
    void addJournalLine(boolean isError, long entryId, String ean, String description, Long amount, Long points, Long currencycode, boolean isSet, boolean isCouponEan);

    /**
     * Add a discount line to the journal panel under the item.
     *
     * @param description       the discount line.
     * @param discountAmount    the amount to be discounted.
     */
    boolean addJournalDiscountLine(long entryId, String description, Long discountAmount);

    /**
     * Method used to set the ToucHMenu to Pos interface.
     *
     * @param touchToPosInterface is the interface for interaction between POS and Touch Menu app.
     */
    void setTouchMenuToPosInterface(TouchMenuToPosInterface touchToPosInterface);

    /**
     * Sets the side bar status (<<, <, >, >>).
     */
    void setSideBarStatus(int status);

    /**
     * Update the Touch Menu's user/customer name.
     *
     * @param userName is the current POS user/customer logged in.
     */
    void fireCustomer(String userName);

    /**
     * Update the PLU lookup field.
     *
     * @param ean is the EAN looked up by the current POS phase.
     */
    void firePlu(String ean);

    /**
     * Method used to forbid the access to Touch Menu box when some transaction which needs money insertion is performed.
     *
     * @param smoke - true to enable smoke panel, false otherwise.
     */
    void smokePanel(boolean smoke);

    /**
     * Method used to block the access to Touch Menu box when the system has to wait for the scanner/printer to get back from some error state.
     *
     * @param wait - true to enable wait panel, false otherwise.
     */
    void waitPanel(boolean wait);

    /**
     * Method used to get the current touch menu runtime parameters. Page number, view mode, etc.
     *
     * @return - the current touch menu app runtime parameters.
     */
    HashMap getMapRuntimeParameters();

}
