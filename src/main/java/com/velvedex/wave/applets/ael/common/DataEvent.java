package com.velvedex.wave.applets.ael.common;

/**
 * Tells DataListeners that data has been loaded or has failed to load.
 * Type 0: the data is up to date; type 1: the server failed or sent no data.
 */
public class DataEvent
{
  private Object _source;

  private int _type;

  public DataEvent(Object source, int type)
  {
    _source = source;
    _type = type;
  }

  public Object getSource()
  {
    return _source;
  }

  public int getType()
  {
    return _type;
  }

  public String toString()
  {
    return "DataEvent[" + _source + ", " + _type + "]";
  }
}
