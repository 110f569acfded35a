/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import com.klg.jclass.cell.JCCellRenderer;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;

import javax.swing.SwingConstants;

/**
 * A cell style: the renderer used for cells without a renderer for their value's class, and the
 * vertical alignment of their text.
 */
public class JCCellStyle implements CellStyleModel
{
    protected JCCellRenderer _renderer = new JCStringCellRenderer();
    protected int _verticalAlignment = SwingConstants.CENTER;

    public JCCellStyle()
    {
    }

    public void setCellRenderer(JCCellRenderer renderer)
    {
        _renderer = renderer;
    }

    public JCCellRenderer getCellRenderer()
    {
        return _renderer;
    }

    public void setVerticalAlignment(int alignment)
    {
        _verticalAlignment = alignment;
    }

    public int getVerticalAlignment()
    {
        return _verticalAlignment;
    }

    /**
     * Kept for the callers: the grid between cells is set by the table's cell_border_width alone.
     */
    public void setCellBorderSides(int sides)
    {
    }

    /**
     * Kept for the callers: the grid has one colour.
     */
    public void setCellBorderColorMode(int mode)
    {
    }
}
