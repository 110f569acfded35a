package com.velvedex.ncw.applet.ael;

import javax.swing.JMenuItem;

/**
 * A menu item carrying the data its listener needs (for a tool item, the tool's run context).
 */
public class NCWMenuItem extends JMenuItem {

  public NCWMenuItem(String label, NCWMenuItemData menuItemData) {
    super(label);
    _menuItemData = menuItemData;
  }

  public NCWMenuItemData getMenuItemData() {
    return _menuItemData;
  }

  protected NCWMenuItemData _menuItemData;
}
