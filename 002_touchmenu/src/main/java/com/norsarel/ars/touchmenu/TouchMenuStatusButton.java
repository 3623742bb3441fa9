/*
 * Creates a status-bar button that reports presses to TouchMenu's shared button mouse listener and
 * registers a fresh copy of each of its actions, keyed by action ID, in TouchMenu's global action
 * map.
 */
package com.norsarel.ars.touchmenu;

import java.util.HashMap;
import java.util.Vector;

public class TouchMenuStatusButton extends TouchMenuButton
{
   private static final long serialVersionUID = 6868599691022840741L;

   @SuppressWarnings("unchecked")
   public TouchMenuStatusButton(HashMap<String, Object> hmRow)
   {
      super(hmRow);

      Vector<TouchMenuAction> actions = getActions();
      
      addMouseListener(TouchMenu.getInstance().getButtonMouseListener());
      
      for (int i = 0; i < actions.size(); i++)
      {
         TouchMenuAction action = actions.elementAt(i);
         
         TouchMenu.getInstance().getMapActions().put(action.getId(), new TouchMenuAction(action.getId(), action.getType(), action.getParam()));
      }
   }
}
