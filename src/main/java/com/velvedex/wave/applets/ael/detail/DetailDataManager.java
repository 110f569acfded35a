/*
 * Keeps one client-side cache of alert details per data source, filled by asking the server for a
 * comma-separated list of serials. getInstance must first be called with a non-null
 * CommunicationManager; until then the static getData, getCachedData and setData return null or do
 * nothing. getData records the caller as a listener for each serial and fetches through
 * retrieveAlerts. retrieveAlerts reads one Nova from the response and merges it into the cache in
 * processTransaction, and getAlertInfo then builds the reply from that cache. A cached alert is
 * kept until unRegisterListener removes the last listener for it.
 */
package com.velvedex.wave.applets.ael.detail;

import com.velvedex.ncoweb.nova.NoSuchItemException;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.applets.ael.messages.ErrorMessages;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Retrieves alert details per data source from the server, caches them and notifies registered listeners.
 */
public class DetailDataManager extends DataManager
{
  /**
   * retrieveAlerts appends serials=...&datasource=... to this path.
   */
  protected static final String  BASE_URL            = "/_tb37b/ael/Tools/AlertSummary?";
  protected CommunicationManager _communicationManager = null;
  /**
   * Created lazily by getInstance and used by every static entry point.
   */
  private static DetailDataManager _instance = null;

  /**
   * Maps a data source name to a Map from Integer serial to that alert's Nova; retrievals merge
   * into it rather than replace it.
   */
  protected Map _dataSourceAlertDataMap;
  /**
   * Maps a data source name to a Nova holding datasourcename and iswriteable, which are copied
   * into every getAlertInfo result.
   */
  protected Map _dataSourceDescriptionMap;
  /**
   * Keyed by the serial's decimal text followed by the source name, e.g. serial 42 in source ds1
   * gives "42ds1"; each value is a Vector with one entry per registration.
   */
  protected Map _listenerMap;


  protected DetailDataManager(CommunicationManager commsManager)
  {
    super();
    _communicationManager = commsManager;
    // These are synchronized maps because removeDataListener reaches them without holding any
    // lock.
    _dataSourceAlertDataMap = Collections.synchronizedMap(new HashMap());
    _dataSourceDescriptionMap = Collections.synchronizedMap(new HashMap());
    _listenerMap = Collections.synchronizedMap(new HashMap());
  }


  /**
   * Only the first call with a non-null manager creates the instance, and later calls ignore their
   * argument. A null argument before creation returns null and creates nothing.
   */
  public static synchronized DetailDataManager getInstance(CommunicationManager commsManager)
  {
    if (_instance == null)
    {
      if (commsManager == null)
        return null;

      _instance = new DetailDataManager(commsManager);
    }
    return _instance;
  }


  /**
   * Runs on the calling thread. It fires a DataEvent carrying the raw serial list only when the
   * response was processed, and every failure path ends in E0089.
   */
  protected synchronized void retrieveAlerts(String serialList, String dataSource)
  {
    if (_communicationManager == null)
    {
      ClientLogger.log(
        1,
        "DetailDataManager.retrieveAlerts() CommunicationManager null!");
      return;
    }

    String query = "serials=" + serialList + "&datasource=" + dataSource;

    CommunicationRequest request =
      new CommunicationRequest(
        BASE_URL + query);
    HttpCommunicationResponse response = _communicationManager.commsEventPerformed(request);

    int respCode = response.getResponseCode();

    boolean success = false;

    try
    {
      // Any other status reports E0090 with the code.
      if (respCode == HttpURLConnection.HTTP_OK)
      {
        InputStream is = response.getInputStream();
        Nova transaction = null;
        // A missing stream skips processing, so only the final E0089 is reported.
        if (is != null)
        {
          ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is));
          transaction = (Nova)ois.readObject();
          ois.close();

          try
          {
            // A false result, such as an item without a Serial, has already printed E0091 and
            // still counts as failure.
            success = processTransaction(transaction);

          }
          catch (Exception e)
          {
            Object[] args =
            {
              e.getMessage()};
            ErrorMessages.println("E0087", ErrorMessages.E0087, args);
            ClientLogger.logException(e);
            success = false;
          }
        }
      }

      else
      {
        Object[] args =
        {
          new Integer(respCode)};
        ErrorMessages.println("E0090", ErrorMessages.E0090, args);
      }
    }

    catch (Throwable e)
    {
      // Catches failures while reading or deserializing, including a payload that fails the cast
      // to Nova.
      Object[] args =
      {
        e.getMessage()};
      ErrorMessages.println("E0088", ErrorMessages.E0088, args);
    }

    // All Errors reported if success is false;
    if (!success)
    {
      ErrorMessages.println("E0089", ErrorMessages.E0089);
    }
    // Notify listeners
    else
    {
      fireDataEvent(new DataEvent(serialList, 0));
    }
  }


  /**
   * Merges the first child Nova of the transaction into the cache for the source it names. Returns
   * false only when an item lacks a property it needs.
   */
  protected boolean processTransaction(Nova transaction)
  {
    // Obtain the nova @(index = 0) that holds all the AlertData Nova objects
    Nova alertData = transaction.getNovaAt(0);

    Nova dataSourceDescription = new Nova("datasourcedescription");
    // If reading datasource or iswriteable fails, the error is logged and processing continues
    // under this initial name.
    String dataSourceName = "";
    try
    {
      dataSourceName = (String)alertData.getProperty("datasource");
      dataSourceDescription.setProperty("datasourcename", dataSourceName);
      Boolean isWriteable = (Boolean)alertData.getProperty("iswriteable");
      dataSourceDescription.setProperty("iswriteable", isWriteable);
    }
    catch (Exception e)
    {
      ClientLogger.logException(e);
    }

    // Obtain all the nova objects inside the AlertData Novas
    Enumeration novaList = alertData.getNova();

    // Reuses the cached serial map, so entries are added or replaced, never cleared: cached 1 and
    // 2 plus a response with 2 and 3 leave 1, the new 2, and 3.
    Map alertDataMap = (Map)_dataSourceAlertDataMap.get(dataSourceName);
    if (alertDataMap == null)
      alertDataMap = new HashMap();

    // For each item in the nova list
    while (novaList.hasMoreElements())
    {

      Nova item = (Nova)novaList.nextElement();
      try
      {
        // Items of type commands go to the inherited _dispatcher and are not cached.
        if(item.getType().equals("commands"))
        {
          _dispatcher.processCommand(item);
          continue;
        }

        Integer serial = (Integer)item.getProperty("Serial");

        // Add / replace nova object and serial into the new alertDataMap Map
        alertDataMap.put(serial, item);

      }
      catch (NoSuchItemException e)
      {
        Object[] args =
        {
          e.getMessage()};
        ErrorMessages.println("E0091", ErrorMessages.E0091, args);
        // Returns before the description is stored. Puts already made remain only if the map came
        // from the cache.
        return false;
      }
    }

    // Add / replace new alertDataMap Map which can be any size into the _dataSourceAlertDataMap
    _dataSourceAlertDataMap.put(dataSourceName, alertDataMap);

    _dataSourceDescriptionMap.put(dataSourceName, dataSourceDescription);

    return true;
  }


  /**
   * Registers the listener for the given serials, retrieves their alerts and returns the cached alert data.
   */
  public static synchronized Nova getData(String serialList, DataListener listener, String dataSourceName)
  {
    // Returns null until getInstance has created the instance.
    if (_instance == null)
      return null;

    Integer[] serials = _instance.parseSerialList(serialList);
    // Registration comes before the fetch, and the cache is read after retrieveAlerts returns, so
    // the result includes what that call stored.
    _instance.registerListener(listener, serials, dataSourceName);

    _instance.retrieveAlerts(serialList, dataSourceName);

    return _instance.getAlertInfo(serials, dataSourceName);
  }


  public void removeDataListener(DataListener listener, String serialList, String dataSourceName)
  {
    super.removeDataListener(listener);
    Integer[] serials = parseSerialList(serialList);
    _instance.unRegisterListener(listener, serials, dataSourceName);
  }


  /**
   * Removes nothing; it only logs an exception naming the overload that takes serials and a data
   * source.
   */
  public void removeDataListener(DataListener listener)
  {
    ClientLogger.logException(new Exception("This method has been superseded by removeDataListener(DataListener, String)!"));
  }


  protected void registerListener(Object listener, Integer[] serials, String dataSourceName)
  {
    for (int i = 0; i < serials.length; i++)
    {
      // A listener registered twice under one key is stored twice, and each unRegisterListener
      // call removes one entry.
      Vector listeners = (Vector)_listenerMap.get(serials[i] + dataSourceName);
      if (listeners == null)
      {
        listeners = new Vector();
      }

      listeners.add(listener);
      _listenerMap.put(serials[i] + dataSourceName, listeners);
    }
  }


  protected void unRegisterListener(Object listener, Integer[] serials, String dataSourceName)
  {
    Map alertDataMap = (Map)_dataSourceAlertDataMap.get(dataSourceName);
    for (int i = 0; i < serials.length; i++)
    {
      Vector listeners = (Vector)_listenerMap.get(serials[i] + dataSourceName);
      if (listeners != null)
      {
        listeners.remove(listener);
        // The cached alert is dropped only once no listener remains for that serial and source.
        if (listeners.size() == 0)
        {
          _listenerMap.remove(serials[i] + dataSourceName);
          // A data source whose alerts were never retrieved has no cache to drop them from.
          if (alertDataMap != null)
            alertDataMap.remove(serials[i]);
        }
      }
    }
  }


  /**
   * getCachedData retrieve all the previous data retrived by getData()
   */

  public static synchronized Nova getCachedData(String serialList, String dataSourceName)
  {
    // Reads the cache only: no request is sent and no listener is registered.
    if (_instance == null)
      return null;

    Integer[] serials = _instance.parseSerialList(serialList);
    return _instance.getAlertInfo(serials, dataSourceName);
  }


  protected Integer[] parseSerialList(String serialList)
  {
    Vector serials = new Vector();
    // Empty tokens are skipped, so "12,,34" gives [12, 34]. A token that is not a plain integer,
    // including one with spaces, throws NumberFormatException.
    StringTokenizer st = new StringTokenizer(serialList, ",");

    while (st.hasMoreTokens())
    {
      Integer alertSerial = new Integer(st.nextToken());
      serials.add(alertSerial);
    }

    return (Integer[])serials.toArray(new Integer[serials.size()]);
  }


  protected Nova getAlertInfo(Integer[] serials, String dataSourceName)
  {
    Nova alertData = new Nova("alertInfo");

    // With no stored description, the property reads throw and the exception is logged, so the
    // lookup below keeps the caller's name.
    Nova dataSourceDescription = (Nova)_dataSourceDescriptionMap.get(dataSourceName);

    try
    {
      dataSourceName = (String)dataSourceDescription.getProperty("datasourcename");
      alertData.setProperty("datasourcename", dataSourceName);
      Boolean isWriteable = (Boolean)dataSourceDescription.getProperty("iswriteable");
      alertData.setProperty("iswriteable", isWriteable);
    }
    catch (Exception e)
    {
      ClientLogger.logException(e);
    }

    Map alertDataMap = (Map)_dataSourceAlertDataMap.get(dataSourceName);
    // A data source whose alerts were never retrieved gives no alerts.
    if (alertDataMap == null)
      return alertData;
    // Results follow the order of serials, and serials with no cached alert are skipped.
    for (int i = 0; i < serials.length; i++)
    {
      Nova alertInfo = (Nova)alertDataMap.get(serials[i]);
      if (alertInfo != null)
        alertData.addNova(alertInfo);
    }

    return alertData;
  }


  /**
   * Expects the source to have been retrieved already, because its serial map is used directly.
   * The event carries the single Integer serial rather than a list.
   */
  public static synchronized void setData(Integer serial, Nova data, String dataSourceName)
  {
    if (_instance == null)
      return;

    Map alertDataMap = (Map)(_instance._dataSourceAlertDataMap.get(dataSourceName));
    alertDataMap.put(serial, data);

    _instance.fireDataEvent(new DataEvent(serial, 0));
  }
}
