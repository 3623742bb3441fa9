/*
 * Shows the touch menu's receipt journal as a scrollable Swing panel and keeps the lines, their
 * void actions and the selection behind it. Lines arrive through addJournalLine, which stamps each
 * with an operation id and appends one action list per line to a parallel vector, so
 * removeCurrentLine can later find what to void from the line's index. Discounts go through
 * addJournalDiscountLine: they are merged beneath a matching entry already in the journal, or held
 * as pending until the next addJournalLine attaches them. Every change ends in refresh, which
 * rebuilds the grid from the shared static vectors, the scroll offset and the selected line. Touch
 * lines reuse the current operation id, so createOperationId has to be called before a new touch
 * operation's lines are added.
 */
package com.norsarel.ars.touchmenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Journal panel with the line grid in the center and a column of up and down scroll labels on the
 * east side. The four vectors are static, so all instances share them, and each constructor
 * replaces them with new empty vectors.
 */
public class TouchMenuJournal extends JPanel {

    // ------------------------------------------------------------------------
    // F I E L D S
    // ------------------------------------------------------------------------

    private static final long serialVersionUID = 1109558262296328006L;

    /**
     * Counter for operation ids, starting at 1; a line's operation id groups the lines that are
     * selected, colored and voided together.
     */
    private int operationId = 1;
    /**
     * Scroll offset in lines, always 0 or negative: 0 shows the newest lines, -n moves the window
     * n lines back. It goes back to 0 whenever a line or a merged discount is added.
     */
    private int offset = 0;
    /**
     * Line the user picked; refresh highlights every line with the same operation id, and
     * removeCurrentLine voids them. Null means nothing is selected.
     */
    private TouchMenuJournalLine currentLine = null;

    private JPanel journalLinesPanel = new JPanel();

    /**
     * All lines in display order, including discount rows and voided lines, which stay in place
     * and are only drawn as voided.
     */
    private static Vector<TouchMenuJournalLine> vJournalLines;
    /**
     * Discounts that arrived while no matching entry was in the journal; the next addJournalLine
     * attaches them to its line and empties this list.
     */
    private static Vector<TouchMenuJournalDiscountLine> vJournalDiscountLines;
    /**
     * Action lists per line: each line appended or inserted gets its action list at the same
     * index, and removeCurrentLine looks actions up by the line's index in vJournalLines.
     */
    private static Vector<Vector<TouchMenuAction>> vJournalActions;
    /**
     * Lines marked by removeCurrentLine; refresh checks membership to draw them with setVoid and
     * to leave out their click listener.
     */
    private static Vector<TouchMenuJournalLine> vJournalLinesVoided;

    // ------------------------------------------------------------------------
    // C O N S T R U C T O R S
    // ------------------------------------------------------------------------

    public TouchMenuJournal() {
        super();

        // --- GUI
        this.setLayout(new BorderLayout());

        // --- JOURNAL
        journalLinesPanel.setLayout(new GridBagLayout());
        // Colors and size come from the TouchMenu singleton, so it must be set up before this
        // panel is created.
        journalLinesPanel.setBackground(TouchMenu.getInstance().getTouchMenuJournalBackgroundColor());
        journalLinesPanel.setPreferredSize(TouchMenu.getInstance().getTouchMenuJournalBounds().getSize());

        // --- ADD SCROLL BUTTONS
        JPanel panel = new JPanel();
        panel.setBackground(Color.white);
        // Three cells: the up label, an empty spacer label, the down label.
        panel.setLayout(new GridLayout(3, 1));
        JLabel label = new JLabel();
        label.setIcon(new ImageIcon("touchmenu/journal/up.png"));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e){
                super.mouseReleased(e);
                // A negative step scrolls back toward older lines; addJournalOffset refuses it
                // once a full page of the oldest lines is shown.
                addJournalOffset(-1);
            }
        });
        panel.add(label);     
        panel.add(new JLabel());
        label = new JLabel();
        label.setIcon(new ImageIcon("touchmenu/journal/down.png"));
        label.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e){
                super.mouseReleased(e);
                // A positive step moves toward the newest lines; the offset is capped at 0.
                addJournalOffset(+1);
            }
        });
        panel.add(label);     
        add(panel, BorderLayout.EAST);
        
        add(journalLinesPanel, BorderLayout.CENTER);
        setBounds(TouchMenu.getInstance().getTouchMenuJournalBounds());

        // These assignments replace the shared static lists, so creating another journal also
        // empties the lists the first one draws from.
        vJournalLines = new Vector<TouchMenuJournalLine>();
        vJournalDiscountLines = new Vector<TouchMenuJournalDiscountLine>();
        vJournalActions = new Vector<Vector<TouchMenuAction>>();
        vJournalLinesVoided = new Vector<TouchMenuJournalLine>();
    }

    // ------------------------------------------------------------------------
    // M E T H O D S
    // ------------------------------------------------------------------------

    private void drawMe () {
        this.refresh();
    }

    /**
     * Starts a new operation by advancing the counter. addJournalLine calls it itself for voidable
     * non-touch lines, but touch lines take the current value as is.
     */
    public void createOperationId () {
        operationId++;
        UtilLog4j.logDebug(this.getClass(), "operationId is now <<<" + operationId + ">>>");
    }

    /**
     * Appends a line with its operation id, the pending discounts and its actions, then empties
     * the pending discounts, clears the selection and scrolls back to the newest lines.
     */
    public void addJournalLine (TouchMenuJournalLine tmJournalLine) {

        // Stays 0 for non-touch lines that are not voidable, so all such lines share operation id
        // 0 and are selected and voided together.
        int opId = 0;
        
       //=============================================================================
       // if from Touch
       //=============================================================================
       if (tmJournalLine.isFromTouch()){
           
           opId = operationId;
        
       }
       //=============================================================================
       // else
       //=============================================================================
       else {
           
           // A voidable non-touch line always opens its own operation: with the counter at 1, the
           // first such line gets 2.
           if (tmJournalLine.isVoidable()) {
               
                       createOperationId();
               opId = operationId;
               
           }

       }
        
        tmJournalLine.setOperationId(opId);
        // The line keeps a copy of the pending discounts, because the shared list is emptied at
        // the end of this method.
        tmJournalLine.setvJournalDiscountLines((Vector<TouchMenuJournalDiscountLine>)vJournalDiscountLines.clone());
        
        UtilLog4j.logInformation(this.getClass(), "tmJournalLine="+tmJournalLine);
        
        vJournalLines.addElement(tmJournalLine);
        
       if (tmJournalLine.isFromTouch()) {
           // When there are no current actions, an empty list keeps the line paired with its index.
           if (TouchMenu.getInstance().getCurrentActions() != null) vJournalActions.addElement(TouchMenu.getInstance().getCurrentActions());
           else vJournalActions.addElement(new Vector<TouchMenuAction>());
       }
       else {
            // A non-touch line gets one SELL action named after its operation, with the line's
            // item as parameter; removeCurrentLine voids it through voidItem, or through
            // voidDepartment when the item starts with DPT.
            Vector<TouchMenuAction> vActions = new Vector<TouchMenuAction>();
            vActions.addElement(new TouchMenuAction("OP"+opId,"SELL",tmJournalLine.getItem()));
            vJournalActions.addElement(vActions);
       }
       //
       // If two cols, add Journal Discount Lines (discounts associated to entry) to Journal
       //      
        if (TouchMenu.getInstance().getTouchMenuJournalCols() == 2) {
            // Each pending discount becomes its own row under the new line, stamped with the same
            // operation and entry ids so it is selected and voided with it, and it gets its own
            // action list to keep the index pairing. With any other column count the discounts
            // stay attached to the line only.
            for (int i = 0; i < vJournalDiscountLines.size(); i++ )  {
                
                TouchMenuJournalDiscountLine tmJournalDiscountLine = vJournalDiscountLines.elementAt(i);
                TouchMenuJournalLine tmJournalLineFromDiscount = tmJournalDiscountLine.getTouchMenuJournalLine();
                tmJournalLineFromDiscount.setOperationId(tmJournalLine.getOperationId());
                tmJournalLineFromDiscount.setEntryId(tmJournalLine.getEntryId());
                
                Vector<TouchMenuAction> vActions = new Vector<TouchMenuAction>();
                vActions.addElement(new TouchMenuAction("OP"+opId,"SELL",tmJournalLine.getItem()));
                vJournalActions.addElement(vActions);
                
                vJournalLines.addElement(tmJournalLineFromDiscount);
            }
            
       }   
     
        // DEBUG ACTIONS
       for (int i = 0; i < vJournalActions.size(); i++  ) {
           // Logs every action of every line, prefixed by the line index.
           Vector vActions = vJournalActions.elementAt(i);
           Iterator it = vActions.iterator(); 
           while(it.hasNext()){
               TouchMenuAction tmAction = (TouchMenuAction)it.next();
               UtilLog4j.logInformation(this.getClass(), i+") tmAction="+tmAction);
           }
       }

        // The pending discounts now belong to this line; later discounts wait for the next one.
        vJournalDiscountLines.removeAllElements();
        currentLine = null;
        
        // Scrolls to the bottom so the new line is visible.
        offset = 0;
        drawMe();
    }


    /**
     * Merges a discount under the first non-discount line whose entry id matches and returns true.
     * If no such line exists, it keeps the discount pending for the next addJournalLine and
     * returns false.
     */
    public boolean addJournalDiscountLine(long entryId, TouchMenuJournalDiscountLine tmJournalDiscountLine) {
        
        UtilLog4j.logInformation(this.getClass(), "entryId="+entryId+", tmJournalDiscountLine="+tmJournalDiscountLine);
        
        //
        // find journal line where the entry id match the passed one
        //
        Iterator<TouchMenuJournalLine> it = vJournalLines.iterator();
        TouchMenuJournalLine journalLine = null;
        // Position of the line being checked in vJournalLines; it only advances on lines that do
        // not match, so on a match it is the entry's index.
        int index = 0;
        while(it.hasNext()){

            journalLine = it.next();
            UtilLog4j.logInformation(this.getClass(), "journalLine="+journalLine);
        
            if (journalLine.getEntryId() == entryId && !journalLine.isDiscount()) {

                // check if discount line for the same entry already exist
                boolean removed = false;
                
                String item = journalLine.getItem();
                
                // The discount row takes the entry's operation and entry ids, so it is selected
                // and voided together with the entry.
                TouchMenuJournalLine tmJournalLineFromDiscount = tmJournalDiscountLine.getTouchMenuJournalLine();
                tmJournalLineFromDiscount.setOperationId(journalLine.getOperationId());
                tmJournalLineFromDiscount.setEntryId(journalLine.getEntryId());
                
                // Continues with the same iterator over the lines after the entry, folding each
                // earlier discount row of this entry with the same description into the new one.
                while(it.hasNext()){
                    journalLine = it.next();
                    UtilLog4j.logInformation(this.getClass(), "journalLine="+journalLine);
                    int add = 0;
                    if (journalLine.getEntryId() == entryId) {
                        if(tmJournalLineFromDiscount.isDiscount() && journalLine.getDescription().equals(tmJournalLineFromDiscount.getDescription())) {
                            
                            add = 1;
                            
                            // add old discount amount to the new discount amount and remove entry 
                            tmJournalLineFromDiscount.setDiscount(journalLine.getDiscount()+tmJournalLineFromDiscount.getDiscount());
                            // Removing through the iterator lets the scan go on. The paired action
                            // is removed at index+1, the slot right below the entry where this
                            // method inserts discount rows. Example: an existing row with discount
                            // 150 and a new discount of 100 leave a single row of 250.
                            it.remove();
                            vJournalActions.remove(index+add);
                            removed = true;
                        }
                    }
                
                }
                
                //
                // replace discount into journal
                //
                
                //
                // add discount line only if discount is not zero, with its action, so that
                // vJournalActions stays paired with vJournalLines also after a merge
                //
               if (tmJournalLineFromDiscount.getDiscount() != 0) {
                       // A sum of zero, such as 150 followed by -150, leaves no discount row, so
                       // the two cancel out.
                       Vector<TouchMenuAction> vActions = new Vector<TouchMenuAction>();
                       // tagged with the entry's operation, which the discount line took above
                       vActions.addElement(new TouchMenuAction("OP"+tmJournalLineFromDiscount.getOperationId(),"SELL",item));
                       // The action list and the line go in at the same position, right below the
                       // entry and above any other discount rows of it.
                       vJournalActions.insertElementAt(vActions, index+1);
                       vJournalLines.insertElementAt(tmJournalLineFromDiscount, index+1);
               }
                // Scrolls back to the newest lines and redraws before reporting success.
                offset = 0;
                
                drawMe();
                
                for (int i = 0; i < vJournalActions.size(); i++  ) {
                    Vector vActions = vJournalActions.elementAt(i);
                    Iterator itActions = vActions.iterator(); 
                    while(itActions.hasNext()){
                        TouchMenuAction tmAction = (TouchMenuAction)itActions.next();
                        UtilLog4j.logInformation(this.getClass(), i+") tmAction="+tmAction);
                    }
                } 
                
                
              return true; 
            }
            
            index++;
        }
        
        // DEBUG ACTIONS
        for (int i = 0; i < vJournalActions.size(); i++  ) {
            Vector vActions = vJournalActions.elementAt(i);
            Iterator itActions = vActions.iterator(); 
            while(itActions.hasNext()){
                TouchMenuAction tmAction = (TouchMenuAction)itActions.next();
                UtilLog4j.logInformation(this.getClass(), i+") tmAction="+tmAction);
            }
        }
        
        // No entry matched: the discount waits in the pending list, and addJournalLine stamps it
        // with the next line's ids.
        vJournalDiscountLines.addElement(tmJournalDiscountLine);
        // Clears the selection without redrawing.
        currentLine = null;
        
        return false;
    }


    /**
     * Voids the selected line's operation: it marks all lines of that operation as voided and
     * sends the void requests held in the selected line's action list to the POS interface.
     * currentLine must be set; the void label in refresh sets it just before calling this.
     */
    public void removeCurrentLine () {
        // mark all lines of the current operation as voided
        for (int i = 0; i < vJournalLines.size(); i++)  {
            TouchMenuJournalLine tmJournalLine = vJournalLines.elementAt(i);
            // The match is by operation id, so the entry's discount rows and any other lines of
            // the same operation are marked too.
            if (currentLine.getOperationId() == tmJournalLine.getOperationId()) {
                vJournalLinesVoided.addElement(tmJournalLine);
            }
        }
        
        // Actions are looked up by the line's index, which relies on vJournalActions staying
        // paired with vJournalLines.
        int index = vJournalLines.indexOf(currentLine);

        // A line that is not in the journal is still marked by operation above but sends no void.
        if (index >= 0) {
            
            Vector actions =  (Vector)vJournalActions.elementAt(index);
            
            for (int i=0; i < actions.size(); i++) {

                TouchMenuAction action =  (TouchMenuAction)actions.elementAt(i);
                UtilLog4j.logDebug(this.getClass(),"Action for Void");
                action.log();

                // SEND actions are voided with sendVoidItem on their parameter.
                if (action.getType().equalsIgnoreCase("SEND"))
                    TouchMenu.getInstance().getTouchMenuToPosInterface().sendVoidItem(action.getParam());
             
                if (action.getType().equalsIgnoreCase("SELL"))
                    // Void the current line
                {
                    // A DPT prefix marks a department sale: the text after the three prefix
                    // characters names the department, which is voided with the line's amount; for
                    // example, DPT12 voids department 12.
                    if (! action.getParam().startsWith("DPT"))
                        TouchMenu.getInstance().getTouchMenuToPosInterface().voidItem(action.getParam());
                    else
                        TouchMenu.getInstance().getTouchMenuToPosInterface().voidDepartment(action.getParam().substring(3), currentLine.getAmount());
                }
            }
        } 
        
        // Drops pending discounts so they are not attached to a later line.
        vJournalDiscountLines.removeAllElements();
      
        // Voided lines stay in the journal; refresh draws them as voided and gives them no click
        // listener.
        refresh();
        
    }

    public void addJournalOffset (int offset) {
        
        // if less then row set no scroll
        if (vJournalLines.size() < TouchMenu.getInstance().getTouchMenuJournalRows()) {
            UtilLog4j.logDebug(this.getClass(), "Less then "+TouchMenu.getInstance().getTouchMenuJournalRows()+" rows");
            return;
        }
        if (vJournalLines.size() + offset < TouchMenu.getInstance().getTouchMenuJournalRows()) {
            UtilLog4j.logDebug(this.getClass(), "Less then "+TouchMenu.getInstance().getTouchMenuJournalRows()+" rows");
            return;    
        }
        // Refuses a step that would leave less than a full page of rows visible.
        if (vJournalLines.size() + this.offset + offset < TouchMenu.getInstance().getTouchMenuJournalRows()) {
            UtilLog4j.logDebug(this.getClass(), "Less then "+TouchMenu.getInstance().getTouchMenuJournalRows()+" rows");
            return;
        }
        
        UtilLog4j.logDebug(this.getClass(), "Current offset is  <<<"+this.offset+">>>");
        UtilLog4j.logDebug(this.getClass(), "offset to add <<<"+offset+">>>");
                
        this.offset+=offset;
        
        // A positive offset would point past the newest line, so scrolling down stops at 0.
        if ( this.offset > 0) this.offset = 0;
        
        refresh();
        
        UtilLog4j.logDebug(this.getClass(), "New offset is  <<<"+this.offset+">>>");

    }


    /**
     * Rebuilds the grid. The visible window is the last rows lines shifted by offset, the
     * background alternates per operation, the selected operation is highlighted, and blank rows
     * pad the panel up to the configured row count.
     */
    public void refresh () {

        journalLinesPanel.removeAll();

        // The window starts at the line count minus rows, not below 0; for example, 8 lines and 5
        // rows give 3 to 8, and offset -2 shifts that to 1 to 6.
        int start = vJournalLines.size()-TouchMenu.getInstance().getTouchMenuJournalRows() < 0 ? 0 : vJournalLines.size()-TouchMenu.getInstance().getTouchMenuJournalRows();
        int end = vJournalLines.size();

        start += offset;
        end += offset;
        
        if (start < 0 ) start = 0;
        if (end > vJournalLines.size()) end = vJournalLines.size();

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        int opId = 0;
        int opIdOld = 0;
        int opIdCounter = 1;

        // Loops from 0 rather than from start so the color counter has seen every earlier
        // operation, which keeps each operation's color unchanged while scrolling; lines before
        // start are counted but not added.
        for (int i = 0; i < end; i++) {

            boolean isVoided   = false;
            boolean isSelected = false;



            if (currentLine != null) { 
	            // Selection is by operation, so all lines sharing the selected line's operation id
	            // are highlighted.
	            if (vJournalLines.elementAt(i).getOperationId() == currentLine.getOperationId()) {
	                isSelected = true;
	            }
            }
            
            if (vJournalLinesVoided.contains(vJournalLines.elementAt(i))) {
                isVoided = true;
            }
            
            final TouchMenuJournalLine tmJournalLine = vJournalLines.elementAt(i);

            TouchMenuJournalLabel lDescription = new TouchMenuJournalLabel(tmJournalLine);
            TouchMenuJournalLabel lAmount      = new TouchMenuJournalLabel(null);
            TouchMenuJournalLabel lDiscount    = new TouchMenuJournalLabel(null);
            TouchMenuJournalLabel lNetPrice    = new TouchMenuJournalLabel(null);

            System.out.println("----------------------------------------------");
            System.out.println("--->"+tmJournalLine.getDescription()+"<---");
            System.out.println("Discount? "+tmJournalLine.isDiscount());
            System.out.println(" Comment?"+tmJournalLine.isComment());
            System.out.println("----------------------------------------------");
            
            if (tmJournalLine != null) {
            	
                 // The counter grows on each change of operation id, so consecutive lines of one
                 // operation share a color: ids 2, 2, 3 give counters 2, 2, 3, that is the row 1,
                 // row 1 and row 2 colors.
                 try { opId  = tmJournalLine.getOperationId(); if (opId != opIdOld ) opIdCounter++; opIdOld = opId; } catch (Exception ex) {}

                 lDescription.setName(tmJournalLine.getOperationId()+"_"+tmJournalLine.getEntryId()+"_"+tmJournalLine.getItem());
                 lAmount.setText(tmJournalLine.getFormattedAmount());
                 lDiscount.setText(tmJournalLine.getFormattedDiscount());
                 lNetPrice.setText(tmJournalLine.getFormattedNetPrice());
                 // Comment and customer lines show no amount.
                 if( tmJournalLine.isComment() || tmJournalLine.isCustomer() ) lAmount.setText("");
            }
            
            if (i >= start ) {
                
                // In editor mode, and on voided lines, no click listener is added, so those lines
                // cannot be selected by clicking.
                if (!TouchMenuManager.getInstance().isEditorMode() && !isVoided) lDescription.addMouseListener(TouchMenu.getInstance().getJournalMouseListener());

                // --- COLORS
                if (opIdCounter % 2 == 0) {
                  lDescription.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
                  lAmount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
                  lDiscount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
                  lNetPrice.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
                } else {
                  lDescription.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
                  lAmount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
                  lDiscount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
                  lNetPrice.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
                }

                // The selected color overrides the alternating color.
                if (isSelected) {
                  lDescription.setBackground(TouchMenu.getInstance().getTouchMenuJournalSelectedColor());
                  lAmount.setBackground(TouchMenu.getInstance().getTouchMenuJournalSelectedColor());
                  lDiscount.setBackground(TouchMenu.getInstance().getTouchMenuJournalSelectedColor());
                  lNetPrice.setBackground(TouchMenu.getInstance().getTouchMenuJournalSelectedColor());
                }
                
                lDescription.setHorizontalAlignment(JLabel.LEFT);
                lAmount.setHorizontalAlignment(JLabel.RIGHT);
                lDiscount.setHorizontalAlignment(JLabel.RIGHT);
                lNetPrice.setHorizontalAlignment(JLabel.RIGHT);

                // --- ADD DESCRIPTION
                gridBagConstraints.gridx      = 0;
                // The grid row is the line index; rows before start hold no components, and
                // GridBagLayout gives empty rows no space.
                gridBagConstraints.gridy      = i;
                gridBagConstraints.insets     = TouchMenu.getInstance().getTouchMenuJournalInsets();
                gridBagConstraints.fill       = GridBagConstraints.BOTH;
                // When all three columns exist, description 70, amount 20 and void 10 share the
                // width.
                gridBagConstraints.weightx    = 70;
                journalLinesPanel.add(lDescription, gridBagConstraints);

                // --- ADD PRICE
                if (TouchMenu.getInstance().getTouchMenuJournalCols() > 1) {
                    gridBagConstraints.gridx      = 1;
                    gridBagConstraints.gridy      = i;
                    gridBagConstraints.weightx    = 20;
                    journalLinesPanel.add(lAmount, gridBagConstraints);
                }

                // --- ADD VOID
                if (TouchMenu.getInstance().getTouchMenuJournalCols() > 2) {
                    gridBagConstraints.gridx      = 2;
                    gridBagConstraints.gridy      = i;
                    gridBagConstraints.weightx    = 10;
                    TouchMenuJournalLabel jLabelVoid = new TouchMenuJournalLabel(null);
                    jLabelVoid.setBackground(lDescription.getBackground());
                    
                    // The void icon appears on each line of the selected operation except voided,
                    // comment and discount lines; clicking it selects that line and voids its
                    // operation.
                    if (isSelected && !isVoided && !tmJournalLine.isComment()  && !tmJournalLine.isDiscount() ) {
                        jLabelVoid.setIcon(new ImageIcon("touchmenu/journal/void.png"));
                        jLabelVoid.setIconTextGap(0);
                        jLabelVoid.setVerticalAlignment(SwingConstants.CENTER);
                        jLabelVoid.setHorizontalAlignment(SwingConstants.CENTER);
                        jLabelVoid.setVerticalTextPosition(SwingConstants.CENTER);
                        jLabelVoid.setHorizontalTextPosition(SwingConstants.CENTER);
                        jLabelVoid.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseReleased(MouseEvent e) {
                                super.mouseReleased(e);
                                currentLine = tmJournalLine;
                                removeCurrentLine();
                            }
                        });
                    }
                    
                    journalLinesPanel.add(jLabelVoid, gridBagConstraints);
                    
                }
                
                if (isVoided) {
                    lDescription.setVoid();
                    lAmount.setVoid();
                    lDiscount.setVoid();
                    lNetPrice.setVoid();
                }

            }

        }

        // complete rows
        for (int i = vJournalLines.size(); i < TouchMenu.getInstance().getTouchMenuJournalRows(); i++) {
            // Padding rows run from the line count up to the row count, so they appear only when
            // there are fewer lines than rows; the counter advances once per row, so the blank
            // rows alternate colors.
            TouchMenuJournalLabel lDescription = new TouchMenuJournalLabel(null);
            TouchMenuJournalLabel lAmount      = new TouchMenuJournalLabel(null);
            TouchMenuJournalLabel lDiscount    = new TouchMenuJournalLabel(null);
            TouchMenuJournalLabel lNetPrice    = new TouchMenuJournalLabel(null);
            // A single space gives the blank row the height of a line of text.
            lDescription.setText(" ");
            opIdCounter++;
            // --- COLORS
            if (opIdCounter % 2 == 0) {
              lDescription.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
              lAmount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
              lDiscount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
              lNetPrice.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow1Color());
            } else {
              lDescription.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
              lAmount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
              lDiscount.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
              lNetPrice.setBackground(TouchMenu.getInstance().getTouchMenuJournalRow2Color());
            }
            lDescription.setHorizontalAlignment(JLabel.LEFT);
            lAmount.setHorizontalAlignment(JLabel.RIGHT);
            lDiscount.setHorizontalAlignment(JLabel.RIGHT);
            lNetPrice.setHorizontalAlignment(JLabel.RIGHT);

            // --- ADD DESCRIPTION
            gridBagConstraints.gridx      = 0;
            gridBagConstraints.gridy      = i;
            gridBagConstraints.insets     = TouchMenu.getInstance().getTouchMenuJournalInsets();
            gridBagConstraints.fill       = GridBagConstraints.BOTH;
            gridBagConstraints.weightx    = 70;
            journalLinesPanel.add(lDescription, gridBagConstraints);

            // --- ADD PRICE
            if (TouchMenu.getInstance().getTouchMenuJournalCols() > 1) {
                gridBagConstraints.gridx      = 1;
                gridBagConstraints.gridy      = i;
                gridBagConstraints.weightx    = 20;
                journalLinesPanel.add(lAmount, gridBagConstraints);
            }

            // --- ADD VOID
            if (TouchMenu.getInstance().getTouchMenuJournalCols() > 2) {
                gridBagConstraints.gridx      = 2;
                gridBagConstraints.gridy      = i;
                gridBagConstraints.weightx    = 10;
                TouchMenuJournalLabel jLabelVoid = new TouchMenuJournalLabel(null);
                jLabelVoid.setBackground(lDescription.getBackground());
                                    // Same void cell as on real rows but without an icon, so the
                                    // column widths stay aligned.
                                    jLabelVoid.setIcon(null);
                                    jLabelVoid.setIconTextGap(0);
                                    jLabelVoid.setVerticalAlignment(SwingConstants.CENTER);
                                    jLabelVoid.setHorizontalAlignment(SwingConstants.CENTER);
                                    jLabelVoid.setVerticalTextPosition(SwingConstants.CENTER);
                                    jLabelVoid.setHorizontalTextPosition(SwingConstants.CENTER);
                journalLinesPanel.add(jLabelVoid, gridBagConstraints);
            }
        }
        // toggle visibility to force a repaint of the panel
        setVisible(false);
        setVisible(true);
    }



    /**
     * Selects a line and redraws, which highlights its whole operation and, with three columns,
     * shows the void icons.
     */
    public void setCurrentLine (TouchMenuJournalLine tmJournalLine) {
        currentLine = tmJournalLine;
        refresh();
    }



    public long getCurrentEntryId () {
        // Returns 0 when nothing is selected.
        if (currentLine == null) return 0;
        return currentLine.getEntryId();
    }



    /**
     * Empties all four shared lists and restarts operation ids at 1 and the scroll at the bottom;
     * the selected line is left as it is.
     */
    public void reset () {
        operationId = 1;
        offset = 0;

        vJournalLines.clear();
        vJournalDiscountLines.clear();
        vJournalActions.clear();
        vJournalLinesVoided.clear();

        drawMe();
    }
}
