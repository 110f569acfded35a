/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.cell;

import java.awt.Graphics;

/**
 * Draws one cell value. The table clips and translates the Graphics to the cell and fills the
 * cell's background before it calls draw.
 */
public interface JCCellRenderer
{
    void draw(Graphics g, JCCellInfo info, Object value, boolean selected);
}
