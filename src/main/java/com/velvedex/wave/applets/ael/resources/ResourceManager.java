/*
 * Looks up UI text, mnemonics and icons for the applet, caching resource bundles by name in one
 * shared map. String and char lookups fetch a bundle the map lacks from the server through
 * CommunicationManager, deserialize it, store it and fire data and message events. The local
 * lookup loads a classpath bundle through ResourceBundle instead. Static helpers route through the
 * lazily created singleton, so each name is requested once and later lookups read the map. Every
 * lookup falls back to the caller's default when the bundle or key cannot be found.
 */
package com.velvedex.wave.applets.ael.resources;

import com.velvedex.ncw.applet.utility.ClientLogger;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.comms.HttpCommunicationResponse;
import com.velvedex.wave.utility.ResourceBundleSource;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ResourceManager extends DataManager {
  /**
   * Stays null until the first getInstance call creates it.
   */
  static protected ResourceManager _instance = null;
  /**
   * Maps bundle name to a loaded bundle, or to an empty placeholder after a failed server fetch.
   * The static helpers lock the class while the instance methods lock the instance, so no single
   * monitor guards it.
   */
  static protected Map _bundleMap;

  protected ResourceManager() {
    // The map is static, so every new instance replaces it with an empty cache; getInstance
    // creates just one.
    _bundleMap = Collections.synchronizedMap(new HashMap());
  }

  /**
   * The class-level lock stops two threads from each building an instance, which would reset the
   * shared map twice.
   */
  public static synchronized ResourceManager getInstance() {
    if (_instance == null) {
      _instance = new ResourceManager();
    }
    return _instance;
  }

  public static Icon loadIcon(Object o, String resourceLoc) {
    if (resourceLoc != null)
      try {
        // Class.getResource resolves a relative path such as "resources/copy.png" against the
        // package of o's class, and a path starting with "/" against the classpath root.
        URL imgURL = o.getClass().getResource(resourceLoc);
        if (imgURL == null)
          return null;
        return new ImageIcon(imgURL);
      } catch (Exception ex) {
        ClientLogger.log(0, "ResourceManager.loadIcon() failed to load icon");
      }
    return null;
  }

  /**
   * Returns the string resource in the named bundle for the given item name.
   *
   */
  public static synchronized String getStringResource(String bundleName, String itemName, String defaultValue) {
    // Passes cacheLocal as true, so a fetched bundle stays in the map for later calls.
    return getInstance().getStringResource(bundleName, itemName, defaultValue, true);
  }

  /**
   * Returns the char resource in the named bundle for the given item name.
   *
   */
  public static synchronized char getCharResource(String bundleName, String itemName, char defaultValue) {
    return getInstance().getCharResource(bundleName, itemName, defaultValue, true);
  }

  /**
   * Returns the string resource in the named local bundle for the given item name.
   *
   */
  public static synchronized String getLocalStringResource(String bundleName, String itemName, String defaultValue) {
    return getInstance().getLocalStringResource(bundleName, itemName, defaultValue, true);
  }

  /**
   * Returns the resource in the named bundle for the given item name.
   *
   */
  public synchronized String getStringResource(String bundleName, String itemName, String defaultValue, boolean cacheLocal) {
    ResourceBundleSource bundle;
    String ret;

    ret = defaultValue;
    try {
      // A name whose fetch failed earlier is present with its empty placeholder, so it skips the
      // server.
      if (_bundleMap.containsKey(bundleName))
        bundle = (ResourceBundleSource)_bundleMap.get(bundleName);
      else {
        // getServerBundle already stores a successful result in the map, so the bundle is cached
        // even when cacheLocal is false.
        bundle = getServerBundle(bundleName);
        if (bundle == null)
          return defaultValue;
        if (cacheLocal)
          _bundleMap.put(bundleName, bundle);
      }
      try {
        ret = bundle.getString(itemName);
      } catch (MissingResourceException e) {
        ClientLogger.log(1, e.getMessage() + " " + itemName + " in " + bundleName);
        ret = defaultValue;
      }
    } catch (MissingResourceException e) {
      // ret still holds defaultValue at this point, so that is what the caller gets.
      ClientLogger.log(1, e.getMessage());
    }
    return ret;
  }

  /**
   * Returns the resource in the named bundle for the given item name.
   *
   */
  public synchronized char getCharResource(String bundleName, String itemName, char defaultValue, boolean cacheLocal) {
    ResourceBundleSource bundle;
    try {
      if (_bundleMap.containsKey(bundleName)) {
        bundle = (ResourceBundleSource)_bundleMap.get(bundleName);
      }
      else {
        bundle = getServerBundle(bundleName);
        if (bundle == null)
          return defaultValue;
        if (cacheLocal)
          _bundleMap.put(bundleName, bundle);
      }
      try {
        String str = bundle.getString(itemName);
        // Only a value of exactly one character counts: "V" gives 'V', while "" or "Ve" gives
        // defaultValue.
        if (str.length() != 1) {
          return defaultValue;
        }
        else {
          return str.charAt(0);
        }
      } catch (MissingResourceException e) {
        ClientLogger.log(1, e.getMessage() + " " + itemName + " in " + bundleName);
        return defaultValue;
      }
    } catch (MissingResourceException e) {
      ClientLogger.log(1, "Unable to find resource bundle " + bundleName + " " + e);
      return defaultValue;
    }
  }

  /**
   * Returns the resource in the named bundle for the given item name.
   *
   */
  public synchronized String getLocalStringResource(String bundleName, String itemName, String defaultValue, boolean cacheLocal) {
    ResourceBundle bundle;
    String ret;

    ret = defaultValue;
    try {
      // The map is shared with server bundles, so a name cached by a server lookup is cast to
      // ResourceBundle here; a failing cast lands in the outer catch.
      if (_bundleMap.containsKey(bundleName)) {
        bundle = (ResourceBundle)_bundleMap.get(bundleName);
      }
      else {
        // ResourceBundle.getBundle searches the classpath for the default locale and throws
        // MissingResourceException instead of returning null, so a missing bundle reaches the
        // outer catch and yields defaultValue.
        bundle = ResourceBundle.getBundle(bundleName);
        if (bundle == null) {
          return defaultValue;
        }
        else if (cacheLocal)
          _bundleMap.put(bundleName, bundle);
      }

      try {
        ret = bundle.getString(itemName);
      } catch (MissingResourceException e) {
        ClientLogger.log(0, e.getMessage() + " " + itemName + " in " + bundleName);
        ret = defaultValue;
      }
    } catch (Exception e) {
      ClientLogger.log(0, e.getMessage());
    }
    return ret;
  }

  /**
   * Synchronized on the instance, so only one server fetch runs at a time.
   */
  protected synchronized ResourceBundleSource getServerBundle(String bundleName) {
  StringBuffer requestBuffer = new StringBuffer();
    // The bundle name goes into the query string exactly as given.
    requestBuffer.append("/_tb37b/ResourceBundleLoader?BundleName=" + bundleName);
    CommunicationRequest commsRequest =
        new CommunicationRequest(requestBuffer.toString());
    HttpCommunicationResponse response = CommunicationManager.getInstance().
        commsEventPerformed(commsRequest);
    int respCode = response.getResponseCode();

    ResourceBundleSource ret = null;
    boolean failed = true;
    try {
      // Only HTTP 200 with a non-null body is read; any other code skips to the placeholder step
      // below.
      if (respCode == HttpURLConnection.HTTP_OK) {
        InputStream is = response.getInputStream();

        if (is != null) {
          ObjectInputStream stream = new ObjectInputStream(new
              BufferedInputStream(is));
          // The body must be a single serialized ResourceBundleSource; another class or a broken
          // stream throws, is caught as Throwable and ends in the placeholder step.
          ret = (ResourceBundleSource)stream.readObject();
          stream.close();
          _bundleMap.put(bundleName, ret);
          // Listeners are told after the map is updated, so they can already read the new bundle.
          fireDataEvent(new DataEvent(this, 0));
          fireMessageEvent("Loaded ResourceBundle: " + bundleName);
          failed = false;
          return ret;
        }
      }
    } catch (Throwable e) {

      ClientLogger.log(0, "ResourceLoader caught unknown exception," + e.getMessage());

    }

    // Cache an empty bundle so the server is not asked again for this name
    if (failed) {
      ClientLogger.log(1, "ResourceLoader.getServerBundle() unable to load resource bundle " +
          bundleName);
      _bundleMap.put(bundleName, new ResourceBundleSource(null));
    }
    // Callers get null now and return their default, while later calls find the placeholder in the
    // map.
    return null;
  }
}
