package com.velvedex.wave.uicomponents;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Places windows in the middle of the screen.
 */
public class CenterParc
{
    /**
     * Centres the component on the screen, using its current size. A component larger than the
     * screen is placed at the top left corner.
     */
    public static void centerOnScreen(Component c)
    {
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension size = c.getSize();
	int x = Math.max(0, (screen.width - size.width) / 2);
	int y = Math.max(0, (screen.height - size.height) / 2);
	c.setLocation(x, y);
    }
}
