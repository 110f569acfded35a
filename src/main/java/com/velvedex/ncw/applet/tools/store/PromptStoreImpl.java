/*
 * An empty prompt store: it keeps no state and has no methods.
 */
package com.velvedex.ncw.applet.tools.store;

public class PromptStoreImpl implements PromptStore {

  public PromptStoreImpl() {
  }
}
