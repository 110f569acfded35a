/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

/**
 * A cell of a table: a view row (-1 is the column-label row) and a column.
 */
public class JCCellPosition
{
    public int row;
    public int column;

    public JCCellPosition(int row, int column)
    {
        this.row = row;
        this.column = column;
    }
}
