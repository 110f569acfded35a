/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.cell.renderers;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.JCCellRenderer;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.SwingConstants;

/**
 * Draws a value's text in the cell's drawing area with the info's font, colour and alignment. It
 * leaves the background alone and draws nothing for a null value.
 */
public class JCStringCellRenderer implements JCCellRenderer
{
    public JCStringCellRenderer()
    {
    }

    public void draw(Graphics g, JCCellInfo info, Object value, boolean selected)
    {
        if (value == null)
            return;
        String text = value.toString();
        Rectangle area = info.getDrawingArea();
        Insets margin = info.getMarginInsets();
        g.setFont(info.getFont());
        g.setColor(selected ? info.getSelectedForeground() : info.getForeground());
        FontMetrics fm = g.getFontMetrics();
        int width = fm.stringWidth(text);

        int x = area.x + margin.left;
        if (info.getHorizontalAlignment() == SwingConstants.CENTER)
            x = area.x + (area.width - width) / 2;
        else if (info.getHorizontalAlignment() == SwingConstants.RIGHT)
            x = area.x + area.width - margin.right - width;

        int y = area.y + (area.height - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent();
        if (info.getVerticalAlignment() == SwingConstants.TOP)
            y = area.y + margin.top + fm.getAscent();
        else if (info.getVerticalAlignment() == SwingConstants.BOTTOM)
            y = area.y + area.height - margin.bottom - fm.getDescent();

        g.drawString(text, x, y);
    }
}
