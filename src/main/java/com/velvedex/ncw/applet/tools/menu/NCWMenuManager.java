package com.velvedex.ncw.applet.tools.menu;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.ael.NCWMenuItem;
import com.velvedex.ncw.applet.tools.NCWToolData;
import com.velvedex.ncw.applet.tools.ToolData;
import com.velvedex.ncw.applet.tools.store.MenuStore;
import com.velvedex.ncw.applet.tools.store.StoreSingletonManager;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.tools.ToolManager;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Builds the "alerts" and "tools" menus from the menu store, which the MenuManager fills from
 * the server's configuration. The menus follow the tool manager's current data source.
 */
public class NCWMenuManager {

  /**
   * @param dataSource not kept: the menus follow the tool manager's data source, which changes
   *        with the applet's
   */
  public NCWMenuManager(String dataSource) {
  }

  /**
   * Builds a new copy of a menu.
   *
   * @param menuName "alerts" or "tools"
   * @param toolMgr gives the table, data source and applet the tools run with, and hears the
   *        tool items
   * @param target hears the built-in items (Information.., Journal.., Quick Filter, Copy), whose
   *        action commands are their labels; null for a menu without them
   * @param menuBar true for the menu bar, which gets mnemonics, false for a popup
   * @param allowTools false to leave out the configured tools
   * @return the menu, or null when it would be empty
   */
  public JMenu getMenu(String menuName, ToolManager toolMgr, ActionListener target,
                       boolean menuBar, boolean allowTools) {
    boolean alerts = "alerts".equals(menuName);
    JMenu menu = new JMenu(alerts ? Resources.ALERTS_STRING : Resources.TOOLS_STRING);
    if (menuBar) {
      menu.setMnemonic(alerts ? Resources.ALERTS_MNEMONIC : Resources.TOOLS_MNEMONIC);
    }

    if (target != null) {
      addItem(menu, Resources.INFORMATION_STRING, Resources.INFORMATION_MNEMONIC, target, menuBar);
      addItem(menu, Resources.JOURNAL_STRING, Resources.JOURNAL_MNEMONIC, target, menuBar);
      JMenu filter = new JMenu(Resources.FILTER_STRING);
      if (menuBar) {
        filter.setMnemonic(Resources.FILTER_MNEMONIC);
      }
      addItem(filter, Resources.FILTER_EQUALS_STRING, Resources.FILTER_EQUALS_MNEMONIC, target, menuBar);
      addItem(filter, Resources.FILTER_NOT_EQUALS_STRING, Resources.FILTER_NOT_EQUALS_MNEMONIC, target, menuBar);
      addItem(filter, Resources.FILTER_LESS_THAN_STRING, Resources.FILTER_LESS_THAN_MNEMONIC, target, menuBar);
      addItem(filter, Resources.FILTER_LESS_THAN_EQUALS_STRING, (char) 0, target, menuBar);
      addItem(filter, Resources.FILTER_GREATER_THAN_STRING, Resources.FILTER_GREATER_THAN_MNEMONIC, target, menuBar);
      addItem(filter, Resources.FILTER_GREATER_THAN_EQUALS_STRING, (char) 0, target, menuBar);
      addItem(filter, Resources.FILTER_LIKE_STRING, Resources.FILTER_LIKE_MNEMONIC, target, menuBar);
      addItem(filter, Resources.FILTER_NOT_LIKE_STRING, Resources.FILTER_NOT_LIKE_MNEMONIC, target, menuBar);
      filter.addSeparator();
      addItem(filter, Resources.FILTER_OFF_STRING, Resources.FILTER_OFF_MNEMONIC, target, menuBar);
      menu.add(filter);
      addItem(menu, Resources.COPY_STRING, Resources.COPY_MNEMONIC, target, menuBar);
    }

    if (allowTools) {
      MenuStore store =
        (MenuStore) StoreSingletonManager.getInstance().getSingleton("menuStore");
      int builtIns = menu.getMenuComponentCount();
      try {
        addConfigured(menu, store, menuName, toolMgr);
      }
      catch (NoSuchItemException e) {
        ClientLogger.log(0, TAG, "getMenu", "bad menu " + menuName + ": " + e.getMessage());
      }
      if (builtIns > 0 && menu.getMenuComponentCount() > builtIns) {
        menu.insertSeparator(builtIns);
      }
    }

    return menu.getMenuComponentCount() > 0 ? menu : null;
  }

  /**
   * Adds the entries of the configured menu of that name: "tool" entries (name, label) as tool
   * items, "submenu" entries (name) as submenus built the same way, and "separator" entries.
   */
  protected void addConfigured(JMenu menu, MenuStore store, String menuName, ToolManager toolMgr)
    throws NoSuchItemException {
    String dataSource = toolMgr.getDataSourceName();
    Nova config = store.getMenu(dataSource, menuName);
    if (config == null) {
      return;
    }
    Enumeration entries = config.getNova();
    while (entries.hasMoreElements()) {
      Nova entry = (Nova) entries.nextElement();
      if ("separator".equals(entry.getType())) {
        menu.addSeparator();
      }
      else if ("submenu".equals(entry.getType())) {
        String name = (String) entry.getProperty("name");
        JMenu submenu = new JMenu(name);
        addConfigured(submenu, store, name, toolMgr);
        if (submenu.getMenuComponentCount() > 0) {
          menu.add(submenu);
        }
      }
      else if ("tool".equals(entry.getType())) {
        NCWToolData data = new ToolData();
        data.setTableModel(toolMgr.getTableModel());
        data.setDataSource(dataSource);
        data.setAelApplet(toolMgr.getAelApplet());
        NCWMenuItem item = new NCWMenuItem((String) entry.getProperty("label"), data);
        item.setActionCommand((String) entry.getProperty("name"));
        item.addActionListener(toolMgr);
        menu.add(item);
      }
    }
  }

  protected void addItem(JMenu menu, String label, char mnemonic, ActionListener target,
                         boolean menuBar) {
    JMenuItem item = new JMenuItem(label);
    if (menuBar && mnemonic != 0) {
      item.setMnemonic(mnemonic);
    }
    item.addActionListener(target);
    menu.add(item);
  }

  /**
   * Releases a menu built by getMenu: its items lose their listeners and are removed.
   */
  public void discardMenu(JMenu menu) {
    if (menu == null) {
      return;
    }
    Component[] items = menu.getMenuComponents();
    for (int i = 0; i < items.length; i++) {
      if (items[i] instanceof JMenu) {
        discardMenu((JMenu) items[i]);
      }
      else if (items[i] instanceof JMenuItem) {
        ActionListener[] listeners = ((JMenuItem) items[i]).getActionListeners();
        for (int j = 0; j < listeners.length; j++) {
          ((JMenuItem) items[i]).removeActionListener(listeners[j]);
        }
      }
    }
    menu.removeAll();
  }

  private static final String TAG = "NCWMenuManager";
}
