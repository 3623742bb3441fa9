package com.norsarel.ars.touchmenu;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * This class manages the price verifier panels, one for each configured
 * parameter set.
 */
public class TouchMenuPriceVerifier extends JPanel {
	private static final long serialVersionUID = 8367610363014370061L;
	/**
	 * There is one panel per key of the configured parameter map, each built from that key's own
	 * map.
	 */
	HashMap<String, TouchMenuPriceVerifierPanel> panelMap = new HashMap();

	public TouchMenuPriceVerifier() {
		// remove layout
		this.setLayout(null);
		Iterator iter = TouchMenu.getInstance().getMapParams().keySet().iterator();
		while (iter.hasNext()) {
			String panelId = (String) iter.next();
			TouchMenuPriceVerifierPanel priceVerifierPanel = new TouchMenuPriceVerifierPanel(
					(HashMap)TouchMenu.getInstance().getMapParams().get(panelId)
					);
			panelMap.put(panelId, priceVerifierPanel);
		}
	}

	/**
	 * Hides the html panel and resets all price verifier panels.
	 */
	public void reset() {
		UtilLog4j.logInformation(this.getClass(), "");
		// The html panel is hidden first, then each price verifier panel is reset.
		if (TouchMenu.getInstance().isTouchMenuHtmlEnabled()) {
			TouchMenu.getInstance().getTouchMenuHtmlPanel().setVisible(false);
		}
		Iterator<String> iter = panelMap.keySet().iterator();
		while (iter.hasNext()) {
			panelMap.get(iter.next()).reset();
		}
	}

	/**
	 * Sets the data into the panel whose id is the "ID" entry of the map.
	 * 
	 * @param dataMap
	 *            the fields map
	 * @param dataSortedList
	 *            the sorted data, passed on to the panel
	 */
	public void setData(HashMap<String, Object> dataMap, LinkedList dataSortedList) {
		// A null map only replaces the local reference, so no panel receives data.
		if (dataMap == null) {
			dataMap = new HashMap<String, Object>();
		}
		else {
			// add dataMap fields to panel
			String panelId = (String) dataMap.get("ID");
			// The target panel is chosen by the "ID" entry. An id with no configuration is
			// reported and ignored.
			TouchMenuPriceVerifierPanel touchMenuPanel = panelMap.get(panelId);
			// check if panel is defined on configurator
			HashMap<String, Object> hashmap =
				TouchMenu.getInstance().getMapParams().get(panelId);
			if (hashmap == null) {
				System.err.println("No tag <price> with id <" + panelId + "> in touchmenu.xml");
				return;
			}
			touchMenuPanel.setData(dataMap, dataSortedList);
		}
	}

	/**
	 * Adds the visible price verifier panels, the "Item" panel last, and
	 * displays the price verifier panel into UI
	 */
	public void mostra() {
		UtilLog4j.logInformation(this.getClass(), "");
		// The container is rebuilt on every call. Order among the non-Item panels follows HashMap
		// iteration and is not fixed. An "Item" panel must exist.
		TouchMenu.getInstance().getTouchMenuPriceVerifierPanel().removeAll();
		Iterator<TouchMenuPriceVerifierPanel> iterator = panelMap.values().iterator();
		while (iterator.hasNext()) {
			TouchMenuPriceVerifierPanel priceVerifierPanel = iterator.next();
			if(priceVerifierPanel.getPanelId().equals("Item")){
				continue;
			}
			this.addPanel(priceVerifierPanel);
		}
		this.addPanel(panelMap.get("Item"));        
        // The price verifier container is shown through changeMenu, so it replaces whatever panel
        // held its menu id slot.
        TouchMenu.getInstance().getTouchMenuPanel().changeMenu(TouchMenu.getInstance().getTouchMenuPriceVerifierPanel());
	}

    private void addPanel(TouchMenuPriceVerifierPanel priceVerifierPanel) {
        // showOrHide decides visibility first, and only panels left visible are added to the
        // container.
        priceVerifierPanel.showOrHide();
        if(priceVerifierPanel.isVisible()){
            TouchMenu.getInstance().getTouchMenuPriceVerifierPanel().add(priceVerifierPanel);
        }
    }
}
