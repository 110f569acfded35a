/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import javax.swing.event.ChangeListener;

/**
 * The data a table shows: rows and columns of cell values plus a label per column. A model whose
 * rows or columns change tells its listeners; the table listens while the model is installed.
 */
public interface TableDataModel
{
    int getNumRows();

    int getNumColumns();

    /**
     * @return the value at data row and column, or null for an empty cell
     */
    Object getTableDataItem(int row, int column);

    /**
     * @return the text of the column's label
     */
    Object getTableColumnLabel(int column);

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);
}
