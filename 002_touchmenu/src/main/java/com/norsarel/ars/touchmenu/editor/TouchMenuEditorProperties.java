/*
 * Keeps a set of named editor properties for one edited object, stored under the name "this", and
 * builds Swing tables to edit them. Names are kept once each, in the order they were first added,
 * in a list; the property objects live in a map keyed by the same names. getPanelTable builds a
 * property table and, when the edited object is a TouchMenuButton, an action table; both are
 * filled from the list and map. Edits in either table go through table-model listeners, which
 * convert the text back with replace and push the property to the panel or button with
 * setProperty. The same instance also listens for mouse presses (colour and file dialogs), the
 * Delete key (clearing images) and the four action buttons (add, remove, move rows), so "this"
 * must be added before getPanelTable, and the action buttons work only once the action table
 * exists.
 */
package com.norsarel.ars.touchmenu.editor;

import com.norsarel.ars.touchmenu.TouchMenu;
import com.norsarel.ars.touchmenu.TouchMenuAction;
import com.norsarel.ars.touchmenu.TouchMenuButton;
import com.norsarel.ars.touchmenu.TouchMenuMenuPanel;
import com.norsarel.ars.touchmenu.TouchMenuUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;

public class TouchMenuEditorProperties implements TouchMenuEditorPropertyConstants, MouseListener, ActionListener, KeyListener {
	/**
	 * Holds each property name once, in first-add order; both tables build their rows by walking
	 * this list, so it fixes the row order.
	 */
	private LinkedList touchMenuEditorPropertiesList = new LinkedList(); // List of keys in HashMap
    /**
     * Maps a property name to its TouchMenuEditorProperty; adding an existing name again replaces
     * the object here while its list position stays the same.
     */
    private HashMap touchMenuEditorProperties = new HashMap();
    /**
     * Replaced by a new table on each getTablePropertyEditor call; the action table and its model
     * stay null until getTableActionEditor has run.
     */
    private TouchMenuEditorTable tmetProperties = null;
    private TouchMenuEditorTable tmetActions = null;
    private DefaultTableModel tmetActionsModel = null;
    /**
     * The four action buttons are created once and reused by every rebuilt action table, which is
     * why their listeners are removed before being added again.
     */
    private JButton btnUp = new JButton("<");
    private JButton btnAdd = new JButton("+");
    private JButton btnDel = new JButton("-");
    private JButton btnDown = new JButton(">");
    
    /**
     * Add property
     * @param name
     * @param type
     * @param value
     */
    public void add(String name, int type, Object value, Method method)
    {
    	// Example: adding "Font" twice leaves it at its first position in the list, but the second
    	// call's value replaces the first in the map.
    	if (!touchMenuEditorPropertiesList.contains(name))
    		touchMenuEditorPropertiesList.add(name);
    	// A TME_COMBO_FONT_STYLES value must be a String holding an integer, or parseInt throws.
    	// It is mapped to the same labels its combo offers. Font.BOLD gives "Bold" and
    	// Font.ITALIC gives "Italic". Any other number, including BOLD|ITALIC (3), gives "Plain".
    	if ( type == TME_COMBO_FONT_STYLES ) {
			if (Integer.parseInt((String)value) == Font.BOLD) {
				value = "Bold";
			} else
				if (Integer.parseInt((String)value) == Font.ITALIC) {
					value = "Italic";
				} else {
					value = "Plain";
				}
		}
    	// The stored value is the converted label for font styles and the given object for every
    	// other type.
    	touchMenuEditorProperties.put(name, new TouchMenuEditorProperty(name, type, value, method));
    }
    
    /**
     * Replace vector property
     * @param name
     * @param value
     */
    private void replace(String name, Vector value)
    {
    	// The name must already have been added; an unknown name gives null here and the next line
    	// throws a NullPointerException.
    	TouchMenuEditorProperty tmeProperty = (TouchMenuEditorProperty)touchMenuEditorProperties.get(name);
    	// The new list is stored only when the current value is already a Vector; otherwise the
    	// call changes nothing.
    	if (tmeProperty.getValue() instanceof Vector)
    	{
        	tmeProperty.setValue(value);
    	}
    }
 
    /**
     * Replace string property
     * @param name
     * @param value
     */
    private void replace(String name, String value)
    {
    	// Turns the text from a table cell back into the type of the value the property holds now,
    	// so the property keeps its type across edits.
    	TouchMenuEditorProperty tmeProperty = (TouchMenuEditorProperty)touchMenuEditorProperties.get(name);
    	if (tmeProperty.getValue() instanceof Rectangle)
    	{
    		// Rectangle and Color text is parsed by TouchMenuUtilities, in the same form the cell
    		// shows for the property.
    		tmeProperty.setValue(TouchMenuUtilities.getRectangleFromString(value));
    	}
    	else if (tmeProperty.getValue() instanceof Color)
    	{
    		tmeProperty.setValue(TouchMenuUtilities.getColorFromString(value));
    	}
    	else if (tmeProperty.getValue() instanceof Boolean)
    	{
    		// Any text other than "true" in any case, including an empty string, gives false.
    		tmeProperty.setValue(new Boolean(value.equalsIgnoreCase("true")));
    	}
    	else if (tmeProperty.getValue() instanceof Integer)
    	{
    		// Text that is not a decimal integer makes this constructor throw
    		// NumberFormatException, which the calling table listener does not catch.
    		tmeProperty.setValue(new Integer(value));
    	}
    	else
    	{
    		// Strings and any other value type take the typed text as it is.
    		tmeProperty.setValue(value);
    	}
    	// The property was changed in place, so this stores the same object again under its name.
    	touchMenuEditorProperties.put(name, tmeProperty);
    }
    
    /**
     * Get property object
     * @param name
     * @return
     */
    public Object get(String name)
    {
    	// Returns null for a name never added; callers cast the result to TouchMenuEditorProperty.
    	return touchMenuEditorProperties.get(name);
    }


	public JPanel getPanelTable() {
		// Each call builds fresh tables and replaces the table fields, so panels built earlier no
		// longer match them.
		JPanel panelTable = new JPanel(new BorderLayout());
		panelTable.add(getTablePropertyEditor(), BorderLayout.NORTH);
		// Fails with a NullPointerException if no property named "this" was added.
		if (((TouchMenuEditorProperty)get("this")).getValue() instanceof TouchMenuButton)
			panelTable.add(getTableActionEditor(), BorderLayout.CENTER);
		
		return panelTable;
	}

	/**
	 * Create a panel including property table
	 * @return
	 */
	private JPanel getTablePropertyEditor() {
        // Headers of the table
        Vector columnNames = new Vector();
        columnNames.add("Property");
        columnNames.add("Value");

        // Actual data in the table
        Vector dataValues = new Vector();
        // Walking the list, not the map, keeps rows in the order the properties were added.
        Iterator iterator = touchMenuEditorPropertiesList.iterator();
    	while(iterator.hasNext()) {
    	    // Action lists (TME_ACTIONS) are left out here and shown in the separate action table.
    	    // Properties without a setter method are not shown at all.
    	    String key = iterator.next().toString();
    	    TouchMenuEditorProperty tmeProperty = (TouchMenuEditorProperty)touchMenuEditorProperties.get(key);
    	    if ((tmeProperty.getMethod() != null) && (tmeProperty.getType() != TME_ACTIONS)){
        	    Vector rowValues = new Vector();
        	    rowValues.add(key);
        	    // The value cell holds the property object, so it shows the property's text form
        	    // until an edit or a dialog writes a String into it, which is what the listener
        	    // casts.
        	    rowValues.add(tmeProperty);
        	    dataValues.add(rowValues);
    	    }
    	}
    	
        DefaultTableModel model = new DefaultTableModel(dataValues, columnNames);
        // Runs on every change to the property model, including the setValueAt calls made by
        // mousePressed and keyReleased; only the first changed row is handled.
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) { 
                System.out.println(e);
                DefaultTableModel table = (DefaultTableModel)e.getSource();
                if (((TouchMenuEditorProperty)get("this")).getValue() instanceof TouchMenuMenuPanel)
                {
                	// Column 0 holds the property name, which is also the map key.
                	String rowValue = (String) table.getValueAt(e.getFirstRow(), 0);
            	    TouchMenuEditorProperty ediProperty = (TouchMenuEditorProperty)get(rowValue);
            	    TouchMenuMenuPanel tmmPanel = (TouchMenuMenuPanel)((TouchMenuEditorProperty)get("this")).getValue();
	                // Converts the cell's String back into the property's own type before the
	                // property is handed on.
	                replace(ediProperty.getName(), (String) table.getValueAt(e.getFirstRow(), 1));
            	    ediProperty = (TouchMenuEditorProperty)get(rowValue);
            	    // The panel gets the updated property object; how it applies it is up to
            	    // setProperty.
            	    tmmPanel.setProperty(ediProperty);
            	    // Hiding and showing the panel, then validating it, makes it lay out and paint
            	    // again with the new value.
            	    tmmPanel.setVisible(false);
            	    tmmPanel.setVisible(true);
            	    tmmPanel.validate();
            	}
                else if (((TouchMenuEditorProperty)get("this")).getValue() instanceof TouchMenuButton)
                {
                	String rowValue = (String) table.getValueAt(e.getFirstRow(), 0);
            	    TouchMenuEditorProperty ediProperty = (TouchMenuEditorProperty)get(rowValue);
            	    TouchMenuButton tmmButton = (TouchMenuButton)((TouchMenuEditorProperty)get("this")).getValue();
	                replace(ediProperty.getName(), (String) table.getValueAt(e.getFirstRow(), 1));
            	    ediProperty = (TouchMenuEditorProperty)get(rowValue);
            	    tmmButton.setProperty(ediProperty);
            	    tmmButton.setVisible(false);
            	    tmmButton.setVisible(true);
            	    tmmButton.validate();
            	}
            }
        });
        // Subclass of the editor table that adds per-row rules for editing and for choosing the
        // cell editor, both looked up through the property named in column 0.
        tmetProperties = new TouchMenuEditorTable(get("this"), model) {
            private static final long serialVersionUID = -7318554574554109372L;

			@Override
            public boolean isCellEditable(int row, int column) 
			{
				// Finds the row's property by the name shown in column 0.
				String rowValue = (String) getValueAt(row, 0);
				TouchMenuEditorProperty editorProperty = (TouchMenuEditorProperty)get(rowValue);
				if (editorProperty != null) {
					// TME_COLOR, TME_FILE and TME_LOCKED are locked for inline typing. Colours and
					// files are changed through the dialogs in mousePressed. The whole row is
					// locked, not only the value column.
					if ((rowValue.equals(editorProperty.getName())) && 
							((editorProperty.getType() == TME_FILE) ||
							 (editorProperty.getType() == TME_COLOR) ||
							 (editorProperty.getType() == TME_LOCKED))) {
						return false;
					}
				}
				// Column 0 holds the property names, which must not change because they are the
				// map keys.
				if (column == 0)
					return false; // Col. 0 "Property" not editable
				return super.isCellEditable(row, column);
			}

			public TableCellEditor getCellEditor(int row, int column)
			{
			    // Converts the view column to the model column so the value column is found by its
			    // model index.
			    int modelColumn = convertColumnIndexToModel(column);
			    if (modelColumn == 1)
			    {
					String rowValue = (String) getValueAt(row, 0);
					// Each row's type picks its editor; types with no case below use the table's
					// default editor.
					TouchMenuEditorProperty editorProperty = (TouchMenuEditorProperty)get(rowValue);
					// A new combo editor is built on each call. The TME_COMBO_FONT_STYLES items must
					// match the labels produced in add().
					switch (editorProperty.getType()) {
					case TME_COMBO_FONTS:
						{
						    JComboBox cb = new JComboBox();
					        GraphicsEnvironment e = GraphicsEnvironment.getLocalGraphicsEnvironment();
					        // Lists the font family names installed on the local machine, in the
					        // order the graphics environment returns them.
					        String fontFamilies[] = e.getAvailableFontFamilyNames();					        
					        for(int i = 0; i < fontFamilies.length; i++)
					        	cb.addItem(fontFamilies[i]);
							return new DefaultCellEditor(cb);
						}
					case TME_COMBO_FONT_STYLES:
						{
						    JComboBox cb = new JComboBox();
						    cb.addItem("Plain");
						    cb.addItem("Bold");
						    cb.addItem("Italic");
							return new DefaultCellEditor(cb);
						}
					case TME_COMBO_MENU_ID:
						{
						    JComboBox cb = new JComboBox();
						    // These four panel ids are the only choices this combo offers for a
						    // menu id.
						    cb.addItem("panelMenu");
						    cb.addItem("panelVoid");
						    cb.addItem("panelKeypad");
						    cb.addItem("panelActionBar");
							return new DefaultCellEditor(cb);
						}
					case TME_COMBO_BOOLEAN:
					{
					    JComboBox cb = new JComboBox();
					    cb.addItem("true");
					    cb.addItem("false");
						return new DefaultCellEditor(cb);
					}
					case TME_COMBO_IMAGE_MODE:
					{
				    	JComboBox cb = new JComboBox();
				    	// The empty first item lets the image mode be set to no mode.
				    	cb.addItem("");
				    	cb.addItem("blink");
				    	cb.addItem("slider");
				    	cb.addItem("roller");
						return new DefaultCellEditor(cb);
					}
					default:
						break;
					}
			    }
				return super.getCellEditor(row, column);
			}
        };

        /** Table font */
        tmetProperties.setFont(new Font("Verdana", Font.PLAIN, 12));
        // Mouse and key listening are added only to the property table, so the dialogs and Delete
        // handling never act on the action table.
        tmetProperties.addMouseListener(this);
        tmetProperties.addKeyListener(this);
        JTableHeader header = tmetProperties.getTableHeader();
        header.setReorderingAllowed(false);
        JPanel groupPanel = new JPanel(new BorderLayout());
        JLabel labelPropertiesInfo = new JLabel("");
        groupPanel.add(labelPropertiesInfo, BorderLayout.NORTH);
        // The table is not placed in a scroll pane, so its header has to be added to the panel
        // directly or it would not be shown.
        groupPanel.add(tmetProperties.getTableHeader(), BorderLayout.CENTER);
        	Object titleObject = ((TouchMenuEditorProperty)get("this")).getValue();
        	try {
	        	// Strips the package prefix, for example "com.norsarel.ars.touchmenu.TouchMenuButton"
	        	// becomes "TouchMenuButton". If getPackage() returns null, the resulting exception
	        	// is caught and the full class name is shown.
	        	String packageName = titleObject.getClass().getPackage().getName();
	        	String className = titleObject.getClass().getName().substring(packageName.length()+1);
	        	labelPropertiesInfo.setText(className);
	        	labelPropertiesInfo.validate();
        	} catch (Exception ex) {
            	String className = titleObject.getClass().getName();
            	labelPropertiesInfo.setText(className);
        	}
        // The label with the class name sits above the header, and the table sits below it.
        groupPanel.add(tmetProperties, BorderLayout.SOUTH);
        return groupPanel;
    }

	/**
	 * Create a panel including action table
	 * @return
	 */
	private JPanel getTableActionEditor() {
        // Headers of the table
        Vector columnNames = new Vector();
        // Columns are the action id, its type and its parameter; the listeners and the action
        // table refer to them as 0, 1 and 2.
        columnNames.add("id");
        columnNames.add("type");
        columnNames.add("param");
        
        // Actual data in the table
        Vector dataValues = new Vector();
        Iterator iterator = touchMenuEditorPropertiesList.iterator();
    	while(iterator.hasNext()) {
    	    String key = iterator.next().toString();
    	    TouchMenuEditorProperty tmeProperty = (TouchMenuEditorProperty)touchMenuEditorProperties.get(key);
    	    // Each TME_ACTIONS property expands into one row per TouchMenuAction, in list order.
    	    if ((tmeProperty.getMethod() != null) && (tmeProperty.getType() == TME_ACTIONS)){
        	    // A TME_ACTIONS value must be a Vector of TouchMenuAction, or the casts here throw
        	    // ClassCastException.
        	    Vector v = (Vector) tmeProperty.getValue();
        	    for (int i=0;i<v.size();i++)
        	    {
        	    	TouchMenuAction tmAction = (TouchMenuAction)v.elementAt(i);
	        	    Vector rowValues = new Vector();
	        	    rowValues.add(tmAction.getId());
	        	    rowValues.add(tmAction.getType());
	        	    // For GOTO the cell holds the panel object looked up by the stored id, so the
	        	    // panel combo can show it; an id not in the panel map leaves null in the cell.
	        	    if (tmAction.getType().equalsIgnoreCase("GOTO"))
	        	    {
	        	    	// Retrieve object from HashMap
	        	    	TouchMenuMenuPanel tmmPanel = TouchMenu.getInstance().getMapPanels().get(tmAction.getParam());
	        	    	rowValues.add(tmmPanel);
	        	    }
	        	    else
	        	    {
	        	    	rowValues.add(tmAction.getParam());
	        	    }
	        	    dataValues.add(rowValues);
        	    }
    	    }
    	}
    	
        DefaultTableModel model = new DefaultTableModel(dataValues, columnNames);
        // Runs on every change to the action model, including addRow, removeRow, moveRow and the
        // setValueAt calls made inside this listener, each of which runs the listener again.
        model.addTableModelListener(new TableModelListener() {
            private static final int COL_ACTION_ID = 0;
            private static final int COL_ACTION_TYPE = 1;
            private static final int COL_ACTION_PARAM = 2;

            public void tableChanged(TableModelEvent e) {
				// Turns the row buttons back on; getCellEditor turns them off when editing of a
				// type cell starts.
				setActionEnable(true);
                // The selected cell, not the event's row, decides whether a type change was just
                // made.
                int selRow = tmetActions.getSelectedRow();
                int selCol = tmetActions.getSelectedColumn();
				// On change of action type a notification message is displayed
            	if (selRow >= 0 && selCol == COL_ACTION_TYPE) { // 1
                    String type = (String)tmetActionsModel.getValueAt(selRow, COL_ACTION_TYPE); // 1
                    if (type.equalsIgnoreCase("VOID")) {
                    	try {
	                    	// A VOID action is kept only when the panel open in the editor has the
	                    	// id "panelVoid"; otherwise the type and parameter are cleared, and
	                    	// any exception in this check is ignored.
	                    	if (! TouchMenuEditor.getInstance().getTmMenuPanel().getId().equalsIgnoreCase("panelVoid")) {
									JOptionPane.showMessageDialog(null, "Impossibile aggiungere un'azione di void\nin un pannello diverso da panelVoid.", "", JOptionPane.OK_OPTION);
									tmetActionsModel.setValueAt("",selRow, COL_ACTION_TYPE);
				            		tmetActionsModel.setValueAt("",selRow, COL_ACTION_PARAM);
	                    	}
                    	} catch (Exception ex) {
                    	}
                    }
                    String value = "";
                    Object o = tmetActionsModel.getValueAt(selRow, COL_ACTION_PARAM);
                    if (o instanceof String) {
                        value = (String)tmetActionsModel.getValueAt(selRow, COL_ACTION_PARAM); //2
                    } else if (o instanceof TouchMenuMenuPanel) {
                        value = "TouchMenuMenuPanel";
                    } else {
                        value = "Unknown";
                        System.err.println("Assertion: Object in cell is not recognized");
                    }
                    if ((value.trim().length()>0) &&
                        (type.equalsIgnoreCase("BEGIN") ||
                     	type.equalsIgnoreCase("END") ||
                     	type.equalsIgnoreCase("STATUS") ||
                     	type.equalsIgnoreCase("BREAK") ||
                     	type.equalsIgnoreCase("VOID")))
                       ;
                }
                DefaultTableModel table = (DefaultTableModel)e.getSource();
                // Actions are saved only when the edited object is a button.
                if (((TouchMenuEditorProperty)get("this")).getValue() instanceof TouchMenuButton)
                {
                	// The button's action list must be registered under the name "Azioni", or the
                	// calls below fail on null.
                	TouchMenuEditorProperty ediProperty = (TouchMenuEditorProperty)get("Azioni");
                	TouchMenuButton tmmButton = (TouchMenuButton)((TouchMenuEditorProperty)get("this")).getValue();

                	// Fill the parameter with the type name for fixed-parameter action types
                    if (selRow >= 0 && selCol == COL_ACTION_TYPE) { // 1
                        String type = (String)tmetActionsModel.getValueAt(selRow, COL_ACTION_TYPE); // 1
                        String value = "";
                        // Retrieve value to compare with type
                        if (tmetActionsModel.getValueAt(selRow, COL_ACTION_PARAM) instanceof String) { // 2
                            value = (String)tmetActionsModel.getValueAt(selRow, COL_ACTION_PARAM); //2
                        } else {
                            value = "";
                        }
                    	// If list action type differs from parameter perform a change
                        if (! type.equalsIgnoreCase(value)) {
                        	if (type.equalsIgnoreCase("BEGIN")) {
                        		tmetActionsModel.setValueAt("begin",selRow, COL_ACTION_PARAM);
                        	} else
                        		if (type.equalsIgnoreCase("END")) {
                        			tmetActionsModel.setValueAt("end",selRow, COL_ACTION_PARAM);
                        		} else
                        			if (type.equalsIgnoreCase("STATUS")) {
                        				tmetActionsModel.setValueAt("status",selRow, COL_ACTION_PARAM);
                        			} else
                        				if (type.equalsIgnoreCase("BREAK")) {
                        					tmetActionsModel.setValueAt("break",selRow, COL_ACTION_PARAM);
                        				} else
                        					if (type.equalsIgnoreCase("VOID")) {
                        						tmetActionsModel.setValueAt("void",selRow, COL_ACTION_PARAM);
                        					}
                        }
                    }
                	
                	// Rebuilds the whole action list from every table row, in table order, after
                	// each change.
                	Vector v = new Vector();
                	for (int i=0;i<tmetActionsModel.getRowCount();i++)
                	{
                		String id = (String)tmetActionsModel.getValueAt(i, COL_ACTION_ID);
                		String type = (String)tmetActionsModel.getValueAt(i, COL_ACTION_TYPE);
						String param = "";
						if (tmetActionsModel.getValueAt(i, COL_ACTION_PARAM) instanceof String)
	                		param = (String)tmetActionsModel.getValueAt(i, COL_ACTION_PARAM);
	                    // A GOTO row holds a panel object, which is saved as that panel's id.
	                    if ((tmetActionsModel.getValueAt(i, COL_ACTION_PARAM) instanceof TouchMenuMenuPanel)) {
	                        TouchMenuMenuPanel tmmPanel = (TouchMenuMenuPanel)tmetActionsModel.getValueAt(i, COL_ACTION_PARAM);
	                        param = tmmPanel.getId();
	                    }
	                    System.out.println(id + "; " + type + "; " + param);
						boolean idOk = (id!=null)?id.trim().length()>0:false;
						boolean typeOk = (type!=null)?type.trim().length()>0:false;
						boolean paramOk = (param!=null)?param.trim().length()>0:false;
						// A row with a blank or null id, type or parameter is left out of the
						// saved list but stays in the table, so a new row counts only once all
						// three are filled.
						if (idOk && typeOk && paramOk) {
							TouchMenuAction tmAction = new TouchMenuAction(id, type, param);
							// Each saved action is also put into the shared action map by its id,
							// replacing any earlier action with that id; this listener never
							// removes entries from that map.
							TouchMenu.getInstance().getMapActions().put(tmAction.getId(), tmAction);
							v.add(tmAction);
						}
                	}
                	// update default properties
                	ediProperty.setValue(v);
                	// update selected button properties
            		ediProperty = (TouchMenuEditorProperty)get("Azioni");
                	replace(ediProperty.getName(), v);
            	    // Hands the new action list to the button and makes it lay out and paint
            	    // again.
            	    tmmButton.setProperty(ediProperty);
            	    tmmButton.setVisible(false);
            	    tmmButton.setVisible(true);
            	    tmmButton.validate();
            	    return;
            	}
            }
        });
        // Subclass of the editor table for actions that locks the id column and parameters fixed
        // by their type, and supplies combo editors for the type and GOTO parameter columns.
        tmetActions = new TouchMenuEditorTable(get("this"), model) {
            private static final long serialVersionUID = -7318554574554109372L;
            private static final int COL_ACTION_ID = 0;
            private static final int COL_ACTION_TYPE = 1;
            private static final int COL_ACTION_PARAM = 2;

            public boolean isCellEditable(int row, int column)
			{
				// Ids are made by the add button and serve as keys in the shared action map, so
				// they are never edited.
				if (column == COL_ACTION_ID) // 0
					return false; // Col. 0 "id" not editable

				// Retrieve action type, if GOTO, a combobox is displayed
				if (column == COL_ACTION_PARAM) { // 2
					String type = (String) super.getValueAt(row, COL_ACTION_TYPE); // 1
					// A GOTO parameter can always be edited because it is picked from the panel
					// combo.
					if (type.equalsIgnoreCase("GOTO"))
						return true;

					// Retrieve action parameter, if begin, end,status,break,void
					// the column is not editable
					String param = ""; 
                    if (tmetActionsModel.getValueAt(row, COL_ACTION_PARAM) instanceof String) {
                        param = (String) super.getValueAt(row, COL_ACTION_PARAM); // 2
                    }
                    // Example: type "break" with parameter "break" is locked; while the parameter
                    // still differs, for instance just after the type was picked, the default
                    // check applies.
                    if (param.equalsIgnoreCase(type)) { // Action type equal to param
						if (param.equalsIgnoreCase("BEGIN"))
							return false;
						if (param.equalsIgnoreCase("END"))
							return false;
						if (param.equalsIgnoreCase("STATUS"))
							return false;
						if (param.equalsIgnoreCase("BREAK"))
							return false;
						if (param.equalsIgnoreCase("VOID"))
							return false;
					}
				}
				return super.isCellEditable(row, column); // Else super check
			}

            public TableCellEditor getCellEditor(int row, int column)
			{
				// Converts the view column to the model column so the type and parameter columns
				// are found by model index.
				int modelColumn = convertColumnIndexToModel(column);
				// Action type column
				if (modelColumn == COL_ACTION_TYPE) // 1
				{
					// Disable the buttons while the type is being edited
					System.out.println("Disabilito bottoni?!?");
					// The row buttons stay off while a type is being chosen; the next model change
					// re-enables them through the listener.
					setActionEnable(false);

					JComboBox cb = new JComboBox();
                    // Items are lower case, while all type checks in this class use
                    // equalsIgnoreCase, so either case matches.
                    cb.addItem("begin");
                    cb.addItem("break");
                    cb.addItem("code");
                    cb.addItem("end");
                    cb.addItem("goto");
                    cb.addItem("idc");
                    cb.addItem("map");
                    cb.addItem("reset");
                    cb.addItem("sell");
                    cb.addItem("send");
                    cb.addItem("status");
                    cb.addItem("void");
                    return new DefaultCellEditor(cb);
				}
				
				if (modelColumn == COL_ACTION_PARAM) // 2
				{
					String type = (String) super.getValueAt(row, COL_ACTION_TYPE); // 1
					// The type is trimmed here, so a GOTO type with surrounding spaces still gets
					// the panel combo.
					if (type.trim().equalsIgnoreCase("GOTO"))
					{
						TouchMenuListCellRenderer cellRenderer = new TouchMenuListCellRenderer();

						JComboBox cb = new JComboBox();
						cb.setRenderer(cellRenderer);
						TouchMenuMenuPanel tmmPanel;
						int i = 0;
						LinkedList listData = new LinkedList();
						// Offers every panel in the shared panel map as a choice.
						Iterator iteratorKeys = TouchMenu.getInstance().getMapPanels().keySet().iterator();
						while (iteratorKeys.hasNext())
						{
							tmmPanel = TouchMenu.getInstance().getMapPanels().get(iteratorKeys.next());
							listData.add(tmmPanel);
						}
						// Sorts the panels by description in ascending order; a null description
						// would make compareTo throw.
						Collections.sort(listData, new Comparator() { 
							@Override
							public int compare(Object o1, Object o2) {
								TouchMenuMenuPanel tm1 = (TouchMenuMenuPanel)o1;
								TouchMenuMenuPanel tm2 = (TouchMenuMenuPanel)o2;
								return tm1.getDescription().compareTo(tm2.getDescription());
							}
						});
						for( i=0; i < listData.size(); i++)
							cb.addItem(listData.get(i));

						// The chosen item is the panel object itself, which the listener turns
						// back into the panel id.
						return new DefaultCellEditor(cb);
					}
				}
				return super.getCellEditor(row, column);
			}
        };
        tmetActions.setFont(new Font("Verdana", Font.PLAIN, 12));
        JTableHeader header = tmetActions.getTableHeader();
        header.setReorderingAllowed(false);
        // The model is stored only here, so the action listener, the row buttons and
        // isCellEditable need this method to have run first.
        tmetActionsModel = model;
        JPanel groupPanel = new JPanel(new BorderLayout());
        JLabel labelPropertiesInfo = new JLabel("Azioni");
        JPanel headerPanel = new JPanel(new BorderLayout());
        headerPanel.add(labelPropertiesInfo, BorderLayout.NORTH);
        JPanel buttonPanel = new JPanel(new GridLayout(1,4));
        buttonPanel.add(btnUp);
        buttonPanel.add(btnAdd);
        buttonPanel.add(btnDel);
        buttonPanel.add(btnDown);
        /*
         * Remove action listener before adding to avoid registering the listener more than once
         */
        btnUp.removeActionListener(this);
        btnDown.removeActionListener(this);
        btnAdd.removeActionListener(this);
        btnDel.removeActionListener(this);
        
        btnUp.addActionListener(this);
        btnDown.addActionListener(this);
        btnAdd.addActionListener(this);
        btnDel.addActionListener(this);
        
        // These commands are the strings actionPerformed compares against.
        btnAdd.setActionCommand("+");
        btnDel.setActionCommand("-");
        btnUp.setActionCommand("UP");
        btnDown.setActionCommand("DOWN");
        
		headerPanel.add(buttonPanel, BorderLayout.CENTER);
        JPanel tablePanel = new JPanel(new BorderLayout());
        // The header is added by hand for the same reason as in the property table: the table is
        // not in a scroll pane.
        tablePanel.add(header, BorderLayout.NORTH);
        tablePanel.add(tmetActions, BorderLayout.CENTER);
        groupPanel.add(headerPanel, BorderLayout.NORTH);
        groupPanel.add(tablePanel, BorderLayout.CENTER);
        return groupPanel;
    }
    
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent me) 
	{
		// The source must be a TouchMenuEditorTable; only the property table registers this
		// listener.
		TouchMenuEditorTable table = (TouchMenuEditorTable)me.getSource();
		if (table.getSelectedRow()<0)
			return;
		System.out.println("Selected Row: " + table.getSelectedRow());
		// Column 0 gives the name used to find the selected row's property.
		String rowValue = (String) table.getValueAt(table.getSelectedRow(), 0);
		TouchMenuEditorProperty editorProperty = (TouchMenuEditorProperty)get(rowValue);
		// Types other than these three are ignored on a press.
		switch (editorProperty.getType()) {
		case TME_COLOR:
			// The dialog opens on the current colour; cancelling returns null and leaves the
			// property unchanged.
			Color color = JColorChooser.showDialog(null, "Series Color", ((Color)editorProperty.getValue()));
			if (color != null) {
				editorProperty.setValue(color);
				// Writing the new text into the cell fires the property listener, which parses it
				// back into a Color through replace and pushes it to the edited object.
				table.setValueAt(editorProperty.toString(), table.getSelectedRow(), 1);
			}
			break;
		case TME_FILE:
			JFileChooser fileChooser = new JFileChooser();
			// The folder is resolved against the working directory of the running program.
			fileChooser.setCurrentDirectory(new File("./touchmenu/")); // FIXED path
			TouchMenuEditorImageExtentionFilter tmeImageExtentionFilter = new TouchMenuEditorImageExtentionFilter("JPG, PNG, GIF", new String[] {"JPG", "PNG", "GIF"});
			fileChooser.setFileFilter(tmeImageExtentionFilter);
			fileChooser.setMultiSelectionEnabled(true);
			String imageName = "";
			int returnVal = fileChooser.showOpenDialog(null);
			System.out.println("return <" + returnVal + ">");
			if(returnVal == JFileChooser.APPROVE_OPTION) 
			{
				// The value stored is the selected files list's text form with brackets and
				// commas, for example one file gives "[" followed by its path and "]".
				imageName = Arrays.asList(fileChooser.getSelectedFiles()).toString();
				editorProperty.setValue(imageName);
			}
			// The cell is written even when the dialog was cancelled, which fires the property
			// listener with the unchanged value.
			table.setValueAt(editorProperty.toString(), table.getSelectedRow(), 1);
			break;
		case TME_ACTIONS:
			System.out.println("TME_ACTIONS Clicked");
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
	}
	
	/* Begin ActionListener methods */
	
	/**
	 * Manage JButton events for +, -, UP and DOWN
	 */
	public void actionPerformed(ActionEvent e) {
		// The commands are set on the four buttons in getTableActionEditor.
		String cmd = e.getActionCommand();
		if (cmd.equals("+")) {			// Add
            Vector dataValues = new Vector();
			Vector rowValues = new Vector();
			// The id is "action_" followed by the current time in milliseconds; two adds within
			// the same millisecond would get the same id.
			String id = "action_" + System.currentTimeMillis();
			String type = "";
			String param = "";
			rowValues.add(id);
			rowValues.add(type);
			rowValues.add(param);
			dataValues.add(rowValues);
			// The new row has an empty type and parameter, so the listener does not save it yet.
			tmetActionsModel.addRow(rowValues);
			System.out.println("Add Action");
		} else if (cmd.equals("-")) {	// Remove
			System.out.println("Remove Action");		
			// Uses the selected row; with no selection it is -1 and nothing is removed.
			int rowToDelete = tmetActions.getSelectedRow();
			System.err.println("Delete row: " + rowToDelete);
			if ( rowToDelete >= 0 ) {
				// Removing the row fires the listener, which saves the list again without it.
				tmetActionsModel.removeRow(rowToDelete);
			}
		} else if (cmd.equals("UP")) {
			// A row can move up only when it is not the first; example: row 2 selected moves to 1
			// and the selection follows it to 1.
			if (tmetActions.getSelectedRow() > 0) {
				int newSelectedRow = tmetActions.getSelectedRow() - 1;
				tmetActionsModel.moveRow(tmetActions.getSelectedRow(), tmetActions.getSelectedRow(), newSelectedRow);
				tmetActions.setRowSelectionInterval(newSelectedRow, newSelectedRow);
			}			
		} else if (cmd.equals("DOWN")) {
			// A row can move down only when one is selected and it is not the last.
			if (tmetActions.getSelectedRow() >= 0 && tmetActions.getSelectedRow() < tmetActions.getRowCount()-1) {
				int newSelectedRow = tmetActions.getSelectedRow() + 1;
				tmetActionsModel.moveRow(tmetActions.getSelectedRow(), tmetActions.getSelectedRow(), newSelectedRow);
				tmetActions.setRowSelectionInterval(newSelectedRow, newSelectedRow);
			}
		}
	}
	
	/* End ActionListener methods */
	
	/* Begin KeyListener methods */
	
	public void keyTyped(KeyEvent e) {
	}
	
	public void keyPressed(KeyEvent e) {
	}
	
	// Clear image field when pressing delete
	public void keyReleased(KeyEvent e) {
		// Acts only on Delete, and only on a TouchMenuEditorTable with a selected row.
		if (e.getKeyCode()==KeyEvent.VK_DELETE) {
			TouchMenuEditorTable table = (TouchMenuEditorTable)e.getSource();
			if (table.getSelectedRow()<0)
				return;
			System.out.println("Selected Row: " + table.getSelectedRow());
			String rowValue = (String) table.getValueAt(table.getSelectedRow(), 0);
			// The row's property is found by the name in column 0, as in mousePressed.
			TouchMenuEditorProperty editorProperty = (TouchMenuEditorProperty)get(rowValue);
			// Only image properties (TME_FILE) are cleared. Other types get their current text
			// written back, which still fires the table listener.
			if ( editorProperty.getType() == TME_FILE ) {
				editorProperty.setValue(""); // set empty string
			}
			table.setValueAt(editorProperty.toString(), table.getSelectedRow(), 1);
		}
	}

	/* End KeyListener methods */

	/* Begin Table manipulation methods */
	
	private void setActionEnable(boolean enable) {
		// All four row buttons are always switched together.
		btnUp.setEnabled(enable);
		btnAdd.setEnabled(enable);
		btnDel.setEnabled(enable);
		btnDown.setEnabled(enable);
	}
	
	/* End Table manipulation methods */

}
