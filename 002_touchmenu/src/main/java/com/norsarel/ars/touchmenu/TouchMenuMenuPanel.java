package com.norsarel.ars.touchmenu;

import com.norsarel.ars.touchmenu.editor.TouchMenuEditor;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorInterface;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorProperties;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorProperty;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorPropertyConstants;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorSelectedInterface;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * The Class TouchMenuMenuPanel.
 */
public class TouchMenuMenuPanel extends JPanel implements TouchMenuEditorSelectedInterface, TouchMenuEditorPropertyConstants,
		TouchMenuEditorInterface, MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 5105155519870369836L;

	/** The jlabel background. */
	private JLabel jLabelBackground = new JLabel();

	/** The id. */
	private String id;

	/** The menu id. */
	private String menuId;

	/** The description. */
	private String description;

	/** The buttons. */
	private Vector<TouchMenuMenuButton> buttons;

	/** The image name. */
	private String imageName;
	
	/** The color. */
	private Color color;

	/** The menu bounds. */
	private Rectangle menuBounds;

	/**  Mouse event listener. */
	private MouseListener mouseListener = null;

	/** The touch menu editor properties. */
	private TouchMenuEditorProperties touchMenuEditorProperties = new TouchMenuEditorProperties();

	/**
	 * Sets the property.
	 * 
	 * @param tmeProperty the new property
	 */
	public void setProperty(TouchMenuEditorProperty tmeProperty) {
		// Invokes the property's setter on this panel by reflection, passing the value as the only
		// argument. Any failure, such as a null method or a value of the wrong type, is printed
		// and swallowed, so the panel keeps its old value.
		try {
			Method method = tmeProperty.getMethod();
			Object[] args = new Object[] { tmeProperty.getValue() };
			method.invoke(this, args);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see com.norsarel.ars.touchmenu.editor.TouchMenuEditorInterface#getTouchMenuEditorProperties()
	 */
	public TouchMenuEditorProperties getTouchMenuEditorProperties() {
		return touchMenuEditorProperties;
	}

	/**
	 * Creates a TouchMenuMenuPanel.
	 * 
	 * @param id the id
	 * @param menuId the menu id
	 * @param description the description
	 * @param buttons the buttons
	 * @param imageName the image name
	 * @param color the color
	 * @param bounds the bounds
	 */
	public TouchMenuMenuPanel(String id, String menuId, String description, Vector<TouchMenuMenuButton> buttons,
			String imageName, Color color, Rectangle bounds) {
		// The buttons vector and bounds must be non-null: the buttons are iterated while logging,
		// and the bounds give the preferred size.
		UtilLog4j.logInformation(getClass(), "id="+id
				+"; menuId="+menuId
				+"; imageName="+imageName
				+"; color="+color
				+"; bounds="+bounds);
		for (TouchMenuMenuButton menuButton : buttons) {
			UtilLog4j.logInformation(getClass(), "> menuButton="+menuButton);
		}
		// A null layout means every child, including the background label, is placed only by its
		// own bounds.
		setLayout(null);
		setPreferredSize(new Dimension(bounds.width, bounds.height));
		setBounds(bounds);
		setBackground(color);
		setId(id);
		setDescription(description);
		setMenuId(menuId);
		setButtons(buttons);
		setColor(color);
		setMenuBounds(bounds);

		// Blank names are never stored, so outside editor mode imageName stays null and no
		// background icon is loaded.
		if (imageName != null && imageName.trim().length() > 0) {
			setImageName(imageName);
		}

		if (TouchMenuManager.getInstance().isEditorMode()) {
			// In editor mode a blank image name becomes "", so the "Immagine" editor entry holds
			// an empty value rather than null.
			if (imageName == null || imageName.length() == 0) {
				setImageName("");
			}
			// This captures the current field values, so it must run after all the setters above.
			setTableEditor();
			addMouseListener(this);
			addMouseMotionListener(this);
		}

		jLabelBackground = new JLabel();
		jLabelBackground.setPreferredSize(new Dimension(bounds.width, bounds.height));

		// The background fills the panel from its own top left corner.
		jLabelBackground.setBounds(0, 0, bounds.width, bounds.height);
		// The background image is stretched to the panel size, so a 400x300 panel shows any
		// picture at exactly 400x300.
		if (this.imageName != null) {
			Image scaledImage = new ImageIcon(imageName).getImage().getScaledInstance(bounds.width, bounds.height, Image.SCALE_DEFAULT);
			jLabelBackground.setIcon(new ImageIcon(scaledImage));
		}
		add(jLabelBackground);
	}

	/**
	 * Sets the id.
	 * 
	 * @param id the new id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the description.
	 * 
	 * @param description the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sets the menu id.
	 * 
	 * @param menuId the new menu id
	 */
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	/**
	 * Gets the buttons.
	 * 
	 * @return the buttons
	 */
	public Vector<TouchMenuMenuButton> getButtons() {
		return buttons;
	}

	/**
	 * Sets the buttons.
	 * 
	 * @param buttons the new buttons
	 */
	public void setButtons(Vector<TouchMenuMenuButton> buttons) {
		this.buttons = buttons;
	}

	/**
	 * Sets the image name.
	 * 
	 * @param imageName the new image name
	 */
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	/**
	 * Sets the color.
	 * 
	 * @param color the new color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the menu bounds.
	 * 
	 * @param menuBounds the new menu bounds
	 */
	public void setMenuBounds(Rectangle menuBounds) {
		this.menuBounds = menuBounds;
		// This also moves the component, which keeps the stored menuBounds and the on-screen
		// bounds in step.
		setBounds(menuBounds);
	}

	/**
	 * Sets the table editor.
	 */
	private void setTableEditor() {
		// Each entry stores the value at call time and the setter to call when it changes.
		// addBounds calls this again so the "Coordinate" entry sees the moved bounds.
		touchMenuEditorProperties.add("this", TME_NONE, this, null);
		touchMenuEditorProperties.add("Descrizione", TME_NONE, description,
				TouchMenuUtilities.getMethod(this, description, "setDescription"));
		touchMenuEditorProperties.add("Immagine", TME_FILE, imageName,
				TouchMenuUtilities.getMethod(this, imageName, "setImageName"));
		touchMenuEditorProperties.add("Colore", TME_COLOR, color,
				TouchMenuUtilities.getMethod(this, color, "setColor"));
		touchMenuEditorProperties.add("Coordinate", TME_NONE, menuBounds,
				TouchMenuUtilities.getMethod(this, menuBounds, "setMenuBounds"));
	}

	/**
	 * Instantiates a new touch menu menu panel.
	 */
	public TouchMenuMenuPanel() {
	}

	/**
	 * Adds this panel's buttons to the panel, setting their panel id to this
	 * panel's id, and then the background image.
	 * 
	 * @return the touch menu menu panel
	 */
	public TouchMenuMenuPanel setMenu() {
		UtilLog4j.logInformation(getClass(), "");
		// The button listener is fetched once and cached. It is attached only on the call that
		// first fetches it, so repeated setMenu calls never add it twice. In editor mode it is
		// never attached, even on later calls.
		boolean addListener = false;
		if (mouseListener == null) {
			mouseListener = TouchMenu.getInstance().getButtonMouseListener();
			addListener = true;
		}
		if (TouchMenuManager.getInstance().isEditorMode()) {
			addListener = false;
		}
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuMenuButton b = buttons.elementAt(i);
			if (b != null) {
				UtilLog4j.logDebug(getClass(), "Adding Button <<<" + b.getId() + ">>> " + b);

				b.setPanelId(id);
				if (addListener) {
					b.addMouseListener(mouseListener);
				}
				// A button named "calledBy" takes its text from the runtime parameter "calledBy"
				// plus the id of the button that opened this menu. Every button must have a
				// non-null name.
				if (b.getName().equals("calledBy") && calledFromButton!=null) {
					b.setLabelText((String) TouchMenu.getInstance().getMapRuntimeParameters().get("calledBy" + calledFromButton.getId()));
				}
				add(b);
			}
		}

		// The background is added after the buttons. Swing paints higher-index children
		// underneath, so the image stays behind them. It fills the panel from its own top left
		// corner.
		jLabelBackground.setBounds(0, 0, menuBounds.width, menuBounds.height);

		if (imageName != null) {
			String path = imageName;
			File file = new File(path);
			// A missing image file falls back to the default panel picture, so a stale path still
			// gives a background.
			if (!file.exists()) {
				path = "touchmenu/panels/default.png";
			}
			Image scaledImage = new ImageIcon(path).getImage().getScaledInstance(menuBounds.width, menuBounds.height, Image.SCALE_DEFAULT);
			jLabelBackground.setIcon(new ImageIcon(scaledImage));
		}
		
		add(jLabelBackground);

		return this;
	}

	/**
	 * Gets the description.
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the menu id.
	 * 
	 * @return the menu id
	 */
	public String getMenuId() {
		return menuId;
	}

	/** The dragged coordinates. */
	private double draggedX = 0, draggedY = 0;

	/** Whether a drag is in progress. */
	private boolean isDragging = false;

	/**
	 * Mouse clicked.
	 * 
	 * @param me the me
	 */
	public void mouseClicked(MouseEvent me) {
	}

	/** The drag origin. */
	private Point dragOrigin;
	
	/**
	 * Mouse pressed.
	 * 
	 * @param e the e
	 */
	public void mousePressed(MouseEvent e) {
		dragOrigin = e.getPoint();
	}

	/**
	 * Mouse dragged.
	 * 
	 * @param e the e
	 */
	public void mouseDragged(MouseEvent e) {
		isDragging = true;
		draggedX = e.getX();
		draggedY = e.getY();
		repaint();
	}

	/**
	 * Mouse moved.
	 * 
	 * @param e the e
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/**
	 * Mouse released.
	 * 
	 * @param e the e
	 */
	public void mouseReleased(MouseEvent e) {
		isDragging = false;
	}

	/**
	 * Mouse entered.
	 * 
	 * @param e the e
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * Mouse exited.
	 * 
	 * @param e the e
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * To properties.
	 * 
	 * @return the string
	 */
	public String toProperties() {
		String propertiesString = "";
		
		if(description == null || description.trim().length() == 0 ) {
			// Blank descriptions are overwritten with the id. The field itself changes, so later
			// toXml output shows the id too.
			description = id;
		}
		
		// display panel name
		int count = TouchMenuEditor.getInstance().getPanelCounter();
		propertiesString += "line.id." + count + " = " + id + "\n";
		propertiesString += "line.image." + count + " = pollo/800/" + description + ".png\n";
		
		// display buttons table
		propertiesString += "line.buttons." + count + " = ";
		// Button ids are joined with a trailing ';' each. For example, ids A and B give "A;B;".
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuButton tmButton = (TouchMenuButton) buttons.elementAt(i);
			propertiesString +=  tmButton.getId() + ";";
		}
		propertiesString +=  "\n\n";
		
		// increment panel counter
		TouchMenuEditor.getInstance().setPanelCounter(++count);
		
		// display all buttons
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuButton tmButton = (TouchMenuButton) buttons.elementAt(i);
			propertiesString +=  tmButton.toProperties();
		}
		
		return propertiesString;
	}

	/**
	 * To xml.
	 * 
	 * @return the string
	 */
	public String toXml() {
		// Null fields are written as the text "null", because string concatenation converts them.
		String xmlString = "";
		String xmlInset = "   ";
		xmlString += "<panel>\n";
		xmlString += xmlInset + "<id>" + id + "</id>\n";
		xmlString += xmlInset + "<description>" + StringEscapeUtils.escapeXml(description) + "</description>\n";
		xmlString += xmlInset + "<menu_id>" + menuId + "</menu_id>\n";
		
		xmlString += xmlInset + "<bounds>" + TouchMenuUtilities.getStringFromRectangle(menuBounds) + "</bounds>\n";
		xmlString += xmlInset + "<background_color>" + TouchMenuUtilities.getStringFromColor(color) + "</background_color>\n";
		xmlString += xmlInset + "<image>" + imageName + "</image>\n";
		xmlString += xmlInset + "<buttontable>\n";
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuButton tmButton = (TouchMenuButton) buttons.elementAt(i);
			xmlString +=  tmButton.toXml();
		}
		xmlString += xmlInset + "</buttontable>\n";
		xmlString += "</panel>\n";		
		return xmlString;
	}
	/**
	 * Toggle aura.
	 * 
	 * @param toggle the toggle
	 */
	public void toggleAura(boolean toggle) {
	}

	/**
	 * Focus.
	 */
	public void focus() {
		requestFocus();
	}

	/**
	 * Adds the bounds.
	 * 
	 * @param bounds the bounds
	 */
	public void addBounds(Rectangle bounds) {
		// getBounds returns a new Rectangle, so the panel only moves when setMenuBounds is called.
		// Only x and y are shifted, and the size is kept.
		Rectangle newBounds = getBounds();
		newBounds.x += bounds.x;
		newBounds.y += bounds.y;
		setMenuBounds(newBounds);
		setTableEditor();
		TouchMenuEditor.getInstance().setTouchMenuEditorProperties(touchMenuEditorProperties);

	}

	/**
	 * The status shown: 0 shows all buttons, 1..n only the buttons with that
	 * status.
	 */
	private int status = 0;
	/**
	 * The button that has been pressed in order to display this menu. This is
	 * useful for displaying informations in this menu.
	 */
	private TouchMenuButton calledFromButton;

	private int topMargin;

	private int leftMargin;

	private int bottomMargin;

	private int rightMargin;

	private int vGap;

	private int hGap;

	private int w;

	private int h;

	/**
	 * Sets the status: 0 shows all buttons, 1..n only the buttons with that
	 * status.
	 * 
	 * @param status the new status
	 */
 	public void setStatus(int status) {
		// Status 0 shows every button. A positive status shows only buttons with that exact
		// status. A negative status hides them all, because neither branch matches.
		this.status = status;
		/*
		 * hide all buttons, activate only the buttons that 
		 * belongs to a particular status
		 */
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuMenuButton b = buttons.elementAt(i);
			if (b != null) {
				b.setVisible(false);
				if(this.status > 0){
					if(b.getStatus() == this.status){
						b.setVisible(true);
					}
				} else if(this.status == 0){
					b.setVisible(true);
				}
			}
		}
		// This goes through the override below, so a side bar left with no visible buttons stays
		// hidden.
		this.setVisible(true);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean visible) {
		// Only the "panelSideBar" menu gets special handling. The placeholders of
		// TouchMenuPanel.loadAllMenus have no menuId and are handled like any other panel.
		if ((!"panelSideBar".equals(menuId))) {
			super.setVisible(visible);
			return;
		}
		if(!visible){
			super.setVisible(visible);
			return;
		}

		// The side bar is shown only if at least one button would be visible under the current
		// status, using the same rule as setStatus.
		boolean hasButtons = false;
		for (int i = 0; i < buttons.size(); i++) {
			TouchMenuMenuButton b = buttons.elementAt(i);
			if (b != null) {
				if(this.status > 0){
					if(b.getStatus() == this.status){
						hasButtons = true;
					}
				} else if(this.status == 0){
					hasButtons = true;
				}
			}
		}
		super.setVisible(hasButtons);
	}

	/**
	 * Sets the called from button. This is the button that has been pressed in
	 * order to display this menu. This is useful for displaying informations in
	 * this menu.
	 * 
	 * @param calledFromButton the new called from button
	 */
	public void setCalledFromButton(TouchMenuButton calledFromButton) {
		// Status buttons never replace the recorded caller, so "calledBy" text keeps referring to
		// the last other button.
		if (calledFromButton instanceof TouchMenuStatusButton) {
			return;
		}
		this.calledFromButton = calledFromButton;
	}

	/**
	 * @return the button that has been pressed in order to display this menu
	 */
	public TouchMenuButton getCalledFromButton() {
		return calledFromButton;
	}

	/**
	 * Get the top margin.
	 * @return the topMargin
	 */
	public int getTopMargin() {
		return topMargin;
	}

	/**
	 * Set the top margin.
	 * @param topMargin the topMargin to set
	 */
	public void setTopMargin(int topMargin) {
		this.topMargin = topMargin;
	}

	/**
	 * Get the left margin.
	 * @return the leftMargin
	 */
	public int getLeftMargin() {
		return leftMargin;
	}

	/**
	 * Set the left margin.
	 * @param leftMargin the leftMargin to set
	 */
	public void setLeftMargin(int leftMargin) {
		this.leftMargin = leftMargin;
	}

	/**
	 * @return the vGap
	 */
	public int getvGap() {
		return vGap;
	}

	/**
	 * @param vGap the vGap to set
	 */
	public void setvGap(int vGap) {
		this.vGap = vGap;
	}

	/**
	 * @return the hGap
	 */
	public int gethGap() {
		return hGap;
	}

	/**
	 * @param hGap the hGap to set
	 */
	public void sethGap(int hGap) {
		this.hGap = hGap;
	}

	/**
	 * @return the w
	 */
	public int getW() {
		return w;
	}

	/**
	 * @param w the w to set
	 */
	public void setW(int w) {
		this.w = w;
	}

	/**
	 * @return the h
	 */
	public int getH() {
		return h;
	}

	/**
	 * @param h the h to set
	 */
	public void setH(int h) {
		this.h = h;
	}
	
	public Rectangle getBoundsForButton(int buttonNumber){
		
		// Buttons fill row by row in a grid of getHButtons() columns. With 3 columns, button 4
		// sits at column 1, row 1: x = leftMargin + w + hGap, y = topMargin + h + vGap. If
		// getHButtons() is 0, the division throws.
		int hGap = (buttonNumber % this.getHButtons())*this.hGap;
		int vGap = (buttonNumber / this.getHButtons())*this.vGap;
		int x = this.leftMargin + w * (buttonNumber % this.getHButtons()) + hGap;
		int y = this.topMargin + h * (buttonNumber / this.getHButtons()) + vGap;
		return new Rectangle(x, y, w, h);
	}
	/**
	 * @return the bottomMargin
	 */
	public int getBottomMargin() {
		return this.bottomMargin;
	}

	/**
	 * @param bottomMargin the bottomMargin to set
	 */
	public void setBottomMargin(int bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	/**
	 * @return the rightMargin
	 */
	public int getRightMargin() {
		return this.rightMargin;
	}

	/**
	 * @param rightMargin the rightMargin to set
	 */
	public void setRightMargin(int rightMargin) {
		this.rightMargin = rightMargin;
	}
	/**
	 * 
	 * @return How many buttons can be added for the given panel dimension, horizontaly
	 */
	public int getHButtons(){
		// This uses the current component width, so it returns 0 before the panel is sized.
		// Example: width 800, margins 10 and 10, w 100, hGap 20 gives 680, 560, ..., 80, so the
		// result is 6.
		int nButtons = 0;
		int width = this.getWidth();
		width -= this.leftMargin + this.rightMargin;
		width -= this.w;
		while(width >= 0){
			nButtons ++;
			width -= hGap + w;
		}
		return nButtons;
	}
	/**
	 * 
	 * @return How many buttons can be added for the given panel dimension, verticaly
	 */
	public int getVButtons(){
		// This works like getHButtons, using the height, the top and bottom margins, h and vGap.
		int nButtons = 0;
		int height = this.getHeight();
		height -= this.topMargin + this.bottomMargin;
		height -= this.h;
		while(height >= 0){
			nButtons ++;
			height -= vGap + h;
		}
		
		return nButtons;
	}

	/**
	 * Gets the image name.
	 * 
	 * @return the image name
	 */
	public String getImageName() {
		return imageName;
	}

}
