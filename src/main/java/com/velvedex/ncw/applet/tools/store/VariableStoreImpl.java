/*
 * An empty variable store: it keeps no state and has no methods.
 */
package com.velvedex.ncw.applet.tools.store;

public class VariableStoreImpl implements VariableStore {

  public VariableStoreImpl() {
  }
}
