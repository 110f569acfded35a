/*
 * Keeps one shared list of data-source names and, on resync, loads each source's configuration
 * from the server into the shared menu and tool stores. For each source it reads a serialized Nova
 * transaction and keeps the operations whose "type" is "menus" or "tools". Registration,
 * deregistration and resync are synchronized on the single instance, so the list cannot change
 * during a loop. When every source has been handled, it marks the pass as done and notifies data
 * listeners: event 0 plus message I0015 when every source loaded fully, otherwise event 1.
 */
package com.velvedex.wave.applets.ael.data;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.tools.store.ClientToolStore;
import com.velvedex.ncw.applet.tools.store.MenuStore;
import com.velvedex.ncw.applet.tools.store.StoreSingletonManager;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.AELProgressWindow;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * Loads the menu and tool configuration of each registered data source from the server
 * (GET /_tb37b/ael/Menus/?datasource=D, shape in the server's ToolHandler) into the menu store
 * and the tool store, and tells its data listeners, so the menus are rebuilt.
 */
public class MenuManager extends DataManager {

  protected MenuManager(ProgressWindow progressWindow) {
    progressWindow.updateBar(InfoMessages.I0007);
    addMessageListener((AELProgressWindow) progressWindow);
  }

  /**
   * Only the first call builds the instance, so only the first progress window gets the progress
   * message and the message events; later arguments are ignored.
   */
  public static synchronized MenuManager getInstance(ProgressWindow progressWindow) {
    if (_instance == null) {
      _instance = new MenuManager(progressWindow);
    }
    return _instance;
  }

  public synchronized void registerDataSource(String dataSource) {
    // A duplicate name is ignored, so each source loads once per resync, in the order it was
    // registered.
    if (!_dataSources.contains(dataSource)) {
      _dataSources.addElement(dataSource);
    }
  }

  public synchronized void deregisterDataSource(String dataSource) {
    _dataSources.removeElement(dataSource);
  }

  /**
   * (Re)loads the configuration of every registered data source. A data source that fails to
   * load loses its menus and tools, and the event is then of type 1.
   */
  public synchronized void resync() {
    // isResynchronized is not synchronized, so other threads see false while this loop runs.
    _menusResynchronized = false;
    boolean success = true;
    MenuStore menuStore =
      (MenuStore) StoreSingletonManager.getInstance().getSingleton("menuStore");
    ClientToolStore toolStore =
      (ClientToolStore) StoreSingletonManager.getInstance().getSingleton("toolStore");

    for (int i = 0; i < _dataSources.size(); i++) {
      String dataSource = (String) _dataSources.elementAt(i);
      // Both stay null unless the reply holds them; the null is still stored below, which clears
      // that source's old menus or tools.
      Nova menus = null;
      Nova tools = null;
      try {
        CommunicationRequest request = new CommunicationRequest(
          "/_tb37b/ael/Menus/?datasource=" + URLEncoder.encode(dataSource, "UTF-8"));
        HttpCommunicationResponse response =
          CommunicationManager.getInstance().commsEventPerformed(request);
        InputStream is = response.getInputStream();
        if (response.getResponseCode() == HttpURLConnection.HTTP_OK && is != null) {
          ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
          Nova transaction = (Nova) ois.readObject();
          ois.close();
          // If several operations share a type, the last one wins.
          for (int j = 0; j < transaction.getNovaCount(); j++) {
            Nova operation = transaction.getNovaAt(j);
            if ("menus".equals(operation.getProperty("type"))) {
              menus = operation;
            }
            else if ("tools".equals(operation.getProperty("type"))) {
              tools = operation;
            }
          }
        }
        else {
          // A non-OK code or a missing body is only logged; the source then gets null menus and
          // tools.
          ClientLogger.log(0, TAG, "resync", "menus of " + dataSource + ": response code "
            + response.getResponseCode());
        }
      }
      catch (Exception e) {
        ClientLogger.log(0, TAG, "resync", "menus of " + dataSource + ": " + e);
      }
      // Once false, success stays false. For example, if source A loads but source B lacks
      // "tools", the event is type 1 even though A's menus are stored.
      success = success && menus != null && tools != null;
      menuStore.setMenus(dataSource, menus);
      toolStore.setTools(dataSource, tools);
    }

    // This is set even when some sources failed; it means the pass finished, not that it
    // succeeded.
    _menusResynchronized = true;
    if (success) {
      fireDataEvent(new DataEvent(this, 0));
      fireMessageEvent(InfoMessages.I0015);
    }
    else {
      fireDataEvent(new DataEvent(this, 1));
    }
  }

  public boolean isResynchronized() {
    return _menusResynchronized;
  }

  protected static MenuManager _instance;

  /**
   * The registered data sources, in order
   */
  protected Vector _dataSources = new Vector();

  protected boolean _menusResynchronized = false;

  private static final String TAG = "MenuManager";
}
