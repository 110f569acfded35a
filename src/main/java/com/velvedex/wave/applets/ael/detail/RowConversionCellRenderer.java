package com.velvedex.wave.applets.ael.detail;

import com.klg.jclass.cell.JCCellInfo;
import com.klg.jclass.cell.renderers.JCStringCellRenderer;
import com.klg.jclass.table.JCTableCellInfo;
import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;

import java.awt.Graphics;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a two-column field list, one field per row: column 0 holds the field name, drawn as its
 * title in the view, and column 1 the field's value, drawn converted (a conversion name or a
 * formatted date, by the row's fieldType).
 */
public class RowConversionCellRenderer extends JCStringCellRenderer
{
  protected ConversionManager _conversionManager;
  protected String _dataSourceName;
  /**
   * fieldName to fieldTitle of the view's columns
   */
  protected Map _titles = new HashMap();

  public RowConversionCellRenderer(ConversionManager conversionManager, Nova viewColumns, String dataSourceName)
  {
    _conversionManager = conversionManager;
    _dataSourceName = dataSourceName;

    if (viewColumns != null)
    {
      Enumeration e = viewColumns.getNova();
      while (e.hasMoreElements())
      {
        Nova column = (Nova)e.nextElement();
        try
        {
          _titles.put(column.getProperty("fieldName"), column.getProperty("fieldTitle"));
        }
        catch (Exception ex)
        {
          ClientLogger.log(1, "RowConversionCellRenderer: view column without a title " + ex.getMessage());
        }
      }
    }
  }

  /**
   * @return the title of the column in the view, or the name itself when the view has no such
   *         column
   */
  public String getColumnTitle(String columnName)
  {
    Object title = _titles.get(columnName);
    return (title == null) ? columnName : title.toString();
  }

  public void draw(Graphics g, JCCellInfo info, Object value, boolean selected)
  {
    if (value != null && info instanceof JCTableCellInfo)
    {
      JCTableCellInfo cellInfo = (JCTableCellInfo)info;
      int row = cellInfo.getRow();
      int column = cellInfo.getColumn();
      TableDataModel ds = cellInfo.getTable().getDataSource();

      if (row >= 0 && ds instanceof NovaJCDataSource)
      {
        if (column == 0)
        {
          value = getColumnTitle(value.toString());
        }
        else if (column == 1 && _conversionManager != null)
        {
          try
          {
            NovaJCDataSource nds = (NovaJCDataSource)ds;
            String colname = (String)nds.getTableDataItem(row, 0);
            value = _conversionManager.maybeGetConversion(nds, row, column, colname, value, false, _dataSourceName);
          }
          catch (Exception e)
          {
            // A failed conversion is logged and the raw value is drawn.
            Object[] args = { e.getMessage(), new Integer(row), new Integer(column) };
            ErrorMessages.println("E0065", ErrorMessages.E0065, args);
          }
        }
      }
    }
    super.draw(g, info, value, selected);
  }
}
