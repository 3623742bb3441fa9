/*
 * Runs a Swing/AWT editor window for a touch menu, built around one shared instance of this frame.
 * The constructor builds a split layout: the selected menu panel is drawn on the left, and three
 * tabs on the right list panels, list buttons and show properties. It also reads default panel and
 * button values from conf/defaults/defaults.xml. Menu items send numeric command strings to
 * actionPerformed, which creates, opens, saves, exports, deletes or adds items. Opening a file
 * fills the TouchMenu instance, rebuilds both sorted lists and clears tmMenuPanel, so the next
 * loadSelectedPanel prepares the surface. Commands that edit the menu need touchMenu, which stays
 * null until a file is opened.
 */
package com.norsarel.ars.touchmenu.editor;

import com.norsarel.ars.touchmenu.PosToTouchMenuInterface;
import com.norsarel.ars.touchmenu.TouchMenu;
import com.norsarel.ars.touchmenu.TouchMenuAction;
import com.norsarel.ars.touchmenu.TouchMenuButton;
import com.norsarel.ars.touchmenu.TouchMenuJournalDiscountLine;
import com.norsarel.ars.touchmenu.TouchMenuJournalLine;
import com.norsarel.ars.touchmenu.TouchMenuManager;
import com.norsarel.ars.touchmenu.TouchMenuMenuButton;
import com.norsarel.ars.touchmenu.TouchMenuMenuPanel;
import com.norsarel.ars.touchmenu.TouchMenuUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Applicazione di gestione del TouchMenu.
 */
public class TouchMenuEditor extends JFrame implements ActionListener {

	private static final long serialVersionUID = -5879560546854168194L;

	/** Istanza singleton */
	private static TouchMenuEditor touchMenuEditor;
	
	/** Tab */
	private static final int TAB_PANELS = 0;
	/**
	 * These indexes must match the order of the addTab calls in the constructor: Pannelli is 0,
	 * Bottoni is 1 and Proprietà is 2.
	 */
	private static final int TAB_BUTTONS = 1;
	private static final int TAB_PROPERTIES = 2;
	
	/** Menu */
	private static final int COMMAND_NEW = 10;
	/**
	 * Together with COMMAND_NEW above, each value becomes its menu item's action command string in
	 * createMenuBar and is parsed back in actionPerformed. No command uses 0, which is the value
	 * an unparsable command gets.
	 */
	private static final int COMMAND_OPEN = 11;
	private static final int COMMAND_SAVE = 12;
	private static final int COMMAND_EXPORT = 13;
	private static final int COMMAND_EXIT = 14;
	private static final int COMMAND_DELETE = 20;
	private static final int COMMAND_ADD_PANEL = 30;
	private static final int COMMAND_ADD_BUTTON = 31;
	private static final int COMMAND_ABOUT = 40;

	/** Default panel values */
	private Rectangle defaultPanelMenuBounds = new Rectangle(0,0,800,600);
	/**
	 * These panel defaults, with the 800x600 bounds above, apply until loadDefaults replaces them
	 * from the defaults file. addPanel passes them to every new panel.
	 */
	private Color defaultPanelBackgroundColor = Color.white;
	private String defaultPanelImageName = "";

	/** Default button values */
	private String defaultButtonImageName;
	/**
	 * Button defaults start as null, false or 0 and get values only when loadDefaults reads the
	 * <button> element without error. Only addButton reads them.
	 */
	private Rectangle defaultButtonBounds;
	private String defaultButtonLabelText;
	private boolean defaultButtonLabelShadow;
	private boolean defaultButtonLabelVisible;
	private Color defaultButtonLabelColor;
	private Font defaultButtonLabelFont;
	private int defaultButtonBorderSize;
	private Color defaultButtonBorderColor;
	private int defaultButtonBorderAngle;
	private Color defaultButtonBackgroundColor;

	/** Pannello centrale */
	private TouchMenuEditorPanel touchMenuEditorPanel;

	/** Pannello di destra */
	private JPanel touchMenuSidePanel;
	/**
	 * Holds the panels, buttons and properties tabs in the order that the TAB_ constants index.
	 */
	private JTabbedPane touchMenuTabbedSidePanel;
	
	private JPanel touchMenuPropertiesPanel;
	/** Pannelli e bottoni */
	private JPanel touchMenuButtonsPanel;
	private JPanel touchMenuPanelsPanel;
	
	/**
	 * The two list models outlive their JList objects: each file open clears the model and wraps
	 * it in a new JList, and panels and buttons are added and removed through the model.
	 */
	private DefaultListModel<TouchMenuMenuPanel> panelListModel = new DefaultListModel<TouchMenuMenuPanel>();
	private JList<TouchMenuMenuPanel> panelList;
	
	private DefaultListModel<TouchMenuMenuButton> buttonListModel = new DefaultListModel<TouchMenuMenuButton>();
	private JList<TouchMenuMenuButton> buttonList;

	/** Listener sugli oggetti */
	private MouseListener objectMouseListener = new TouchMenuEditorObjectMouseListener(); 
	/**
	 * Each panel and button shown gets these same two listener instances. Callers first remove and
	 * then add them, so loading a panel again never registers a listener twice.
	 */
	private KeyListener objectKeyListener 		= new TouchMenuEditorObjectKeyListener(); 
	
	/** Menu panel selezionato */
	private TouchMenuMenuPanel tmMenuPanel = null;

	/**
	 * Returns the panel now shown on the editor surface. It is null before the first panel is
	 * loaded after a file is opened.
	 */
	public TouchMenuMenuPanel getTmMenuPanel() {
		return tmMenuPanel;
	}
	
	/** Menu principale */
	private TouchMenu touchMenu = null;
	
	/** Caricamento in corso */
	private boolean isLoading = false;
	
	/** Counters */
	private int panelCounter = 1;
	/**
	 * In this class only export changes the three counters, setting each back to 1 before the
	 * properties are generated. The public getters and setters expose them to other code.
	 */
	private int buttonCounter = 1;
	private int actionCounter = 1;

	public int getPanelCounter() {
		return panelCounter;
	}

	public void setPanelCounter(int panelCounter) {
		this.panelCounter = panelCounter;
	}

	public int getButtonCounter() {
		return buttonCounter;
	}

	public void setButtonCounter(int buttonCounter) {
		this.buttonCounter = buttonCounter;
	}

	public int getActionCounter() {
		return actionCounter;
	}

	public void setActionCounter(int actionCounter) {
		this.actionCounter = actionCounter;
	}

	/**
	 * Replaces the properties tab's content with a blank label on top and the given table below.
	 * Hiding and then showing the panel after validate forces it to redraw. Outside loading, the
	 * three tab selections leave the Proprietà tab selected. While isLoading is true, as during
	 * loadSelectedPanel, the tab the user is on stays selected.
	 */
	public void setTouchMenuEditorProperties(TouchMenuEditorProperties editorProperties) {
		JPanel tmPropertiesPanel = new JPanel(new BorderLayout());
		JLabel labelPropertiesInfo = new JLabel(" ");
	    tmPropertiesPanel.add(labelPropertiesInfo, BorderLayout.NORTH);
	    tmPropertiesPanel.add(editorProperties.getPanelTable(), BorderLayout.CENTER);
		touchMenuPropertiesPanel.removeAll();
		touchMenuPropertiesPanel.add(tmPropertiesPanel);
	    tmPropertiesPanel.validate();
	    tmPropertiesPanel.setVisible(false);
	    tmPropertiesPanel.setVisible(true);
		if (!isLoading) {
			getInstance().selectTab(TAB_PANELS);
			getInstance().selectTab(TAB_BUTTONS);
			getInstance().selectTab(TAB_PROPERTIES);
		}
	}
	
	
	/**
	 * Ritorna l'istanza singleton di TouchMenuEditor.
	 * @return istanza
	 */
	public static TouchMenuEditor getInstance() {
		// Creates the frame on first use; the constructor also shows it. main assigns the field
		// directly, so later calls return the window that main built.
		if (touchMenuEditor == null) {
			touchMenuEditor = new TouchMenuEditor();
		}
		return touchMenuEditor;
	}
	
	/**
	 * Costruttore.
	 */
	private TouchMenuEditor() {
		
		setTitle("TouchMenu Editor");
		// The window starts at the full screen size reported by the default toolkit.
		setSize(Toolkit.getDefaultToolkit().getScreenSize());

		touchMenuEditorPanel = new TouchMenuEditorPanel();
        // The editor surface uses no layout manager, so the panels and components added to it are
        // placed by their own bounds.
        touchMenuEditorPanel.setBounds(0, 0, 801, 600);
        touchMenuEditorPanel.setLayout(null);

		touchMenuSidePanel = new JPanel();
		touchMenuSidePanel.setLayout(new BorderLayout());
		
		touchMenuPanelsPanel = new JPanel(new BorderLayout());
		JScrollPane touchMenuPreviewScrollPanel = new JScrollPane();
		touchMenuPanelsPanel.add(touchMenuPreviewScrollPanel);

		touchMenuButtonsPanel = new JPanel(new BorderLayout());
		JScrollPane touchMenuButtonsScrollPanel = new JScrollPane();
		touchMenuButtonsPanel.add(touchMenuButtonsScrollPanel);

		touchMenuPropertiesPanel = new JPanel(new BorderLayout());
		JPanel tmPropertiesPanel = new JPanel(new BorderLayout());
		JLabel labelPropertiesInfo = new JLabel(" ");
	    tmPropertiesPanel.add(labelPropertiesInfo, BorderLayout.NORTH);
	    touchMenuPropertiesPanel.add(tmPropertiesPanel);
		
		// definizione dei tabs
		touchMenuTabbedSidePanel = new JTabbedPane();
		touchMenuTabbedSidePanel.addTab("Pannelli", touchMenuPanelsPanel);
		touchMenuTabbedSidePanel.addTab("Bottoni", touchMenuButtonsPanel);
		touchMenuTabbedSidePanel.addTab("Proprietà", touchMenuPropertiesPanel);
		
		touchMenuTabbedSidePanel.setVisible(true);
		touchMenuSidePanel.add(touchMenuTabbedSidePanel, BorderLayout.CENTER);
		
		// The editor surface and the side tabs share a horizontal split with an 8-pixel divider.
		// Continuous layout redraws both sides while the divider is dragged.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, touchMenuEditorPanel, touchMenuSidePanel);
        splitPane.setDividerSize(8);
        splitPane.setContinuousLayout(true);
        getContentPane().add(splitPane);
        
		createToolBar();
		createMenuBar();
		
		/** Carica i valori di default */ 
		loadDefaults();
		
        // Closing the window does nothing by itself: windowClosing sends it to exit(), which asks
        // for confirmation once a file is open.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
		// The window is shown at the end of construction, so the first getInstance call already
		// opens it.
		show();
	}

	/**
	 * Carica da file XML i defaults per il TouchMenu.
	 */
	private void loadDefaults() {
		try {
		    // The path is relative to the working directory the program is started from.
		    File fXmlFile = new File("conf/defaults/defaults.xml");
		    DocumentBuilderFactory dbFactory     = DocumentBuilderFactory.newInstance();
		    // nessuna entità esterna
		    dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		    dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // setFeature throws if the parser does not know one of these features. The catch below
		    // then prints the error, and no default is loaded.
		    dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		    dbFactory.setExpandEntityReferences(false);
		    DocumentBuilder        dBuilder      = dbFactory.newDocumentBuilder();
		    Document				 xmlDocument   = dBuilder.parse(fXmlFile);
			// Normalizing merges adjacent text nodes, so getTagValue finds each value's whole text
			// in the first child node.
			xmlDocument.getDocumentElement().normalize();

			NodeList touchmenuList = xmlDocument.getElementsByTagName("defaults");
			if ( touchmenuList == null) {
				System.err.println("<touchmenu> non trovato in file di defaults.");
			}
			else {
				// panel
				NodeList panelList = xmlDocument.getElementsByTagName("panel");
				if ( panelList == null) {
					System.err.println("<panel> non trovato in file di defaults.");
				}
				else {
			    	// The first <panel> in the whole document is used, not only one inside
			    	// <defaults>. If there is none, item(0) is null, the next line throws, and the
			    	// catch ends all loading.
			    	Element panelElement = (Element)panelList.item(0);
			        if (panelElement.getNodeType() == Node.ELEMENT_NODE) {
			        	this.defaultPanelMenuBounds 				= TouchMenuUtilities.getRectangleFromString(this.getTagValue("bounds", 				panelElement));			
			        	this.defaultPanelBackgroundColor 		= TouchMenuUtilities.getColorFromString(this.getTagValue("background_color", 	panelElement));			
			        	this.defaultPanelImageName 			= 																this.getTagValue("image", 						panelElement);		
		
			        } 
				}
				// button
				NodeList buttonList = xmlDocument.getElementsByTagName("button");
				if ( buttonList == null) {
					System.err.println("<button> non trovato in file di defaults.");
				}
				else {
			        Element buttonElement = (Element)buttonList.item(0);
			        if (buttonElement.getNodeType() == Node.ELEMENT_NODE) {
			        	// Fields are set in this order, and the first failure, such as a
			        	// non-numeric border_size in Integer.parseInt, skips the rest. Fields set
			        	// before the failure keep their new values.
			        	this.defaultButtonImageName 				= 								                         this.getTagValue("image", 						buttonElement);		
			        	this.defaultButtonBounds 					= TouchMenuUtilities.getRectangleFromString(this.getTagValue("bounds", 							buttonElement));			
			        	this.defaultButtonLabelText 				= 								                         this.getTagValue("label_text", 				buttonElement);
			        	this.defaultButtonLabelShadow 			= 								                         this.getTagValue("label_shadow", 				buttonElement).equalsIgnoreCase("true");   
			        	this.defaultButtonLabelVisible 			= 								                         this.getTagValue("label_visible", 				buttonElement).equalsIgnoreCase("true"); 
			        	this.defaultButtonLabelColor 				= TouchMenuUtilities.getColorFromString(this.getTagValue("label_color", 							buttonElement));			
			        	this.defaultButtonLabelFont 				= TouchMenuUtilities.getFontFromString(this.getTagValue("label_font", 							buttonElement));			
			        	this.defaultButtonBorderSize 				= 							       Integer.parseInt(this.getTagValue("border_size", 		buttonElement));                  	
			        	this.defaultButtonBorderColor 			= TouchMenuUtilities.getColorFromString(this.getTagValue("border_color", 							buttonElement));			
			        	this.defaultButtonBorderAngle 			= 							       Integer.parseInt(this.getTagValue("border_angle", 	buttonElement));      	
			        	this.defaultButtonBackgroundColor 		= TouchMenuUtilities.getColorFromString(this.getTagValue("background_color", 						buttonElement));
			        } 
				}
			}

	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    }
	}
	
	/**
	 * Ritorna il valore specificato dal nome del tag.
	 * @param sTag
	 * @param eElement
	 * @return String
	 */
	private String getTagValue(String sTag, Element eElement) 
	{ 
		NodeList nlList;
		try {  
			// If the tag is absent, item(0) is null and the chained call throws, which this method
			// turns into "".
			nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		}
		catch (Exception ex) {
			return "";
		}          
		// A tag that is present but empty has no first child, and then null is returned instead of
		// "". Callers therefore get "" for a missing tag and null for an empty one.
		Node nValue = nlList.item(0);
		if ( nValue == null) {
			return null;
		}
		// For a text node this is its text. If the first child is an element instead, DOM returns
		// null here.
		return nValue.getNodeValue(); 
	}
	
	/**
	 * Gestore degli eventi di menu.
	 */
	public void actionPerformed(ActionEvent e) {
		// An action command that is not a number leaves command at 0, which matches no case, so
		// the event is ignored.
		int command = 0;
		try {
			command = Integer.parseInt(e.getActionCommand());
		} 
		catch (Exception ex) {
		}
		switch ( command ) {
			case COMMAND_NEW:
				int n = JOptionPane.showConfirmDialog(this, "Creare un nuovo XML?\nVerrà creato il file " + TouchMenuManager.TM_XML_FILENAME + "\nSe presente, verrà creato un file di backup.", "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (n == JOptionPane.OK_OPTION) {
					newXml();
				}
				break;			
			case COMMAND_OPEN:
		        JFileChooser fileChooser = new JFileChooser();
				// The chooser opens in ./conf/ relative to the working directory and shows only
				// XML files.
				fileChooser.setCurrentDirectory(new File("./conf/"));

				TouchMenuEditorImageExtentionFilter tmeImageExtentionFilter = new TouchMenuEditorImageExtentionFilter("XML", new String[]{"XML"});
				fileChooser.setFileFilter(tmeImageExtentionFilter);

				String xmlFileName = "";
		        int returnVal = fileChooser.showOpenDialog(null);
				System.out.println("return <" + returnVal +">");
				
		        if (returnVal == JFileChooser.APPROVE_OPTION) {
		           xmlFileName = fileChooser.getSelectedFile().getAbsolutePath();
		        }
				// Cancelling the dialog leaves the name empty, so nothing is opened and the
				// current menu stays.
				if ( xmlFileName == null || xmlFileName.length() == 0) {
					break;
				}
				else {
					openXml( xmlFileName );
				}
				break;			
			case COMMAND_SAVE:
				if (touchMenu == null) {
					JOptionPane.showMessageDialog(this, "Nessun XML aperto.", "", JOptionPane.WARNING_MESSAGE);
				}
				else {
					n = JOptionPane.showConfirmDialog(this, "Salvare le modifiche apportate?\nVerrà creato il file " + TouchMenuManager.TM_XML_FILENAME, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (n == JOptionPane.OK_OPTION) {
						saveXml();
					}
				}
				break;			
			// Export runs whether or not the user saves first. Choosing Cancel only skips the
			// save, and the properties come from the menu in memory.
			case COMMAND_EXPORT:
				if (touchMenu == null) {
					JOptionPane.showMessageDialog(this, "Nessun XML aperto.", "", JOptionPane.WARNING_MESSAGE);
				}
				else {
					n = JOptionPane.showConfirmDialog(this, "Vuoi salvare le modifiche apportate prima di esportare l'xml?\nVerrà creato il file " + TouchMenuManager.TM_XML_FILENAME, "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (n == JOptionPane.OK_OPTION) {
						saveXml();
					}
					export();
				}
				break;			
			case COMMAND_EXIT:
				exit();
				break;
				
			// edit	
				
			case COMMAND_DELETE:
				// The selection is cast to Container, so whatever TouchMenuEditorSelectedObject
				// holds is expected to be a Swing container.
				Container objectToRemove = (Container)TouchMenuEditorSelectedObject.getInstance().getSelectedObject();
				if ( objectToRemove == null ) {
					JOptionPane.showMessageDialog(this, "Nessun pannello o bottone selezionati.", "", JOptionPane.WARNING_MESSAGE);
				}
				else if ( objectToRemove instanceof TouchMenuMenuButton) {
					TouchMenuMenuButton tmmButton = (TouchMenuMenuButton)objectToRemove;
					n = JOptionPane.showConfirmDialog(this, "Vuoi rimuovere il Bottone selezionato?\n   " + tmmButton.getDescription(), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (n == JOptionPane.OK_OPTION) {
						removeButton(tmmButton);
					}
				}
				else if ( objectToRemove.equals(tmMenuPanel)) {
					if ( TouchMenuManager.getInstance().isSystemMenu(tmMenuPanel) ) {
						JOptionPane.showMessageDialog(this, "Impossibile rimuovere un menu di sistema.", "", JOptionPane.ERROR_MESSAGE);
					}
					else {
						n = JOptionPane.showConfirmDialog(this, "Vuoi rimuovere il Pannello selezionato?\n   " + tmMenuPanel.getDescription(), "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (n == JOptionPane.OK_OPTION) {
							removePanel(tmMenuPanel);
						}
					}
				}
				else {
					JOptionPane.showMessageDialog(this, "Nessun pannello o bottone selezionati.", "", JOptionPane.WARNING_MESSAGE);
				}
				break;			
				
			// insert
				
			case COMMAND_ADD_PANEL:
				if (touchMenu == null) {
					JOptionPane.showMessageDialog(this, "Nessun XML aperto.", "", JOptionPane.WARNING_MESSAGE);
				}
				else {
					addPanel();
				}
				break;
			case COMMAND_ADD_BUTTON:
				if (touchMenu == null) {
					JOptionPane.showMessageDialog(this, "Nessun XML aperto.", "", JOptionPane.WARNING_MESSAGE);
				}
				else {
					addButton();
				}
				break;

			// help

			case COMMAND_ABOUT:
				JOptionPane.showMessageDialog(this, "TouchMenu Ver. " + TouchMenuManager.VERSION + " del " + TouchMenuManager.VERSION_DATE + "\n      Xml Ver. " + TouchMenuManager.VERSION_XML, "", JOptionPane.INFORMATION_MESSAGE);
				break;
		}
	}

	/**
	 * Uscita dal programma.
	 */
	private void exit() {
		
		// With no file open the program ends at once. Otherwise it ends only after confirmation,
		// and nothing is saved first.
		if (touchMenu == null) {
			System.exit(0);
		}
		else {
			int n = JOptionPane.showConfirmDialog(this, "ATTENZIONE: Tutte le modifiche andranno perdute!\nVuoi veramente uscire?", "", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (n == JOptionPane.OK_OPTION) {
				System.exit(0);
			}
		}
	}

	/**
	 * Rimuove il pannello selezionato e le azioni GOTO che vi puntano.
	 * @param tmmPanel
	 */
	private void removePanel(TouchMenuMenuPanel tmmPanel) {

		// Remove actions
		
		Vector<TouchMenuAction> actionsToRemove = new Vector<TouchMenuAction>();
		// Collects every action of type GOTO, in any letter case, whose parameter equals the id of
		// the panel now shown. tmAction.log() runs for every action in the map, matched or not.
		Iterator iterActions = touchMenu.getMapActions().keySet().iterator();
		while ( iterActions.hasNext() ) {
			TouchMenuAction tmAction = touchMenu.getMapActions().get(iterActions.next());
			tmAction.log();
			if ( tmAction.getType().equalsIgnoreCase("GOTO") &&
					tmAction.getParam().equals(this.tmMenuPanel.getId())) {
				actionsToRemove.add(tmAction);
			}
		}
		Iterator iterActionsToremove = actionsToRemove.iterator();
		// Each collected action is taken out of the action list of every button in the map. The
		// action map itself is not changed here.
		while ( iterActionsToremove.hasNext() ) {
			TouchMenuAction tmAction = (TouchMenuAction)iterActionsToremove.next();
			System.out.println("Da rimuovere " + tmAction.getId());
			Iterator iterButtons = touchMenu.getMapButtons().keySet().iterator();
			while ( iterButtons.hasNext() ) {
				TouchMenuMenuButton tmmButton = (TouchMenuMenuButton)touchMenu.getMapButtons().get(iterButtons.next());
				tmmButton.getActions().remove(tmAction);
			}
		}
		// remove panels, with their buttons; the button list is deselected first, so that its
		// listener shows no other panel meanwhile
		buttonList.clearSelection();
		// The panel's buttons leave the button map and the side list. The panel's own button
		// vector is not emptied.
		for (TouchMenuMenuButton tmmButton : tmMenuPanel.getButtons()) {
			touchMenu.getMapButtons().remove(tmmButton.getId());
			buttonListModel.removeElement(tmmButton);
		}
		touchMenu.getMapPanels().remove(tmMenuPanel.getId());
		panelListModel.removeElement(tmMenuPanel);
		// aggiorno il pannello delle proprietà
		touchMenuPropertiesPanel.removeAll();
		// mostro il menu principale
		panelList.setSelectedValue(touchMenu.getMapPanels().get("panelMain"), true);
		touchMenuTabbedSidePanel.setSelectedIndex(TAB_PANELS);
		loadSelectedPanel();
	}
	
	/**
	 * Seleziona il tab specificato.
	 * @param tab
	 */
	public void selectTab(int tab) {
		touchMenuTabbedSidePanel.setSelectedIndex(tab);
	}

	/**
	 * Rimuove il bottone dal pannello.
	 * @param tmmButton
	 */
	private void removeButton(TouchMenuMenuButton tmmButton) {

		// Removing a button takes four steps: the panel's button vector, the button map, the side
		// list and the panel's Swing children. Leaving out the last step keeps the button drawn on
		// the surface.
		tmMenuPanel.getButtons().remove(tmmButton);
		touchMenu.getMapButtons().remove(tmmButton.getId());
		buttonListModel.removeElement(tmmButton);
		tmMenuPanel.remove((Container)tmmButton);
	}
	
	/**
	 * Nuovo file XML.
	 */
	private void newXml() {
		
		String xmlTemplate = TouchMenuManager.TM_XML_TEMPLATE;
		String xmlFile = TouchMenuManager.TM_XML_FILENAME;
		
		File fXmlFile = new File(xmlFile);
		// The backup name is the file name with "_" and the current time in milliseconds appended.
		// renameTo's result is ignored, so a missing file simply produces no backup.
		File fXmlFileBackup = new File(xmlFile + "_" + System.currentTimeMillis());
		File fXmlFileTemplate = new File(xmlTemplate);
	
		fXmlFile.renameTo(fXmlFileBackup);
		
	    try {
	        final InputStream in = new FileInputStream(fXmlFileTemplate);
	        final OutputStream out = new FileOutputStream(fXmlFile);
	        
	        // The template is copied into the target file in chunks of up to 1024 bytes until read
	        // returns -1.
	        final byte[] buf = new byte[1024];
	        int len;
	        
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	        in.close();
	        out.close();
	        System.out.println("File copied.");
	    }
	    catch (FileNotFoundException ex) {
	        System.out.println(ex.getMessage() + " in the specified directory.");
	        // A missing template or target file puts the old file back and opens nothing.
	        fXmlFileBackup.renameTo(fXmlFile);
	        JOptionPane.showMessageDialog(this, "Nuovo XML non creato:\n" + ex.getMessage(), "", JOptionPane.ERROR_MESSAGE);
	        return;
	    }
	    catch(IOException e) {
	        // Any other I/O error is only printed, and the method still goes on to open whatever
	        // the target file now holds.
	        System.out.println(e.getMessage());      
	    }
	    openXml(xmlFile);
	}

	/**
	 * Apre un file XML.
	 * @param xmlFileName
	 */
	private void openXml(String xmlFileName) {
		System.out.println("open");
		// isLoading stays true while the menu is read and the lists are rebuilt, then false before
		// the tabs are cycled.
		isLoading = true;
		// The menu is read from the chosen file and starts at the panel with id panelMain. The
		// editor then works on the same TouchMenu instance.
		TouchMenu.getInstance().init(xmlFileName, "panelMain");
		touchMenu = TouchMenu.getInstance();
		createPanelList();
		createButtonList();
		// The first panel shown sets up the editor surface again, for this file.
		touchMenuEditorPanel.removeAll();
		tmMenuPanel = null;
		isLoading = false;
		// After the last call the Pannelli tab is the one selected.
		getInstance().selectTab(TAB_PANELS);
		getInstance().selectTab(TAB_BUTTONS);
		getInstance().selectTab(TAB_PROPERTIES);
		getInstance().selectTab(TAB_PANELS);
	}
	
	/**
	 * Crea la lista dei pannelli.
	 */
	private void createPanelList() {

		// Every open builds a new JList on the shared model. The old list and its listener are
		// dropped when the scroll pane below is replaced.
		panelListModel.removeAllElements();
		panelList = new JList<TouchMenuMenuPanel>(panelListModel);
		TouchMenuListCellRenderer cellRenderer = new TouchMenuListCellRenderer();
		panelList.setCellRenderer(cellRenderer);

		// Any change in the panel selection, from the user or from code calling setSelectedValue,
		// loads that panel onto the surface.
		panelList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				loadSelectedPanel();
			}
		});			        
		
		// carico la lista dei pannelli
		LinkedList listData = new LinkedList();
		Iterator iteratorKeys = touchMenu.getMapPanels().keySet().iterator();   
		while ( iteratorKeys.hasNext() ) {
			TouchMenuMenuPanel tmmPanel = touchMenu.getMapPanels().get(iteratorKeys.next());
			listData.add(tmmPanel);
		}
	    Collections.sort(listData, new Comparator() {
	        public int compare(Object o1, Object o2) {
	        	TouchMenuMenuPanel tm1 = (TouchMenuMenuPanel)o1;
	        	TouchMenuMenuPanel tm2 = (TouchMenuMenuPanel)o2;
	        
	            // Descriptions are compared with String.compareTo, so the order is case-sensitive:
	            // "Zeta" sorts before "alfa" because uppercase letters come first.
	            return tm1.getDescription().compareTo(tm2.getDescription());
	        }
	    });	
		// aggiungo la lista dei pannelli all'interfaccia
		Iterator iteratorListData = listData.iterator();   
		while ( iteratorListData.hasNext() ) {
			panelListModel.addElement((TouchMenuMenuPanel)iteratorListData.next());
		}
		
		JScrollPane touchMenuPreviewScrollPanel = new JScrollPane(panelList);
		touchMenuPanelsPanel.removeAll();
		touchMenuPanelsPanel.add(touchMenuPreviewScrollPanel);
		touchMenuPanelsPanel.validate();
		// Hiding the tab panel and showing it again forces it to redraw with the new scroll pane.
		touchMenuPanelsPanel.setVisible(false);
		touchMenuPanelsPanel.setVisible(true);
	}

	/**
	 * Crea la lista dei pulsanti.
	 */
	private void createButtonList() {

		buttonListModel.removeAllElements();
		buttonList = new JList<TouchMenuMenuButton>(buttonListModel);
		TouchMenuListCellRenderer cellRenderer = new TouchMenuListCellRenderer();
		buttonList.setCellRenderer(cellRenderer);

		buttonList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Searches the panel map for the first panel whose button vector holds the
				// selected button. It selects that panel, which loads it through the panel list
				// listener, loads it again and marks the button as selected. A cleared selection
				// gives null here; no panel contains null, so nothing happens.
				TouchMenuMenuButton tmmButton = buttonList.getSelectedValue();
				Iterator iteratorKeys = touchMenu.getMapPanels().keySet().iterator();
				while ( iteratorKeys.hasNext() ) {
					TouchMenuMenuPanel tmmPanel = touchMenu.getMapPanels().get(iteratorKeys.next());
					if ( tmmPanel.getButtons().contains(tmmButton)) {
						panelList.setSelectedValue(tmmPanel, true);
						loadSelectedPanel();
						TouchMenuEditorSelectedObject.getInstance().changeSelected(tmmButton);
						break;
					}
				}
			}
		});			        
		
		LinkedList listData = new LinkedList();
		// carico la lista dei pulsanti
		Iterator iteratorKeys = touchMenu.getMapButtons().keySet().iterator();   
		while ( iteratorKeys.hasNext() ) {
			TouchMenuMenuButton tmmButton = (TouchMenuMenuButton)touchMenu.getMapButtons().get(iteratorKeys.next());
			listData.add(tmmButton);
		}
	    Collections.sort(listData, new Comparator() {
	        public int compare(Object o1, Object o2) {
	        	TouchMenuMenuButton tm1 = (TouchMenuMenuButton)o1;
	        	TouchMenuMenuButton tm2 = (TouchMenuMenuButton)o2;
	            String s1 = tm1.getDescription();
	            String s2 = tm2.getDescription();
	            // A null description sorts as "", so such buttons appear first in the list.
	            if ( s1 == null ) {
	            	s1 = "";
	            }
	            if ( s2 == null ) {
	            	s2 = "";
	            }
	            return s1.compareTo(s2);
	        }
	    });	
		// aggiungo la lista dei pulsanti all'interfaccia
		Iterator iteratorListData = listData.iterator();   
		while ( iteratorListData.hasNext() ) {
			buttonListModel.addElement((TouchMenuMenuButton)iteratorListData.next());
		}

		JScrollPane touchMenuButtonsScrollPanel = new JScrollPane(buttonList);
		touchMenuButtonsPanel.removeAll();
		touchMenuButtonsPanel.add(touchMenuButtonsScrollPanel);
		touchMenuButtonsPanel.validate();
		touchMenuButtonsPanel.setVisible(false);
		touchMenuButtonsPanel.setVisible(true);
	}

	/**
	 * Salva su file XML.
	 */
	private void saveXml() {

		// Writes only an empty line to the error stream.
		System.err.println();
		try {
			String xmlFile = TouchMenuManager.TM_XML_FILENAME;
			File fXmlFile = new File(xmlFile);
			File fXmlFileBackup = new File(xmlFile + "_" + System.currentTimeMillis());
			// The menu is written out first, so a failure there leaves the existing XML in place.
			// The existing XML is then renamed to a timestamped backup before being rewritten. Any
			// exception is shown to the user.
			String xml = touchMenu.toXml();
			fXmlFile.renameTo(fXmlFileBackup);
			// FileWriter uses the platform's default charset. TM_XML_FILENAME is a path relative
			// to the working directory.
			FileWriter fstream = new FileWriter(xmlFile);
			BufferedWriter out = new BufferedWriter(fstream);
			try {
				// Concatenating with "" writes the text "null" if toXml returned null.
				out.write("" + xml);
			} finally {
				out.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Salvataggio non riuscito:\n" + ex, "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Genera i properties del TouchMenu.
	 */
	private void export() {

		System.err.println();
		try {
			String propertiesFile = TouchMenuManager.TM_PROPERTIES_FILENAME;
			File fPropertiesFile = new File(propertiesFile);
			File fPropertiesFileBackup = new File(propertiesFile + "_" + System.currentTimeMillis());
			// Here the rename and the new file come before toProperties runs. If that call fails,
			// the error is shown below, and the backup keeps the previous properties.
			fPropertiesFile.renameTo(fPropertiesFileBackup);
			FileWriter fstream = new FileWriter(propertiesFile);
			BufferedWriter out = new BufferedWriter(fstream);
			// All three counters go back to 1 immediately before the properties text is generated.
			panelCounter = 1;
			buttonCounter = 1;
			actionCounter = 1;
			try {
				out.write("" + touchMenu.toProperties());
			} finally {
				out.close();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Esportazione non riuscita:\n" + ex, "", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Aggiunge un pannello al TouchMenu.
	 */
	private void addPanel() {

		// The id is "panel_" plus the current time in milliseconds. Two panels added within the
		// same millisecond would get the same id, and put would replace the first in the map.
		String panelId = "panel_" + System.currentTimeMillis();
		// A new panel has type panelMenu, no buttons, and the default image, background and
		// bounds.
		TouchMenuMenuPanel tmmPanel = new TouchMenuMenuPanel(panelId, "panelMenu", "Nuovo Pannello", new Vector<TouchMenuMenuButton>(), defaultPanelImageName, defaultPanelBackgroundColor, defaultPanelMenuBounds); 
		touchMenu.getMapPanels().put(panelId, tmmPanel);
		panelListModel.addElement(tmmPanel);
		// Selecting the new entry fires the panel list listener, which shows the new, empty panel
		// on the surface.
		panelList.setSelectedValue(panelListModel.lastElement(), true);
	}

	/**
	 * Aggiunge un bottone al pannello selezionato.
	 */
	private void addButton() {
		
		// A button can be added only while a panel is shown; otherwise only a message is printed.
		if ( tmMenuPanel != null ) {
			String buttonId = "button_" + System.currentTimeMillis();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("TOUCHMENU", TouchMenu.getInstance());
			map.put("ID", buttonId);
			map.put("DESCRIPTION", "Nuovo Bottone");
			map.put("IMAGE_NAME", defaultButtonImageName);
			map.put("BUTTON_COLOR", defaultButtonBackgroundColor);
			map.put("LABEL_TEXT", defaultButtonLabelText);
			map.put("LABEL_SHADOW", new Boolean(defaultButtonLabelShadow));
			map.put("LABEL_VISIBLE", new Boolean(defaultButtonLabelVisible));
			map.put("LABEL_COLOR", defaultButtonLabelColor);
			map.put("LABEL_MARGIN_TOP", new Integer(0));
			map.put("LABEL_MARGIN_LEFT", new Integer(0));
			map.put("LABEL_FONT", defaultButtonLabelFont);
			map.put("BORDER_SIZE", new Integer(defaultButtonBorderSize));
			map.put("BORDER_COLOR", defaultButtonBorderColor);
			map.put("BORDER_ANGLE", new Integer(defaultButtonBorderAngle));
			// The copy needs loadDefaults to have set defaultButtonBounds. It gives each button
			// its own rectangle, so moving one changes neither the default nor other buttons.
			map.put("BOUNDS", new Rectangle(defaultButtonBounds));	
			map.put("ACTIONS", new Vector<TouchMenuAction>());
			map.put("HORIZONTAL_ALIGNMENT", "CENTER");
			map.put("VERTICAL_ALIGNMENT", "CENTER");
			TouchMenuMenuButton tmButton = new TouchMenuMenuButton(map);
			touchMenu.getMapButtons().put(buttonId, tmButton);
			// The button goes to the front of the panel's button vector but is added last among
			// the panel's Swing children.
			tmMenuPanel.getButtons().insertElementAt(tmButton, 0);
			tmMenuPanel.add((Container)tmButton);
			// Removing each listener before adding it keeps exactly one registration of the shared
			// listeners.
			tmButton.removeMouseListener(this.objectMouseListener);
			tmButton.addMouseListener(this.objectMouseListener);
			tmButton.removeKeyListener(this.objectKeyListener);
			tmButton.addKeyListener(this.objectKeyListener);
			tmButton.setVisible(false);
			tmButton.setVisible(true);
			buttonListModel.addElement(tmButton);
			TouchMenuEditorSelectedObject.getInstance().changeSelected(tmButton);
			// Selecting the button in the list fires its listener, which selects the owning panel
			// and loads it again, so the new button is redrawn there.
			buttonList.setSelectedValue(tmButton, true);
			touchMenuTabbedSidePanel.setSelectedIndex(TAB_BUTTONS);
			this.validate();
		}
		else {
			System.err.println("creare un tmMenuPanel prima dei bottoni");
		}
	}

	/**
	 * Carica il pannello selezionato.
	 */
	private void loadSelectedPanel() {
		
		isLoading = true;
		// Only the first load after a file is opened, with no panel shown yet, sets up the
		// background, status bar, total, display and journal, and fills them with sample data.
		// Later loads only take the previous panel off the editor surface.
		if ( this.tmMenuPanel != null) {
			this.touchMenuEditorPanel.remove(this.tmMenuPanel);
		}
		else {
			// The background comes from the menu's image. The status bar and total are added only
			// when the menu has them; the display and journal are added only when enabled.
			this.touchMenuEditorPanel.setBackgroundImage(touchMenu.getTouchMenuImage());
			if ( touchMenu.getTouchMenuStatusBar() != null ) {
				this.touchMenuEditorPanel.add(touchMenu.getTouchMenuStatusBar());
				touchMenu.getTouchMenuStatusBar().setVisible(true);
			}
			if ( touchMenu.getTouchMenuTotal() != null ) {
				this.touchMenuEditorPanel.add(touchMenu.getTouchMenuTotal());
				touchMenu.getTouchMenuTotal().setVisible(true);
			}
			if (touchMenu.isTouchMenuDisplayEnabled()) {
				this.touchMenuEditorPanel.add(touchMenu.getTouchMenuDisplay());
			}
			if (touchMenu.isTouchMenuJournalEnabled()) {
				this.touchMenuEditorPanel.add(touchMenu.getTouchMenuJournal());
			}
			// ----------
			// Simulate
			// ----------
			touchMenu.getTouchMenuDisplay().setDisplayLine(1, "LINE DISPLAY 01");
			touchMenu.getTouchMenuDisplay().setDisplayLine(2, "LINE DISPLAY 02");
			if ( touchMenu.getTouchMenuTotal() != null ) {
				// The sample total 12120 matches the three sample lines below: 12000 + 60 + 60.
				touchMenu.getTouchMenuTotal().setTotal(12120L);
			}

			touchMenu.getTouchMenuJournal().createOperationId();
			// The discount line is attached to operation 1, the first article. The article's net
			// 12000 is its price 12345 minus the 345 discount.
			touchMenu.getTouchMenuJournal().addJournalDiscountLine(1L, new TouchMenuJournalDiscountLine("Sconto Articolo", new Long(345L)));			
			touchMenu.getTouchMenuJournal().addJournalLine(new TouchMenuJournalLine(true, 1L, "1", "ARTICOLO 1", new Long(12345L), new Long(345L), new Long(12000L), true, false));
			touchMenu.getTouchMenuJournal().createOperationId();
			touchMenu.getTouchMenuJournal().addJournalLine(new TouchMenuJournalLine(true, 2L, "2", "ARTICOLO 2", new Long(60L), new Long(0L), new Long(0L), true, false));
			touchMenu.getTouchMenuJournal().createOperationId();
			touchMenu.getTouchMenuJournal().addJournalLine(new TouchMenuJournalLine(true, 3L, "2", "ARTICOLO 3", new Long(60L), new Long(0L), new Long(0L), true, false));
		}
		// This local variable hides the field until the field is updated at the end of the method.
		TouchMenuMenuPanel tmMenuPanel = panelList.getSelectedValue();
		if (tmMenuPanel == null){
			System.err.println("tmMenuPanel is null. Stop loading Panel");
			// The panel shown so far stays on the editor surface.
			if (this.tmMenuPanel != null) {
				this.touchMenuEditorPanel.add(this.tmMenuPanel);
				this.touchMenuEditorPanel.repaint();
			}
			isLoading = false;
			return;
		}
//		----------
//		panel    
//		----------
		Iterator iterator = tmMenuPanel.getButtons().iterator();
		while ( iterator.hasNext() ) {
			TouchMenuButton tmButton = (TouchMenuButton)iterator.next();
			// Each button is added to the panel again and gets one registration of the shared
			// listeners. Hiding and showing it forces a redraw.
			tmMenuPanel.add(tmButton);
			tmButton.removeMouseListener(this.objectMouseListener);
			tmButton.addMouseListener(this.objectMouseListener);
			tmButton.removeKeyListener(this.objectKeyListener);
			tmButton.addKeyListener(this.objectKeyListener);
			tmButton.setVisible(false);
			tmButton.setVisible(true);
			tmButton.validate();
		}
		tmMenuPanel.removeMouseListener(this.objectMouseListener);
		tmMenuPanel.addMouseListener(this.objectMouseListener);
		tmMenuPanel.removeKeyListener(this.objectKeyListener);
		tmMenuPanel.addKeyListener(this.objectKeyListener);
		tmMenuPanel.validate();
		tmMenuPanel.setVisible(false);
		tmMenuPanel.setVisible(true);
		// The panel goes onto the surface before the field is updated. The next load uses the
		// field to take this panel off.
		this.touchMenuEditorPanel.add(tmMenuPanel);
		this.touchMenuEditorPanel.validate();
		this.touchMenuEditorPanel.setVisible(false);
		this.touchMenuEditorPanel.setVisible(true);
		this.tmMenuPanel = tmMenuPanel;
		// isLoading is still true here, so replacing the properties does not switch tabs.
		this.setTouchMenuEditorProperties(tmMenuPanel.getTouchMenuEditorProperties());
		TouchMenuEditorSelectedObject.getInstance().changeSelected(tmMenuPanel);
		isLoading = false;
	}
	
	/**
	 * Crea il menu dell'applicazione.
	 */
	private void createMenuBar() {
		
		MenuBar myMenuBar;

      	// The frame uses an AWT MenuBar, not a Swing JMenuBar. Each item reports to
      	// actionPerformed with its command constant as a decimal string, for example "12" for
      	// Salva XML.
      	myMenuBar = new MenuBar();
      	setMenuBar(myMenuBar);

      	// FILE
      	
      	Menu myFileMenu = new Menu("File");
      	myMenuBar.add(myFileMenu);
        MenuItem myFileNewMenuItem = new MenuItem("Nuovo XML");
        myFileMenu.add(myFileNewMenuItem);
        myFileNewMenuItem.addActionListener(this);
        myFileNewMenuItem.setActionCommand(""+ COMMAND_NEW);
        MenuItem myFileOpenMenuItem = new MenuItem("Apri XML");
        myFileMenu.add(myFileOpenMenuItem);
        myFileOpenMenuItem.addActionListener(this);
        myFileOpenMenuItem.setActionCommand(""+ COMMAND_OPEN);
        MenuItem myFileSaveXmlMenuItem = new MenuItem("Salva XML");
        myFileMenu.add(myFileSaveXmlMenuItem);
        myFileSaveXmlMenuItem.addActionListener(this);
        myFileSaveXmlMenuItem.setActionCommand(""+ COMMAND_SAVE);
        myFileMenu.addSeparator();
        MenuItem myFileExportPropertiesMenuItem = new MenuItem("Esporta Properties");
        myFileMenu.add(myFileExportPropertiesMenuItem);
        myFileExportPropertiesMenuItem.addActionListener(this);
        myFileExportPropertiesMenuItem.setActionCommand(""+ COMMAND_EXPORT);
        myFileMenu.addSeparator();
        // MenuShortcut combines the key with the platform's menu shortcut modifier, for example
        // Ctrl+X on Windows.
        MenuItem myFileExitMenuItem = new MenuItem("Esci", new MenuShortcut(KeyEvent.VK_X));
        myFileMenu.add(myFileExitMenuItem);
        myFileExitMenuItem.addActionListener(this);
        myFileExitMenuItem.setActionCommand(""+ COMMAND_EXIT);

        // EDIT

      	Menu myEditMenu = new Menu("Modifica");
      	myMenuBar.add(myEditMenu);
        // Elimina uses the C key with the shortcut modifier.
        MenuItem myEditRemoveMenuItem = new MenuItem("Elimina", new java.awt.MenuShortcut(KeyEvent.VK_C));
        myEditRemoveMenuItem.addActionListener(this);
        myEditRemoveMenuItem.setActionCommand(""+ COMMAND_DELETE);
        myEditMenu.add(myEditRemoveMenuItem);

        // ADD
        
      	Menu myAddMenu = new Menu("Aggiungi");
      	myMenuBar.add(myAddMenu);
        MenuItem myAddMenuMenuItem = new MenuItem("Pannello", new MenuShortcut(KeyEvent.VK_P));
        myAddMenuMenuItem.addActionListener(this);
        myAddMenuMenuItem.setActionCommand(""+ COMMAND_ADD_PANEL);
        myAddMenu.add(myAddMenuMenuItem);
        MenuItem myAddButtonMenuItem = new MenuItem("Bottone", new MenuShortcut(KeyEvent.VK_B));
        myAddButtonMenuItem.addActionListener(this);
        myAddButtonMenuItem.setActionCommand(""+ COMMAND_ADD_BUTTON);
        myAddMenu.add(myAddButtonMenuItem);

        // HELP
        
      	Menu myHelpMenu = new Menu("Aiuto");
      	myMenuBar.add(myHelpMenu);
        MenuItem myHelpAboutMenuItem = new MenuItem("Informazioni");
        myHelpAboutMenuItem.addActionListener(this);
        myHelpAboutMenuItem.setActionCommand(""+ COMMAND_ABOUT);
        myHelpMenu.add(myHelpAboutMenuItem);
	}
	
	/**
	 * Crea la barra degli strumenti dell'applicazione.
	 */
	private void createToolBar() {
	}
	
	public PosToTouchMenuInterface getTouchMenu() {
		// Returns null until a file has been opened.
		return (PosToTouchMenuInterface)this.touchMenu;
	}
	
	public static void main(String[] args) {
		// main builds the window directly, so defaults are loaded and the window is shown before
		// editor mode is turned on in TouchMenuManager.
		touchMenuEditor = new TouchMenuEditor();
        TouchMenuManager.getInstance().setEditorMode(true);
	}

	/**
	 * Mostra il pannello di destinazione della prima azione GOTO del bottone.
	 * @param tmmButton
	 */
	public void goTo(TouchMenuMenuButton tmmButton) {
		System.err.println("cliccato col destro " + tmmButton.getDescription());
		// Only the first action of type GOTO, in any letter case, is followed; other actions are
		// skipped. A button with no GOTO action changes nothing.
		Iterator iter = tmmButton.getActions().iterator();
		while ( iter.hasNext() ) {
			TouchMenuAction tmAction = (TouchMenuAction)iter.next();
			if ( tmAction.getType().equalsIgnoreCase("GOTO")) {
				// The action's parameter is used as a panel id in the panel map. Selecting that
				// panel already fires the panel list listener, and the explicit call below loads
				// it again.
				this.panelList.setSelectedValue(this.touchMenu.getMapPanels().get(tmAction.getParam()), true);
				this.touchMenuTabbedSidePanel.setSelectedIndex(TAB_PANELS);
				this.loadSelectedPanel();
				break;
			}
		}
	}
}
