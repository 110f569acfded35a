/*
 * An empty conversion store: it keeps no state and has no methods.
 */
package com.velvedex.ncw.applet.tools.store;

public class ConversionStoreImpl implements ConversionStore {

  public ConversionStoreImpl() {
  }
}
