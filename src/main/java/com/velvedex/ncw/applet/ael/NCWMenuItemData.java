package com.velvedex.ncw.applet.ael;

/**
 * The data a menu item built by the menu manager carries to the listener that handles it.
 */
public interface NCWMenuItemData {
}
