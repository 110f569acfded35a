/*
 * Passes each resize event to the FlexiTable given at construction, whose componentResized widens
 * its second column.
 */
package com.velvedex.wave.applets.ael.detail;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class FlexiTableHandler extends ComponentAdapter {

   FlexiTable adaptee;

   FlexiTableHandler(FlexiTable adaptee) {
     this.adaptee = adaptee;
   }

   public void componentResized(ComponentEvent e) {
     adaptee.componentResized(e);
   }

 }
