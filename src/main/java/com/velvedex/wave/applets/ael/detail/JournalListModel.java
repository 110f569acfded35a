package com.velvedex.wave.applets.ael.detail;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.wave.applets.ael.data.ConversionManager;

/**
 * The journal entries of one alert (the columns and rows of its "journalData"), newest first, as
 * the server sends them. The last column is the entry's text; the columns before it (time, user)
 * head the entry.
 */
public class JournalListModel extends NovaJCDataSource
{
  public JournalListModel()
  {
    super();
  }

  public JournalListModel(Nova columns, Nova rows)
  {
    super(columns, rows);
  }

  /**
   * @return the entry of the row as text, e.g. "12/03/24 9:15:02  admin\nRebooted the router"
   */
  public String getEntry(int row)
  {
    StringBuffer entry = new StringBuffer();
    int last = getNumColumns() - 1;
    for (int column = 0; column < last; column++)
    {
      entry.append(getDisplayValue(row, column)).append("  ");
    }
    return entry.toString().trim() + "\n" + getDisplayValue(row, last);
  }

  /**
   * Dates are shown in the list's time format and zone, through the conversion manager that the
   * event list created at its start; without one the raw value is shown.
   */
  protected Object getDisplayValue(int row, int column)
  {
    Object value = getTableDataItem(row, column);
    try
    {
      return ConversionManager.getInstance(null, null, null).maybeGetConversion(this, row, column, getColumnName(column), value, true, "");
    }
    catch (Exception e)
    {
      return value;
    }
  }
}
