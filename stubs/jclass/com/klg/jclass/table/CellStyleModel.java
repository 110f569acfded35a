/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellRenderer;

/**
 * How the cells of a style are drawn.
 */
public interface CellStyleModel
{
    void setCellRenderer(JCCellRenderer renderer);

    JCCellRenderer getCellRenderer();

    /**
     * @return SwingConstants.TOP (1), BOTTOM (3), or anything else for centred text
     */
    int getVerticalAlignment();
}
