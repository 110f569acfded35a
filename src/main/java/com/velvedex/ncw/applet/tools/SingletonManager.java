package com.velvedex.ncw.applet.tools;

import java.util.Hashtable;

/**
 * A registry of shared objects by name. Registering a name again replaces the old object.
 */
public class SingletonManager {

  public void registerSingleton(String name, Object singleton) {
    _singletons.put(name, singleton);
  }

  /**
   * @return the object registered under the name, or null
   */
  public Object getSingleton(String name) {
    return _singletons.get(name);
  }

  protected Hashtable _singletons = new Hashtable();
}
