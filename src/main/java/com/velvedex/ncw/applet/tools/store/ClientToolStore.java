package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncoweb.nova.Nova;

/**
 * The tools of each data source, as the server configures them.
 */
public interface ClientToolStore {

  /**
   * @param tools the "tools" operation Nova of the server's reply, null to drop the data source
   */
  public void setTools(String dataSource, Nova tools);

  /**
   * @return the "tool" Nova of that name, or null
   */
  public Nova getTool(String dataSource, String toolName);
}
