/*
 * Keeps the status bar's buttons as a stack in which only the most recently added component is
 * visible and enabled. Removals pop from the top and show and enable the new top again.
 * removeButtonFromButton also takes the removed buttons' actions out of TouchMenu's buffered
 * actions. The bar hides itself whenever it is empty.
 */
package com.norsarel.ars.touchmenu;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

public class TouchMenuStatusBar extends TouchMenuMenuPanel
{
   private static final long serialVersionUID = 742523414198369994L;

   @SuppressWarnings("unchecked")
   public TouchMenuStatusBar(String id, String menuId, String description, Vector<TouchMenuMenuButton> buttons, String imageName, Color color, Rectangle bounds)
   {
      super(id, menuId, description, buttons, imageName, color, bounds);
   }

   public void addButton(TouchMenuStatusButton b)
   {
      // Hides and disables every existing component so that the new button is the only active one.
      for (Component component : this.getComponents())
      {
         component.setEnabled(false);
         component.setVisible(false);
      }
      
      this.add(b);
      
      this.setVisible(this.getComponentCount()>0);
   }
   
   public void removeButtonFromPosition(int position)
   {
      int max = this.getComponentCount()-1;
      
      // Removes from the top down to position inclusive; with four components and position 2,
      // indices 3 and 2 go and index 1 becomes the visible top.
      for (int i = max; i  >= position; i--)
      {
         this.remove(i);
      }
      
      this.setVisible(this.getComponentCount()>0);
      if (this.getComponentCount()>0)
      {
         this.getComponents()[this.getComponentCount()-1].setVisible(true);
         this.getComponents()[this.getComponentCount()-1].setEnabled(true);
      }
   }
   
   public void removeButtonFromButton(TouchMenuStatusButton b)
   {
      int max = this.getComponentCount()-1;
      
      // Walks down from the top, removing each component above b and dropping the actions of those
      // that are status buttons, until b is removed with its actions. If b is not in the bar,
      // every component is removed. Exceptions during action removal are swallowed, so the
      // component is still removed.
      for(int i = max; i >= 0; i--)
      {
         if (this.getComponent(i).equals(b))
         {
            UtilLog4j.logDebug(this.getClass(), "Remove all Button Actions from Buffered Actions");
            // Remove all Actions of this button
            try {
               for (int x = 0; x < b.getActions().size(); x++)
               {
                  UtilLog4j.logDebug(this.getClass(), "Remove Action <<<" + b.getActions().elementAt(x).getId() + ">>>");
                  TouchMenu.getInstance().getBufferedActions().remove(b.getActions().elementAt(x));
               }
            } catch(Exception e)
            {
               
            }
            
            this.remove(i);
            break;
         } else {
            if (this.getComponent(i) instanceof TouchMenuStatusButton)
            {
               try {
               TouchMenuStatusButton sb = (TouchMenuStatusButton)this.getComponent(i);
               UtilLog4j.logDebug(this.getClass(), "Remove all TouchMenuStatusButton Actions from Buffered Actions");
               // Remove all Actions of this button
               for (int x = 0; x < sb.getActions().size(); x++)
               {
                  UtilLog4j.logDebug(this.getClass(), "Remove Action <<<" + sb.getActions().elementAt(x).getId() + ">>>");
                  TouchMenu.getInstance().getBufferedActions().remove(sb.getActions().elementAt(x));
               }
               
               } catch (Exception e)
               {
                  
               }
            }
            
            this.remove(i);
         }
      }
      
      this.setVisible(this.getComponentCount()>0);
      if (this.getComponentCount()>0)
      {
         this.getComponents()[this.getComponentCount()-1].setVisible(true);
         this.getComponents()[this.getComponentCount()-1].setEnabled(true);
      }
   }
}
