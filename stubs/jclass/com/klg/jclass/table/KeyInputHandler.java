/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.awt.event.KeyEvent;

/**
 * A table's handling of key presses: the arrow keys and Page Up/Down move the current cell, select
 * its row and scroll it into view. The table passes each press to the handler in its keyHandler
 * field at the time of the press, so a subclass put there replaces this behaviour.
 */
public class KeyInputHandler
{
    protected JCTable table;

    public KeyInputHandler(JCTable table)
    {
        this.table = table;
    }

    public void keyPressed(KeyEvent e)
    {
        int numRows = table.getNumRows();
        int numColumns = table.getNumColumns();
        if (numRows == 0 || numColumns == 0)
            return;
        JCCellPosition current = table.getCurrentCell();
        int row = (current == null) ? -1 : current.row;
        int column = (current == null) ? 0 : current.column;
        switch (e.getKeyCode())
        {
        case KeyEvent.VK_UP: case KeyEvent.VK_KP_UP: row--; break;
        case KeyEvent.VK_DOWN: case KeyEvent.VK_KP_DOWN: row++; break;
        case KeyEvent.VK_PAGE_UP: row -= table.getRowsPerPage(); break;
        case KeyEvent.VK_PAGE_DOWN: row += table.getRowsPerPage(); break;
        case KeyEvent.VK_LEFT: case KeyEvent.VK_KP_LEFT: column--; break;
        case KeyEvent.VK_RIGHT: case KeyEvent.VK_KP_RIGHT: column++; break;
        default: return;
        }
        e.consume();
        table.selectRow(Math.max(0, Math.min(row, numRows - 1)), Math.max(0, Math.min(column, numColumns - 1)));
    }
}
