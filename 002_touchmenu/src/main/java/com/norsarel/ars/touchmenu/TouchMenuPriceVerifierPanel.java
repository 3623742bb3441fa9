/*
 * Shows one price-verifier panel of the touch menu. The constructor takes its layout from a
 * configuration row and either adopts the shared label objects registered for its ID or prepares a
 * two-column grid, then places a scaled background image underneath. setData stores each item's
 * data map and rebuilds the text from every map received since the last reset. showOrHide decides
 * visibility from the current map, and reset clears the data and hides everything.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class TouchMenuPriceVerifierPanel extends JPanel
{
   private static final long     serialVersionUID = -6476766061553114244L;
   private HashMap<String, Object>      fieldMap = new HashMap<String, Object>();
   private HashMap<String, Object>      dataMap  = new HashMap<String, Object>(); 
   private LinkedList<HashMap<String, Object>> dataMaps = new LinkedList<HashMap<String, Object>>();
   private JPanel                listPanel = new JPanel();
   private JLabel jLabelBackground = new JLabel();
   private String                panelId   = "";
   private Rectangle gridBounds = new Rectangle();
   
   public String getPanelId()
   {
      return panelId;
   }

   @SuppressWarnings("unchecked")
   public TouchMenuPriceVerifierPanel(HashMap<String, Object> hmRow)
   {
      UtilLog4j.logInformation(this.getClass(), "");
      
      // The row must hold ID, GRID_BOUNDS as a non-null Rectangle, BOUNDS, BACKGROUND_COLOR and
      // IMAGE; the casts below throw on other types.
      fieldMap.putAll(hmRow);
      
      panelId = (String)fieldMap.get("ID");
      gridBounds = (Rectangle)fieldMap.get("GRID_BOUNDS");
      
      setLayout(null);
      setBounds((Rectangle)fieldMap.get("BOUNDS"));
      setBackground((Color)fieldMap.get("BACKGROUND_COLOR"));
      
      if (gridBounds.isEmpty())
      {
         // Panel has no gridBounds --> Original Panel Management
         System.out.println("----------------------------------------------------------------");
         System.out.println("paintableObjects for " + panelId + " (" + getBounds() + ")");
         Vector<TouchMenuPriceVerifierPaintableObject> paintableObjects = (Vector)TouchMenu.getInstance().getMapFormats().get(panelId);
      
         for (TouchMenuPriceVerifierPaintableObject paintableObject : paintableObjects)
         {
            System.out.println("   " + paintableObject.getBounds() + " --> " + paintableObject.dumpToString());
            // A Swing component has only one parent, so adding the shared objects here moves them
            // into this panel.
            add(paintableObject);
         }
         System.out.println("----------------------------------------------------------------\n");
      }
      else
      {
         listPanel.setLayout(new GridBagLayout());
         System.out.println("----------------------------------------------------------------");
         System.out.println("Added listPanel for " + panelId + " (" + getBounds() + ")");
         listPanel.setOpaque(false);
         listPanel.setBounds(gridBounds);
         listPanel.setPreferredSize(this.getSize());
         add(listPanel);
         System.out.println("----------------------------------------------------------------");
      }
      
      jLabelBackground.setLocation(0,0);
      jLabelBackground.setSize(getSize());
      jLabelBackground.setPreferredSize(getSize());
      
      String imageName = (String)fieldMap.get("IMAGE");
      
      Image scaledImage = new ImageIcon(imageName).getImage().getScaledInstance(jLabelBackground.getWidth(), jLabelBackground.getHeight(), Image.SCALE_DEFAULT);
      
      jLabelBackground.setIcon(new ImageIcon(scaledImage));
      // It is added last so it is painted beneath the labels and the grid, because Swing paints
      // the first-added child on top.
      add(jLabelBackground);
   }
   
   
   /**
    * The map is kept by reference, so reset later clears the caller's own object; the order of
    * dataSortedList sets the order in which fields are placed.
    */
   public void setData(HashMap<String, Object> dataMap, LinkedList<String> dataSortedList)
   {
      this.dataMap = dataMap;
      
      String imageName = (String)dataMap.get("EAN_IMAGE");
      
      // The image falls back from the item's EAN_IMAGE file to a department image named from
      // DEPARTMENT, then to the logo; a missing EAN_IMAGE entry goes straight to the logo.
      if (imageName == null)
      {
         imageName = "touchmenu/priceverifier/images/logo.png";
      }
      else
      {
         File f = new File(imageName);
         
         if (!f.exists())
         {
            imageName = "touchmenu/priceverifier/images/departments/" + (String)dataMap.get("DEPARTMENT") + ".png";
            f = new File(imageName);
            
            if (!f.exists())
            {
               imageName = "touchmenu/priceverifier/images/logo.png";
            }
         }
      }
      Vector<TouchMenuPriceVerifierPaintableObject> paintableObjects = (Vector)TouchMenu.getInstance().getMapFormats().get(panelId);

      for (TouchMenuPriceVerifierPaintableObject paintableObject : paintableObjects)
      {
         if (paintableObject.getName().equals("EAN_IMAGE"))
         {
            ImageIcon image = new ImageIcon(imageName);
            // The image label returns to its configured position and takes the icon's natural
            // size, so the image is not scaled.
            paintableObject.setLocation(paintableObject.getOriginalBounds().x, paintableObject.getOriginalBounds().y);
            paintableObject.setSize(image.getIconWidth(), image.getIconHeight());
            paintableObject.setIcon(image);
            paintableObject.setIconTextGap(0);
            
            paintableObject.setVisible(true);
            break;
         }
      }
      
      dataMaps.add(dataMap);
      // The list is emptied and rebuilt from all accumulated maps, so the rows keep the order of
      // the setData calls.
      listPanel.removeAll();
      int counter = 0;
      
      for (HashMap<String, Object> localDataMap : dataMaps)
      {
         for (String dataMapKey : dataSortedList)
         {
            // only the first object with a matching name is used for each key
            for (TouchMenuPriceVerifierPaintableObject paintableObject : paintableObjects)
            {
               if (paintableObject.getName().equals(dataMapKey))
               {
               
                  if (!gridBounds.isEmpty())
                  {
                     // Grid mode places a fresh copy for each map and key, two fields per row:
                     // counter 0 goes to column 0 row 0, 1 to column 1 row 0, and 2 to column 0
                     // row 1.
                     paintableObject = paintableObject.getNewInstance();
                     paintableObject.setText(localDataMap.get(dataMapKey), localDataMap);
                     GridBagConstraints gbc = new GridBagConstraints();
                     gbc.fill = GridBagConstraints.HORIZONTAL;
                     gbc.gridx = counter%2;
                     gbc.gridy = counter/2;
                     
                     if (paintableObject.getName().equals("DESCRIPTION"))
                     {
                        // DESCRIPTION takes three quarters of the spare width and each other field
                        // one quarter.
                        gbc.weightx = 0.75;
                     }
                     else
                     {
                        gbc.weightx = 0.25;
                     }
                  
                     gbc.weighty = 1;
                     
                     listPanel.add(paintableObject, gbc);
                     counter++;
                  }
                  else
                  {
                     // Direct mode writes to the shared object for each map in turn, so the last
                     // map with a non-null value for the key stays shown.
                     paintableObject.setText(localDataMap.get(dataMapKey), localDataMap);
                  }
                  
                  paintableObject.setVisible(true);
                  break;
               }
            }
         }
      }
   }
   
   /**
    * The panel is shown while the map holds any of EAN, AMOUNT, POINTS, WALLET or
    * MXN_QUANTITY_TO_TRIGGER, or has IS_SET or IS_COUPON true. EAN must be a String, the amounts
    * Long and the flags Boolean, or the casts throw.
    */
   public void showOrHide()
   {
      UtilLog4j.logInformation(this.getClass(), "showOrHide on " + panelId);
      
      if (panelId == null)
      {
         setVisible(false);
      }
      
      String ean = (String)dataMap.get("EAN");
      Long amount = (Long)dataMap.get("AMOUNT");
      Long points = (Long)dataMap.get("POINTS");
      Long wallet = (Long)dataMap.get("WALLET");
      Long mxnQty = (Long)dataMap.get("MXN_QUANTITY_TO_TRIGGER");
      Boolean isSet = (Boolean)dataMap.get("IS_SET");
      
      if (isSet == null)
      {
         isSet = new Boolean(false);
      }
           
      Boolean isCoupon = (Boolean)dataMap.get("IS_COUPON");
      
      if (isCoupon == null)
      {
         isCoupon = new Boolean(false);
      }
      
      if (ean == null && amount == null && points == null && wallet == null && mxnQty == null && !isSet && !isCoupon)
      {
         setVisible(false);
      }
      else
      {
         System.out.println("panel " + panelId + " is Now VISIBILE!");
         setVisible(true);
      }
   }
   
   public void reset()
   {
      listPanel.removeAll();
      dataMap.clear();
      dataMaps.clear();
      Vector<TouchMenuPriceVerifierPaintableObject> paintableObjects = (Vector)TouchMenu.getInstance().getMapFormats().get(panelId);
      
      // Hides every shared object for this panel ID, including those placed directly in direct
      // mode.
      for (TouchMenuPriceVerifierPaintableObject paintableObject : paintableObjects)
      {
         paintableObject.setVisible(false);
      }
      
      setVisible(false);
   }
}
