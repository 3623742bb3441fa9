/*
 * Shows the running total in a menu panel. The constructor finds the button with ID buttonTotal
 * and keeps its label text as a template, and setTotal puts a formatted amount in place of the
 * $TOTALE$ marker.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Vector;

public class TouchMenuTotal extends TouchMenuMenuPanel
{
   private static final long      serialVersionUID = -6735805860188329463L;
   /**
    * This panel's own buttonTotal button, the label setTotal updates.
    */
   private TouchMenuMenuButton lTotal = null;
   private String                 totalLine = "";

   @SuppressWarnings("unchecked")
   public TouchMenuTotal(String id, String menuId, String description, Vector<TouchMenuMenuButton> buttons, String imageName, Color color, Rectangle bounds)
   {
      super(id, menuId, description, buttons, imageName, color, bounds);
      
      setOpaque(true);
      setBackground(color);
      
      for (TouchMenuMenuButton button : buttons)
      {
         if (button.getId().equals("buttonTotal"))
         {
            lTotal = button;
            totalLine = lTotal.getLabelText();
            break;
         }
      }
   }

   /**
    * The total is in hundredths, so 12345 appears as "123.45". Only the first $TOTALE$ is
    * replaced, and the template must contain it or substring throws. A panel without buttonTotal
    * leaves lTotal null.
    */
   public void setTotal(long total)
   {
      UtilLog4j.logDebug(this.getClass(), "Set Total <<<" + total + ">>>");
      String sTotal = totalLine.substring(0, totalLine.indexOf("$TOTALE$")) + getDecimalFormattedValue(total) + totalLine.substring(totalLine.indexOf("$TOTALE$") + "$TOTALE$".length());
      
      lTotal.setLabelText(sTotal);
      // the label shows the total; the button keeps the template, which toXml writes
      lTotal.labelText = totalLine;
   }
   
   private String getDecimalFormattedValue(long value)
   {

      // DecimalFormat built from a pattern uses the default locale's decimal separator.
      NumberFormat df = new DecimalFormat("0.00");
      
      return df.format(value / 100.0);
   }  
}
