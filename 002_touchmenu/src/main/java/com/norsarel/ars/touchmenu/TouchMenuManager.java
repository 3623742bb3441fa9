/*
 * A lazily created singleton that registers touch menus by name. Its constructor sets up logging
 * and records the component version once. touchMenuInitWithName initialises whatever
 * TouchMenu.getInstance() returns from the XML config, stores it under the name and hides its
 * panel. getTouchMenuByName looks the menu up later.
 */
package com.norsarel.ars.touchmenu;

import ComponentVersion.ComponentVersion_2;

import java.io.File;
import java.util.HashMap;

public class TouchMenuManager {

	public static final String VERSION           = "1.20.0527";
	public static final String VERSION_DATE      = "27/05/2020";
	
	public static final String VERSION_XML      = "1.00";

	/**
	 * The config paths are relative and joined with the platform separator, so they resolve
	 * against the working directory.
	 */
	public static final String TM_DIRECTORY            = "touchmenu";
	public static final String TM_PROPERTIES_FILENAME  = "conf" + File.separatorChar + "touchmenu.properties";
	public static final String TM_XML_FILENAME         = "conf" + File.separatorChar + "touchmenu.xml";
	public static final String TM_XML_TEMPLATE         = "conf" + File.separatorChar + "touchmenu_template.xml";
	public static final String TM_SYSTEM_PANEL_MAIN    = "panelMain";
	/**
	 * Same value as TM_PANEL_VOID below.
	 */
	public static final String TM_SYSTEM_PANEL_VOID    = "panelVoid";
	public static final String TM_PANEL_MENU           = "panelMenu";
	public static final String TM_PANEL_VOID           = "panelVoid";
	public static final String TM_PANEL_KEYPAD         = "panelKeypad";
	public static final String TM_PANEL_SIDEBAR        = "panelSideBar";
	public static final String TM_PANEL_ACTIONBAR      = "panelActionBar";

	private static TouchMenuManager touchMenuManager = null;
	/**
	 * Keyed by menu name; registering a name again replaces the earlier entry.
	 */
	private HashMap<String,PosToTouchMenuInterface>   touchMenuMap  = new HashMap<String,PosToTouchMenuInterface>();
	
	private boolean editorMode = false;
	
	public boolean isEditorMode() {
		return editorMode;
	}
	
	public void setEditorMode(boolean editorMode) {
		this.editorMode = editorMode;
	}
	
  /**
   * True when the panel id equals either system panel id; a null id throws.
   */
  public boolean isSystemMenu(TouchMenuMenuPanel tmmPanel) {
  
  	boolean isSystemMenu = false;
  	
		isSystemMenu |= tmmPanel.getId().equals(TouchMenuManager.TM_SYSTEM_PANEL_MAIN);
  	isSystemMenu |= tmmPanel.getId().equals(TouchMenuManager.TM_SYSTEM_PANEL_VOID);

  	return isSystemMenu; 
  }

	/**
	 * Creates the instance on the first call, which is when the constructor's logging setup runs.
	 */
	public static TouchMenuManager getInstance() {
	
	  if (touchMenuManager == null) {
	  	touchMenuManager = new TouchMenuManager(); 
	  }
	    
	    return touchMenuManager;
	}

	private TouchMenuManager() {

		// Logging must be initialised before the log calls that follow; the version line is
		// written at fatal level.
		UtilLog4j.initialize(TouchMenuManager.class, "TouchMenu", "TouchMenu ", VERSION, VERSION_DATE);
		UtilLog4j.logInformation(getClass(), "Initializing TouchMenuManager");
		UtilLog4j.logFatal(getClass(), "Version " + VERSION + " - " + VERSION_DATE);
		
		ComponentVersion_2.writeComponentVersion("TouchMenu", VERSION_DATE, VERSION);
	}

	public PosToTouchMenuInterface touchMenuInitWithName(String touchMenuName) {

		UtilLog4j.logDebug(getClass(), "Create a new TouchMenu named <<<" + touchMenuName + ">>>");
		// Each call re-runs init on the object TouchMenu.getInstance() returns, using the fixed
		// XML path and the given name.
		TouchMenu.getInstance().init(TouchMenuManager.TM_XML_FILENAME, touchMenuName);

		PosToTouchMenuInterface touchMenu = TouchMenu.getInstance();

		if (touchMenu != null) {
			UtilLog4j.logDebug(getClass(), "Adding TouchMenu to the Map");
			touchMenuMap.put(touchMenuName, touchMenu);
			// Registered menus start hidden; the caller has to make the panel visible.
			touchMenu.getTouchMenuPanel().setVisible(false);
		}

		return touchMenu;
	}

	/**
	 * Returns null for names never registered through touchMenuInitWithName.
	 */
	public PosToTouchMenuInterface getTouchMenuByName(String touchMenuName) {

		UtilLog4j.logDebug(getClass(), "Looking in Map for TouchMenu named <<<" + touchMenuName + ">>>");
		PosToTouchMenuInterface touchMenu = touchMenuMap.get(touchMenuName);
		if (touchMenu != null) {
			UtilLog4j.logDebug(getClass(), "TouchMenu Found");
		} else {
			UtilLog4j.logDebug(getClass(), "TouchMenu Not Found");
		}

		return touchMenu;
	}
}
