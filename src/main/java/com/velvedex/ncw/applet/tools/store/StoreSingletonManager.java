package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncw.applet.tools.SingletonManager;

/**
 * The process-wide registry of the tool and menu stores: "toolStore", "convStore", "varStore",
 * "promptStore" and "menuStore".
 */
public class StoreSingletonManager extends SingletonManager {

  protected StoreSingletonManager() {
  }

  public static synchronized StoreSingletonManager getInstance() {
    if (_instance == null) {
      _instance = new StoreSingletonManager();
    }
    return _instance;
  }

  protected static StoreSingletonManager _instance;
}
