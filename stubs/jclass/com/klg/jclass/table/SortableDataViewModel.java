/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The row order of a table: view row i shows data row getDataRow(i). The table sorts through it;
 * resetRowMap goes back to the data's own order and leaves the table unsorted.
 */
public class SortableDataViewModel implements DataViewModel
{
    protected JCTable _table;

    /**
     * view row -> data row, and data row -> view row
     */
    protected int[] _dataRows = new int[0];
    protected int[] _viewRows = new int[0];

    public SortableDataViewModel(JCTable table)
    {
        _table = table;
    }

    /**
     * @return the data row shown in the view row; a row outside the map is returned unchanged
     */
    public int getDataRow(int viewRow)
    {
        return (viewRow >= 0 && viewRow < _dataRows.length) ? _dataRows[viewRow] : viewRow;
    }

    /**
     * @return the view row showing the data row; a row outside the map is returned unchanged
     */
    public int getViewRow(int dataRow)
    {
        return (dataRow >= 0 && dataRow < _viewRows.length) ? _viewRows[dataRow] : dataRow;
    }

    /**
     * Shows the data source's current rows in their own order and sets the table's sort column
     * and direction back to none. The selection stays on the same data rows.
     */
    public void resetRowMap()
    {
        _table.sort_column = -1;
        _table.sort_direction = -1;
        setRowMap(orderRows(-1, 0), true);
    }

    /**
     * Orders the view by the column's values (direction 0 ascending, 1 descending); equal values
     * keep their data order. The selection stays on the same data rows.
     */
    void sort(int column, int direction)
    {
        setRowMap(orderRows(column, direction), true);
    }

    /**
     * The data source's rows changed: the view is ordered again for the new rows, by the table's
     * sort column if it still has that column.
     */
    void dataChanged()
    {
        TableDataModel model = _table.getDataSource();
        if (model == null || _table.sort_column >= model.getNumColumns())
        {
            _table.sort_column = -1;
            _table.sort_direction = -1;
        }
        setRowMap(orderRows(_table.sort_column, _table.sort_direction), false);
    }

    protected int[] orderRows(final int column, final int direction)
    {
        final TableDataModel model = _table.getDataSource();
        int numRows = (model == null) ? 0 : model.getNumRows();
        Integer[] rows = new Integer[numRows];
        for (int i = 0; i < numRows; i++)
            rows[i] = new Integer(i);
        if (column >= 0)
        {
            Arrays.sort(rows, new Comparator()
            {
                public int compare(Object a, Object b)
                {
                    int result = compareValues(model.getTableDataItem(((Integer) a).intValue(), column),
                                               model.getTableDataItem(((Integer) b).intValue(), column));
                    return (direction == 1) ? -result : result;
                }
            });
        }
        int[] map = new int[numRows];
        for (int i = 0; i < numRows; i++)
            map[i] = rows[i].intValue();
        return map;
    }

    /**
     * Empty cells come first; values of one Comparable class compare as such, others by their text.
     */
    protected static int compareValues(Object a, Object b)
    {
        if (a == null || b == null)
            return (a == null ? 0 : 1) - (b == null ? 0 : 1);
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return a.toString().compareTo(b.toString());
    }

    protected void setRowMap(int[] dataRows, boolean keepSelection)
    {
        int[] oldDataRows = _dataRows;
        int[] viewRows = new int[dataRows.length];
        for (int i = 0; i < dataRows.length; i++)
            viewRows[dataRows[i]] = i;
        _dataRows = dataRows;
        _viewRows = viewRows;
        if (keepSelection)
            _table.rowMapChanged(oldDataRows);
    }
}
