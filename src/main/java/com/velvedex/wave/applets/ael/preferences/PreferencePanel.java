/*
 * Base for Swing panels that edit preferences. Subclasses fill their controls from
 * PreferenceManager through the initialise helpers and record edits with
 * addPreferenceToUpdateList. Edits stay in a pending table and reach the manager only when apply
 * is called, which then fires the preferences' own listeners. Listeners registered on the panel
 * itself hear each edit at once, before apply.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.utility.Utility;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

public abstract
class PreferencePanel extends JPanel
{
  static String _resourceBundle = "ael.uiresources";
  protected static Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

  protected PreferenceManager _preferenceManager;

  /**
   * Pending edits keyed by preference name. A later edit to the same name replaces the earlier
   * one, and Hashtable rejects null keys and values.
   */
  private Hashtable _updatePrefs;
  protected Vector _listeners = null;

  public PreferencePanel(PreferenceManager preferenceManager)
  {
    super();
    _preferenceManager = preferenceManager;
    _updatePrefs = new Hashtable();
  }

  /**
   * Leaves the control unchanged when the preference is missing. A non-Boolean value is reported
   * as E0016 and also leaves it unchanged.
   */
  protected void initialiseCheckBoxPreference(AbstractButton cb, String preferenceName)
  {
    Preference preference = _preferenceManager.getPreference(preferenceName);
    if (preference == null) {
      return;
    }

    try {
      Boolean value = (Boolean)preference.getValue();
      cb.setSelected(value.booleanValue());

    } catch (ClassCastException e) {
      Object[] args = new Object[] { preferenceName, e.getMessage() };
      ErrorMessages.println("E0016", ErrorMessages.E0016, args);
    }
  }

  /**
   * Only ever selects the button, when the stored string equals expectedValue; it never deselects
   * it.
   */
  protected void initialiseRadioButtonPreference(AbstractButton btn, String preferenceName, String expectedValue)
  {
    Preference preference = _preferenceManager.getPreference(preferenceName);
    if (preference == null) {
      return;
    }

    try {
      String value = (String)preference.getValue();
      if (value.equals(expectedValue)) {
        btn.setSelected(true);
      }

    } catch (ClassCastException e) {
      Object[] args = new Object[] { preferenceName, e.getMessage() };
      ErrorMessages.println("E0017", ErrorMessages.E0017, args);
    }
  }

  /**
   * Hashtable iteration order is unspecified, so preferences are set, and their listeners fired,
   * in no fixed order. The table is cleared afterwards, so a second apply sends nothing.
   */
  public void apply()
  {
    if (_updatePrefs.size() > 0) {
      Utility.appletDebug( 3, "D0021", DebugMessages.D0021);
      Enumeration e = _updatePrefs.keys();
      while (e.hasMoreElements()) {
        String name = (String)e.nextElement();
        Object value = _updatePrefs.get(name);
        Object[] args = new Object[] { name, value };
        Utility.appletDebug( 3, "D0020", DebugMessages.D0020, args);
        _preferenceManager.setPreference(name, value);
      }
      _updatePrefs.clear();
    }
  }

  protected void addPreferenceToUpdateList(String name, Object value)
  {    
    _updatePrefs.put(name, value);
    
    // Registered listeners can react to the preference changes
    // within this PreferencePanel before they are applied
    if ( _listeners != null ) {
      PreferenceChangeEvent event;
      PreferenceChangeListener listener;
      // This panel is the event source, and the old-value slot holds the manager's current
      // Preference object itself rather than its value.
      event = new PreferenceChangeEvent( this, name, _preferenceManager.getPreference(name), value );
      for ( int i = 0; i < _listeners.size(); i++ ) {
        listener = (PreferenceChangeListener)_listeners.get(i);
        listener.preferenceChangePerformed(event);
      }
    }
  }

  public void addPreferenceChangeListener(PreferenceChangeListener listener)
  {
    if ( _listeners == null ) {
      _listeners = new Vector();
    }
    // Unlike Preference, this adds a listener again if it is registered twice, so it is then
    // notified twice per edit.
    _listeners.add(listener);
  }

  public void removePreferenceChangeListener(PreferenceChangeListener listener)
  {
    if (_listeners != null) {
      _listeners.remove(listener);
    }
  }
  
  /**
   * Built from the user.language and user.region system properties, defaulting to en and to the
   * user.country property (US when that is unset too), as runtimes without user.region have it.
   */
  public Locale getLocale() {
          String language = System.getProperty("user.language", "en");
          String country  = System.getProperty("user.region", System.getProperty("user.country", "US")) ;
          return new Locale(language, country);
  }
}
