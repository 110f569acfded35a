/*
 * Holds one named value together with the value it replaced, and tells registered listeners of
 * each assignment. setValue records the old value, stores the new one, then fires an event
 * carrying both to the listeners in registration order.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.utility.Utility;

import java.util.Vector;

/**
 * A named preference value that notifies its listeners when the value changes.
 *
 */
public
class Preference
{
  /**
   * Created lazily when the first listener is added. Duplicates are rejected by equals, so a
   * listener added twice is notified once.
   */
  protected Vector _listeners;

  protected String _name;
  protected Object _value;
  /**
   * Null until the first setValue, so the first event carries null as its old value.
   */
  protected Object _oldValue;

  public Preference(String name, Object value)
  {
    _name = name;
    _value = value;
  }

  /**
   * Fires even when the new value equals the current one, so listeners see repeated values.
   */
  public void setValue(Object value)
  {
    _oldValue = _value;
    _value = value;
    firePreferenceChangeEvent();
  }

  public String getName()
  {
    return _name;
  }

  public Object getValue()
  {
    return _value;
  }

  public Object getOldValue()
  {
    return _oldValue;
  }

  public void addPreferenceChangeListener(PreferenceChangeListener listener)
  {
    if (listener == null)
    {
      ClientLogger.log (0,"Preference.addPreferenceChangeListener() listener is null");
      return;
    }

    if (_listeners == null) {
      _listeners = new Vector();
    }

    Utility.appletDebug( 0, "", getClass().getName() + ".addPreferenceChangeListener() " + _name + " " + listener.getClass().getName());
    if (!_listeners.contains(listener)) {
      _listeners.add(listener);
    }
    Utility.appletDebug( 0, "", getClass().getName() + "._listeners.size() = " + _listeners.size());
  }

  public void removePreferenceChangeListener(PreferenceChangeListener listener)
  {
    if (_listeners != null) {
      Utility.appletDebug( 0, "", getClass().getName() + ".removePreferenceChangeListener() " + _name + " " + listener.getClass().getName());
      _listeners.remove(listener);
      Utility.appletDebug( 0, "", getClass().getName() + "._listeners.size() = " + _listeners.size());
    }
  }

  void firePreferenceChangeEvent()
  {
    PreferenceChangeEvent event;
    PreferenceChangeListener listener;
    // Just return if there are no listeners
    if (_listeners == null) {
      return;
    }
    // One event object is shared by all listeners of a single change.
    event = new PreferenceChangeEvent( this, _name, _oldValue, _value );
    for (int i = 0; i < _listeners.size(); i++) {
      listener = (PreferenceChangeListener)_listeners.get(i);
      if (listener != null) {
        listener.preferenceChangePerformed(event);
      }
    }
  }
}
