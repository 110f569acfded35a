package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncoweb.nova.Nova;

/**
 * The menus of each data source, as the server configures them.
 */
public interface MenuStore {

  /**
   * @param menus the "menus" operation Nova of the server's reply, null to drop the data source
   */
  public void setMenus(String dataSource, Nova menus);

  /**
   * @return the "menu" Nova of that name, or null
   */
  public Nova getMenu(String dataSource, String menuName);
}
