package com.velvedex.ncw.applet.tools;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.tools.store.ClientToolStore;
import com.velvedex.ncw.applet.tools.store.StoreSingletonManager;

/**
 * Looks up a tool in the tool store and runs it, off the calling thread, with a ToolExecutor.
 */
public class ClientToolController {

  public ClientToolController() {
  }

  /**
   * Runs the named tool of the data's data source. A tool the store does not hold is still handed
   * to an executor, which reports it denied.
   */
  public void executeTools(String toolName, NCWToolData data) {
    ClientToolStore store =
      (ClientToolStore) StoreSingletonManager.getInstance().getSingleton("toolStore");
    Nova tool = store.getTool(data.getDataSource(), toolName);
    new Thread(new ToolExecutor(toolName, tool, data), "ToolExecutor " + toolName).start();
  }
}
