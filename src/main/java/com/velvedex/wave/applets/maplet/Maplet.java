package com.velvedex.wave.applets.maplet;

import javax.swing.JApplet;

/**
 * The map applet, as far as the event list uses it: an AEL starting on the same page asks each
 * Maplet already registered to listen to the shared preference changes.
 */
public abstract class Maplet extends JApplet
{
  /**
   * Makes this map listen to the preference changes of the shared PreferenceManager.
   */
  public abstract void registerPreferenceChangeListener();
}
