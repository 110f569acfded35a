/*
 * A single shared instance keeps the named column layouts ("views" and "userviews") and
 * per-data-source field types that the server sends, and tells registered DataListeners when they
 * change. resync asks the server for the entities that listeners are registered under, reads back
 * one serialized Nova transaction, and rebuilds the maps through processTransaction and
 * processFieldDescriptors. Rebuilding the view maps and reading them both lock
 * resynchronizationMonitor, so a reader gets the old contents or the new ones, never a half-filled
 * map. getViewColumns falls back to a built-in five-column layout whenever no matching view is
 * found.
 */
package com.velvedex.wave.applets.ael.view;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.data.TransientEntityRegister;
import com.velvedex.wave.applets.ael.messages.DebugMessages;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.uicomponents.ProgressWindow;
import com.velvedex.wave.utility.Utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * This class will processes Views data from the server
 * and maintain a list of selectable views.
 */
public class ViewManager extends DataManager
    implements ActionListener {

  /**
   * The maps and the monitor must exist before any lookup or resync, because containsView,
   * getViewColumns and getUserViews lock on the monitor without a null check.
   */
  protected ViewManager(CommunicationManager communicationManager,
                        ProgressWindow progressWindow) {
    Utility.appletDebug(0, "D0025", DebugMessages.D0025);

    progressWindow.updateBar(InfoMessages.I0008);

    _communicationManager = communicationManager;
    _progressWindow = progressWindow;

    // the user views and the views are kept in two separate maps,
    // even though the structure is identical
    _viewMap = Collections.synchronizedMap(new HashMap());
    _userViewMap = Collections.synchronizedMap(new HashMap());
    _viewListenerMap = Collections.synchronizedMap(new HashMap());
    _dataSourceFieldDescriptors = Collections.synchronizedMap(new HashMap());
    resynchronizationMonitor = new Object();
  }

  /**
   * Only the first call builds the instance from its arguments; later calls ignore the arguments
   * and return that same instance. The class-level lock stops two threads from each creating one.
   */
  public static synchronized ViewManager getInstance(CommunicationManager
      communicationManager, ProgressWindow progressWindow) {
    if (_instance == null) {
      _instance = new ViewManager(communicationManager, progressWindow);
    }
    return _instance;
  }

  /**
   * Returns null until the two-argument getInstance has been called.
   */
  public static ViewManager getInstance() {
    return _instance;
  }

  /**
   * With no listeners registered, nothing is requested, so the maps keep their contents and no
   * event fires.
   */
  public synchronized void resync() {
    if (_viewListenerMap == null || _viewListenerMap.size() == 0) {
      return;
    }

    // The query names each listener key except the generic one, e.g. keys "alerts.status" and the
    // generic key give "?entity=alerts.status&timestamp=<millis>". The timestamp makes every
    // request URL different.
    StringBuffer sb = new StringBuffer("?");
    Set keys = _viewListenerMap.keySet();
    Iterator i = keys.iterator();
    while (i.hasNext()) {
      String nextEntity = (String) i.next();
      if (!GENERIC_VIEW_LISTENER.equals(nextEntity)) {
        try {
          sb.append("entity=");
          // If UTF-8 encoding fails, the raw entity name is appended instead.
          sb.append(URLEncoder.encode(nextEntity, "UTF-8"));
        } catch (UnsupportedEncodingException uee) {
          ClientLogger.logException(uee);
          sb.append(nextEntity);
        }
        sb.append("&");
      }
    }

    sb.append("timestamp=");
    sb.append(new Date().getTime());

    CommunicationRequest request =
        new CommunicationRequest("/_tb37b/ael/Views/" + sb.toString());
    HttpCommunicationResponse response =
        _communicationManager.commsEventPerformed(request);
    int respCode = response.getResponseCode();
    Object[] args = {
        new Integer(respCode)};
    Utility.appletDebug(1, "D0036",
                        DebugMessages.D0036, args);
    boolean success = false;

    try {
      // Only HTTP 200 is read; any other code leaves success false, so F0009 is fired and the
      // manager is marked uninitialised.
      if (respCode == HttpURLConnection.HTTP_OK) {
        InputStream is = response.getInputStream();
        ObjectInputStream ois = new ObjectInputStream(
            new BufferedInputStream(is));
        Nova transaction = (Nova) ois.readObject();
        ois.close();

        // Both view maps are emptied before processing, so views the server no longer sends
        // disappear rather than lingering.
        synchronized (resynchronizationMonitor) {
          _viewMap.clear();
          _userViewMap.clear();
          processTransaction(transaction);
        }

        // Reached only when the whole read and processing succeed; any Throwable on the way (I/O,
        // a cast, a missing class) is reported as F0008 and then handled as a failure below.
        success = true;
        _isInitialised = true;
        fireDataEvent(new DataEvent(this, 0));
        fireMessageEvent(InfoMessages.I0016);
      }
    }
    catch (Throwable e) {
      Object[] obs = {
          e.getMessage()};
      FatalMessages.println("F0008", FatalMessages.F0008, obs);
    }

    if (!success) {
      fireMessageEvent(FatalMessages.F0009);
      _isInitialised = false;
    }
  }

  public boolean isInitialised() {
    return _isInitialised;
  }

  /**
   * Any action event, whatever its command, triggers a full resync on the calling thread.
   */
  public void actionPerformed(ActionEvent ae) {
    resync();
  }

  /**
   * Checks only the user-view map; a name present only among regular views gives false.
   */
  public boolean containsView(String viewName) {
    synchronized (resynchronizationMonitor) {
      if (_userViewMap.get(viewName) != null) {
        return true;
      }
      else {
        return false;
      }
    }
  }

  /**
   * This methods returns the columns definitions of a view.
   */
  public Nova getViewColumns(String viewName, String entityName,
                             boolean useUserView) {

    // A null or empty view name goes straight to the default layout without touching the maps.
    if (viewName == null || "".equals(viewName)) {
      return getDefaultViewColumns();
    }

    Nova view = null;
    TransientEntityRegister transientEntityRegister =
        TransientEntityRegister.getInstance(_communicationManager,
        _progressWindow);

    synchronized (resynchronizationMonitor) {

      // for transient entities the user view is used when requested
      // or when no view of that name exists
      if (transientEntityRegister.isTransientEntityRegistered(entityName)) {
        view = (Nova) _viewMap.get(viewName);
        if (view == null || useUserView) {
          view = (Nova) _userViewMap.get(viewName);
        }
      }
      else {
        view = (Nova) _viewMap.get(viewName);
      }

    }
    if (view == null) {
      return getDefaultViewColumns();
    }

    Object[] args = {
        viewName};
    // The first child of type "columns" is returned; a view with no such child logs E0041 and
    // yields the default layout.
    for (int i = 0; i < view.getNovaCount(); i++) {
      Nova entry = view.getNovaAt(i);
      if (entry.getType().equals("columns")) {
        Utility.appletDebug(3, "D0037",
                            DebugMessages.D0037, args);
        return entry;
      }
    }
    ErrorMessages.println("E0041", ErrorMessages.E0041, args);
    return getDefaultViewColumns();
  }

  /**
   * Builds one "visualEntry" per default field from the parallel arrays at the same index, e.g.
   * index 0 gives title "AlertID", field "Serial", width 12, type 2. The arrays must stay the same
   * length.
   */
  public Nova getDefaultViewColumns() {
    ClientLogger.log(2, "ViewManager.getDefaultViewColumns()");
    Nova columns = new Nova("columns");

    for (int i = 0; i < _defaultFields.length; i++) {
      Nova visEntry = new Nova("visualEntry");
      visEntry.setProperty("fieldTitle", _defaultTitles[i]);
      visEntry.setProperty("fieldName", _defaultFields[i]);
      visEntry.setProperty("columnWidth", new Integer(_defaultColWidths[i]));
      visEntry.setProperty("fieldType", new Integer(_defaultFieldTypes[i]));
      visEntry.setProperty("dataJustify", _defaultDataJustify[i]);
      visEntry.setProperty("titleJustify", _defaultDataJustify[i]);
      columns.addNova(visEntry);
    }
    return columns;
  }

  /**
   * This method returns the name of all the user defined views.
   */
  public String[] getUserViews() {
    return getUserViews(false);
  }

  /**
   * This method returns the name of all the user defined views.
   */
  public String[] getUserViews(boolean sorted) {
    Vector views = new Vector();

    synchronized (resynchronizationMonitor) {
      Set keys = _userViewMap.keySet();
      Iterator i = keys.iterator();
      while (i.hasNext()) {
        Nova view = (Nova) _userViewMap.get(i.next());
        try {
          views.add(view.getProperty("viewName"));
        }
        catch (Exception e) {}
      }
    }

    if (sorted) {
      Collections.sort(views);
    }

    return (String[]) views.toArray(new String[views.size()]);
  }

  /**
   * A "commands" child is passed to the dispatcher and triggers a fresh resync, and the children
   * after it are not processed. "operation" children of type "views" fill the maps keyed by
   * viewName, a later entry of the same name overwriting an earlier one.
   */
  protected void processTransaction(Nova transaction) {
    for (int i = 0; i < transaction.getNovaCount(); i++) {
      Nova entries = transaction.getNovaAt(i);

      // handle commands if required
      if (entries.getType().equals("commands")) {
        _dispatcher.processCommand(entries);
        resync();
        return;
      }

      if (entries.getType().equals("operation")) {
        try {
          if (entries.getProperty("type").equals("views")) {
            for (int j = 0; j < entries.getNovaCount(); j++) {
              Nova entry = entries.getNovaAt(j);
              if (entry.getType().equals("view") ||
                  entry.getType().equals("userview")) {
                String name = (String) entry.getProperty("viewName");
                Object[] args = {
                    name, entry};
                Utility.appletDebug(3, "D0038",
                                    DebugMessages.D0038, args);
                if (entry.getType().equals("view")) {
                  _viewMap.put(name, entry);
                }
                else {
                  _userViewMap.put(name, entry);
                }
              }
              else if (entry.getType().equals("fielddescriptors")) {
                processFieldDescriptors(entry);
              }
            }
          }
        }
        catch (NoSuchItemException e) {
          Object[] args = {
              e.getMessage()};
          ErrorMessages.println("E0042", ErrorMessages.E0042, args);
        }
      }
    }
  }

  /**
   * This method fires a DataEvent to all the registered view listeners
   * on the event dispatch thread.
   */
  protected void fireDataEvent(DataEvent d) {      
    // The listener lists are collected now, but delivery happens later on the event dispatch
    // thread. Every listener under every key receives the same event, whatever key it was
    // registered with.
    final DataEvent currentEvent = d;
    Collection collection = _viewListenerMap.values();
    final Vector[] listenersList = (Vector[]) collection.toArray(
        new Vector[_viewListenerMap.size()]);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (int i = 0; i < listenersList.length; i++) {
          Vector listeners = listenersList[i];
          for (int j = 0; j < listeners.size(); j++) {
            DataListener listener = (DataListener) listeners.get(j);
            listener.dataEventPerformed(currentEvent);
          }
        }
      }
    });
  }

  /**
   * Adds a listener that will be called if the transaction
   * associated with this key is processes.
   */
  public synchronized void addViewListener(String key, DataListener listener) {
    // Null arguments are ignored; adding the same listener twice stores it twice, so it is
    // notified twice.
    if (key == null || listener == null) {
      return;
    }

    Object[] args = {
        key, listener};
    Utility.appletDebug(8, "D0039",
                        DebugMessages.D0039, args);
    Vector listeners = (Vector) _viewListenerMap.get(key);
    if (listeners == null) {
      listeners = new Vector();
    }

    listeners.add(listener);
    _viewListenerMap.put(key, listeners);
  }

  /**
   * Reserved key for listeners that want every change; resync leaves it out of the entity query.
   */
  protected static String GENERIC_VIEW_LISTENER =
      "_AEL__GENERIC_VIEW_LISTENER_";

  /**
   * Adds a listener that will be called if this is
   * any change to this entity.
   */
  public synchronized void addViewListener(DataListener listener) {
    if (listener == null) {
      return;
    }
    addViewListener(GENERIC_VIEW_LISTENER, listener);
  }

  /**
   * Removes a listener that will be called if this is
   * any change to this entity.
   */
  public synchronized void removeViewListener(DataListener listener) {
    removeViewListener(GENERIC_VIEW_LISTENER, listener);
  }

  /**
   * Removes the listeners that will be called if the transaction
   * associated with this key is processes.
   */
  public synchronized void removeViewListener(String entityName,
                                              DataListener listener) {
    // Removes one occurrence of the listener. An emptied list drops its key, so later resyncs stop
    // requesting that entity.
    Vector listeners = (Vector) _viewListenerMap.get(entityName);

    if (listeners != null) {
      Object[] args = {
          entityName, listener};
      Utility.appletDebug(8, "D0040",
                          DebugMessages.D0040, args);
      listeners.remove(listener);

      if (listeners.size() == 0) {
        _viewListenerMap.remove(entityName);
      }
    }
  }

  /**
   * Returns the column type of a fieldName in a dataSource.
   * @param dataSourceName the name of the data source, ie: alerts.status
   * @param fieldName the name of the field, ie: Summary
   * @return the column type of column of the data source
   */
  public int getColumnType(String dataSourceName, String fieldName) {
    // 2 is returned when the data source or field is unknown or the stored type is not an Integer,
    // since every exception is swallowed. For example, with no descriptors loaded,
    // ("alerts.status", "Summary") gives 2.
    int columnType = 2;
    try {
      Map map = (Map) _dataSourceFieldDescriptors.get(dataSourceName);
      columnType = ( (Integer) map.get(fieldName)).intValue();
    }
    catch (Exception ex) {
    }

    return columnType;
  }

  protected void processFieldDescriptors(Nova fieldDescriptors) {

    // Each "fielddescriptors" entry replaces all earlier descriptors rather than merging with
    // them. An error partway through keeps the data sources already stored.
    _dataSourceFieldDescriptors.clear();

    try {
      for (int i = 0; i < fieldDescriptors.getNovaCount(); i++) {
        Nova dataSourceFieldDes = fieldDescriptors.getNovaAt(i);
        HashMap map = new HashMap();
        for (int j = 0; j < dataSourceFieldDes.getNovaCount(); j++) {
          Nova fieldDes = dataSourceFieldDes.getNovaAt(j);
          // Each data source maps its field names to their types, which getColumnType reads back.
          map.put(fieldDes.getProperty("name"), fieldDes.getProperty("type"));
        }

        _dataSourceFieldDescriptors.put(dataSourceFieldDes.getProperty("name"),
                                        map);
      }
    }
    catch (Exception e) {
      ClientLogger.logException(e);
    }

  }

  protected CommunicationManager _communicationManager = null;
  protected ProgressWindow _progressWindow;
  protected static ViewManager _instance = null;
  protected Map _viewMap;
  protected Map _userViewMap;
  protected Map _dataSourceFieldDescriptors;
  protected Map _viewListenerMap;
  protected String _entityName;
  protected String[] _defaultFields = {
      "Serial", "Node", "Tally", "LastOccurrence", "Summary"};

  protected String[] _defaultTitles = {
      "AlertID", "Node", "Count", "Last", "Summary"};
  protected int[] _defaultColWidths = {
      12, 12, 12, 12, 40};

  protected int[] _defaultFieldTypes = {
      2, 2, 0, 4, 2};

  protected String[] _defaultDataJustify = {
      "center", "center", "center", "center", "center"};

  protected String[] _defaultTitleJustify = {
      "center", "center", "center", "center", "center"};

  /**
   * Set true only after a successful resync and back to false after any failed one.
   */
  protected boolean _isInitialised = false;
    /**
     * Guards the view and user-view maps so a resync rebuild and the lookups never interleave.
     */
    private Object resynchronizationMonitor;
}
