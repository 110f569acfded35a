package com.velvedex.wave.utility;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A serializable copy of a resource bundle's strings, as the server sends it to the applets.
 */
public class ResourceBundleSource implements Serializable
{
  private static final long serialVersionUID = 1L;

  private HashMap _strings = new HashMap();

  /**
   * Copies every string of the bundle; null gives an empty bundle.
   */
  public ResourceBundleSource(ResourceBundle bundle)
  {
    if (bundle == null)
      return;
    Enumeration keys = bundle.getKeys();
    while (keys.hasMoreElements()) {
      String key = (String) keys.nextElement();
      Object value = bundle.getObject(key);
      if (value instanceof String)
        _strings.put(key, value);
    }
  }

  /**
   * @throws MissingResourceException
   *             when the bundle holds no string of that key
   */
  public String getString(String key)
  {
    String value = (String) _strings.get(key);
    if (value == null)
      throw new MissingResourceException("Can't find resource", getClass().getName(), key);
    return value;
  }
}
