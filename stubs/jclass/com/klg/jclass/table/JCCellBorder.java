/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * The frame a table draws around itself (its frame_border, frame_border_width pixels wide). Type 0
 * draws nothing; every other type draws a plain line in the shadow colour.
 */
public class JCCellBorder implements Border
{
    protected int _borderType = 0;

    public JCCellBorder()
    {
    }

    public void setBorderType(int type)
    {
        _borderType = type;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        if (_borderType == 0)
            return;
        g.setColor(UIManager.getColor("controlShadow"));
        g.drawRect(x, y, width - 1, height - 1);
    }

    public Insets getBorderInsets(Component c)
    {
        return new Insets(1, 1, 1, 1);
    }

    public boolean isBorderOpaque()
    {
        return false;
    }
}
