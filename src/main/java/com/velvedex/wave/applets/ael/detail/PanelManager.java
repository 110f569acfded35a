package com.velvedex.wave.applets.ael.detail;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers the selected field row of each information panel, so that a panel shows the detail
 * text of the same row again when new data arrives. A panel that is gone is forgotten.
 */
public class PanelManager
{
  private static PanelManager _instance = null;

  protected Map _currentRows = new WeakHashMap();

  protected PanelManager()
  {
  }

  public static synchronized PanelManager getInstance()
  {
    if (_instance == null)
    {
      _instance = new PanelManager();
    }
    return _instance;
  }

  public synchronized void setCurrentRow(InformationPanel panel, int row)
  {
    _currentRows.put(panel, new Integer(row));
  }

  /**
   * @return the row last selected in the panel, or the first row when none was
   */
  public synchronized int getCurrentRow(InformationPanel panel)
  {
    Integer row = (Integer)_currentRows.get(panel);
    return (row == null) ? 0 : row.intValue();
  }
}
