/*
 * Keeps each data source's "tools" Nova through NovaStore; getTool returns the child whose "name"
 * matches, or null.
 */
package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncoweb.nova.Nova;

public class ClientToolStoreImpl extends NovaStore implements ClientToolStore {

  public ClientToolStoreImpl() {
  }

  public void setTools(String dataSource, Nova tools) {
    set(dataSource, tools);
  }

  public Nova getTool(String dataSource, String toolName) {
    return find(dataSource, toolName);
  }
}
