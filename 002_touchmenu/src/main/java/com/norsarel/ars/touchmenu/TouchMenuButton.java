/*
 * Renders one touch-menu button as a Swing panel built from a parameter map: a background label
 * holds a scaled image, or one image of a list, and an optional HTML text label is nested inside
 * it. In editor mode the button registers its editable properties with the editor table, and edits
 * come back through setProperty, which calls the matching setter by reflection; mouse drags move
 * the panel. An image list with more than one entry starts a daemon thread that either swaps icons
 * on a timer ("roller") or slides the panel sideways ("slider"). toProperties and toXml write the
 * current state back out, and setPressed raises a pressed flag that a background thread clears.
 */
package com.norsarel.ars.touchmenu;

import com.norsarel.ars.touchmenu.editor.TouchMenuEditor;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorInterface;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorProperties;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorProperty;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorPropertyConstants;
import com.norsarel.ars.touchmenu.editor.TouchMenuEditorSelectedInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Acts as its own mouse listener, but the listeners are registered only in editor mode, so outside
 * the editor drags do nothing.
 */
public class TouchMenuButton
                                extends JPanel
                                implements TouchMenuEditorSelectedInterface, TouchMenuEditorPropertyConstants, TouchMenuEditorInterface, MouseMotionListener, MouseListener {

	private static final long serialVersionUID = 6868599691022840741L;
	/**
	 * The map the button was built from, kept so getParameterMap can hand out a copy of it.
	 */
	private HashMap<String, Object> parameterMap;
    /**
     * creationImageName keeps IMAGE_NAME as given, while imageName holds the resolved value last
     * passed to setImageName.
     */
    private String id, description, panelId, imageName, creationImageName;
    /**
     * Parallel to imgPressedList: each index holds a normal icon and its pressed variant, or the
     * same image twice when no pressed file exists.
     */
    private LinkedList<ImageIcon> imgList = new LinkedList<ImageIcon>();
    private LinkedList<ImageIcon> imgPressedList = new LinkedList<ImageIcon>();
    /**
     * Compared case-insensitively with "roller" and "slider" in setImageName; any other value,
     * including "", leaves a static first icon.
     */
    private String imageMode;
    /**
     * Milliseconds between roller frames, and the pause of the slider once an image is fully in
     * view.
     */
    private Integer imageTimer;
    private java.awt.Rectangle buttonBounds;
    private java.awt.Font labelFont;
    /**
     * Font parts are kept as strings; the style is the decimal value of a Font style constant, and
     * each font setter parses all three parts to rebuild labelFont.
     */
    private String labelFontName;
    private String labelFontStyle;
    private String labelFontSize;
    /**
     * Stored, edited and written to XML; the layout in this class does not read them.
     */
    private Integer labelMarginTop, labelMarginLeft;
    private Color buttonColor, borderColor;
    private Integer borderSize;
    private Integer borderAngle;
    // package-private: TouchMenuTotal shows the total but keeps its template here
    String labelText;
    private Color labelColor;
    private Boolean labelVisible = new Boolean(false);
    private Boolean labelShadow = new Boolean(false);
    private boolean toggled = false;
    /**
     * jLabelBackground is the only child added to the panel; jLabelText is nested inside it when
     * the label is visible, so the text sits over the image.
     */
    private JLabel jLabelBackground = new JLabel();
    private JLabel jLabelText = new JLabel();
    /**
     * Replaced by the map's ACTIONS in the constructor; toXml and toProperties iterate it, so it
     * must not be null when they run.
     */
    private Vector<TouchMenuAction> actions = new Vector<TouchMenuAction>();
    private TouchMenuEditorProperties touchMenuEditorProperties = new TouchMenuEditorProperties();
    /**
     * Kept as the raw string from the map; getStatus turns it into a number.
     */
    private String status;
    private String horizontalAlignment;
    private String verticalAlignment;
    /**
     * The grab point inside the button, set on press and used by every following drag event.
     */
    private Point dragOrigin;

    public int getStatus() {
        try {
            // A missing or non-numeric status counts as 0, e.g. "3" gives 3 and "abc" gives 0.
            return status == null ? 0 : Integer.parseInt(status);
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * The property carries a setter and a single value; any failure, such as a value of the wrong
     * type, is only printed and leaves the button unchanged.
     */
    public void setProperty(TouchMenuEditorProperty tmeProperty) {
        try {
            Method method = tmeProperty.getMethod();
            Object[] args = { tmeProperty.getValue() };
            method.invoke(this, args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * BOUNDS, LABEL_FONT, HORIZONTAL_ALIGNMENT and VERTICAL_ALIGNMENT must be present, because
     * they are dereferenced without a null check; BORDER_SIZE must be present whenever the image
     * name is not blank.
     */
    public TouchMenuButton(HashMap<String, Object> map) {
        parameterMap = map;
       
        id = (String) map.get("ID");
        description = (String) map.get("DESCRIPTION");
        status = (String) map.get("STATUS");
        buttonBounds = (java.awt.Rectangle) map.get("BOUNDS");
        // Reads the menu name from the TouchMenu singleton, which must exist before buttons are
        // built.
        UtilLog4j.logDebug(this.getClass(), "Creating new TouchMenuButton <<<" + id + ">>> for Menu <<<" + TouchMenu.getInstance().getTouchMenuName() + ">>>");
        setPreferredSize(new Dimension(buttonBounds.width, buttonBounds.height));
        // Bounds are set before setImageName runs, since that method scales images to the panel's
        // current width and height.
        setBounds((java.awt.Rectangle) map.get("BOUNDS"));
        setLayout(new BorderLayout());
        setName(id);
        setBackground((java.awt.Color) map.get("BUTTON_COLOR"));
        actions = (Vector<TouchMenuAction>) map.get("ACTIONS");
        buttonColor = (java.awt.Color) map.get("BUTTON_COLOR");
        // A missing LABEL_VISIBLE counts as false.
        labelVisible = Boolean.TRUE.equals(map.get("LABEL_VISIBLE"));
        labelText = (String) map.get("LABEL_TEXT");
        if (labelText == null) {
            labelText = "";
        }
        labelShadow = (Boolean) map.get("LABEL_SHADOW");
        labelColor = (java.awt.Color) map.get("LABEL_COLOR");
        labelFont = (java.awt.Font) map.get("LABEL_FONT");
        labelMarginTop = (Integer) map.get("LABEL_MARGIN_TOP");
        labelMarginLeft = (Integer) map.get("LABEL_MARGIN_LEFT");
        // Splits the font into the string parts used by the font setters; for a bold font the
        // style becomes "1".
        labelFontName = labelFont.getFontName();
        labelFontStyle = labelFont.getStyle() + "";
        labelFontSize = labelFont.getSize() + "";
        horizontalAlignment = (String) map.get("HORIZONTAL_ALIGNMENT");
        // Any value other than RIGHT or LEFT is stored as "CENTER", so that setLabelText always
        // writes a valid align attribute.
        if (horizontalAlignment.equalsIgnoreCase("RIGHT")) {
            jLabelText.setHorizontalAlignment(SwingConstants.RIGHT);
        } else if (horizontalAlignment.equalsIgnoreCase("LEFT")) {
            jLabelText.setHorizontalAlignment(SwingConstants.LEFT);
        } else {
            horizontalAlignment = "CENTER";
            jLabelText.setHorizontalAlignment(SwingConstants.CENTER);
        }
        verticalAlignment = (String) map.get("VERTICAL_ALIGNMENT");
        if (verticalAlignment.equalsIgnoreCase("TOP")) {
            jLabelText.setVerticalAlignment(SwingConstants.TOP);
        } else if (verticalAlignment.equalsIgnoreCase("BOTTOM")) {
            jLabelText.setVerticalAlignment(SwingConstants.BOTTOM);
        } else {
            verticalAlignment = "CENTER";
            jLabelText.setVerticalAlignment(SwingConstants.CENTER);
        }
        jLabelBackground.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelBackground.setVerticalTextPosition(SwingConstants.CENTER);
        // Must come after the horizontal alignment is resolved, because the HTML paragraph uses
        // it.
        setLabelText(labelText);
        borderSize = (Integer) map.get("BORDER_SIZE");
        borderColor = (java.awt.Color) map.get("BORDER_COLOR");
        borderAngle = (Integer) map.get("BORDER_ANGLE");
        // Read before setImageName, which picks the animation from imageMode.
        imageMode = (String) map.get("IMAGE_MODE");
        if (imageMode == null) {
            imageMode = "";
        }
        imageTimer = (Integer) map.get("IMAGE_TIMER");
        if (imageTimer == null) {
            imageTimer = new Integer(0);
        }
        // Keeps IMAGE_NAME exactly as given.
        creationImageName = (String) map.get("IMAGE_NAME");
        // Brackets are stripped from "[a.png,b.png]"; a single name whose file does not exist
        // falls back to the default button image; a comma list is used as is; a null or blank name
        // becomes "".
        String imageName = (String) map.get("IMAGE_NAME");
        if (imageName != null && imageName.trim().length() != 0) {
            if (imageName.startsWith("[") && imageName.endsWith("]")) {
                imageName = imageName.substring(1, imageName.length() - 1);
            } else if (imageName.indexOf(",") < 0) {
                File f = new File(imageName);
                if(!f.exists()) {
                    imageName = "touchmenu/buttons/default.png";
                }
            }
        } else {
            imageName = "";
        }
        setImageName(imageName);
        // Registers the property rows and the drag listeners only in editor mode.
        if (TouchMenuManager.getInstance().isEditorMode()) {
            setTableEditor();
            addMouseListener(this);
            addMouseMotionListener(this);
        }
        setFont(labelFont);
        jLabelBackground.setPreferredSize(new Dimension(buttonBounds.width, buttonBounds.height));
        jLabelBackground.setForeground(labelColor);
        jLabelBackground.setBackground(buttonColor);
        jLabelBackground.setOpaque(false);
        jLabelBackground.setFont(labelFont);
        if (imageName != null && imageName.trim().length() > 0) {
            Image scaledImage = new ImageIcon(imageName).getImage().getScaledInstance(buttonBounds.width, buttonBounds.height, Image.SCALE_DEFAULT);
            // Shows the first image of the list; the directly scaled image is used only when
            // setImageName produced no icons.
            jLabelBackground.setIcon(imgList.size() == 0 ? new ImageIcon(scaledImage) : imgList.getFirst());
            jLabelBackground.setIconTextGap(0);
            // A border is drawn only when there is an image and its size is positive.
            if (borderSize.intValue() > 0) {
                jLabelBackground.setBorder(BorderFactory.createLineBorder(borderColor, borderSize.intValue()));
            }
        }
        add(jLabelBackground);
        // The text label is sized like the button and added inside the background label, so it
        // overlays the image rather than sitting beside it.
        if (labelVisible) {
            jLabelText.setPreferredSize(new Dimension(buttonBounds.width, buttonBounds.height));
            jLabelText.setForeground(labelColor);
            jLabelText.setBackground(buttonColor);
            jLabelText.setOpaque(false);
            jLabelText.setFont(labelFont);
            jLabelText.setSize(new Dimension(buttonBounds.width, buttonBounds.height));
            jLabelBackground.add(jLabelText);
        }
    }

    public void setButtonColor(Color buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * Registers the editable properties of this button with the editor table.
     */
    private void setTableEditor() {
        // Each row pairs a caption, an editor type, the current value and the setter found by
        // TouchMenuUtilities.getMethod; the "this" row carries the button itself with no setter.
        // Values are read when this runs, so addBounds calls it again to show new coordinates.
        touchMenuEditorProperties.add("this", TME_NONE, this, null);
        touchMenuEditorProperties.add("Descrizione", TME_NONE, description, TouchMenuUtilities.getMethod(this, description, "setDescription"));
        touchMenuEditorProperties.add("Immagine", TME_FILE, imageName, TouchMenuUtilities.getMethod(this, imageName, "setImageName"));
        touchMenuEditorProperties.add("     Visualizzazione", TME_COMBO_IMAGE_MODE, imageMode, TouchMenuUtilities.getMethod(this, imageMode, "setImageMode"));
        touchMenuEditorProperties.add("     Tempo", TME_NONE, imageTimer, TouchMenuUtilities.getMethod(this, imageTimer, "setImageTimer"));
        touchMenuEditorProperties.add("Colore", TME_COLOR, buttonColor, TouchMenuUtilities.getMethod(this, buttonColor, "setButtonColor"));
        touchMenuEditorProperties.add("Testo", TME_NONE, labelText, TouchMenuUtilities.getMethod(this, labelText, "setLabelText"));
        touchMenuEditorProperties.add("     Ombra", TME_COMBO_BOOLEAN, labelShadow, TouchMenuUtilities.getMethod(this, labelShadow, "setLabelShadow"));
        touchMenuEditorProperties.add("     Visualizza", TME_COMBO_BOOLEAN, labelVisible, TouchMenuUtilities.getMethod(this, labelVisible, "setLabelVisible"));
        touchMenuEditorProperties.add("     Colore", TME_COLOR, labelColor, TouchMenuUtilities.getMethod(this, labelColor, "setLabelColor"));
        touchMenuEditorProperties.add("     Font", TME_COMBO_FONTS, labelFontName, TouchMenuUtilities.getMethod(this, labelFontName, "setLabelFontName"));
        touchMenuEditorProperties.add("     Stile", TME_COMBO_FONT_STYLES, labelFontStyle, TouchMenuUtilities.getMethod(this, labelFontStyle, "setLabelFontStyle"));
        touchMenuEditorProperties.add("     Dimensione", TME_NONE, labelFontSize, TouchMenuUtilities.getMethod(this, labelFontSize, "setLabelFontSize"));
        touchMenuEditorProperties.add("     Margine Superiore", TME_NONE, labelMarginTop, TouchMenuUtilities.getMethod(this, labelMarginTop, "setLabelMarginTop"));
        touchMenuEditorProperties.add("Bordo", TME_NONE, borderSize, TouchMenuUtilities.getMethod(this, borderSize, "setBorderSize"));
        touchMenuEditorProperties.add("     Colore ", TME_COLOR, borderColor, TouchMenuUtilities.getMethod(this, borderColor, "setBorderColor"));
        touchMenuEditorProperties.add("     Angoli", TME_NONE, borderAngle, TouchMenuUtilities.getMethod(this, borderAngle, "setBorderAngle"));
        touchMenuEditorProperties.add("Coordinate", TME_NONE, buttonBounds, TouchMenuUtilities.getMethod(this, buttonBounds, "setButtonBounds"));
        touchMenuEditorProperties.add("Azioni", TME_ACTIONS, actions, TouchMenuUtilities.getMethod(this, actions, "setActions"));
    }

    public void setActions(Vector<TouchMenuAction> actions) {
        this.actions = actions;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public void setLabelColor(Color labelColor) {
        this.labelColor = labelColor;
    }

    /**
     * Only the labelFont field is rebuilt; the labels on screen are not updated here.
     */
    public void setLabelFontName(String labelFontName) {
        this.labelFontName = labelFontName;
        labelFont = new Font(labelFontName, Integer.parseInt(labelFontStyle), Integer.parseInt(labelFontSize));
    }

    public void setLabelFontStyle(String labelFontStyle) {
        // Maps a style name to Font constants: "BOLD" gives 1, "ITALIC" gives 2, and any other
        // text gives 0.
        if (labelFontStyle.equalsIgnoreCase("BOLD")) {
            this.labelFontStyle = "1";
        } else if (labelFontStyle.equalsIgnoreCase("ITALIC")) {
            this.labelFontStyle = "2";
        } else {
            this.labelFontStyle = "0";
        }
        labelFont = new Font(labelFontName, Integer.parseInt(this.labelFontStyle), Integer.parseInt(labelFontSize));
    }

    public void setLabelFontSize(String labelFontSize) {
        this.labelFontSize = labelFontSize;
        // A non-numeric size throws NumberFormatException after the field has already been
        // changed.
        labelFont = new Font(labelFontName, Integer.parseInt(labelFontStyle), Integer.parseInt(labelFontSize));
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        try {
            // The lists are emptied even when the new name is blank; in that case any running
            // animation thread stays alive and ends on its next access to the empty list.
            if (imgList != null) {
                imgList.clear();
                imgPressedList.clear();
            }
            if (imageName != null && imageName.trim().length() != 0) {
                // The running animation ends, and a new one starts below for the new images.
                if (imgRollerThread != null) {
                    imgRollerThread.interrupt();
                    imgRollerThread = null;
                }
                if (imgSliderThread != null) {
                    imgSliderThread.interrupt();
                    imgSliderThread = null;
                }
                // Each comma-separated entry becomes one icon scaled to the panel's current size;
                // its pressed variant is looked up as the same name plus "_pressed", e.g. "a.png"
                // gives "a.png_pressed".
                StringTokenizer tokenizer = new StringTokenizer(imageName, ",");
                while (tokenizer.hasMoreTokens()) {
                    String fileName = tokenizer.nextToken().trim();
                    String filePressedName = fileName + "_pressed";
                    Image scaledImage = new ImageIcon(fileName).getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_DEFAULT);
                    imgList.add(new ImageIcon(scaledImage));
                    File f = new File(filePressedName);
                    if (f.exists()) {
                        Image scaledPressedImage = new ImageIcon(filePressedName).getImage().getScaledInstance(getWidth(), getHeight(), Image.SCALE_DEFAULT);
                        imgPressedList.add(new ImageIcon(scaledPressedImage));
                    } else {
                        imgPressedList.add(new ImageIcon(scaledImage));
                    }
                }
                // An animation thread starts only for two or more images, with the cycle
                // restarting at the first image.
                if (imgList.size() > 1) {
                    imgCurrentIndex = 0;
                    if (imageMode.equalsIgnoreCase("roller")) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                updateImgIndex();
                            }

                        };
                        imgRollerThread = new Thread(runnable, "ImageRollerThread");
                        // Daemon threads, so a running animation does not keep the program alive.
                        imgRollerThread.setDaemon(true);
                        imgRollerThread.start();
                    } else if (imageMode.equalsIgnoreCase("slider")) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                updateImgPosition();
                            }

                        };
                        imgSliderThread = new Thread(runnable, "ImageSliderThread");
                        imgSliderThread.setDaemon(true);
                        imgSliderThread.start();
                    }
                }
            }
        } catch (Exception e) {
        }
        this.imageName = imageName;
    }

    public String getImageMode() {
        return imageMode;
    }

    public void setImageMode(String imageMode) {
        // Takes effect at the next setImageName call, which is where the animation is chosen.
        this.imageMode = imageMode;
    }

    public Integer getImageTimer() {
        return imageTimer;
    }

    public void setImageTimer(Integer imageTimer) {
        // Both animation loops read the timer on each pass, so a new value applies from the next
        // pause.
        this.imageTimer = imageTimer;
    }

    public void setLabelMarginTop(Integer labelMarginTop) {
        this.labelMarginTop = labelMarginTop;
    }

    public void setLabelMarginLeft(Integer labelMarginLeft) {
        this.labelMarginLeft = labelMarginLeft;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonBounds(java.awt.Rectangle buttonBounds) {
        // Keeps the field and the real bounds in step; the slider uses buttonBounds.x as the home
        // position.
        this.buttonBounds = buttonBounds;
        setBounds(buttonBounds);
    }

    public void setBorderSize(Integer borderSize) {
        this.borderSize = borderSize;
    }

    public void setBorderAngle(Integer borderAngle) {
        this.borderAngle = borderAngle;
    }

    /**
     * Builds the HTML shown by the text label, with "||" marking line breaks; a single "|" stays
     * text. For example,
     * "Ciao||Mondo" with CENTER alignment gives "<html><p
     * align='center'>Ciao<br>Mondo</p></html>". The text is inserted as is, so any markup in it is
     * rendered.
     */
    public void setLabelText(String labelText) {
        this.labelText = labelText;
        String s = "<html>";
        s += "<p align='" + horizontalAlignment.toLowerCase() + "'>";
        s += StringUtils.replace(labelText, "||", "<br>");
        s += "</p></html>";
        jLabelText.setText(s);
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public void setLabelVisible(Boolean labelVisible) {
        this.labelVisible = labelVisible;
    }

    public void setLabelShadow(Boolean labelShadow) {
        this.labelShadow = labelShadow;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public String getLabelText() {
        return labelText;
    }

    public Boolean getLabelVisible() {
        return labelVisible;
    }

    public Boolean getLabelShadow() {
        return labelShadow;
    }

    public Vector<TouchMenuAction> getActions() {
        return actions;
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }

    public String getPanelId() {
        return panelId;
    }
    
    public Integer getLabelMarginTop() {
        return labelMarginTop;
    }
    
    public Integer getLabelMarginLeft() {
        return labelMarginLeft;
    }

    public java.awt.Rectangle getButtonBounds() {
        return buttonBounds;
    }

    public Color getButtonColor() {
        return buttonColor;
    }

    public Color getLabelColor() {
        return labelColor;
    }

    public Integer getBorderSize() {
        return borderSize;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public Integer getBorderAngle() {
        return borderAngle;
    }
    /**
     * Pointer coordinates of the last drag event, relative to the button.
     */
    private double draggedX = 0, draggedY = 0;
    private boolean isDragging = false;

    public void mouseClicked(MouseEvent me) {
    }

    public void mousePressed(MouseEvent e) {
        dragOrigin = e.getPoint();
    }

    /**
     * Each event moves the button by the pointer's offset from the grab point, e.g. pressed at
     * (10,10) and dragged to (15,12) moves it by (5,2); since the button then moves, the next
     * event's coordinates are relative to its new place, so the steps add up.
     */
    public void mouseDragged(MouseEvent e) {
        isDragging = true;
        TouchMenuMenuButton tmmButton = (TouchMenuMenuButton) e.getSource();
        TouchMenuMenuPanel tmmPanel = (TouchMenuMenuPanel)tmmButton.getParent();
        // The pointer in the parent panel's coordinates; the drag is ignored when it falls outside
        // the panel's extent.
        int newButtonX = tmmButton.getX()+e.getX();
        int newButtonY = tmmButton.getY()+e.getY();
        if(newButtonX>tmmPanel.getWidth())
            return;
        if(newButtonY>tmmPanel.getHeight())
            return;
        if(newButtonX<tmmPanel.getX())
            return;
        if(newButtonY<tmmPanel.getY())
            return;
        if (newButtonX >= tmmPanel.getBounds().x) {
            draggedX = e.getX();
        }
        if (newButtonX <= tmmPanel.getBounds().width) {
            draggedX = e.getX();
        }
        if (newButtonY >= tmmPanel.getBounds().y) {
            draggedY = e.getY();
        }
        if (newButtonY <= tmmPanel.getBounds().height) {
            draggedY = e.getY();
        }
        // The button follows the pointer by the distance it moved from where it was pressed.
        addBounds(new java.awt.Rectangle((int) draggedX - dragOrigin.x, (int) draggedY - dragOrigin.y, 0, 0));
        repaint();
    }

    public void mouseMoved(MouseEvent e) {
    }

    /**
     * Ends the drag; dragOrigin stays until the next press.
     */
    public void mouseReleased(MouseEvent e) {
        isDragging = false;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public TouchMenuEditorProperties getTouchMenuEditorProperties() {
        return touchMenuEditorProperties;
    }

    /**
     * Writes one numbered block per call using the editor's shared button counter, e.g. with the
     * counter at 4 the keys are "button.id.4" and so on and the counter becomes 5. The image name
     * is the description, or the id when the description is blank, plus ".png"; label visibility
     * is always written as false.
     */
    public String toProperties() {
        int count;
        String propertiesString = "", desc;
        desc = description;
        if (desc == null || desc.trim().length() == 0) {
            desc = id;
        }
        count = TouchMenuEditor.getInstance().getButtonCounter();
        propertiesString += "button.id." + count + " = " + id + "\n";
        propertiesString += "button.image." + count + " = " + desc + ".png" + "\n";
        propertiesString += "button.label." + count + " = " + labelText + "\n";
        propertiesString += "button.label.visible." + count + " = " + false + "\n";
        propertiesString += "button.font." + count + " = " + labelFontName + ";" + labelFontStyle + ";" + labelFontSize + "\n";
        propertiesString += "button.x." + count + " = " + buttonBounds.x + "\n";
        propertiesString += "button.y." + count + " = " + buttonBounds.y + "\n";
        propertiesString += "button.width." + count + " = " + buttonBounds.width + "\n";
        propertiesString += "button.height." + count + " = " + buttonBounds.height + "\n";
        propertiesString += "button.actions." + count + " = " ;
        TouchMenuAction tmAction;
        // Only reports a missing file on stderr; the returned text does not depend on it.
        String fName = "/gd90/pollo/"+buttonBounds.width+"/"+desc+".png";
        File f = new File(fName);
        if(!f.exists()) {
            System.err.println(fName+" not found");
        }
        // Action ids are joined with ";" and each is followed by one, e.g. "a1;a2;", then a blank
        // line precedes each action's own properties.
        for (int i = 0; i < actions.size(); i++) {
            tmAction = actions.elementAt(i);
            propertiesString += tmAction.getId()+";";
        }
        propertiesString += "\n\n";
        TouchMenuEditor.getInstance().setButtonCounter(++count);
        for (int i = 0; i < actions.size(); i++) {
            tmAction = actions.elementAt(i);
            propertiesString += tmAction.toProperties();
        }
        return propertiesString;
    }

    public String toXml() {
        String xmlString = "", xmlInset = "      ";
        TouchMenuAction tmAction;
        xmlString += xmlInset + "<button>\n";
        xmlString += xmlInset + "   <id>" + id + "</id>\n";
        xmlString += xmlInset + "   <description>" + StringEscapeUtils.escapeXml(description) + "</description>\n";
        // Strips the brackets from the field itself, so they are gone after the first export.
        if (imageName.startsWith("[") && imageName.endsWith("]")) {
            imageName = imageName.substring(1, imageName.length() - 1);
        }
        // image paths below the working directory are written relative to it
        String lRelativeImagePaths = "";
        // The edited imageName is tokenized, so an image chosen in the editor is written. An entry
        // whose canonical path cannot be resolved is left out of the output.
        StringTokenizer tokenizer = new StringTokenizer(imageName, ",");
        while (tokenizer.hasMoreTokens())
        {
            String lRelativeImagePath = tokenizer.nextToken().trim();

            try
            {
                // Canonical paths under the working directory become relative with forward
                // slashes, e.g. with the working directory /app, /app/img/a.png gives "img/a.png";
                // other paths stay absolute.
                String lCurrentDir = new File(".").getCanonicalPath();
                String lCurrentImage = new File(lRelativeImagePath).getCanonicalPath();

                lRelativeImagePath = lCurrentImage;
                if(lCurrentImage.startsWith(lCurrentDir))
                {
                    lRelativeImagePath = lCurrentImage.substring(lCurrentDir.length());
                    lRelativeImagePath = lRelativeImagePath.replace('\\', '/');
                    if(lRelativeImagePath.startsWith("/"))
                    {
                        lRelativeImagePath = lRelativeImagePath.substring(1);
                    }
                }

                lRelativeImagePaths += lRelativeImagePath + (tokenizer.hasMoreTokens() ? ", " : "");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        xmlString += xmlInset + "   <image>" + lRelativeImagePaths + "</image>\n";
        // Mode and timer are written only when a mode is set.
        if (imageMode != null && imageMode.length() > 0) {
            xmlString += xmlInset + "   <imageMode>" + imageMode + "</imageMode>\n";
            xmlString += xmlInset + "   <imageTimer>" + imageTimer + "</imageTimer>\n";
        }
        xmlString += xmlInset + "   <bounds>" + TouchMenuUtilities.getStringFromRectangle(buttonBounds) + "</bounds>\n";
        // Only the description and label text are XML-escaped; other values are written as their
        // plain string form.
        xmlString += xmlInset + "   <label_text>" + StringEscapeUtils.escapeXml(labelText) + "</label_text>\n";
        xmlString += xmlInset + "   <label_shadow>" + labelShadow + "</label_shadow>\n";
        xmlString += xmlInset + "   <label_visible>" + labelVisible + "</label_visible>\n";
        xmlString += xmlInset + "   <label_margin_top>" + labelMarginTop + "</label_margin_top>\n";
        xmlString += xmlInset + "   <label_margin_left>" + labelMarginLeft + "</label_margin_left>\n";
        xmlString += xmlInset + "   <label_color>" + TouchMenuUtilities.getStringFromColor(labelColor) + "</label_color>\n";
        xmlString += xmlInset + "   <label_font>" + TouchMenuUtilities.getStringFromFont(labelFont) + "</label_font>\n";
        xmlString += xmlInset + "   <border_size>" + borderSize + "</border_size>\n";
        xmlString += xmlInset + "   <border_color>" + TouchMenuUtilities.getStringFromColor(borderColor) + "</border_color>\n";
        xmlString += xmlInset + "   <border_angle>" + borderAngle + "</border_angle>\n";
        xmlString += xmlInset + "   <background_color>" + TouchMenuUtilities.getStringFromColor(buttonColor) + "</background_color>\n";
        xmlString += xmlInset + "   <horizontalAlignment>" + horizontalAlignment + "</horizontalAlignment>\n";
        xmlString += xmlInset + "   <verticalAlignment>" + verticalAlignment + "</verticalAlignment>\n";
        // Written through getStatus, so a missing or non-numeric status is exported as 0.
        xmlString += xmlInset + "   <status>" + getStatus() + "</status>\n";
        xmlString += xmlInset + "   <actiontable>\n" ;
        for (int i = 0; i < actions.size(); i++) {
            tmAction = actions.elementAt(i);
            xmlString += tmAction.toXml() ;
        }
        xmlString += xmlInset + "   </actiontable>\n" ;
        xmlString += xmlInset + "</button>\n";
        return xmlString;
    }

    /**
     * @param toggled
     */
    public void toggleAura(boolean toggled) {
        // Validating and hiding then showing the panel makes Swing lay it out and paint it again.
        this.toggled = toggled;
        validate();
        setVisible(false);
        setVisible(true);
    }

    public void focus() {
        requestFocus();
    }

    /**
     * @param bounds
     */
    public void addBounds(java.awt.Rectangle bounds) {
        // getBounds returns a new Rectangle, so it can be shifted in place; only x and y of the
        // argument are used, e.g. (100,50,80,40) plus (5,-3) gives (105,47,80,40).
        java.awt.Rectangle newBounds = getBounds();
        newBounds.x += bounds.x;
        newBounds.y += bounds.y;
        setButtonBounds(newBounds);
        // Rebuilds the property rows and hands them to the editor, so its table shows the new
        // coordinates.
        setTableEditor();
        TouchMenuEditor.getInstance().setTouchMenuEditorProperties(touchMenuEditorProperties);
    }

    public boolean isPressed() {
        return pressed;
    }

    public void setPressed() {
        // The flag is cleared and the panel repainted by a separate thread after PRESSED_MILLS, so
        // the caller does not wait.
        pressed = true;
        repaint();
        Runnable runnable = new Runnable() {
            public void run() {
                try {
                    Thread.sleep(PRESSED_MILLS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                pressed = false;
                TouchMenuButton.this.repaint();
            }

        };
        Thread thread = new Thread(runnable, "ButtonPressed");
        thread.start();
    }
    
    public HashMap<String, Object> getParameterMap()
    {
        // HashMap.clone gives a shallow copy: callers can add or remove keys freely, but the
        // values are shared with the stored map.
        return (HashMap<String, Object>)parameterMap.clone();
    }

    /**
     * Milliseconds the pressed state lasts.
     */
    private final int PRESSED_MILLS = 250;
    private boolean pressed = false;
    /**
     * Shared by setImageName and the animation threads; it picks the icon currently shown.
     */
    private int imgCurrentIndex = 0;
    /**
     * Horizontal offset of the panel from buttonBounds.x while the slider runs.
     */
    private int imgCurrentPosition = 0;
    private Thread imgRollerThread;
    private Thread imgSliderThread;
    private Thread imgVisibleThread;

    /**
     * Advances the icon cyclically every imageTimer ms; with three images the index goes 0, 1, 2,
     * 0. An interrupt ends the animation; any other exception is printed and ends it too, as when
     * setImageName has emptied the image list.
     */
    private void updateImgIndex() {
        while (true)
        {
            try {
                while (true) {
                    // The index moves before the first icon is set, so the first frame shown here
                    // is the second image; the first one is already on screen.
                    imgCurrentIndex = (imgCurrentIndex + 1) % imgList.size();
                    jLabelBackground.setIcon(imgList.get(imgCurrentIndex));
                    Thread.sleep(imageTimer.intValue());
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
    /**
     * The slider position of the previous frame, used to notice the moment the offset crosses from
     * negative to zero or more.
     */
    int oldImgCurrentPosition=0;

    /**
     * Moves right in 16 ms frames: the step falls by 1 per frame from 50 down to 3, and once the
     * image is back at its home place the loop pauses for imageTimer and then speeds up from 3 to
     * 50. Past the menu width the offset jumps to minus that width and the next image comes in.
     * With a width of 800, the new image starts at -800 and crosses zero after 21 frames, at +19
     * with a step of 29.
     */
    private void updateImgPosition() {
        boolean accelerate = false;
        int step = 50;
        while (true)
        {
            try {
                while (true) {
                    if (accelerate) {
                        if (++step > 50) {
                            step = 50;
                        }
                    } else {
                        if (--step < 3) {
                            step = 3;
                        }
                    }
                    imgCurrentPosition += step;
                    // On the reset frame the step goes back to 50 and the old position is
                    // positive, so no pause happens here.
                    if (imgCurrentPosition > TouchMenu.getInstance().getTouchMenuBounds().width) {
                        imgCurrentPosition = -TouchMenu.getInstance().getTouchMenuBounds().width;
                        System.out.println("OldimgCurrentIndex=" + imgCurrentIndex);
                        System.out.println("Reset! imgCurrentPosition=" + imgCurrentPosition);
                        imgCurrentIndex = (imgCurrentIndex + 1) % imgList.size();
                        System.out.println("Reset! imgCurrentIndex=" + imgCurrentIndex);
                        accelerate = false;
                        step = 50;
                    }
                    int sleep = 16;
                    // pause once the image has slid fully into view
                    if (oldImgCurrentPosition < 0 && imgCurrentPosition >= 0) {
                        sleep = imageTimer;
                        accelerate = true;
                        step = 3;
                    }
                    jLabelBackground.setIcon(imgList.get(imgCurrentIndex));
                    // Moves the whole panel, keeping its current y, rather than the image inside
                    // it.
                    setLocation(buttonBounds.x + imgCurrentPosition, getLocation().y);
                    Thread.sleep(sleep);
                    oldImgCurrentPosition=imgCurrentPosition;
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }
}
