package com.norsarel.ars.touchmenu;

import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * A panel object that contains all the graphics for a ui, or a touchmenu.
 * Containing themes, sideBars, buttons, background, any kind of graphic that
 * can be displayed. In this panel the shown menu panels are changed to the
 * new menu to be displayed.
 */
public class TouchMenuPanel extends JPanel {
	private static final long serialVersionUID = 245279661606887484L;

	/**
	 * The menu panels shown, keyed by menu id. Used when changing a menu to a
	 * different menu.
	 */
	private HashMap panelMenuMap = new HashMap();

	/**
	 * The Panel that is actually displayed
	 */
	private TouchMenuMenuPanel currentMenuPanel = new TouchMenuMenuPanel();

	/**
	 * Creates a TouchMenuPanel object.
	 */
	public TouchMenuPanel() {
		// The menus are loaded first. Then each overlay is added hidden, and its visibility is
		// switched elsewhere; the display keeps the visibility its constructor gave it, since
		// nothing else shows it.
		UtilLog4j.logDebug(this.getClass(), "Creating new Panel for Menu <<<" + TouchMenu.getInstance().getTouchMenuName() + ">>>");
		setPreferredSize(new Dimension(TouchMenu.getInstance().getTouchMenuBounds().width, TouchMenu.getInstance().getTouchMenuBounds().height));
		setLayout(null);
		setBackground(null);
		setBounds(TouchMenu.getInstance().getTouchMenuBounds());
		// add all touchmenu panels
		loadAllMenus();

		if (TouchMenu.getInstance().isTouchMenuDisplayEnabled()) {
			add(TouchMenu.getInstance().getTouchMenuDisplay());
		}
		if (TouchMenu.getInstance().isTouchMenuPriceVerifierEnabled()) {
			TouchMenu.getInstance().getTouchMenuPriceVerifier().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuPriceVerifier());
		}
		if (TouchMenu.getInstance().isTouchMenuHtmlEnabled()) {
			TouchMenu.getInstance().getTouchMenuHtmlPanel().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuHtmlPanel());
		}
		if (TouchMenu.getInstance().getTouchMenuWaitPanel() != null) {
			TouchMenu.getInstance().getTouchMenuWaitPanel().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuWaitPanel());
		}
		if (TouchMenu.getInstance().getTouchMenuSmokePanel() != null) {
			TouchMenu.getInstance().getTouchMenuSmokePanel().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuSmokePanel());
		}
		if (TouchMenu.getInstance().getTouchMenuStatusBar() != null) {
			TouchMenu.getInstance().getTouchMenuStatusBar().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuStatusBar());
		}
		if (TouchMenu.getInstance().isTouchMenuJournalEnabled()) {
			TouchMenu.getInstance().getTouchMenuJournal().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuJournal());
		}
		if (TouchMenu.getInstance().getTouchMenuTotal() != null) {
			TouchMenu.getInstance().getTouchMenuTotal().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuTotal());
		}
		if (TouchMenu.getInstance().getTouchMenuActionBar() != null) {
			TouchMenu.getInstance().getTouchMenuActionBar().setVisible(false);
			add(TouchMenu.getInstance().getTouchMenuActionBar());
		}
	}

	/**
	 * Reset all the UI elements
	 */
	public void reset() {
		// Only the status bar entry at position 0 is removed. Clearing the runtime parameters also
		// empties the source of "calledBy" button text.
		UtilLog4j.logDebug(this.getClass(), "Reset Panel for Menu <<<" + TouchMenu.getInstance().getTouchMenuName() + ">>>");								

		if(TouchMenu.getInstance().getTouchMenuJournal() != null){
			TouchMenu.getInstance().getTouchMenuJournal().reset();
		}
		if(TouchMenu.getInstance().getTouchMenuStatusBar() != null){
			TouchMenu.getInstance().getTouchMenuStatusBar().removeButtonFromPosition(0);
		}
		if(TouchMenu.getInstance().getTouchMenuTotal() != null){
			TouchMenu.getInstance().getTouchMenuTotal().setTotal(0L);
		}
		if(TouchMenu.getInstance().getMapRuntimeParameters() != null){
			TouchMenu.getInstance().getMapRuntimeParameters().clear();
		}
	}

	/**
	 * Change menu. Hides and removes the panel shown for the same menu id,
	 * then adds the buttons of the given panel to it and shows it in this
	 * TouchMenuPanel.
	 * 
	 * @param touchMenuMenuPanel
	 *            the touch menu menu panel
	 * 
	 * @return the j panel
	 */
	public JPanel changeMenu(TouchMenuMenuPanel touchMenuMenuPanel) {
		// A null panel, such as one missing from the configured panel map, leaves the current view
		// unchanged.
		if (touchMenuMenuPanel == null) {
			return null;
		}
		UtilLog4j.logDebug(this.getClass(), "changeMenu panel <<<" + touchMenuMenuPanel.getId() + ">>>");
		String menuId = touchMenuMenuPanel.getMenuId();
		// Panels without a menu id share the "panelMenu" slot.
		if (menuId == null || menuId.length() == 0) {
			// force default
			menuId = "panelMenu";
		}

		// There is one slot per menu id. Showing a panel hides the previous occupant of the same
		// slot only, and panels in other slots stay as they are.
		TouchMenuMenuPanel currentPanelMenu = (TouchMenuMenuPanel) panelMenuMap.get(menuId);
		if (currentPanelMenu != null) {
			currentPanelMenu.setVisible(false);
			if (currentPanelMenu.isValid()) {
				// remove the previous panel
				remove(currentPanelMenu);
			}
		}
		// add buttons
		currentMenuPanel = touchMenuMenuPanel.setMenu();
		panelMenuMap.put(menuId, currentMenuPanel);
		// add to panel
		add(currentMenuPanel);
		currentMenuPanel.setVisible(true);
		return this;
	}

	/**
	 * Load the default panel objects and show the configured ones.
	 */
	private void loadAllMenus() {
		// panel void
		panelMenuMap.put("panelVoid", new TouchMenuMenuPanel());
		// Placeholders are registered first so these slots already hold a panel before the
		// configured ones are shown. Unconfigured defaults arrive as null and are skipped.
		panelMenuMap.put("panelKeypad", new TouchMenuMenuPanel());
		panelMenuMap.put("panelSideBar", new TouchMenuMenuPanel());
		changeMenu(TouchMenu.getInstance().getMapPanels().get("panelVoid"));
		changeMenu(TouchMenu.getInstance().getMapPanels().get("panelKeypad"));
		changeMenu(TouchMenu.getInstance().getMapPanels().get("panelSideBar"));
	}

	/**
	 * Gets the current menu panel, the panel last shown by changeMenu.
	 * 
	 * @return the current menu panel
	 */
	public TouchMenuMenuPanel getCurrentMenuPanel() {
		return currentMenuPanel;
	}
}
