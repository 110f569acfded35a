package com.velvedex.wave.uicomponents;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu where the mouse is, on the platform's popup trigger (press or release).
 */
public class PopupListener extends MouseAdapter
{
    protected JPopupMenu _popup;

    public PopupListener(JPopupMenu popup)
    {
	_popup = popup;
    }

    public void mousePressed(MouseEvent e)
    {
	maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e)
    {
	maybeShowPopup(e);
    }

    protected void maybeShowPopup(MouseEvent e)
    {
	if (e.isPopupTrigger() && _popup != null)
	    _popup.show(e.getComponent(), e.getX(), e.getY());
    }
}
