/*
 * A touch menu button built from a property map, which is handed unchanged to TouchMenuButton and
 * then logged by its "ID" entry.
 */
package com.norsarel.ars.touchmenu;

import java.util.HashMap;

public class TouchMenuMenuButton extends TouchMenuButton {
  private static final long serialVersionUID = 6868599691022840741L;

  public TouchMenuMenuButton(HashMap<String,Object> hmButton)     { 
  	
  	super(hmButton);
  	
  	// A map without an "ID" entry logs as null here.
  	UtilLog4j.logDebug(getClass(), "TouchMenuMenuButton Created from Map With ID <<<" + hmButton.get("ID") + ">>>");
  	}

}
