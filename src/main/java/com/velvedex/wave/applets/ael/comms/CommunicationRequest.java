package com.velvedex.wave.applets.ael.comms;

import java.util.Map;

/**
 * A request to the server: a GET of the path, or a POST of the Map to it.
 * The path is relative to the applets' web context.
 */
public class CommunicationRequest
{
  private Map _data;

  private String _path;

  public CommunicationRequest(String path)
  {
    this(null, path);
  }

  public CommunicationRequest(Map data, String path)
  {
    _data = data;
    _path = path;
  }

  public String getPath()
  {
    return _path;
  }

  /**
   * @return the Map to post, or null for a GET
   */
  public Map getData()
  {
    return _data;
  }

  public boolean isPost()
  {
    return _data != null;
  }

  public String toString()
  {
    return (isPost() ? "POST " : "GET ") + _path;
  }
}
