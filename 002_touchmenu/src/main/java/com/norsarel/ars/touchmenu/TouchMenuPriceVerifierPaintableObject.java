/*
 * Builds a transparent Swing label that a price-verifier panel fills from a format template.
 * setText splits the template into segments and reads a font name and a format from each segment.
 * It substitutes the data value and map parameters, then joins the segments into one HTML
 * paragraph that JLabel renders. Fonts come from TouchMenu's shared font map, and getNewInstance
 * builds an equal copy so a panel can show the same field in several rows.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.apache.commons.lang.StringUtils;

public class TouchMenuPriceVerifierPaintableObject extends JLabel
{
   private String             objectType; 
   private String             variable; 
   private String             format;
   private String             align;
   private Color              color;
   private boolean            shadow;
   /**
    * Position given at construction, kept apart from the live bounds so a panel can move the label
    * back to it after resizing, as the price-verifier panel does for the item image.
    */
   private Rectangle          originalBounds;

   TouchMenuPriceVerifierPaintableObject(String objectType, String variable, Rectangle originalBounds, String format, String align, Color color, boolean shadow)
   {
      super("");
      setName(variable);
      setOpaque(false);
      setBounds(originalBounds);
      setForeground(color);
      // A blank, null or "center" value centres the text, and any other unknown value keeps
      // JLabel's default leading alignment; setText also writes the raw align string into the HTML
      // paragraph.
      if (align == null || align.trim().length() == 0 || align.equals("center"))
      {
         setHorizontalAlignment(SwingConstants.CENTER);
      }
      else if (align.equals("left"))
      {
         setHorizontalAlignment(SwingConstants.LEFT);
      }
      else if (align.equals("right"))
      {
         setHorizontalAlignment(SwingConstants.RIGHT);
      }
      
      this.objectType      = objectType;
      this.variable        = variable;
      this.format          = format; 
      this.align           = align; 
      this.color           = color; 
      this.shadow          = shadow;
      this.originalBounds  = originalBounds;
}

   public Rectangle getOriginalBounds()
   {
      return originalBounds;
   }

   public void setOriginalBounds(Rectangle originalBounds)
   {
      this.originalBounds = originalBounds;
   }
   
   /**
    * Gives a one-line "key=value; " description for console logging; it shows the current bounds,
    * not originalBounds.
    */
   public String dumpToString()
   {
      StringBuilder s = new StringBuilder();
      
      s.append("objectType="); 
      s.append(objectType); 
      s.append("; "); 
      s.append("variable="); 
      s.append(variable); 
      s.append("; "); 
      s.append("bounds="); 
      s.append(getBounds()); 
      s.append("; "); 
      s.append("format="); 
      s.append(format); 
      s.append("; "); 
      s.append("align="); 
      s.append(align); 
      s.append("; "); 
      s.append("color="); 
      s.append(color); 
      s.append("; "); 
      s.append("shadow="); 
      s.append(shadow); 
      
      return s.toString();
   }
   /**
    * With no template or no value nothing changes and the label keeps its previous text. Only
    * String and Long values are shown; any other type is substituted as an empty string.
    */
   public void setText(Object objectValue, HashMap param)
   {
      if (format == null || objectValue == null) return;
      

      String value = ""; 
      
      if (objectValue != null)
      {
         if (objectValue instanceof String)
         {
            value = (String)objectValue;
         }
         else if (objectValue instanceof Long)
         {
            value = ((Long)objectValue).toString();
         }
      }

      Vector tokenizedFormatString = new Vector();
      
      // StringTokenizer treats each '|' as a delimiter, so "||" and a single "|" both split
      // segments, and empty segments are dropped.
      StringTokenizer stFormat = new StringTokenizer(format, "||");
      
      while (stFormat.hasMoreTokens())
      {
         String sFormat = stFormat.nextToken();
         tokenizedFormatString.add(sFormat);
      }
      
      String htmlText =  "<html><p align='" + align + "'>"; 
      
      int x = this.getBounds().x;
      
      for (int i = 0; i < tokenizedFormatString.size(); i++)
      {
         // Example: the segment "{big}Price: %d[fmt]" yields font "big", format "fmt" and text
         // "Price: %d"; each placeholder below is replaced only at its first occurrence.
         StringBuffer sb = new StringBuffer((String)tokenizedFormatString.elementAt(i));
         
         String font   = extractFont(sb);
         String format = extractFormat(sb);
         
         String s = sb.toString();
         
         if (s.indexOf("%$") >= 0)
         {
            // The segment must contain "$%" after "%$", or substring throws.
            String p = s.substring(s.indexOf("%$")+2, s.indexOf("$%"));
            
            s = s.substring(0 , s.indexOf("%$")) + param.get(p) + s.substring(s.indexOf("$%")+2);
         }
         
         if (s.indexOf("%s") >= 0)
         {
            s = s.substring(0 , s.indexOf("%s")) + value + s.substring(s.indexOf("%s")+2);
         }

         if (s.indexOf("%d") >= 0)
         {
            // The value itself stays raw for the next segment; a value that is not a whole number
            // is shown as it is.
            String formattedValue = value;
            try
            {
               formattedValue = TouchMenuUtilities.getFormattedValue(new Long(value), format);
            }
            catch (NumberFormatException e)
            {
            }
           
            s = s.substring(0 , s.indexOf("%d")) + formattedValue + s.substring(s.indexOf("%d")+2);
         }
         
         Integer offsetY = (Integer)param.get("OFFSET");
         
         if (offsetY == null)
         {
            offsetY = 0;
         }
         
         // Escaping runs after substitution, so an angle bracket from the template or the data
         // shows as text rather than as markup.
         s = StringUtils.replace(s, "<", "&lt;");
         s = StringUtils.replace(s, ">", "&gt;");
         
         Font f = TouchMenu.getInstance().getMapFonts().get(font);
         // A segment without a known {font} uses the label's own font.
         if (f == null)
         {
            f = getFont();
         }
         
         // The font size is scaled by 0.75, so a 24-point font gives "18.0px". Bold goes to the
         // weight and italic to the style.
         htmlText += "<a style='font-family:" + f.getName() + ";font-size:" + f.getSize() * .75 + "px;font-weight:" + (f.isBold() ? "bold" : "normal") + ";font-style:" + (f.isItalic() ? "italic" : "normal")  + ";text-shadow: 2px 2px #333333;'>"; 
         
         htmlText += s;
         
         htmlText += "</a>"; 
      }
      
      htmlText += "</p></html>"; 
      
      System.out.println("htmlText=" + htmlText);
      // This is JLabel's single-argument setText(String), not this method.
      setText(htmlText);
   }

   /**
    * Returns the text between the first '{' and the first '}' and keeps only what follows the '}',
    * so text before the '{' is dropped. Without both braces, substring throws, sb stays unchanged
    * and an empty name is returned.
    */
   private String extractFont(StringBuffer sb)
   {
      try
      {
         String s = sb.toString();
         String font = s.substring(s.indexOf("{") + 1, s.indexOf("}"));
         s = s.substring(s.indexOf("}")+1);
         sb.replace(0, sb.length(), s);
         return font;
      }
      catch(Exception e)
      {
         return "";
      }
   }
   
   /**
    * Cuts the first [...] out of sb wherever it stands, keeps the text on both sides and returns
    * what was inside; without both brackets it returns an empty string and leaves sb as it was.
    */
   private String extractFormat(StringBuffer sb)
   {
      try
      {
         String s = sb.toString();
         String format = s.substring(s.indexOf("[") + 1, s.indexOf("]"));
         s = s.substring(0, s.indexOf("[")) + s.substring(s.indexOf("]")+1);
         sb.replace(0, sb.length(), s);
         return format;
      }
      catch(Exception e)
      {
         return "";
      }
   }
   
   /**
    * Draws each '|'-separated line through TouchMenuUtilities.paintText, stepping down by ascent
    * plus descent. When right is set, x becomes the right edge and the returned width is negative,
    * so the caller can advance x in the drawing direction.
    */
   private int paintString(Graphics g, int x, int y, String s, String font, boolean right)
   {
      Font f = TouchMenu.getInstance().getMapFonts().get(font);
      g.setFont(f);
      FontMetrics fm = g.getFontMetrics(f);
      
      int fh = fm.getAscent() + fm.getDescent();
      int fw = fm.stringWidth(s);
      
      int aligned_y = getBounds().y + y;
      int aligned_x;
      
      aligned_x = x;
      
      if (right)
      {
         aligned_x -= fw;
      }
      
      StringTokenizer stLines = new StringTokenizer(s, "||");
      
      while (stLines.hasMoreElements())
      {
         String sLine = stLines.nextToken();
         
         TouchMenuUtilities.paintText(g, sLine, color, aligned_x, aligned_y, shadow);
         aligned_y += fh;
      }
      
      return fw * (right ? -1 : 1);
   }
   
   public boolean isLabel()
   {
      return objectType.equalsIgnoreCase("label");
   }
   
   public boolean isPicture() 
   {
      return objectType.equalsIgnoreCase("picture");
   }

   /**
    * The copy shares this object's originalBounds Rectangle and starts with empty text; grid mode
    * uses it so that one configured field can fill many rows.
    */
   protected TouchMenuPriceVerifierPaintableObject getNewInstance()
   {
      TouchMenuPriceVerifierPaintableObject rv = new TouchMenuPriceVerifierPaintableObject(objectType, variable, originalBounds, format, align, color, shadow);
      
      return rv;
   }
}
