/*
 * Holds one menu action as an id, a type and a parameter, plus a list of fallback actions to run
 * on error that callers fill through addOnError. Case-insensitive checks on the type decide
 * whether an action must be checked or buffered. The action can be written out as numbered
 * properties entries or as an XML fragment. Neither output includes the fallback actions.
 */
package com.norsarel.ars.touchmenu;

import com.norsarel.ars.touchmenu.editor.TouchMenuEditor;

import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

public class TouchMenuAction {
	
    private String id = "";
    private String type = "";
    private String param = "";
    // azioni alternative da eseguire in caso di errore
    private Vector<TouchMenuAction> onError = new Vector<TouchMenuAction>();

    public TouchMenuAction(String id, String type, String param) {
        UtilLog4j.logDebug(getClass(), "Create TouchMenuAction <<<" + id + ">>> for <<<" + type + ">>> with param <<<" + param + ">>>");
        this.id = id;
        this.type = type;
        this.param = param;        
    }

    public void addOnError(TouchMenuAction tmAction) {
        onError.add(tmAction);

    }

    public void log() {
        UtilLog4j.logDebug(getClass(), "    Action <<<" + id + ">>> for <<<" + type + ">>> with param <<<" + param + ">>>");
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getParam() {
        return param;
    }

    /**
     * Only SELL, SEND and IDC return true, in any letter case.
     */
    public boolean needToBeChecked() {
    	
    	if (type.equalsIgnoreCase("SELL")   || 
    		type.equalsIgnoreCase("SEND") 	|| 
    		type.equalsIgnoreCase("IDC"))
    	{
            return true;
    	}

    	return false;

    }

    /**
     * Covers the checked types plus BREAK, so every action that needs checking is also buffered.
     */
    public boolean needToBeBuffered() {
        
    	if (type.equalsIgnoreCase("SELL")  ||
            type.equalsIgnoreCase("SEND") 	||
            type.equalsIgnoreCase("IDC")    ||
            type.equalsIgnoreCase("BREAK") )
    	{
    		return true;
    	}
    	
    	return false;
    }

    public boolean isStatusButtonPressed() {
    	// Tests the id rather than the type.
    	return id.equalsIgnoreCase("btnStatusPressed");
    }

    public Vector<TouchMenuAction> getOnError() {
        return onError;
    }

    /**
     * Uses the editor singleton's counter as the key suffix and then stores it incremented, so
     * calls are numbered in call order. For example, a counter of 3 yields action.id.3,
     * action.type.3 and action.param.3, and leaves the counter at 4.
     */
    public String toProperties() {

        String propertiesString = "";
        int count = TouchMenuEditor.getInstance().getActionCounter();

        propertiesString += "action.id." + count + " = " + id + "\n";
        propertiesString += "action.type." + count + " = " + type + "\n";
        propertiesString += "action.param." + count + " = " + param + "\n\n";

        TouchMenuEditor.getInstance().setActionCounter(++count);

        return propertiesString;

    }

    public String toXml() {

        String xmlString = "";
        String xmlInset = "         ";

        xmlString += xmlInset + "<action>\n";
        xmlString += xmlInset + "   <id>" + id + "</id>\n";
        xmlString += xmlInset + "   <type>" + type + "</type>\n";
        // Only param goes through escapeXml, so characters such as & or < in it become entities.
        xmlString += xmlInset + "   <param>" + StringEscapeUtils.escapeXml(param) + "</param>\n";
        xmlString += xmlInset + "</action>\n";

        return xmlString;

    }
    
    public String toString()
    {
    	return "id=" + id + ", type=" + type + ", param=" + param;
    }

}
