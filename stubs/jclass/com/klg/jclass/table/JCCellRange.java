/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

/**
 * A selected block of cells, bounds inclusive. The rows are view rows and may be given in either
 * order (start_row greater than end_row when a selection was made upwards).
 */
public class JCCellRange
{
    public int start_row;
    public int start_column;
    public int end_row;
    public int end_column;

    public JCCellRange()
    {
    }

    public JCCellRange(int startRow, int startColumn, int endRow, int endColumn)
    {
        start_row = startRow;
        start_column = startColumn;
        end_row = endRow;
        end_column = endColumn;
    }

    /**
     * @return whether the cell lies in this range
     */
    public boolean contains(int row, int column)
    {
        return row >= Math.min(start_row, end_row) && row <= Math.max(start_row, end_row)
            && column >= Math.min(start_column, end_column) && column <= Math.max(start_column, end_column);
    }
}
