/*
 * Carries one preference change as its name plus old and new values, all set once in the
 * constructor; getters expose the name and the new value.
 */
package com.velvedex.wave.applets.ael.preferences;

import java.util.EventObject;

/**
 * Tells listeners that the named preference has changed value.
 */
public class PreferenceChangeEvent extends EventObject
{
  private String _name;

  private Object _oldValue;

  private Object _newValue;

  public PreferenceChangeEvent(Object source, String name, Object oldValue, Object newValue)
  {
    // The source is whatever raised the change, such as a preference panel.
    super(source);
    _name = name;
    _oldValue = oldValue;
    _newValue = newValue;
  }

  public String getName()
  {
    return _name;
  }

  public Object getNewValue()
  {
    return _newValue;
  }
}
