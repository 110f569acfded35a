/*
 * Stands in for the JClass table library (com.klg.jclass), which no package registry serves.
 * Our own small code, written from what the event list calls; only those members are here.
 */
package com.klg.jclass.table.data;

import com.klg.jclass.table.TableDataModel;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A data source of a given number of rows and columns with column labels. The event list uses it
 * for its empty, labelled placeholder table, so its cells hold no values.
 */
public class JCVectorDataSource implements TableDataModel
{
    protected int _numRows;
    protected int _numColumns;
    protected Vector _columnLabels = new Vector();
    protected Vector _listeners = new Vector();

    public JCVectorDataSource()
    {
    }

    public void setNumRows(int rows)
    {
        _numRows = rows;
        fireDataChanged();
    }

    public void setNumColumns(int columns)
    {
        _numColumns = columns;
        fireDataChanged();
    }

    public void setColumnLabels(Vector labels)
    {
        _columnLabels = labels;
        fireDataChanged();
    }

    public int getNumRows()
    {
        return _numRows;
    }

    public int getNumColumns()
    {
        return _numColumns;
    }

    public Object getTableDataItem(int row, int column)
    {
        return null;
    }

    public Object getTableColumnLabel(int column)
    {
        return (column >= 0 && column < _columnLabels.size()) ? _columnLabels.elementAt(column) : null;
    }

    public void addChangeListener(ChangeListener listener)
    {
        _listeners.addElement(listener);
    }

    public void removeChangeListener(ChangeListener listener)
    {
        _listeners.removeElement(listener);
    }

    protected void fireDataChanged()
    {
        Vector listeners = (Vector) _listeners.clone();
        for (int i = 0; i < listeners.size(); i++)
            ((ChangeListener) listeners.elementAt(i)).stateChanged(new ChangeEvent(this));
    }
}
