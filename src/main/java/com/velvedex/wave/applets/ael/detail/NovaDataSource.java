package com.velvedex.wave.applets.ael.detail;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;

/**
 * A cursor over the alert Novas of an "alertInfo" Nova, as DetailDataManager returns it. The
 * position starts at the first alert; a null query data holds no alerts.
 */
public class NovaDataSource
{
  protected Nova _queryData;
  protected int _position = 0;

  public NovaDataSource(Nova queryData)
  {
    _queryData = queryData;
  }

  protected int getCount()
  {
    return (_queryData == null) ? 0 : _queryData.getNovaCount();
  }

  /**
   * @return the alert at the position, or null when there is none
   */
  public Nova getCurrent()
  {
    if (_position < 0 || _position >= getCount())
    {
      return null;
    }
    return _queryData.getNovaAt(_position);
  }

  /**
   * Moves to the next alert; at the last one the position stays and null is returned.
   */
  public Nova getNext()
  {
    if (!hasNext())
    {
      return null;
    }
    _position++;
    return getCurrent();
  }

  /**
   * Moves to the previous alert; at the first one the position stays and null is returned.
   */
  public Nova getPrevious()
  {
    if (!hasPrevious())
    {
      return null;
    }
    _position--;
    return getCurrent();
  }

  public int getPosition()
  {
    return _position;
  }

  /**
   * A position past the last alert (the data was refreshed with fewer alerts) moves to the last.
   */
  public void setPosition(int position)
  {
    _position = Math.max(0, Math.min(position, getCount() - 1));
  }

  public boolean hasNext()
  {
    return _position + 1 < getCount();
  }

  public boolean hasPrevious()
  {
    return _position > 0;
  }

  /**
   * @return whether the server lets this user change the alerts (their journal)
   */
  public boolean isWriteable()
  {
    try
    {
      return ((Boolean)_queryData.getProperty("iswriteable")).booleanValue();
    }
    catch (Exception e)
    {
      ClientLogger.log(1, "NovaDataSource.isWriteable() " + e.getMessage());
      return false;
    }
  }

  /**
   * @return the Serials of the alerts, comma separated, e.g. "12,15"
   */
  public String getSerialList()
  {
    StringBuffer serials = new StringBuffer();
    for (int i = 0; i < getCount(); i++)
    {
      try
      {
        Object serial = _queryData.getNovaAt(i).getProperty("Serial");
        serials.append(serials.length() == 0 ? "" : ",").append(serial);
      }
      catch (Exception e)
      {
        ClientLogger.logException(e);
      }
    }
    return serials.toString();
  }
}
