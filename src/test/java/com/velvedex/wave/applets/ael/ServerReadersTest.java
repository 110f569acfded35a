/*
 * Starts one event server and a SessionManager when the class starts; the tests then build other
 * readers on the same CommunicationManager and check what each one reads from the server's
 * replies. The first test posts a changed preferences map to /UserProperties and validates the
 * session again to read it back. The second loads conversions and views. The third asks
 * ResourceManager for labels with a default value.
 */
package com.velvedex.wave.applets.ael;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.comms.CommunicationRequest;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.view.ViewManager;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.net.URL;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.EventServer;

/**
 * The readers (SessionManager, ConversionManager, ViewManager, ResourceManager) on
 * the server stand-in's replies, started as AEL starts them: session first.
 */
class ServerReadersTest
{
  static EventServer server;
  static CommunicationManager cm;
  static ProgressWindow pw;
  static SessionManager session;

  @BeforeAll
  static void start() throws Exception
  {
    server = new EventServer(0, "admin");
    server.start();
    cm = CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
    pw = AELProgressWindow.getInstance("Progress", "");
    // The session is created here, before any other reader, because the tests depend on that start
    // order.
    session = SessionManager.getInstance(cm, PreferenceManager.getInstance(), pw);
  }

  @AfterAll
  static void stop() throws Exception
  {
    server.close();
  }

  @Test
  void savedPreferencesComeBackAndTheLicenceStaysRefused() throws Exception
  {
    PreferenceManager pm = PreferenceManager.getInstance();
    // Validating loads the user's preferences, which is why the refresh time can be read straight
    // after.
    assertTrue(session.validateSession());
    assertEquals("admin", session.getUsername());
    assertEquals(60, pm.getIntegerValue("ael_user_properties_refresh_time"));

    // what the preferences window's Save sends, here with a licence band added
    Map map = pm.getPreferencesMap();
    map.put("ael_user_properties_refresh_time", Integer.valueOf(30));
    map.put("license_band", "5");
    // A 200 code means the server accepted the post; the values are only checked after the next
    // validation reads them back.
    assertEquals(200, cm.commsEventPerformed(new CommunicationRequest(map, "/UserProperties")).getResponseCode());

    assertTrue(session.validateSession());
    assertEquals(30, pm.getIntegerValue("ael_user_properties_refresh_time"));
    // The posted licence band does not make the user a desktop user.
    assertFalse(session.isDesktopUser());
  }

  @Test
  void conversionsAndViewsComeFromTheServer() throws Exception
  {
    ConversionManager conversions = ConversionManager.getInstance(cm, pw, Locale.US);
    // Conversions are only known after this resync loads them from the server.
    conversions.resync();
    assertEquals("Critical", conversions.getConversion("Severity", 5, "EVENTS"));
    // Conversions are kept per column and entity: Acknowledged is converted for BACKUP, while Node
    // is not converted for EVENTS.
    assertTrue(conversions.columnIsConverted("Acknowledged", "BACKUP"));
    assertFalse(conversions.columnIsConverted("Node", "EVENTS"));

    ViewManager views = ViewManager.getInstance(cm, pw);
    DataListener listener = new DataListener()
    {
      public void dataEventPerformed(DataEvent e)
      {
      }
    };
    views.addViewListener("AllEvents", listener); // it asks the server only for its listeners
    views.resync();
    // The listener is removed once the resync is done, so it does not stay registered on the
    // shared ViewManager.
    views.removeViewListener("AllEvents", listener);
    Nova columns = views.getViewColumns("Operator", "AllEvents", false);
    // The Operator view of AllEvents has seven columns, and EventGroup is the second one.
    assertEquals(7, columns.getNovaCount());
    assertEquals("EventGroup", columns.getNovaAt(1).getProperty("fieldName"));
    assertEquals(1, views.getColumnType("EVENTS", "LastOccurrence"));
    assertEquals(0, views.getColumnType("EVENTS", "Severity"));
    // The user's views come back as Default and Operator, in that order.
    assertArrayEquals(new String[] { "Default", "Operator" }, views.getUserViews(true));
  }

  @Test
  void labelsComeFromTheServersBundleWhereItHasTheKey()
  {
    // asked as Resources asks when it is loaded, so that the test holds whichever test loads it first
    assertEquals("Refresh Now", ResourceManager.getStringResource(Resources.UI_BUNDLE_NAME, "view.menu.refresh.label", "Refresh"));
    assertEquals("View", ResourceManager.getStringResource(Resources.UI_BUNDLE_NAME, "view.menu.label", "View"));
    // the server has no bundle of that name
    assertEquals("Initialising Active Event List", InfoMessages.I0001);
  }
}
