/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.util.EventObject;

/**
 * The user selected a row of a table. Action 0 is a new selection made by a click or a
 * navigation key.
 */
public class JCSelectEvent extends EventObject
{
    protected int _action;
    protected int _startRow;

    /**
     * @param startRow
     *            the data row of the selected cell (the row of the table's data source)
     */
    public JCSelectEvent(JCTable table, int action, int startRow)
    {
        super(table);
        _action = action;
        _startRow = startRow;
    }

    public int getAction()
    {
        return _action;
    }

    public int getStartRow()
    {
        return _startRow;
    }
}
