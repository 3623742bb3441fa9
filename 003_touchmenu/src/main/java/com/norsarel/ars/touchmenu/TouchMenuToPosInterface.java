package com.norsarel.ars.touchmenu;

/**
 *  The interface implemented by the client to communicate with TouchMenuPos.
 */
public interface TouchMenuToPosInterface {
    /**
     * Initiates a scan on the argument EAN, emulating a presentation to the scanner.
     *
     * @param ean the {@code String} containing the EAN number.
     * @return -1 not possible to add to a set (returned from {@code processScanLocation()}) 
     *         0 last info was sent to TPos - TPos expects State Machine to processState() after completing the current operation
     *         1 item sold
     */
    int checkItem(String ean);

    /**
     * Lets the user modify an item during an ongoing scan.
     *
     * @param ean the {@code String} containing the EAN number.
     * @return same as {@code checkItem()} 
     */
    int sellItem(String ean);

    /**
     * Same as checkItem except void has been requested
     *
     * @param ean the {@code String} containing the EAN number.
     * @return same as {@code checkItem()} 
     */
    int voidItem(String ean);

    /**
     * Entry point for PLU.
     *
     * @param ean   the {@code String} containing the PLU number.
     * @param price the {@code long} containing the PLU price.
     * @return same as {@code checkItem()} 
     */
    int voidDepartment(String ean, long price);

    /**
     * Executes the action indicated by the argument {@code action}.
     *
     * @param action the {@code String} containing the name of a function as defined in the action handler.
     * @return same as {@code checkItem()}
     */
    int executeAction(String action);

    /**
     * Returns all information regarding the last commercial event to the log.
     */
    void sendItem(String entryId);

    /**
     * Returns all information regarding a void commercial event to the log.
     *
     * @param entryId the {@code String} ID of the void entry.
     */
    void sendVoidItem(String entryId);

    /**
     * Returns all information regarding the total event to the log.
     */
    void sendTotal();

    /**
     * Method used to print the ID card (ex. loyalty card, id card).
     * @param comment -  the comment (Alt text) for the QR code.
     */
    void idcItem(String comment);

    /**
     * Prints a comment to the receipt.
     *
     * @param comment the {@code String} containing the comment.
     */
    void printComment(String comment);

    /**
     * This method and the ones above have no default body. Adding a method to this interface
     * therefore forces every implementing client to change. Unlike checkItem and the other action
     * methods, which return -1, 0 or 1, this one returns only a true or false flag. The interface
     * gives that flag no further meaning.
     */
    boolean isIdle();
}
