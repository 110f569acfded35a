/*
 * Keeps each data source's "menus" Nova through NovaStore; getMenu returns the child whose "name"
 * matches, or null.
 */
package com.velvedex.ncw.applet.tools.store;

import com.velvedex.ncoweb.nova.Nova;

public class MenuStoreImpl extends NovaStore implements MenuStore {

  public MenuStoreImpl() {
  }

  public void setMenus(String dataSource, Nova menus) {
    set(dataSource, menus);
  }

  public Nova getMenu(String dataSource, String menuName) {
    return find(dataSource, menuName);
  }
}
