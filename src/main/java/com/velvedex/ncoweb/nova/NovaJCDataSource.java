package com.velvedex.ncoweb.nova;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;

import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The table model of a list of Nova rows. The columns come from a "columns" Nova whose children
 * (visualEntry) give each column's fieldName, fieldTitle and fieldType; a cell is the property of
 * the row Nova named by its column's fieldName (null when the row has no such property), and the
 * column labels are the fieldTitles. A table showing the model lays out again when the rows or the
 * columns are replaced.
 */
public class NovaJCDataSource implements TableDataModel
{
  /**
   * The row Novas
   */
  protected Nova _rows;

  /**
   * Read from _columns: fieldName, fieldTitle and fieldType of each column
   */
  protected String[] _columnNames = new String[0];
  protected String[] _columnTitles = new String[0];
  protected int[] _columnTypes = new int[0];

  protected Vector _listeners = new Vector();

  /**
   * An empty model: no columns and no rows
   */
  public NovaJCDataSource()
  {
    this(new Nova("columns"), new Nova("rows"));
  }

  public NovaJCDataSource(Nova columns, Nova rows)
  {
    readColumns(columns);
    _rows = rows;
  }

  /**
   * The table is not kept: it listens to the model once it is given the model with setDataSource.
   */
  public NovaJCDataSource(Nova columns, Nova rows, JCTable table)
  {
    this(columns, rows);
  }

  public int getNumRows()
  {
    return _rows.getNovaCount();
  }

  public int getNumColumns()
  {
    return _columnNames.length;
  }

  /**
   * @return the row's property named by the column's fieldName; null when there is none
   */
  public Object getTableDataItem(int row, int column)
  {
    Nova rowNova = getRowNova(row);
    String name = getColumnName(column);
    return (rowNova == null || name == null) ? null : getProperty(rowNova, name, null);
  }

  public Object getTableColumnLabel(int column)
  {
    return (column >= 0 && column < _columnTitles.length) ? _columnTitles[column] : null;
  }

  /**
   * @return the Nova of the data row, or null when there is no such row
   */
  public Nova getRowNova(int row)
  {
    return (row >= 0 && row < _rows.getNovaCount()) ? _rows.getNovaAt(row) : null;
  }

  /**
   * @return the column's fieldName, or null when there is no such column
   */
  public String getColumnName(int column)
  {
    return (column >= 0 && column < _columnNames.length) ? _columnNames[column] : null;
  }

  public String[] getColumnNames()
  {
    return _columnNames;
  }

  /**
   * @return the column's fieldType (2, a string, when the column gives none)
   */
  public int getColumnType(int column)
  {
    return (column >= 0 && column < _columnTypes.length) ? _columnTypes[column] : 2;
  }

  /**
   * Replaces the columns with those of a "columns" Nova and keeps the rows.
   */
  public void setColumnNames(Nova columns)
  {
    readColumns(columns);
    fireDataChanged();
  }

  public Nova getRowData()
  {
    return _rows;
  }

  /**
   * Replaces the rows and keeps the columns.
   */
  public void setRowData(Nova rows)
  {
    _rows = rows;
    fireDataChanged();
  }

  public void addChangeListener(ChangeListener listener)
  {
    _listeners.addElement(listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    _listeners.removeElement(listener);
  }

  /**
   * Tells the listeners (the table showing the model) that the rows or the columns changed.
   */
  protected void fireDataChanged()
  {
    Vector listeners = (Vector) _listeners.clone();
    for (int i = 0; i < listeners.size(); i++)
      ((ChangeListener) listeners.elementAt(i)).stateChanged(new ChangeEvent(this));
  }

  /**
   * A column without a fieldName has no values; without a fieldTitle its label is the fieldName.
   */
  protected void readColumns(Nova columns)
  {
    int count = columns.getNovaCount();
    String[] names = new String[count];
    String[] titles = new String[count];
    int[] types = new int[count];
    for (int i = 0; i < count; i++)
    {
      Nova column = columns.getNovaAt(i);
      names[i] = (String) getProperty(column, "fieldName", null);
      titles[i] = (String) getProperty(column, "fieldTitle", names[i]);
      types[i] = ((Integer) getProperty(column, "fieldType", new Integer(2))).intValue();
    }
    _columnNames = names;
    _columnTitles = titles;
    _columnTypes = types;
  }

  private static Object getProperty(Nova nova, String name, Object otherwise)
  {
    try
    {
      Object value = nova.getProperty(name);
      return (value == null) ? otherwise : value;
    }
    catch (NoSuchItemException e)
    {
      return otherwise;
    }
  }
}
