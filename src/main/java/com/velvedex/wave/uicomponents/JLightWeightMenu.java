package com.velvedex.wave.uicomponents;

import javax.swing.JMenu;

/**
 * A menu whose popup is always lightweight, whatever the global default for popups
 * (JPopupMenu.setDefaultLightWeightPopupEnabled) is when it is built.
 */
public class JLightWeightMenu extends JMenu
{
    public JLightWeightMenu(String label)
    {
	super(label);
	getPopupMenu().setLightWeightPopupEnabled(true);
    }
}
