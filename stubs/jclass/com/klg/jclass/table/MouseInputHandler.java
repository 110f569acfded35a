/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A table's handling of mouse presses. The table passes each press to the handler in its
 * mouseHandler field at the time of the press, so a subclass put there replaces this behaviour.
 */
public class MouseInputHandler
{
    protected JCTable table;

    public MouseInputHandler(JCTable table)
    {
        this.table = table;
    }

    /**
     * A left click on a column label sorts by that column: ascending first, and descending when
     * that column is already sorted ascending. A press on a cell makes it current and selects its
     * row alone. Modifier keys make no difference here.
     */
    public void mousePressed(MouseEvent e)
    {
        JCCellPosition cell = table.XYToCell(e.getX(), e.getY());
        if (cell.row == -1 && cell.column >= 0)
        {
            if (SwingUtilities.isLeftMouseButton(e))
            {
                boolean sortedUp = (cell.column == table.sort_column && table.sort_direction == 0);
                table.sortByColumn(cell.column, sortedUp ? 1 : 0);
            }
        }
        else if (cell.row >= 0)
        {
            table.selectRow(cell.row, Math.max(cell.column, 0));
        }
    }

    protected boolean isControl(int modifiers)
    {
        return (modifiers & InputEvent.CTRL_MASK) != 0;
    }

    protected boolean isAlt(int modifiers)
    {
        return (modifiers & InputEvent.ALT_MASK) != 0;
    }
}
