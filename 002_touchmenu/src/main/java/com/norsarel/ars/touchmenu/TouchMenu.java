/*
 * Loads a touch menu layout from an XML file into maps of actions, buttons, panels, fonts and
 * price-verifier formats, then turns button releases into calls on a TouchMenuToPosInterface and
 * into panel changes. The single shared instance needs init to succeed first; init parses the file
 * and creates the journal, display, price verifier and main panel. setTouchMenuToPosInterface must
 * be called before any button is released. A release passes through TouchMenuButtonMouseListener,
 * which filters quick repeats and checks items, then through optional BEGIN/END buffering into
 * executeActions, which dispatches on each action's type. Runtime parameters set by MAP actions
 * and by display lines carry state from one press to the next, and main generates panels from a
 * text file into an XML template.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds both the parsed configuration and the live Swing components in one object; the public API
 * reaches it through getInstance, while main builds a separate instance with the private
 * constructor.
 */
public class TouchMenu implements PosToTouchMenuInterface {
  // Singleton
  private static TouchMenu touchMenu = new TouchMenu();

  public static TouchMenu getInstance() {
    return touchMenu;
  }

  // xml vars
  private String touchMenuName = "";
  private String xmlVersion = "";
  /**
   * Every action parsed from the buttons, keyed by its id, including the onerror actions nested
   * inside them; a later action with the same id replaces the earlier entry.
   */
  private HashMap<String, TouchMenuAction> mapActions = new HashMap<String, TouchMenuAction>();
  /**
   * Buttons keyed by id; two buttons with the same id leave only the last one here, though both
   * stay on their panels.
   */
  private HashMap<String, TouchMenuMenuButton> mapButtons = new HashMap<String, TouchMenuMenuButton>();
  /**
   * Panels keyed by their id tag; the getters below for the status bar, total, side bar, keypad,
   * action bar, smoke, wait and price verifier panels look up fixed ids in this map.
   */
  private HashMap<String, TouchMenuMenuPanel> mapPanels = new HashMap<String, TouchMenuMenuPanel>();
  private HashMap<String, Font> mapFonts = new HashMap<String, Font>();
  /**
   * One map per price element, keyed by the price id, holding values under upper-case keys such as
   * ID, BOUNDS and TEXT_COLOR.
   */
  private HashMap<String, HashMap<String, Object>> mapParams = new HashMap<String, HashMap<String, Object>>();
  /**
   * Paintable objects for each price id, in XML order, with all labels first and then all
   * pictures.
   */
  private HashMap<String, Vector<TouchMenuPriceVerifierPaintableObject>> mapFormats = new HashMap<String, Vector<TouchMenuPriceVerifierPaintableObject>>();
  /**
   * Written by MAP actions as key;value pairs and by setDisplayLine under "wait"; read by GOTONEXT
   * ("next" plus a button id), by the button listener ("createEndAction") and by waitPanel
   * ("wait").
   */
  private HashMap<String, String> mapRuntimeParameters = new HashMap<String, String>();
  private String menuId = "";
  private String menuInterface = "";
  /**
   * Passed to the HTML panel in init; 0 when the HtmlTimeout tag is missing or not a number.
   */
  private long htmlTimeout = 0;
  private static String nextPanelId = "";

  private TouchMenuPriceVerifier touchMenuPriceVerifier = null;

  private TouchMenuJournal touchMenuJournal = null;
  private TouchMenuDisplay touchMenuDisplay = null;
  private TouchMenuPanel touchMenuPanel = null;
  private TouchMenuToPosInterface touchMenuToPosInterface = null;
  private TouchMenuHtmlPanel touchMenuHtmlPanel = null;
  private TouchMenuMenuPanel touchMenuSideBar = null;

  /**
   * These bounds, flags, fonts and colors hold their defaults until loadXml overwrites them from
   * the matching menu element.
   */
  private Rectangle touchMenuBounds = new Rectangle(0, 0, 0, 0);
  private boolean touchMenuJournalEnabled = false;
  private Rectangle touchMenuJournalBounds = new Rectangle(0, 0, 0, 0);
  private Insets touchMenuJournalInsets = new Insets(0, 0, 0, 0);
  private Font touchMenuJournalFont = null;
  private Font touchMenuJournalDiscountFont = null;
  private Font touchMenuJournalCommentFont = null;
  private Color touchMenuJournalBackgroundColor = Color.white;
  private Color touchMenuJournalRow1Color = Color.cyan;
  private Color touchMenuJournalRow2Color = Color.white;
  private Color touchMenuJournalSelectedColor = Color.yellow;
  private Color touchMenuJournalVoidColor = Color.red;
  /**
   * Fallback values, reapplied by loadXml whenever journal_rows or journal_cols cannot be parsed.
   */
  private int touchMenuJournalRows = 8;
  private int touchMenuJournalCols = 2;

  private boolean touchMenuDisplayEnabled = false;
  private Rectangle touchMenuDisplayBounds = new Rectangle(0, 0, 0, 0);
  private Font touchMenuDisplayFont = null;
  private Color touchMenuDisplayFontColor = Color.black;
  private Color touchMenuDisplayBackgroundColor = Color.white;

  private boolean touchMenuPriceVerifierEnabled = false;
  private Rectangle touchMenuPriceVerifierBounds = new Rectangle(0, 0, 0, 0);
  private Color touchMenuPriceVerifierBackgroundColor = Color.white;

  private boolean touchMenuHtmlEnabled = false;
  private Color touchMenuColor = Color.white;
  private String touchMenuImage = null;

  /**
   * Collects the actions seen between a BEGIN and an END action; a new Vector replaces it at every
   * BEGIN, and it is null until the first BEGIN.
   */
  private Vector bufferedActions;
  private boolean bufferedActionsBegin = false;
  /**
   * Snapshot of the actions being run: a clone of the buffer at END, or the pressed button's own
   * list when an action runs at once.
   */
  private Vector currentActions;

  /**
   * Time of the last accepted button release; a release less than 250 ms after it is dropped.
   */
  private long lastActionMills = 0; // To avoid Double Click of a button

  private String waitPinPad = "";

  /**
   * The document from the last parse, kept for getXmlDocument; it is replaced even when the menu
   * that follows fails to load.
   */
  private Document xmlDocument;

  private TouchMenu() {
  }

  /**
   * 
   * Initialize the Touchmenu loading all parameters in xml file.
   * This method must be called first!
   * 
   * @param xmlFileName
   *          the xml filename to load from
   * @param touchMenuName
   *          parameter menuId in xml file to load from
   * @return true if file was loaded and parsed correctly
   * 
   */
  public boolean init(String xmlFileName, String touchMenuName) {
    // Stored before loading so getTouchMenuName reports the requested name even when the load
    // fails.
    this.touchMenuName = touchMenuName;
    boolean initialized = loadXml(xmlFileName, this.touchMenuName);
    if (initialized) {
      // touchMenuHtmlEnabled has just been set from the HtmlPanelEnabled tag of the matching menu.
      if (touchMenuHtmlEnabled) {
        touchMenuHtmlPanel = TouchMenuHtmlPanel.getInstance();
        touchMenuHtmlPanel.setTimeout(htmlTimeout);
        try {
          // Sets the side bar panel to status 1; any exception, such as the one raised when no
          // panelSideBar was loaded and the getter returns null, is ignored.
          getTouchMenuSideBar().setStatus(1);
        } catch (Exception e) {
        }
      }
      // These components are created only after a successful load; on failure they stay null, so
      // the set and add methods that check for null do nothing, while isVisible, setVisible, reset
      // and loadMenu use touchMenuPanel without a check.
      touchMenuJournal = new TouchMenuJournal();
      touchMenuDisplay = new TouchMenuDisplay();
      touchMenuPriceVerifier = new TouchMenuPriceVerifier();
      // The price verifier takes its bounds and background from values just read from the
      // priceverifier_bounds and priceverifier_background_color tags.
      touchMenuPriceVerifier.setBounds(touchMenuPriceVerifierBounds);
      touchMenuPriceVerifier.setBackground(touchMenuPriceVerifierBackgroundColor);
      touchMenuPanel = new TouchMenuPanel();
      // The main panel starts hidden; setVisible or toggleVisible shows it.
      touchMenuPanel.setVisible(false);
    }
    return initialized;
  }

  /**
   * 
   * Wrapper for loadXml(xmlFile, touchMenuName) loading the xml filename
   * defined in TouchMenuManager
   * 
   * @param touchMenuName
   *          parameter menuId in xml to load from
   * @return true if file was loaded
   */
  public boolean loadXml(String touchMenuName) {
    // The file name is the constant TouchMenuManager.TM_XML_FILENAME, so reloading by name alone
    // always reads that file.
    String xmlFile = TouchMenuManager.TM_XML_FILENAME;
    return loadXml(xmlFile, touchMenuName);
  }

  /**
   * 
   * Load the specified xml file
   * 
   * @param xmlFile
   *          xml filename (with path)
   * @param touchMenuName
   *          parameter menuId in xml file to load from
   * 
   * @return true if file loaded and parsed correctly
   * 
   */
  public boolean loadXml(String xmlFile, String touchMenuName) {
    // Only actions, buttons and panels are cleared; fonts, price params and formats keep entries
    // from earlier loads, and only entries with the same key get replaced.
    mapActions.clear();
    mapButtons.clear();
    mapPanels.clear();
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

    // Fonts
    File folder = new File("touchmenu/priceverifier/fonts");
    // The fonts folder is resolved against the working directory; listFiles returns null when it
    // does not exist, and the loop is then skipped.
    File[] listOfFiles = folder.listFiles();
    if (listOfFiles != null) {
      for (int i = 0; i < listOfFiles.length; i++) {
        // Only regular files are registered, each as a TrueType font; a file that fails to load is
        // printed and skipped, and the rest are still registered.
        if (listOfFiles[i].isFile()) {
          UtilLog4j.logInformation(this.getClass(), "File " + listOfFiles[i].getName());
          try {
            ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, listOfFiles[i]));
          } catch (FontFormatException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }

    UtilLog4j.logDebug(this.getClass(), "Loading TouchMenu <<<" + touchMenuName + ">>> from XML");

    try {
      UtilLog4j.logDebug(this.getClass(), "Loading XML file <<<" + xmlFile + ">>>");
      File fXmlFile = new File(xmlFile);
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities or DTDs
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
      xmlDocument = dBuilder.parse(fXmlFile);
      // normalize merges adjacent text nodes, so the first child that getTagValue reads holds the
      // whole text of a tag.
      xmlDocument.getDocumentElement().normalize();

      // getElementsByTagName returns a list, possibly empty, rather than null; with several
      // touchmenu elements the xml_version of the last one is kept.
      NodeList touchmenuList = xmlDocument.getElementsByTagName("touchmenu");
      if (touchmenuList == null) {
        UtilLog4j.logMethodExit(this.getClass(), "false");
        return false;
      }
      for (int i = 0; i < touchmenuList.getLength(); i++) {
        Element menuElement = (Element) touchmenuList.item(i);
        if (menuElement.getNodeType() == Node.ELEMENT_NODE) {
          xmlVersion = getTagValue("xml_version", menuElement);
          System.err.println("xmlVersion: " + xmlVersion);
        }
      }

      // Menu
      NodeList menuList = xmlDocument.getElementsByTagName("menu");
      if (menuList == null) {
        UtilLog4j.logMethodExit(this.getClass(), "false");
        return false;
      }
      for (int i = 0; i < menuList.getLength(); i++) {
        Element menuElement = (Element) menuList.item(i);
        if (menuElement.getNodeType() == Node.ELEMENT_NODE) {
          // menuId is overwritten for every menu element visited; the requested name is trimmed
          // and matched without regard to case, while the id from the file is used as read.
          menuId = getTagValue("id", menuElement);
          // continue skips the panel parsing below as well, so only the panels of the matching
          // menu are loaded; if no menu matches, loading still returns true with empty maps.
          if (!touchMenuName.trim().equalsIgnoreCase(menuId)) {
            continue;
          }

          try {
            // A missing waitPinPad tag gives "" and an empty one gives null, which setDisplayLine
            // then compares against.
            waitPinPad = getTagValue("waitPinPad", menuElement);
          } catch (Exception e) {
          }
          
          try {
            // Any case of "true" enables the HTML panel; an empty tag gives null, the call throws,
            // and the flag becomes false.
            touchMenuHtmlEnabled = getTagValue("HtmlPanelEnabled", menuElement).equalsIgnoreCase("TRUE");
          } catch (Exception ex) {
            touchMenuHtmlEnabled = false;
          }
          
          try {
            // A missing tag gives "", which Long.parseLong rejects, so the timeout falls back to
            // 0.
            htmlTimeout = Long.parseLong(getTagValue("HtmlTimeout", menuElement));
          } catch (Exception ex) {
            htmlTimeout = 0;
          }

          try {
            touchMenuImage = getTagValue("image", menuElement);
          } catch (Exception e) {
          }
          // bounds and background_color are read without a guard: an exception from these
          // conversions ends the load through the outer catch with false.
          touchMenuBounds = TouchMenuUtilities.getRectangleFromString(getTagValue("bounds", menuElement));
          String touchMenuColorRGB = getTagValue("background_color", menuElement);
          touchMenuColor = TouchMenuUtilities.getColorFromString(touchMenuColorRGB);
          try {
            // Only lowercase "true" matches; an empty tag gives null, the exception is ignored and
            // the flag keeps its current value.
            touchMenuDisplayEnabled = getTagValue("display", menuElement).equals("true");
          } catch (Exception e) {
          }

          try {
            touchMenuJournalEnabled = getTagValue("journal", menuElement).equals("true");
          } catch (Exception e) {
          }
          // journal_bounds and journal_insets, like the main bounds, have no guard of their own.
          touchMenuJournalBounds = TouchMenuUtilities.getRectangleFromString(getTagValue("journal_bounds", menuElement));
          touchMenuJournalInsets = TouchMenuUtilities.getInsetsFromString(getTagValue("journal_insets", menuElement));

          try {
            // When reading or converting any of the three journal fonts throws, a fixed 12-point
            // Arial is used: bold for lines, plain for discounts, italic for comments.
            String fontInfo = getTagValue("journal_font", menuElement);
            touchMenuJournalFont = TouchMenuUtilities.getFontFromString(fontInfo);
          } catch (Exception ex) {
            touchMenuJournalFont = new Font("Arial", Font.BOLD, 12);
          }
          try {
            String fontInfo = getTagValue("journal_discount_font", menuElement);
            touchMenuJournalDiscountFont = TouchMenuUtilities.getFontFromString(fontInfo);
          } catch (Exception ex) {
            touchMenuJournalDiscountFont = new Font("Arial", Font.PLAIN, 12);
          }
          try {
            String fontInfo = getTagValue("journal_comment_font", menuElement);
            touchMenuJournalCommentFont = TouchMenuUtilities.getFontFromString(fontInfo);
          } catch (Exception ex) {
            touchMenuJournalCommentFont = new Font("Arial", Font.ITALIC, 12);
          }
          try {
            // A color that fails to convert leaves the field at its current value, which on a
            // first load is the default set where the field is declared.
            String backgroundColorRGB = getTagValue("journal_background_color", menuElement);
            touchMenuJournalBackgroundColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            String backgroundColorRGB = getTagValue("journal_row1_color", menuElement);
            touchMenuJournalRow1Color = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            String backgroundColorRGB = getTagValue("journal_row2_color", menuElement);
            touchMenuJournalRow2Color = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            String backgroundColorRGB = getTagValue("journal_selected_color", menuElement);
            touchMenuJournalSelectedColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            String backgroundColorRGB = getTagValue("journal_void_color", menuElement);
            touchMenuJournalVoidColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            // For example journal_rows "eight" fails to parse and the row count goes back to 8;
            // journal_cols falls back to 2 the same way.
            touchMenuJournalRows = Integer.parseInt(getTagValue("journal_rows", menuElement));
          } catch (Exception ex) {
            touchMenuJournalRows = 8;
          }
          try {
            touchMenuJournalCols = Integer.parseInt(getTagValue("journal_cols", menuElement));
          } catch (Exception ex) {
            touchMenuJournalCols = 2;
          }

          // The display bounds come first, then the display font falls back to 12-point plain
          // Arial, and the two display colors keep their current values on failure.
          touchMenuDisplayBounds = TouchMenuUtilities.getRectangleFromString(getTagValue("display_bounds", menuElement));
          try {
            String fontInfo = getTagValue("display_font", menuElement);
            touchMenuDisplayFont = TouchMenuUtilities.getFontFromString(fontInfo);
          } catch (Exception ex) {
            touchMenuDisplayFont = new Font("Arial", Font.PLAIN, 12);
          }
          try {
            String backgroundColorRGB = getTagValue("display_background_color", menuElement);
            touchMenuDisplayBackgroundColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }
          try {
            String backgroundColorRGB = getTagValue("display_font_color", menuElement);
            touchMenuDisplayFontColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }

          // Price Verifier

          try {
            // Same exact lowercase "true" test as display and journal.
            touchMenuPriceVerifierEnabled = getTagValue("priceVerifier", menuElement).equals("true");
          } catch (Exception e) {
          }
          touchMenuPriceVerifierBounds = TouchMenuUtilities.getRectangleFromString(getTagValue("priceverifier_bounds", menuElement));

          try {
            String backgroundColorRGB = getTagValue("priceverifier_background_color", menuElement);
            touchMenuPriceVerifierBackgroundColor = TouchMenuUtilities.getColorFromString(backgroundColorRGB);
          } catch (Exception e) {
          }

          // Fonts
          NodeList fontlistList = menuElement.getElementsByTagName("fontlist");
          if (fontlistList != null) {
            for (int x = 0; x < fontlistList.getLength(); x++) {
              Element fontlistElement = (Element) fontlistList.item(x);
              NodeList fList = fontlistElement.getElementsByTagName("font");
              for (int zzz = 0; zzz < fList.getLength(); zzz++) {
                // The chain steps to the first child and back to its parent, that is, the font
                // element itself, to read its name attribute.
                String key = fList.item(zzz).getChildNodes().item(0).getParentNode().getAttributes().getNamedItem("name").getNodeValue();
                String fontInfo = fList.item(zzz).getChildNodes().item(0).getNodeValue();
                Font font = TouchMenuUtilities.getFontFromString(fontInfo);
                mapFonts.put(key, font);
              }
            }
          }
        }

        // PanelTable
        NodeList panelList = menuElement.getElementsByTagName("panel");
        if (panelList != null) {
          for (int x = 0; x < panelList.getLength(); x++) {
            // Panel
            Element panelElement = (Element) panelList.item(x);
            if (panelElement.getNodeType() == Node.ELEMENT_NODE) {

              // PriceVerifier
              NodeList priceList = panelElement.getElementsByTagName("price");
              if (priceList != null) {
                for (int y = 0; y < priceList.getLength(); y++) {
                  // Price
                  Element priceElement = (Element) priceList.item(y);
                  if (priceElement.getNodeType() == Node.ELEMENT_NODE) {

                    // Price attributes
                    String key_id = getTagValue("id", priceElement);
                    String key_title = getTagValue("title", priceElement);
                    String key_description = getTagValue("description", priceElement);
                    String key_image = getTagValue("image", priceElement);
                    String key_image_frame = getTagValue("image_frame", priceElement);
                    String key_bounds = getTagValue("bounds", priceElement);
                    String key_grid_bounds = getTagValue("grid_bounds", priceElement);
                    String key_background_color = getTagValue("background_color", priceElement);
                    String key_text_color = getTagValue("text_color", priceElement);
                    String key_location = getTagValue("location", priceElement);
                    String key_ean_image = getTagValue("ean_image", priceElement);
                    String key_border_size = getTagValue("border_size", priceElement);
                    String key_border_angle = getTagValue("border_angle", priceElement);
                    String key_border_color = getTagValue("border_color", priceElement);

                    // Params
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    // BOUNDS, GRID_BOUNDS, BACKGROUND_COLOR, TEXT_COLOR and LOCATION hold
                    // converted objects, while the border values stay strings, unlike the integers
                    // stored for buttons.
                    param.put("ID", key_id);
                    param.put("TITLE", key_title);
                    param.put("DESCRIPTION", key_description);
                    param.put("IMAGE", key_image);
                    param.put("IMAGE_FRAME", key_image_frame);
                    param.put("BOUNDS", TouchMenuUtilities.getRectangleFromString(key_bounds));
                    param.put("GRID_BOUNDS", TouchMenuUtilities.getRectangleFromString(key_grid_bounds));
                    param.put("BACKGROUND_COLOR", TouchMenuUtilities.getColorFromString(key_background_color));
                    param.put("TEXT_COLOR", TouchMenuUtilities.getColorFromString(key_text_color));
                    param.put("LOCATION", TouchMenuUtilities.getPointFromString(key_location));
                    param.put("EAN_IMAGE", key_ean_image);
                    param.put("BORDER_SIZE", key_border_size);
                    param.put("BORDER_ANGLE", key_border_angle);
                    param.put("BORDER_COLOR", key_border_color);
                    mapParams.put(key_id, param);

                    // Labels
                    NodeList labelList = priceElement.getElementsByTagName("label");
                    Vector<TouchMenuPriceVerifierPaintableObject> paintableObjectVector = new Vector<TouchMenuPriceVerifierPaintableObject>();
                    if (labelList != null) {
                      for (int z = 0; z < labelList.getLength(); z++) {
                        // Label
                        Element labelElement = (Element) labelList.item(z);
                        String labelVariable = getTagValue("variable", labelElement);
                        String labelBounds = getTagValue("bounds", labelElement);
                        String labelFormat = getTagValue("format", labelElement);
                        String labelAlign = getTagValue("align", labelElement);
                        String labelColor = getTagValue("color", labelElement);
                        String labelShadow = getTagValue("shadow", labelElement);

                        TouchMenuPriceVerifierPaintableObject paintableObject = new TouchMenuPriceVerifierPaintableObject("label", labelVariable,
                            TouchMenuUtilities.getRectangleFromString(labelBounds), labelFormat, labelAlign,
                            TouchMenuUtilities.getColorFromString(labelColor), (labelShadow.trim().toUpperCase().equals("TRUE")));
                        paintableObjectVector.add(paintableObject);
                      }
                      // The node list is never null, so a vector is stored for every price id,
                      // even one with no labels.
                      mapFormats.put(key_id, paintableObjectVector);
                    }

                    // Picture
                    NodeList pictureList = priceElement.getElementsByTagName("picture");
                    if (pictureList != null) {
                      for (int z = 0; z < pictureList.getLength(); z++) {
                        // Picture
                        Element labelElement = (Element) pictureList.item(z);
                        String labelVariable = getTagValue("variable", labelElement);
                        String labelBounds = getTagValue("bounds", labelElement);

                        // Pictures go into the same vector after the labels and carry no format,
                        // alignment or color, and no shadow.
                        TouchMenuPriceVerifierPaintableObject paintableObject = new TouchMenuPriceVerifierPaintableObject("picture", labelVariable,
                            TouchMenuUtilities.getRectangleFromString(labelBounds), null, null, null, false);
                        paintableObjectVector.add(paintableObject);
                      }
                      mapFormats.put(key_id, paintableObjectVector);
                    }

                  }
                }
              }

              // ButtonTable
              Vector<TouchMenuMenuButton> panelButtons = new Vector<TouchMenuMenuButton>();
              NodeList buttonList = panelElement.getElementsByTagName("button");
              if (buttonList != null) {
                for (int y = 0; y < buttonList.getLength(); y++) {
                  // Button
                  Element buttonElement = (Element) buttonList.item(y);
                  if (buttonElement.getNodeType() == Node.ELEMENT_NODE) {

                    // Button ActionTable
                    Vector<TouchMenuAction> buttonActions = new Vector<TouchMenuAction>();
                    // Each action goes both into the button's own list, which the press listener
                    // runs in order, and into mapActions by id.
                    NodeList actionList = buttonElement.getElementsByTagName("action");
                    if (actionList != null) {
                      for (int z = 0; z < actionList.getLength(); z++) {
                        // Action
                        Element actionElement = (Element) actionList.item(z);
                        if (actionElement.getNodeType() == Node.ELEMENT_NODE) {
                          String actionId = getTagValue("id", actionElement);
                          String actionType = getTagValue("type", actionElement);
                          String actionParam = getTagValue("param", actionElement);
                          TouchMenuAction action = new TouchMenuAction(actionId, actionType, actionParam);
                          buttonActions.add(action);
                          mapActions.put(actionId, action);

                          // ActionErrorTable: the onerror entries inside this action
                          NodeList onErrorList = actionElement.getElementsByTagName("onerror");
                          // Each onerror entry becomes a separate action attached to its parent;
                          // executeActions runs these when a CODE action returns a non-zero
                          // status.
                          if (onErrorList != null) {
                            for (int zz = 0; zz < onErrorList.getLength(); zz++) {
                              // OnError
                              Element onErrorElement = (Element) onErrorList.item(zz);
                              actionId = getTagValue("id", onErrorElement);
                              actionType = getTagValue("type", onErrorElement);
                              actionParam = getTagValue("param", onErrorElement);
                              TouchMenuAction actionOnError = new TouchMenuAction(actionId, actionType, actionParam);
                              action.addOnError(actionOnError);
                              mapActions.put(actionId, actionOnError);
                            }
                          }
                        }
                      }
                    }

                    // Params
                    String buttonId = getTagValue("id", buttonElement);
                    String buttonDescription = getTagValue("description", buttonElement);
                    // An empty or missing description falls back to the button id.
                    if (buttonDescription == null || buttonDescription.length() == 0) {
                      buttonDescription = buttonId;
                    }
                    Rectangle buttonBounds = TouchMenuUtilities.getRectangleFromString(getTagValue("bounds", buttonElement));
                    String buttonImageName = getTagValue("image", buttonElement);
                    // getTagValue returns null for an empty tag, so null is mapped to "" for the
                    // image name and image mode.
                    if (buttonImageName == null) {
                      buttonImageName = "";
                    }
                    String buttonImageMode = getTagValue("imageMode", buttonElement);
                    if (buttonImageMode == null) {
                      buttonImageMode = "";
                    }
                    // 5000 is kept when imageTimer is missing or not a valid integer.
                    Integer buttonImageTimer = new Integer(5000);
                    try {
                      buttonImageTimer = Integer.valueOf(getTagValue("imageTimer", buttonElement));
                    } catch (Exception e) {
                    }

                    String buttonLabelText = getTagValue("label_text", buttonElement);

                    Font buttonFont = new Font("Arial", Font.PLAIN, 12);
                    try {
                      String buttonFontInfo = getTagValue("label_font", buttonElement);
                      buttonFont = TouchMenuUtilities.getFontFromString(buttonFontInfo);
                    } catch (Exception ex) {
                      buttonFont = new Font("Arial", Font.PLAIN, 12);
                    }

                    boolean buttonLabelShadow = false;
                    try {
                      // label_shadow and label_visible are true for "true" in any case; a missing
                      // or empty tag leaves them false.
                      buttonLabelShadow = getTagValue("label_shadow", buttonElement).equalsIgnoreCase("true");
                    } catch (Exception e) {
                    }
                    boolean buttonLabelVisible = false;
                    try {
                      buttonLabelVisible = getTagValue("label_visible", buttonElement).equalsIgnoreCase("true");
                    } catch (Exception e) {
                    }
                    String labelColorRGB = getTagValue("label_color", buttonElement);
                    Color buttonLabelColor = TouchMenuUtilities.getColorFromString(labelColorRGB);

                    int buttonLabelMarginTop = 0;
                    try {
                      buttonLabelMarginTop = Integer.parseInt(getTagValue("label_margin_top", buttonElement));
                    } catch (Exception e) {
                    }
                    // 0 means "not set", so a missing tag and an explicit "0" both become 20,
                    // while "15" stays 15.
                    if (buttonLabelMarginTop == 0) {
                      buttonLabelMarginTop = 20;
                    }

                    int buttonLabelMarginLeft = 0;
                    try {
                      buttonLabelMarginLeft = Integer.parseInt(getTagValue("label_margin_left", buttonElement));
                    } catch (Exception e) {
                    }

                    // Button Attributes
                    int borderSize = 0;
                    // Border size and angle stay 0 when the tags are missing or not integers.
                    try {
                      borderSize = Integer.parseInt(getTagValue("border_size", buttonElement));
                    } catch (Exception e) {
                    }
                    int borderAngle = 0;
                    try {
                      borderAngle = Integer.parseInt(getTagValue("border_angle", buttonElement));
                    } catch (Exception e) {
                    }

                    String sBorderColor = getTagValue("border_color", buttonElement);
                    Color borderColor = TouchMenuUtilities.getColorFromString(sBorderColor);

                    String sColor = getTagValue("background_color", buttonElement);
                    Color buttonColor = TouchMenuUtilities.getColorFromString(sColor);

                    String buttonStatus = getTagValue("status", buttonElement);
                    // An empty or missing status becomes "0"; the alignments below default to
                    // "CENTER" in the same way.
                    if (buttonStatus == null || buttonStatus.length() == 0) {
                      buttonStatus = "0";
                    }

                    String horizontalAlignment = getTagValue("horizontalAlignment", buttonElement);
                    if (horizontalAlignment == null || horizontalAlignment.length() == 0) {
                      horizontalAlignment = "CENTER";
                    }

                    String verticalAlignment = getTagValue("verticalAlignment", buttonElement);
                    if (verticalAlignment == null || verticalAlignment.length() == 0) {
                      verticalAlignment = "CENTER";
                    }

                    // Button
                    HashMap<String, Object> buttonParameters = new HashMap<String, Object>();
                    buttonParameters.put("TOUCHMENU", this);
                    buttonParameters.put("ID", buttonId);
                    buttonParameters.put("DESCRIPTION", buttonDescription);
                    buttonParameters.put("IMAGE_NAME", buttonImageName);
                    buttonParameters.put("IMAGE_MODE", buttonImageMode);
                    buttonParameters.put("IMAGE_TIMER", buttonImageTimer);
                    buttonParameters.put("BUTTON_COLOR", buttonColor);
                    buttonParameters.put("LABEL_TEXT", buttonLabelText);
                    buttonParameters.put("LABEL_SHADOW", new Boolean(buttonLabelShadow));
                    buttonParameters.put("LABEL_VISIBLE", new Boolean(buttonLabelVisible));
                    buttonParameters.put("LABEL_COLOR", buttonLabelColor);
                    buttonParameters.put("LABEL_MARGIN_TOP", new Integer(buttonLabelMarginTop));
                    buttonParameters.put("LABEL_MARGIN_LEFT", new Integer(buttonLabelMarginLeft));
                    buttonParameters.put("LABEL_FONT", buttonFont);
                    buttonParameters.put("BORDER_SIZE", new Integer(borderSize));
                    buttonParameters.put("BORDER_COLOR", borderColor);
                    buttonParameters.put("BORDER_ANGLE", new Integer(borderAngle));
                    buttonParameters.put("VERTICAL_ALIGNMENT", verticalAlignment);
                    buttonParameters.put("HORIZONTAL_ALIGNMENT", horizontalAlignment);
                    buttonParameters.put("BOUNDS", buttonBounds);
                    buttonParameters.put("ACTIONS", buttonActions);
                    buttonParameters.put("STATUS", buttonStatus);
                    TouchMenuMenuButton tmButton = new TouchMenuMenuButton(buttonParameters);
                    // Registered by id for the getters, and also added to the panel list so the
                    // panel receives it.
                    mapButtons.put(buttonId, tmButton);

                    panelButtons.add(tmButton);
                  }
                }
              }

              // Panel Attributes
              String panelId = getTagValue("id", panelElement);
              String panelDescription = getTagValue("description", panelElement);
              String panelImageName = getTagValue("image", panelElement);
              String panelMenuId = getTagValue("menu_id", panelElement);
              // An empty or missing panel description falls back to the panel id, as for buttons.
              if (panelDescription == null || panelDescription.length() == 0) {
                panelDescription = panelId;
              }
              Rectangle bounds = TouchMenuUtilities.getRectangleFromString(getTagValue("bounds", panelElement));
              String sColor = getTagValue("background_color", panelElement);
              Color panelColor = TouchMenuUtilities.getColorFromString(sColor);
              if (panelImageName == null) {
                panelImageName = "";
              }
              // menu_id selects the panel class; an empty menu_id tag gives null here, the call
              // throws, and the load ends with false.
              if (panelMenuId.equals("panelTotal")) {
                // The total panel and the status bar are laid out at once with setMenu;
                // getTouchMenuTotal and getTouchMenuStatusBar cast the entries for ids panelTotal
                // and panelStatus, so those ids must be built with the matching menu_id.
                TouchMenuTotal touchMenuTotal = new TouchMenuTotal(panelId, panelMenuId, panelDescription, panelButtons, panelImageName, panelColor, bounds);
                touchMenuTotal.setMenu();
                mapPanels.put(panelId, touchMenuTotal);
              } else if (panelMenuId.equals("panelStatus")) {
                TouchMenuStatusBar touchMenuStatusBar = new TouchMenuStatusBar(panelId, panelMenuId, panelDescription, panelButtons, panelImageName, panelColor,
                    bounds);
                touchMenuStatusBar.setMenu();
                mapPanels.put(panelId, touchMenuStatusBar);
              } else {
                TouchMenuMenuPanel tmMenuMenupanel = new TouchMenuMenuPanel(panelId, panelMenuId, panelDescription, panelButtons, panelImageName, panelColor, bounds);
                // Among the generic panels only the action bar, smoke and wait panels are laid out
                // here; the rest get setMenu from toXml or toProperties.
                if (panelMenuId.equals("panelActionBar") || panelMenuId.equals("panelSmoke")
                    || panelMenuId.equals("panelWait")) {
                  tmMenuMenupanel.setMenu();
                }
                mapPanels.put(panelId, tmMenuMenupanel);
              }
            }
          }
        }

      }
    } catch (FileNotFoundException fnfe) {
      // A missing XML file prints a message and returns false; the maps keep whatever they held
      // after clearing.
      System.err.println("Il file XML " + xmlFile + " non esiste");
      return false;
    } catch (Exception e) {
      // Any other failure, such as a parse error or a bad bounds string, prints the trace and
      // returns false, leaving the maps with the entries parsed before the failure.
      e.printStackTrace();
      return false;
    }
    UtilLog4j.logDebug(this.getClass(), "XML File " + xmlFile + " successfully loaded");
    UtilLog4j.logMethodExit(this.getClass(), "true");
    return true;
  }

  /*
   * Auxiliary method to get string values from xml node
   * 
   * @param sTag XML tag to parse
   * @param eElement parent XML tag
   * @return the text value of the tag, "" if the tag is missing, null if it is empty
   */
  private static String getTagValue(String sTag, Element eElement) {
    NodeList nlList;
    try {
      nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
    } catch (Exception ex) {
      return "";
    }

    Node nValue = nlList.item(0);
    if (nValue == null) {
      return null;
    }
    return nValue.getNodeValue();
  }

  /**
   * loadMenu compares the requested id with currentPanelId and returns currentPanel when they
   * match; both are static, so they are shared by every instance.
   */
  private static String currentPanelId = "";
  private static JPanel currentPanel = null;

  /**
   * 
   * Loads a JPanel corresponding to the panelName passed in parameters
   * 
   * @param panelId
   *          the identifier of the panel to load
   * @return the JPanel object
   * 
   */
  public JPanel loadMenu(String panelId) {
    // A requested id equal to currentPanelId returns the cached panel without calling changeMenu;
    // an unknown id passes null to changeMenu.
    UtilLog4j.logDebug(this.getClass(), "Loading panel <<<" + panelId + ">>>");
    if (panelId.equals(currentPanelId)) {
      return currentPanel;
    }
    // Whatever changeMenu returns becomes the cached panel, including null.
    JPanel panel = touchMenuPanel.changeMenu(mapPanels.get(panelId));
    currentPanel = panel;
    if (panel != null) {
      UtilLog4j.logDebug(this.getClass(), "Panel Found");
    } else {
      UtilLog4j.logDebug(this.getClass(), "Panel Not Found");
    }
    
    // Unless a file named SHOWPOINTER exists in the working directory, the pointer is hidden over
    // the panel's parent, which must therefore not be null.
    if (panel != null && !new File("SHOWPOINTER").exists()) {
      // Cursor set
      BufferedImage cursorImg = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      // Create a new blank cursor.
      Cursor blankCursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImg, new Point(0, 0), "blank cursor");
      // A new 16 by 16 ARGB image is fully transparent, so the custom cursor with hotspot 0,0
      // draws nothing.
      panel.getParent().setCursor(blankCursor);
    }
    
    return panel;
  }

  /*
   * Execute Actions Assigned to a Button
   */
  private int executeActions(Vector<TouchMenuAction> actions, Object o) {
    // Runs the actions in order for the pressed component, which must be a TouchMenuButton; the
    // result is 0 unless a CODE action returns a non-zero status for a parameter other than "b",
    // in which case the action's onerror list runs with the same button and that status is
    // returned at once, skipping the remaining actions.
    TouchMenuButton b = (TouchMenuButton) o;

    // A HeartBeat code goes to the interface before anything else, even for an empty list and
    // again for each onerror run.
    touchMenuToPosInterface.executeAction("HeartBeat");
    for (int i = 0; i < actions.size(); i++) {
      TouchMenuAction action = actions.elementAt(i);
      // Buttons on the status bar run only the actions flagged by isStatusButtonPressed and skip
      // the rest.
      if (o instanceof TouchMenuStatusButton) {
        UtilLog4j.logDebug(this.getClass(), "TouchMenuStatusButton Pressed");
        if (!action.isStatusButtonPressed()) {
          UtilLog4j.logDebug(this.getClass(), "Skip Action: " + action);
          continue;
        }
      }
      UtilLog4j.logDebug(this.getClass(), "Execute Action: " + action);
      // Types are compared without regard to case, so the lowercase types generated in main match
      // these branches.
      if (action.getType().equalsIgnoreCase("SELL")) {
        touchMenuToPosInterface.sellItem(action.getParam());
      } else if (action.getType().equalsIgnoreCase("BREAK")) {
        // BREAK is a SEND with a null item.
        touchMenuToPosInterface.sendItem(null);
      } else if (action.getType().equalsIgnoreCase("SEND")) {
        touchMenuToPosInterface.sendItem(action.getParam());
      } else if (action.getType().equalsIgnoreCase("IDC")) {
        touchMenuToPosInterface.idcItem(action.getParam());
      } else if (action.getType().equalsIgnoreCase("CODE")) {
        int sts = touchMenuToPosInterface.executeAction(action.getParam());
        // For example, if executeAction("x") returns 3, the onerror actions run and 3 is returned;
        // with parameter "b" a non-zero status is ignored and the loop goes on.
        if (sts != 0 && !action.getParam().equals("b")) {
          executeActions(action.getOnError(), o);
          return sts;
        }
      } else if (action.getType().equalsIgnoreCase("COMMENT")) {
        touchMenuToPosInterface.printComment(action.getParam());
      } else if (action.getType().equalsIgnoreCase("VOID")) {
        // Removes the line selected by the journal label listener.
        touchMenuJournal.removeCurrentLine();
      } else if (action.getType().equalsIgnoreCase("MAP")) {
        // The parameter is "key;value"; for "nextdrinks_0;main" the key nextdrinks_0 maps to main,
        // and only the first two tokens are used.
        StringTokenizer st = new StringTokenizer(action.getParam(), ";");
        if (st.hasMoreTokens()) {
          String key = st.nextToken();
          String val = st.nextToken();
          mapRuntimeParameters.put(key, val);
        }
      } else if (action.getType().equalsIgnoreCase("GOTO")) {
        // An unknown target panel makes GOTO do nothing; otherwise the target remembers the
        // calling button so a later GOTONEXT on it can find that button's next panel.
        TouchMenuMenuPanel menuPanel = mapPanels.get(action.getParam());
        if (menuPanel != null) {
          menuPanel.setCalledFromButton(b);
          touchMenuPanel.changeMenu(menuPanel);
          if (o instanceof TouchMenuStatusButton) {
            // A status bar button that navigates removes itself from the status bar.
            getTouchMenuStatusBar().removeButtonFromButton((TouchMenuStatusButton) o);
          }
        }
      } else if (action.getType().equalsIgnoreCase("GOTONEXT")) {
        // The pressed button's parent must be a TouchMenuMenuPanel; for example, if button
        // drinks_0 opened panel sizes, a GOTONEXT in sizes reads nextdrinks_0 and shows the panel
        // stored there, or does nothing when no entry exists.
        TouchMenuMenuPanel touchMenuMenuPanel = (TouchMenuMenuPanel) b.getParent();
        TouchMenuButton touchMenuButton = touchMenuMenuPanel.getCalledFromButton();
        if (touchMenuButton != null) {
          nextPanelId = mapRuntimeParameters.get("next" + touchMenuButton.getId());
          if (nextPanelId != null) {
            touchMenuPanel.changeMenu(mapPanels.get(nextPanelId));
            if (o instanceof TouchMenuStatusButton) {
              getTouchMenuStatusBar().removeButtonFromButton((TouchMenuStatusButton) o);
            }
          }
        }
      } else if (action.getType().equalsIgnoreCase("STATUS")) {
        // Builds a status bar button from the pressed button's parameter map: the status bar
        // image, a hidden label, bounds filling the bar, and actions that first go back to the
        // button's panel and then repeat the button's own actions.
        HashMap<String, Object> map = b.getParameterMap();
        map.put("IMAGE_NAME", getTouchMenuStatusBar().getImageName());
        map.put("LABEL_VISIBLE", false);
        map.put("BOUNDS", new Rectangle(0, 0, getTouchMenuStatusBar().getWidth(), getTouchMenuStatusBar().getHeight()));
        Vector<TouchMenuAction> vActions = new Vector<TouchMenuAction>();
        vActions.add(new TouchMenuAction("btnStatusPressed", "goto", b.getPanelId()));
        vActions.addAll(b.getActions());
        map.put("ACTIONS", vActions);
        TouchMenuStatusButton tmsButton = new TouchMenuStatusButton(map);
        getTouchMenuStatusBar().addButton(tmsButton);
      } else if (action.getType().equalsIgnoreCase("RESET")) {
        // The parameter is the status bar position to clear; a non-numeric value throws
        // NumberFormatException out of this method.
        int position = Integer.parseInt(action.getParam());
        getTouchMenuStatusBar().removeButtonFromPosition(position);
      } else if (action.getType().equalsIgnoreCase("HIDE")) {
        // HIDE hides the whole main panel through setVisible.
        setVisible(false);
      } else if (action.getType().equalsIgnoreCase("HTML")) {
        // The HTML panel is set only when init found it enabled; the parameter is passed to go.
        touchMenuHtmlPanel.setVisible(true);
        touchMenuHtmlPanel.go(action.getParam());
      }
    }
    return 0;
  }

  /**
   * Turns a button release into actions: drops quick repeats and busy periods, checks items, then
   * runs or buffers each action in order.
   */
  protected class TouchMenuButtonMouseListener extends MouseAdapter {
    @Override
    public void mouseReleased(MouseEvent me) {
      UtilLog4j.logDebug(this.getClass(), "Pressed Button <<<" + me.getSource() + ">>>");
      // For example, with an accepted release at 1000 ms, a release at 1200 ms is dropped and one
      // at 1260 ms is accepted; dropped releases do not move the window.
      if ((System.currentTimeMillis() - lastActionMills) < 250) {
        me.consume();
        return;
      }
      // While the interface is not idle, releases are dropped without updating the timestamp.
      if (!touchMenuToPosInterface.isIdle()) {
        me.consume();
        return;
      }
      lastActionMills = System.currentTimeMillis();
      TouchMenuButton b = (TouchMenuButton) me.getComponent();
      // A copy, so the end actions appended below do not change the button's own list.
      Vector actions = new Vector();
      actions.addAll(b.getActions());
      if (actions.size() > 0) {
        // The click sound plays only for buttons that have actions, before the item checks.
        TouchMenuUtilities.playSound("touchmenu/click.wav");
      }

      if (TouchMenuManager.getInstance().isEditorMode()) {
        b.setPressed();
      }

      /*
       * Check if valid item
       */
      for (int i = 0; i < actions.size(); i++) {
        TouchMenuAction action = (TouchMenuAction) actions.elementAt(i);
        if (action.needToBeChecked()) {
          UtilLog4j.logDebug(this.getClass(), "Check if Valid Item <<<" + action.getParam() + ">>>");
          int ret = touchMenuToPosInterface.checkItem(action.getParam());
          if (ret > 0) {
            UtilLog4j.logDebug(this.getClass(), "Item Problems. Not Valid");
            return;
          }
        }
      }

      // Set by a MAP action on an earlier press; break, reset at that position and end are
      // appended, then the key is removed so they are added only once. For example
      // "createEndAction;0" makes this press clear status bar position 0 and close buffering.
      if (mapRuntimeParameters.get("createEndAction") != null) {
        actions.add(new TouchMenuAction("break", "break", "break"));
        actions.add(new TouchMenuAction("reset", "reset", mapRuntimeParameters.get("createEndAction")));
        actions.add(new TouchMenuAction("end", "end", "end"));
        mapRuntimeParameters.remove("createEndAction");
      }

      // BEGIN starts a new buffer and END stops buffering and runs it; while buffering, actions
      // that need buffering are collected, and every other action runs alone at once. Presses from
      // the status bar skip BEGIN, END and bufferable actions.
      for (int i = 0; i < actions.size(); i++) {
        TouchMenuAction action = (TouchMenuAction) actions.elementAt(i);
        if (action.getType().equalsIgnoreCase("BEGIN")) {
          if (me.getSource() instanceof TouchMenuStatusButton) {
            continue;
          }
          UtilLog4j.logDebug(this.getClass(), "Start Buffering Actions...");
          bufferedActions = new Vector();
          bufferedActionsBegin = true;
        } else if (action.getType().equalsIgnoreCase("END")) {
          if (me.getSource() instanceof TouchMenuStatusButton) {
            continue;
          }
          UtilLog4j.logDebug(this.getClass(), "End Buffering Actions...");
          bufferedActionsBegin = false;
          // Each executed group gets a new journal operation id before running.
          touchMenuJournal.createOperationId();
          // The snapshot is taken before execution, so currentActions keeps the buffered list
          // during the run.
          currentActions = (Vector) bufferedActions.clone();
          UtilLog4j.logDebug(this.getClass(), "Executing all Buffered Actions...");
          // The status from a buffered run is ignored, and any actions after END still run.
          executeActions(bufferedActions, me.getSource());
        } else if (bufferedActionsBegin && action.needToBeBuffered()) {
          if (me.getSource() instanceof TouchMenuStatusButton) {
            continue;
          }
          UtilLog4j.logDebug(this.getClass(), "Add Action");
          action.log();
          bufferedActions.add(action);
        } else {
          touchMenuJournal.createOperationId();
          currentActions = b.getActions();
          Vector currentAction = new Vector();
          currentAction.add(action);
          UtilLog4j.logDebug(this.getClass(), "Executing Current Actions...");
          // A positive status stops the remaining actions of this press; zero or negative lets
          // them continue.
          if (executeActions(currentAction, me.getSource()) > 0) {
            return;
          }
        }
      }
    }
  }

  /**
   * Selects a journal line for voiding when its label is released.
   */
  protected class TouchMenuJournalLabelMouseListener extends MouseAdapter {
    @Override
    public void mouseReleased(MouseEvent me) {
      TouchMenuJournalLabel l = (TouchMenuJournalLabel) me.getComponent();
      UtilLog4j.logDebug(this.getClass(), "Pressing TouchMenuJournalLabel");
      l.log();
      // Lines with operation id 0 are ignored.
      if (l.getJournalLine().getOperationId() == 0) {
        UtilLog4j.logDebug(this.getClass(), "Label Skipped.");
        return;
      }
      // The line becomes the journal's current line in both branches, so a later VOID action
      // removes it; the void panel opens only when a panel with id panelVoid was loaded.
      TouchMenuMenuPanel tmVoidPanel = mapPanels.get("panelVoid");
      if (tmVoidPanel != null) {
        UtilLog4j.logDebug(this.getClass(), "Setting Panel for void of <<<" + l.getName() + ">>>");
        tmVoidPanel.setName(l.getName());
        touchMenuPanel.changeMenu(tmVoidPanel);
        touchMenuJournal.setCurrentLine(l.getJournalLine());
      } else {
        touchMenuJournal.setCurrentLine(l.getJournalLine());
        UtilLog4j.logDebug(this.getClass(), "The <<<panelVoid>>> is not configured in XML");
      }
    }
  }

  protected Vector getBufferedActions() {
    return bufferedActions;
  }

  protected Vector getCurrentActions() {
    return currentActions;
  }

  /**
   * Each call returns a new listener, though every listener shares this instance's state and
   * timestamp.
   */
  protected MouseAdapter getButtonMouseListener() {
    return new TouchMenuButtonMouseListener();
  }

  protected MouseAdapter getJournalMouseListener() {
    return new TouchMenuJournalLabelMouseListener();
  }

  /**
   * 
   * @return the procedure TouchMenuStatusBar object
   */
  public TouchMenuStatusBar getTouchMenuStatusBar() {
    // Null when no panel has the id panelStatus; the cast needs that panel to have been built from
    // menu_id panelStatus.
    return (TouchMenuStatusBar) mapPanels.get("panelStatus");
  }

  /**
   * 
   * @return the procedure TouchMenuJournal object
   */
  public TouchMenuJournal getTouchMenuJournal() {
    return touchMenuJournal;
  }

  /**
   * 
   * @return the procedure TouchMenuDisplay object
   */
  public TouchMenuDisplay getTouchMenuDisplay() {
    return touchMenuDisplay;
  }

  /**
   * 
   * @return the procedure TouchMenuTotal object
   */
  public TouchMenuTotal getTouchMenuTotal() {
    // Null when absent; the cast needs the panel with id panelTotal to have menu_id panelTotal.
    return (TouchMenuTotal) mapPanels.get("panelTotal");
  }

  /**
   * 
   * @return the procedure TouchMenuPriceVerifier object
   */
  public TouchMenuPriceVerifier getTouchMenuPriceVerifier() {
    return touchMenuPriceVerifier;
  }

  /**
   * 
   * @return the procedure TouchMenuHtmlPanel object
   */
  public TouchMenuHtmlPanel getTouchMenuHtmlPanel() {
    return touchMenuHtmlPanel;
  }

  /**
   * 
   * @return the procedure side bar panel
   */
  public TouchMenuMenuPanel getTouchMenuSideBar() {
    return mapPanels.get("panelSideBar");
  }

  /**
   * 
   * @return the procedure keypad panel
   */
  public TouchMenuMenuPanel getTouchMenuKeypad() {
    return mapPanels.get("panelKeypad");
  }

  /**
   * 
   * @return the procedure action bar panel
   */
  public TouchMenuMenuPanel getTouchMenuActionBar() {
    return mapPanels.get("panelActionBar");
  }

  /**
   * 
   * @return the procedure smoke panel
   */
  public TouchMenuMenuPanel getTouchMenuSmokePanel() {
    return mapPanels.get("panelSmoke");
  }

  /**
   * Does nothing when no panelSmoke was loaded.
   */
  public void smokePanel(boolean visible) {
    if (getTouchMenuSmokePanel() != null) {
      getTouchMenuSmokePanel().setVisible(visible);
    }
  }

  public TouchMenuMenuPanel getTouchMenuWaitPanel() {
    return mapPanels.get("panelWait");
  }

  public TouchMenuMenuPanel getTouchMenuPriceVerifierPanel() {
    return mapPanels.get("panelPriceVerifier");
  }

  /**
   * Showing the wait panel reveals exactly one of its buttons; hiding it leaves the buttons as
   * they were.
   */
  public void waitPanel(boolean visible) {
    if (getTouchMenuWaitPanel() != null) {
      if (visible) {
        // remove consumes the value, so a wait button chosen by setDisplayLine applies to one
        // showing only, and later ones use buttonWait.
        String s = mapRuntimeParameters.remove("wait");
        if (s == null) {
          s = "buttonWait";
        }
        // Every button is hidden and only the one whose id matches is shown again; components that
        // are not menu buttons are left alone.
        for (Component c : getTouchMenuWaitPanel().getComponents()) {
          if (c instanceof TouchMenuMenuButton) {
            c.setVisible(false);
            if (((TouchMenuMenuButton) c).getId().equals(s)) {
              c.setVisible(true);
            }
          }
        }
      }
      getTouchMenuWaitPanel().setVisible(visible);
    }
  }

  /**
   * 
   * @return The JPanel loaded by the loadMenu method
   */
  @Override
  public TouchMenuPanel getTouchMenuPanel() {
    return touchMenuPanel;
  }

  /**
   * 
   * @return the procedure HashMap containing all Actions defined in xml file
   */
  public HashMap<String, TouchMenuAction> getMapActions() {
    // The map getters return the live maps, so changes made by callers change this instance's
    // state.
    return mapActions;
  }

  /**
   * 
   * @return the procedure HashMap containing all Buttons created for panels
   *         defined in xml file
   */
  public HashMap getMapButtons() {
    return mapButtons;
  }

  /**
   * 
   * @return the procedure HashMap containing all Panels defined in xml file
   */
  public HashMap<String, TouchMenuMenuPanel> getMapPanels() {
    return mapPanels;
  }

  /**
   * 
   * @return the procedure HashMap containing parameters set at runtime by the
   *         actions
   */
  public HashMap getMapRuntimeParameters() {
    return mapRuntimeParameters;
  }

  /**
   * 
   * @return the procedure HashMap containing fonts defined in xml file
   */
  public HashMap<String, Font> getMapFonts() {
    return mapFonts;
  }

  /**
   * 
   * @return the procedure HashMap containing the format of panels in xml file
   */
  public HashMap<String, Vector<TouchMenuPriceVerifierPaintableObject>> getMapFormats() {
    return mapFormats;
  }

  /**
   * 
   * @return the procedure HashMap containing parameters in xml file
   */
  public HashMap<String, HashMap<String, Object>> getMapParams() {
    return mapParams;
  }

  /**
   * 
   * @return the procedure boolean if a TouchMenuDisplay Object is to be displayed
   */
  public boolean isTouchMenuDisplayEnabled() {
    return touchMenuDisplayEnabled;
  }

  /**
   * 
   * @return the procedure boolean if a TouchMenuJournal Object is to be displayed
   */
  public boolean isTouchMenuJournalEnabled() {
    return touchMenuJournalEnabled;
  }

  public boolean isTouchMenuHtmlEnabled() {
    return touchMenuHtmlEnabled;
  }

  /**
   * 
   * @return the procedure Rectangle bounds for the procedure JPanel
   */
  public Rectangle getTouchMenuBounds() {
    return touchMenuBounds;
  }

  /**
   * 
   * @return the procedure Rectangle bounds for the TouchMenuJournal Object
   */
  public Rectangle getTouchMenuJournalBounds() {
    return touchMenuJournalBounds;
  }

  /**
   * 
   * @return the procedure Insets for the TouchMenuJournal Object
   */
  public Insets getTouchMenuJournalInsets() {
    return touchMenuJournalInsets;
  }

  /**
   * 
   * @return the procedure Font for the TouchMenuJournal Object
   */
  public Font getTouchMenuJournalFont() {
    return touchMenuJournalFont;
  }

  /**
   * 
   * @return the procedure Font for the TouchMenuJournal Object listing discounts
   */
  public Font getTouchMenuJournalDiscountFont() {
    return touchMenuJournalDiscountFont;
  }

  /**
   * 
   * @return the procedure Font for the TouchMenuJournal Object listing comments
   */
  public Font getTouchMenuJournalCommentFont() {
    return touchMenuJournalCommentFont;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuJournal Object background
   */
  public Color getTouchMenuJournalBackgroundColor() {
    return touchMenuJournalBackgroundColor;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuJournal Object first row
   */
  public Color getTouchMenuJournalRow1Color() {
    return touchMenuJournalRow1Color;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuJournal Object second row
   */
  public Color getTouchMenuJournalRow2Color() {
    return touchMenuJournalRow2Color;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuJournal Object selected row
   */
  public Color getTouchMenuJournalSelectedColor() {
    return touchMenuJournalSelectedColor;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuJournal Object voided row
   */
  public Color getTouchMenuJournalVoidColor() {
    return touchMenuJournalVoidColor;
  }

  /**
   * 
   * @return the procedure int Number of rows for the TouchMenuJournal Object
   */
  public int getTouchMenuJournalRows() {
    return touchMenuJournalRows;
  }

  /**
   * 
   * @return the procedure int Number of Cols for the TouchMenuJournal Object
   */
  public int getTouchMenuJournalCols() {
    return touchMenuJournalCols;
  }

  /**
   * 
   * @return the procedure Rectangle bounds for the TouchMenuDisplay Object
   */
  public Rectangle getTouchMenuDisplayBounds() {
    return touchMenuDisplayBounds;
  }

  /**
   * 
   * @return the procedure Font for the TouchMenuDisplay Object
   */
  public Font getTouchMenuDisplayFont() {
    return touchMenuDisplayFont;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuDisplay Object background
   */
  public Color getTouchMenuDisplayBackgroundColor() {
    return touchMenuDisplayBackgroundColor;
  }

  /**
   * 
   * @return the procedure Color for the TouchMenuDisplay Object Font Color
   */
  public Color getTouchMenuDisplayFontColor() {
    return touchMenuDisplayFontColor;
  }

  /**
   * 
   * @return the procedure String Background Image of the menu
   */
  public String getTouchMenuImage() {
    return touchMenuImage;
  }

  /**
   * 
   * @return the procedure Color for the Touchmenu
   */
  public Color getTouchMenuColor() {
    return touchMenuColor;
  }

  /**
   * 
   * @return the procedure Rectangle bounds for the price verifier
   */
  public Rectangle getTouchMenuPriceVerifierBounds() {
    return touchMenuPriceVerifierBounds;
  }

  /**
   * 
   * @return the procedure Color for the Price Verifier Window
   */
  public Color getTouchMenuPriceVerifierBackgroundColor() {
    return touchMenuPriceVerifierBackgroundColor;
  }

  /**
   * 
   * @return the procedure TouchMenuToPosInterface
   */
  public TouchMenuToPosInterface getTouchMenuToPosInterface() {
    return touchMenuToPosInterface;
  }

  /**
   * 
   * @param touchMenuToPosInterface
   *          TouchMenuToPosInterface object to be set
   */
  public void setTouchMenuToPosInterface(TouchMenuToPosInterface touchMenuToPosInterface) {
    this.touchMenuToPosInterface = touchMenuToPosInterface;
  }

  /**
   * 
   * @return the procedure Document of xml file
   */
  public Document getXmlDocument() {
    return xmlDocument;
  }

  /**
   * 
   * @return the procedure TouchMenu name
   */
  public String getTouchMenuName() {
    return touchMenuName;
  }

  /**
   * 
   * @return the procedure xml Version
   */
  public String getXmlVersion() {
    return xmlVersion;
  }

  /**
   * toProperties - File Properties
   */
  public String toProperties() {
    // Starts with a fixed header line, then appends each panel's properties in the map's iteration
    // order, calling setMenu before each panel is written.
    String propertiesString = "";
    propertiesString += "pollo.directory = pollo\n\n";
    Iterator iteratorKeys = getMapPanels().keySet().iterator();
    while (iteratorKeys.hasNext()) {
      String panelName = iteratorKeys.next() + "";
      TouchMenuMenuPanel tmmPanel = getMapPanels().get(panelName);
      tmmPanel.setMenu();
      propertiesString += tmmPanel.toProperties();
    }
    return propertiesString;
  }

  /**
   * 
   * @return the procedure menu as xml string
   */
  public String toXml() {
    // Rebuilds the menu as text from the current fields; only waitPinPad is escaped, with null
    // written as empty, and every other value is inserted as it is.
    String xmlString = "";
    xmlString += "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";

    xmlString += "<touchmenu>\n";
    xmlString += "<menu>\n";

    xmlString += "   <id>" + menuId + "</id>\n";
    xmlString += "   <Interface>" + menuInterface + "</Interface>\n";

    xmlString += "   <image>" + touchMenuImage + "</image>\n";
    xmlString += "   <bounds>" + TouchMenuUtilities.getStringFromRectangle(touchMenuBounds) + "</bounds>\n";
    xmlString += "   <background_color>" + TouchMenuUtilities.getStringFromColor(touchMenuColor) + "</background_color>\n";
    xmlString += "   <waitPinPad>" + StringEscapeUtils.escapeXml(StringUtils.defaultString(waitPinPad)) + "</waitPinPad>\n";
    xmlString += "   <HtmlPanelEnabled>" + touchMenuHtmlEnabled + "</HtmlPanelEnabled>\n";
    xmlString += "   <HtmlTimeout>" + htmlTimeout + "</HtmlTimeout>\n";

    xmlString += "   <display>" + touchMenuDisplayEnabled + "</display>\n";
    xmlString += "   <display_bounds>" + TouchMenuUtilities.getStringFromRectangle(touchMenuDisplayBounds) + "</display_bounds>\n";
    xmlString += "   <display_font>" + TouchMenuUtilities.getStringFromFont(touchMenuDisplayFont) + "</display_font>\n";
    xmlString += "   <display_font_color>" + TouchMenuUtilities.getStringFromColor(touchMenuDisplayFontColor) + "</display_font_color>\n";
    xmlString += "   <display_background_color>" + TouchMenuUtilities.getStringFromColor(touchMenuDisplayBackgroundColor) + "</display_background_color>\n";

    xmlString += "   <journal>" + touchMenuJournalEnabled + "</journal>\n";
    xmlString += "   <journal_rows>" + touchMenuJournalRows + "</journal_rows>\n";
    xmlString += "   <journal_cols>" + touchMenuJournalCols + "</journal_cols>\n";
    xmlString += "   <journal_bounds>" + TouchMenuUtilities.getStringFromRectangle(touchMenuJournalBounds) + "</journal_bounds>\n";
    xmlString += "   <journal_insets>" + TouchMenuUtilities.getStringFromInsets(touchMenuJournalInsets) + "</journal_insets>\n";
    xmlString += "   <journal_font>" + TouchMenuUtilities.getStringFromFont(touchMenuJournalFont) + "</journal_font>\n";
    xmlString += "   <journal_discount_font>" + TouchMenuUtilities.getStringFromFont(touchMenuJournalDiscountFont) + "</journal_discount_font>\n";
    xmlString += "   <journal_comment_font>" + TouchMenuUtilities.getStringFromFont(touchMenuJournalCommentFont) + "</journal_comment_font>\n";

    xmlString += "   <journal_background_color>" + TouchMenuUtilities.getStringFromColor(touchMenuJournalBackgroundColor) + "</journal_background_color>\n";
    xmlString += "   <journal_row1_color>" + TouchMenuUtilities.getStringFromColor(touchMenuJournalRow1Color) + "</journal_row1_color>\n";
    xmlString += "   <journal_row2_color>" + TouchMenuUtilities.getStringFromColor(touchMenuJournalRow2Color) + "</journal_row2_color>\n";
    xmlString += "   <journal_selected_color>" + TouchMenuUtilities.getStringFromColor(touchMenuJournalSelectedColor) + "</journal_selected_color>\n";
    xmlString += "   <journal_void_color>" + TouchMenuUtilities.getStringFromColor(touchMenuJournalVoidColor) + "</journal_void_color>\n";

    xmlString += "   <priceVerifier>" + touchMenuPriceVerifierEnabled + "</priceVerifier>\n";
    xmlString += "   <priceverifier_bounds>" + TouchMenuUtilities.getStringFromRectangle(touchMenuPriceVerifierBounds) + "</priceverifier_bounds>\n";
    xmlString += "   <priceverifier_background_color>" + TouchMenuUtilities.getStringFromColor(touchMenuPriceVerifierBackgroundColor) + "</priceverifier_background_color>\n";

    // PanelTable
    xmlString += "   <paneltable>\n";
    // Panels follow the iteration order of mapPanels, which need not match the order in the loaded
    // file; each is laid out with setMenu before its XML is taken.
    Iterator iteratorKeys = getMapPanels().keySet().iterator();
    while (iteratorKeys.hasNext()) {
      String panelName = iteratorKeys.next() + "";
      TouchMenuMenuPanel tmmPanel = getMapPanels().get(panelName);
      tmmPanel.setMenu();
      xmlString += tmmPanel.toXml();
    }
    xmlString += "   </paneltable>\n";
    xmlString += "</menu>\n";
    xmlString += "</touchmenu>\n";
    return xmlString;
  }

  public long getCurrentEntryId() {
    // 0 when init has not created the journal.
    if (touchMenuJournal != null) {
      return touchMenuJournal.getCurrentEntryId();
    } else {
      return 0;
    }
  }

  public void addJournalOffset(int offset) {
    if (touchMenuJournal != null) {
      touchMenuJournal.addJournalOffset(offset);
    }
  }

  boolean hideInfo = false;
  private static final String STATUS_DIRECTORY = "touchmenu/status/";

  /**
   * May be called from any thread: the display update is posted to the event dispatch thread,
   * while the wait choice is recorded at once.
   */
  public void setDisplayLine(final int lineNumber, final String lineText) {
    if (touchMenuDisplay != null) {
      if (lineNumber == 1 && lineText.equalsIgnoreCase(waitPinPad)) {
        mapRuntimeParameters.put("wait", "buttonWait_InserireCartaCliente");
      }
      if (touchMenuDisplayEnabled) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            touchMenuDisplay.setDisplayLine(lineNumber, lineText);
          }
        });
      }
    }
  }

  public void setTotal(final long total) {
    // The total panel is looked up again inside the posted task, which runs later on the event
    // dispatch thread.
    if (getTouchMenuTotal() != null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          getTouchMenuTotal().setTotal(total);
        }
      });
    }
  }

  /**
   * Checks if the TouchMenuPanel is Visible
   * 
   * @return the procedure boolean visible
   */
  public boolean isVisible() {
    // Needs a successful init, since touchMenuPanel is null until then; setVisible and reset have
    // the same precondition.
    return touchMenuPanel.isVisible();
  }

  public void toggleVisible() {
    setVisible(!isVisible());
  }

  /**
   * Sets the TouchMenuPanel to the boolean passed in parameters
   * 
   * @param visible
   */
  public void setVisible(boolean visible) {

    if (visible) {
      UtilLog4j.logDebug(this.getClass(), "Show Menu");
    } else {
      UtilLog4j.logDebug(this.getClass(), "Hide Menu");
    }

    touchMenuPanel.setVisible(visible);
  }

  /**
   * Calls the reset method for the TouchMenuPanel Object
   * 
   */
  public void reset() {
    touchMenuPanel.reset();
  }

  public void resetPriceVerifier() {
    if (touchMenuPriceVerifier != null) {
      touchMenuPriceVerifier.reset();
    }
  }

  @SuppressWarnings("rawtypes")
  public void setPriceVerifierData(HashMap dataMap, LinkedList dataSortedList) {
    if (touchMenuPriceVerifier != null) {
      if (dataSortedList == null) {
        dataSortedList = new LinkedList();
        dataSortedList.addAll(dataMap.keySet());
      }
      touchMenuPriceVerifier.setData(dataMap, dataSortedList);
    }
  }

  public void showPriceVerifier() {
    if (touchMenuPriceVerifier != null) {
      touchMenuPriceVerifier.mostra();
    }
  }

  public void setPriceVerifierVisible(boolean visibile) {
    if (touchMenuPriceVerifier != null) {
      touchMenuPriceVerifier.setVisible(visibile);
    }
  }

  public void setJournalVisible(boolean visibile) {
    if (touchMenuJournal != null) {
      touchMenuJournal.setVisible(visibile);
    }
  }

  public void setStatusBarVisible(boolean visibile) {
    if (getTouchMenuStatusBar() != null) {
      getTouchMenuStatusBar().setVisible(visibile);
    }
  }

  public void setTotalVisible(boolean visibile) {
    if (getTouchMenuTotal() != null) {
      getTouchMenuTotal().setVisible(visibile);
    }
  }

  public void setActionBarVisible(boolean visibile) {
    if (getTouchMenuActionBar() != null) {
      getTouchMenuActionBar().setVisible(visibile);
    }
  }

  public void setKeyPadVisible(boolean visibile) {
    if (getTouchMenuKeypad() != null) {
      getTouchMenuKeypad().setVisible(visibile);
    }
  }

  /**
   * The journal change is posted to the event dispatch thread; nothing happens when init has not
   * created the journal.
   */
  public void addJournalLine(final TouchMenuJournalLine tmJournalLine) {
    if (touchMenuJournal != null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          touchMenuJournal.addJournalLine(tmJournalLine);
        }
      });
    }
  }

  /**
   * The line object is built inside the posted task, on the event dispatch thread.
   */
  public void addJournalLine(final boolean fromTouch, final long entryId, final String item, final String description, final Long amount, final Long discount,
      final Long netPrice, final boolean voidable, final boolean isDiscount) {
    if (touchMenuJournal != null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          TouchMenuJournalLine tmJournalLine = new TouchMenuJournalLine(fromTouch, entryId, item, description, amount, discount, netPrice, voidable, isDiscount);
          touchMenuJournal.addJournalLine(tmJournalLine);
        }
      });
    }
  }

  /**
   * The discount line is attached to the journal entry entryId on the event dispatch thread; the
   * method returns false whether or not it was scheduled.
   */
  public boolean addJournalDiscountLine(final long entryId, final String description, final Long amount) {
    if (touchMenuJournal != null) {
      SwingUtilities.invokeLater(new Runnable() {
        @Override
        public void run() {
          TouchMenuJournalDiscountLine tmJournalDiscountLine = new TouchMenuJournalDiscountLine(description, amount);
          touchMenuJournal.addJournalDiscountLine(entryId, tmJournalDiscountLine);
        }
      });
    }
    return false;
  }

  public void setSideBarStatus(int status) {
    if (getTouchMenuSideBar() != null) {
      getTouchMenuSideBar().setStatus(status);
    }
  }

  public boolean isTouchMenuHtmlVisible() {
    // False when the HTML panel was never created, that is, when init found it disabled.
    if (touchMenuHtmlPanel != null && touchMenuHtmlPanel.isVisible()) {
      return true;
    } else {
      return false;
    }
  }

  public void fireCustomer(String customer) {
    // Customer and PLU events reach the HTML panel only while it is visible.
    if (isTouchMenuHtmlVisible()) {
      touchMenuHtmlPanel.fireCustomer(customer);
    }
  }

  public void firePlu(String plu) {
    if (isTouchMenuHtmlVisible()) {
      touchMenuHtmlPanel.firePlu(plu);
    }
  }

  /**
   * Builds the dynamic panels described in touchMenu.txt and prints the
   * resulting touchmenu.xml to standard output.
   * 
   * @param args
   */
  public static void main(String[] args) {

    // Exits with -1 when touchMenu.txt is missing and -2 when touchmenu.xml is missing, both
    // resolved against the working directory.
    File fToLoad = new File("touchMenu.txt");
    if (!fToLoad.exists()) {
      UtilLog4j.logError(TouchMenu.class, "File touchMenu.txt non trovato");
      System.exit(-1);
    }

    // the base menu the panels are generated into
    if (!new File("touchmenu.xml").exists()) {
      UtilLog4j.logError(TouchMenu.class, "File touchmenu.xml non trovato");
      System.exit(-2);
    }

    // A separate instance loads menu panelMain from the template; the result is ignored, and the
    // instance only serves as the TOUCHMENU parameter of the generated buttons.
    TouchMenu touchMenu = new TouchMenu();
    touchMenu.loadXml("touchmenu.xml", "panelMain");

    String panelMain = null;

    int dynamicPanelsStart = -1;
    int dynamicPanelsEnd = -1;
    String touchmenuString = "";
    try {
      touchmenuString = FileUtils.readFileToString(new File("touchmenu.xml"), "utf-8");
      // Both markers must be present, or the method prints a message and returns without output.
      dynamicPanelsStart = touchmenuString.indexOf("<!--DYNAMIC PANELS BEGIN-->");
      dynamicPanelsEnd = touchmenuString.indexOf("<!--DYNAMIC PANELS END-->");
    } catch (IOException e1) {
      e1.printStackTrace();
    }

    if (dynamicPanelsStart < 0 || dynamicPanelsEnd < 0) {
      System.err.println("Dynamic Panels not supported in touchmenu.xml!");
      return;
    }
    try {
      HashMap<String, TouchMenuMenuPanel> menuPanels = new HashMap<String, TouchMenuMenuPanel>();
      List<String> lines = FileUtils.readLines(fToLoad);

      for (String line : lines) {
        // Blank lines and lines starting with # are skipped; every other line is echoed to
        // standard error.
        if (line.trim().length() == 0 || line.trim().startsWith("#")) {
          continue;
        }
        System.err.println(line);

        // splitPreserveAllTokens keeps empty fields, so "Bdrinks;;Cola;;;;" yields seven fields
        // with empty ones kept in place.
        String[] fields = StringUtils.splitPreserveAllTokens(line, ";");

        // The first character is the record type and the rest is the panel id: "Pdrinks" defines
        // panel drinks, while any other letter adds a button to it.
        String panelId = fields[0].trim().substring(1);
        TouchMenuMenuPanel touchMenuMenuPanel = menuPanels.get(panelId);
        // The first P record names the main panel; a later P record with the same id replaces the
        // earlier panel and its buttons.
        if (fields[0].charAt(0) == 'P') {
          if (panelMain == null) {
            panelMain = panelId;
          }

          touchMenuMenuPanel = new TouchMenuMenuPanel(panelId, "panelMenu", panelId, new Vector<TouchMenuMenuButton>(), "touchmenu/panels/" + panelId + ".png", new Color(0, 0, 0, 0), new Rectangle(0, 0, 1080, 1920));
          String panelInfo = fields[1].trim();
          if (panelInfo.trim().length() > 0) {
            // Eight comma-separated integers: top, left, bottom and right margins, vertical and
            // horizontal gaps, then button width and height, for example
            // "10,20,10,20,5,5,200,100".
            String[] panellInfos = StringUtils.split(panelInfo, ",");
            touchMenuMenuPanel.setTopMargin(Integer.parseInt(panellInfos[0]));

            touchMenuMenuPanel.setLeftMargin(Integer.parseInt(panellInfos[1]));
            touchMenuMenuPanel.setBottomMargin(Integer.parseInt(panellInfos[2]));
            touchMenuMenuPanel.setRightMargin(Integer.parseInt(panellInfos[3]));
            touchMenuMenuPanel.setvGap(Integer.parseInt(panellInfos[4]));

            touchMenuMenuPanel.sethGap(Integer.parseInt(panellInfos[5]));
            touchMenuMenuPanel.setW(Integer.parseInt(panellInfos[6]));
            touchMenuMenuPanel.setH(Integer.parseInt(panellInfos[7]));
          }
          menuPanels.put(panelId, touchMenuMenuPanel);
        } else {
          // A button line before its panel's P record is reported and skipped.
          if (touchMenuMenuPanel == null) {
            System.err.println("Errore: Pannello " + panelId + " non creato! Manca record 'P'");
            continue;
          }

          // The button id is the panel id plus the button's index, so the third button of drinks
          // is drinks_2; action ids add the action index, as in drinks_2_0.
          String buttonId = panelId + "_" + touchMenuMenuPanel.getButtons().size();
          // Fields after the id: goto panels, label, sell items, send items, IDC items and a
          // two-letter format, with the lists comma-separated.
          String[] gotoPanels = StringUtils.splitPreserveAllTokens(fields[1].trim(), ",");
          String labelText = fields[2].trim();
          String[] sellItems = StringUtils.splitPreserveAllTokens(fields[3].trim(), ",");
          String[] sendItems = StringUtils.splitPreserveAllTokens(fields[4].trim(), ",");
          String[] idcItems = StringUtils.splitPreserveAllTokens(fields[5].trim(), ",");
          String format = fields[6].trim();

          Vector<TouchMenuAction> actions = new Vector<TouchMenuAction>();

          boolean addStatusButton = true;

          // On the main panel, a button with a goto field starts by opening a buffer.
          if (gotoPanels.length > 0 && panelId.equals(panelMain)) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "begin", "begin"));
          }
          for (String sellItem : sellItems) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "sell", sellItem.trim()));
          }
          for (String sendItem : sendItems) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "send", sendItem.trim()));
          }
          for (String idcItem : idcItems) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "idc", idcItem.trim()));
          }

          // The first goto entry becomes a GOTO, or a GOTONEXT when it reads "next".
          if (gotoPanels.length > 0 && gotoPanels[0].trim().length() > 0) {
            if (!gotoPanels[0].trim().equalsIgnoreCase("next")) {
              actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "goto", gotoPanels[0].trim()));
            } else {
              actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "gotonext", "gotonext"));
            }
          }
          // A button returning to the main panel clears status position 0, sends a break and
          // closes the buffer, and gets no status button.
          if (gotoPanels.length > 0 && gotoPanels[0].equals(panelMain)) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "reset", "0"));
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "break", "break"));
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "end", "end"));
            addStatusButton = false;
          } else if (gotoPanels.length > 1) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "map", "calledBy" + buttonId + ";" + labelText));
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "map", "next" + buttonId + ";" + gotoPanels[1].trim()));
            if (gotoPanels[1].trim().equals(panelMain)) {
              actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "map", "createEndAction;0"));
            }
          }
          if (gotoPanels.length > 0 && addStatusButton) {
            actions.add(new TouchMenuAction(buttonId + "_" + actions.size(), "status", "status"));
          }
          // The first format letter sets horizontal alignment (L left, R right, other center), and
          // the second sets vertical alignment (B bottom, T top, other center); "LT" gives left
          // and top.
          String horizontalAlignment = "CENTER";
          if (format.length() > 0) {
            switch (format.charAt(0)) {
              case 'L':
                horizontalAlignment = "LEFT";
                break;
              case 'R':
                horizontalAlignment = "RIGHT";
                break;
              default:
                horizontalAlignment = "CENTER";
            }
          }
          String verticalAlignment = "CENTER";
          if (format.length() > 1) {
            switch (format.charAt(1)) {
              case 'B':
                verticalAlignment = "BOTTOM";
                break;
              case 'T':
                verticalAlignment = "TOP";
                break;
              default:
                verticalAlignment = "CENTER";
            }
          }
          HashMap<String, Object> buttonParameters = new HashMap<String, Object>();
          buttonParameters.put("TOUCHMENU", touchMenu);
          buttonParameters.put("ID", buttonId);
          buttonParameters.put("DESCRIPTION", buttonId);

          // Image paths follow the button id, as in touchmenu/buttons/drinks_0.png; colors are
          // fully transparent and the label uses 30-point Arial.
          buttonParameters.put("IMAGE_NAME", "touchmenu/buttons/" + buttonId + ".png");
          buttonParameters.put("IMAGE_MODE", "");
          buttonParameters.put("IMAGE_TIMER", 0);

          buttonParameters.put("BUTTON_COLOR", new Color(0, 0, 0, 0));
          buttonParameters.put("LABEL_TEXT", labelText);
          buttonParameters.put("LABEL_SHADOW", new Boolean(false));
          buttonParameters.put("LABEL_VISIBLE", new Boolean(true));
          buttonParameters.put("LABEL_COLOR", new Color(0, 0, 0, 0));

          buttonParameters.put("LABEL_MARGIN_TOP", new Integer(0));
          buttonParameters.put("LABEL_MARGIN_LEFT", new Integer(0));
          buttonParameters.put("LABEL_FONT", new Font("Arial", Font.PLAIN, 30));

          buttonParameters.put("BORDER_SIZE", new Integer(0));
          buttonParameters.put("BORDER_COLOR", new Color(0, 0, 0, 0));
          buttonParameters.put("BORDER_ANGLE", new Integer(0));
          buttonParameters.put("VERTICAL_ALIGNMENT", verticalAlignment);
          buttonParameters.put("HORIZONTAL_ALIGNMENT", horizontalAlignment);
          // Bounds come from the panel's margins, gaps and sizes for this button's index.
          buttonParameters.put("BOUNDS", touchMenuMenuPanel.getBoundsForButton(touchMenuMenuPanel.getButtons().size()));
          buttonParameters.put("ACTIONS", actions);
          buttonParameters.put("STATUS", "");
          touchMenuMenuPanel.getButtons().add(new TouchMenuMenuButton(buttonParameters));
        }

      }
      // Output is the template up to the begin marker plus one character, then each generated
      // panel's XML in map order, then the template from the end marker on, printed to standard
      // output.
      String s = StringUtils.substring(touchmenuString, 0, dynamicPanelsStart + "<!--DYNAMIC PANELS START-->".length() + 1);
      for (TouchMenuMenuPanel menuPanel : menuPanels.values()) {
        s += menuPanel.toXml();
      }
      s += StringUtils.substring(touchmenuString, dynamicPanelsEnd);
      System.out.println(s);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public boolean isTouchMenuPriceVerifierEnabled() {
    return touchMenuPriceVerifierEnabled;
  }
}
