package com.velvedex.wave.uicomponents;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

/**
 * Builds menu items.
 */
public class SmartMenu
{
    /**
     * @param label the item text
     * @param mnemonic the mnemonic character
     * @param icon the icon, or null
     * @param actionCommand the command sent to the listener
     * @param listener receives the item's action events
     * @param type 0 a plain item, 1 a check item (its state is read with isSelected)
     * @param onKeyRelease true when the accelerator acts on the key's release
     * @param keyCode the accelerator key (KeyEvent.VK_*), -1 for none
     * @param modifiers the accelerator modifiers (KeyEvent masks)
     */
    public static JMenuItem createMenuItem(String label, char mnemonic, Icon icon,
					   String actionCommand, ActionListener listener, int type,
					   boolean onKeyRelease, int keyCode, int modifiers)
    {
	JMenuItem item = (type == 1) ? new JCheckBoxMenuItem(label) : new JMenuItem(label);
	item.setMnemonic(mnemonic);
	if (icon != null)
	    item.setIcon(icon);
	item.setActionCommand(actionCommand);
	if (listener != null)
	    item.addActionListener(listener);
	if (keyCode != -1)
	    item.setAccelerator(KeyStroke.getKeyStroke(keyCode, (modifiers == -1) ? 0 : modifiers, onKeyRelease));
	return item;
    }
}
