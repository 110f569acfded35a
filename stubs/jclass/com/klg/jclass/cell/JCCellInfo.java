/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.cell;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * How a cell is to be drawn: its area in the Graphics' coordinates, colours, font and alignment
 * (SwingConstants values: 0 centre, 2 left, 4 right; 1 top, 3 bottom).
 */
public interface JCCellInfo
{
    Color getBackground();

    Insets getBorderInsets();

    int getBorderStyle();

    Class getDataType();

    Rectangle getDrawingArea();

    Font getFont();

    Color getForeground();

    int getHorizontalAlignment();

    Insets getMarginInsets();

    boolean getSelectAll();

    Color getSelectedBackground();

    Color getSelectedForeground();

    int getVerticalAlignment();

    boolean isEditable();

    boolean isEnabled();
}
