package com.velvedex.wave.applets.ael;

import java.applet.Applet;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The applets of this class loader (event lists and maplets), in the order they registered.
 */
public class AppletRegistry {

  protected static Vector _applets = new Vector();

  /**
   * An applet already registered is not added again.
   */
  public static synchronized void register(Applet applet) {
    if (!_applets.contains(applet))
      _applets.add(applet);
  }

  public static synchronized void unRegister(Applet applet) {
    _applets.remove(applet);
  }

  /**
   * @return the registered applets at the time of the call
   */
  public static synchronized Enumeration getApplets() {
    return ((Vector) _applets.clone()).elements();
  }
}
