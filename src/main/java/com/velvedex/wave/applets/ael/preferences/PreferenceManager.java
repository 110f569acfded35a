/*
 * Keeps the named preferences in one shared, synchronized map of Preference objects and gives
 * typed access to their values. Setting an existing name fires that Preference's listeners, while
 * a new name is stored without any event. Listeners are attached by name, and only to preferences
 * that already exist, so values must be loaded before components register. savePreferences sends
 * chosen values to the server on a background thread and clears dirty flags on InnerProperties
 * values after a successful reply.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.WarningMessages;
import com.velvedex.wave.utility.Utility;

import java.net.HttpURLConnection;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Singleton holding the named preferences and saving them to the server.
 *
 */
public
class PreferenceManager
{
  protected static PreferenceManager _instance = null;
  protected Map _preferences;

  protected PreferenceManager()
  {
    // Collections.synchronizedMap makes each single get or put synchronized between callers and
    // savePreferences worker threads.
    _preferences = Collections.synchronizedMap(new HashMap());
    Utility.appletDebug(0, "D0019", DebugMessages.D0019);
  }

  public static synchronized PreferenceManager getInstance()
  {
    if (_instance == null) {
       _instance = new PreferenceManager();
    }
    return _instance;
  }
  
  /**
   * Returns a new HashMap of name to current value. Copying the keys into an array first keeps the
   * loop apart from later changes to the key set.
   */
  public Map getPreferencesMap() {
      Map map = new HashMap();
      Set set = _preferences.keySet();
      Object[] keys = set.toArray();
      for (int i=0; i<keys.length; i++) {
          String key = (String)keys[i];
          Preference preference = (Preference)_preferences.get(key);
          map.put(key,preference.getValue());
      }
      return map;
  }

  public void addPreference(String name, Object value)
  {
    if (_preferences.get(name) != null) {
      setPreference(name, value);
    } else {
      _preferences.put(name, new Preference(name, value));
    }
  }

  public Preference getPreference(String name)
  {
    return (Preference)_preferences.get(name);
  }

  /**
   * A missing preference (null dereference) or a value of the wrong type is caught, reported as
   * E0013 and read as false. getIntegerValue and getStringValue follow the same pattern, returning
   * -1 and an empty string.
   */
  public boolean getBooleanValue(String name)
  {
    Preference preference = getPreference(name);
    try {
      Boolean val = (Boolean)preference.getValue();
      return val.booleanValue();

    } catch (Exception e) {
      Object[] args = new Object[] { name, e.getMessage() };
      ErrorMessages.println("E0013", ErrorMessages.E0013, args);
      return false;
    }
  }

  public int getIntegerValue(String name)
  {
    Preference preference = getPreference(name);
    try {
      Integer val = (Integer)preference.getValue();
      return val.intValue();

    } catch (Exception e) {
      Object[] args = new Object[] { name, e.getMessage() };
      ErrorMessages.println("E0014", ErrorMessages.E0014, args);
      return -1;
    }
  }

  public String getStringValue(String name)
  {
    Preference preference = getPreference(name);
    try {
      // A preference holding null returns null here rather than the empty-string default, because
      // casting null does not throw.
      return (String)preference.getValue();

    } catch (Exception e) {
      Object[] args = new Object[] { name, e.getMessage() };
      ErrorMessages.println("E0015", ErrorMessages.E0015, args);
      return "";
    }
  }

  public void setPreference(String name, Object value)
  {
    Preference preference = (Preference)_preferences.get(name);
    if (preference == null) {
      preference = new Preference(name, value);
      _preferences.put(name, preference);
    } else {
      preference.setValue(value);
    }
  }

  /**
   * Scans the values for a matching name instead of looking up the key. If none matches, W0008 is
   * printed and the listener is dropped; it is not kept for a preference added later.
   */
  public void addPreferenceChangeListener(String name, PreferenceChangeListener listener)
  {
    Preference preference;
    Collection col = _preferences.values();

    Iterator i = col.iterator();
    while (i.hasNext()) {
      preference = (Preference)i.next();
      if (preference.getName().equals(name)) {
        preference.addPreferenceChangeListener(listener);
        return;
      }
    }

    Object[] args = new Object[] { name };
    WarningMessages.println("W0008", WarningMessages.W0008, args);
  }

  public void removePreferenceChangeListener(String name, PreferenceChangeListener listener)
  {
    Preference preference;
    Collection col = _preferences.values();

    Iterator i = col.iterator();
    while (i.hasNext()) {
      preference = (Preference)i.next();
      if (preference.getName().equals(name)) {
        preference.removePreferenceChangeListener(listener);
        return;
      }
    }
  }

  /**
   * Registers the listener and returns the current value, so a component can initialise itself and
   * follow changes in one call. The integer and string variants work the same way.
   */
  public boolean addBooleanPreferenceListener(String name, PreferenceChangeListener listener)
  {
    addPreferenceChangeListener(name, listener);
    return getBooleanValue(name);
  }

  public int addIntegerPreferenceListener(String name, PreferenceChangeListener listener)
  {
    addPreferenceChangeListener(name, listener);
    return getIntegerValue(name);
  }

  public String addStringPreferenceListener(String name, PreferenceChangeListener listener)
  {
    addPreferenceChangeListener(name, listener);
    return getStringValue(name);
  }
  
  /**
   * Values are read when the worker runs, not when this is called, so any change made in between
   * is what gets sent. Every name must already exist in the map, because getValue is called on
   * each looked-up Preference.
   */
  public void savePreferences(final String[] preferenceNames) {
      Thread worker = new Thread() {
          public void run() {
              Map data = new HashMap(preferenceNames.length);
              int i;
              for (i=0; i<preferenceNames.length; i++) {
                  data.put(preferenceNames[i],getPreference(preferenceNames[i]).getValue());
              }
              CommunicationRequest request = new CommunicationRequest(data,"/UserProperties");
              HttpCommunicationResponse response = CommunicationManager.getInstance().commsEventPerformed(request);
              int respCode = response.getResponseCode();
              ClientLogger.log(3,PreferenceManager.class.getName(),"savePreferences","Saving preferences.");
              // Dirty flags are cleared only on HTTP 200. Any other code leaves InnerProperties
              // values dirty and only logs the code.
              if (respCode==HttpURLConnection.HTTP_OK) {
                  for (i=0; i<preferenceNames.length; i++) {
                      Object value = getPreference(preferenceNames[i]).getValue();
                      if (value instanceof InnerProperties) {
                          InnerProperties properties = (InnerProperties)value;
                          properties.resetDirty();
                      }
                  }
              } else {
                  ClientLogger.log(0,PreferenceManager.class.getName(),"savePreferences","Preferences were not saved: ResponseCode="+respCode);
              }
          }
      };
	  worker.start();
  }
}
