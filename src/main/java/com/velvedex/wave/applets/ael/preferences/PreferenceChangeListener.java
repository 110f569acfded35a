package com.velvedex.wave.applets.ael.preferences;

import java.util.EventListener;

/**
 * Receives the changes of the preferences it registered for.
 */
public interface PreferenceChangeListener extends EventListener
{
  public void preferenceChangePerformed(PreferenceChangeEvent event);
}
