package com.velvedex.wave.applets.ael;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvedex.wave.applets.ael.filter.FilterManager;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.identity.Identity;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubbrowser.Browser;
import stubserver.EventServer;

/**
 * The event list as its users start it: the server stand-in's page opened in the browser stand-in.
 */
public class AELPageTest
{
  static EventServer _server;

  Browser _browser;

  @BeforeAll
  static void startServer() throws Exception
  {
    _server = new EventServer(0, "admin");
    _server.start();
  }

  @AfterAll
  static void stopServer() throws Exception
  {
    _server.close();
  }

  @AfterEach
  void closePage()
  {
    if (_browser != null)
      _browser.close();
  }

  AEL open(String page) throws Exception
  {
    _browser = new Browser(new URL(_server.getUrl() + "/" + page));
    _browser.open();
    return (AEL) _browser.getApplet("ael");
  }

  static Vector serials(String where) throws Exception
  {
    return serials("alerts.status", where);
  }

  static Vector serials(String table, String where) throws Exception
  {
    Vector serials = new Vector();
    synchronized (_server.getConnection())
    {
      ResultSet rs = _server.getConnection().createStatement()
        .executeQuery("SELECT Serial FROM " + table + " WHERE " + where + " ORDER BY Serial");
      while (rs.next())
        serials.add(Integer.valueOf(rs.getInt(1)));
    }
    return serials;
  }

  /** The Serials of the rows the event list shows, in Serial order */
  static Vector shown(AEL ael) throws Exception
  {
    Vector serials = new Vector();
    EventPanel panel = ael._eventPanel;
    for (int i = 0; panel._ds != null && i < panel._ds.getNumRows(); i++)
      serials.add(panel._ds.getRowNova(i).getProperty("Serial"));
    serials.sort(null);
    return serials;
  }

  /** Waits up to 30 s for the condition; the caller then asserts what it waited for */
  static void waitFor(BooleanSupplier condition) throws Exception
  {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
  }

  static boolean shows(AEL ael, Vector expected)
  {
    try
    {
      return shown(ael).equals(expected);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  @Test
  void clickingTheMonitorOpensTheFrameWithTheEntitysRows() throws Exception
  {
    final AEL ael = open("index.html");
    assertFalse(ael._frame.isVisible());
    SwingUtilities.invokeAndWait(() -> ael._monitor.dispatchEvent(new MouseEvent(ael._monitor,
      MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
      false, MouseEvent.BUTTON1)));
    assertTrue(ael._frame.isVisible());
    final Vector all = serials("1=1");
    waitFor(() -> shows(ael, all));
    assertEquals(all, shown(ael));
  }

  @Test
  void aPageWithoutEntityNameGivesF0001AndNoList() throws Exception
  {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream capture = new PrintStream(printed, true);
    System.setOut(capture);
    System.setErr(capture);
    AEL ael;
    try
    {
      ael = open("noentity.html");
    }
    finally
    {
      System.setOut(out);
      System.setErr(err);
    }
    assertTrue(printed.toString().contains(MessageFormat.format(FatalMessages.F0001, "EntityName")));
    assertNull(ael._eventPanel);
    assertNull(ael._frame);
    assertFalse(ael._initialised);
  }

  @Test
  void reloadAELFromThePageSwitchesTheEntity() throws Exception
  {
    final AEL ael = open("index.html");
    SwingUtilities.invokeAndWait(() -> ael._frame.setVisible(true));
    final Vector critical = serials("Severity >= 4");
    assertFalse(critical.equals(serials("1=1")));
    _browser.call("ael reloadAEL Critical \"\"");
    waitFor(() -> shows(ael, critical));
    assertEquals(critical, shown(ael));
    assertEquals("Critical", ael._entityName);
    assertEquals("NCOMS", ael._dataSource);

    // Another data source: the list follows it and nothing listens to the old pair any more.
    _browser.call("ael reloadAEL AllEvents NCOBACKUP");
    final Vector backup = serials("backup.status", "1=1");
    waitFor(() -> shows(ael, backup));
    assertEquals(backup, shown(ael));
    assertNull(AEL._entityManager.getEntityView("Critical", "NCOMS"));
  }

  @Test
  void filterUpdatedFromThePageResyncsTheFilters() throws Exception
  {
    open("index.html");
    _server.update("UPDATE filters SET description = ? WHERE name = ?", "Severity 4 and 5", "Critical");
    _browser.call("prompter filterUpdated Critical");
    waitFor(() -> "Severity 4 and 5".equals(FilterManager.getInstance().getFilterDescription("Critical")));
    assertEquals("Severity 4 and 5", FilterManager.getInstance().getFilterDescription("Critical"));
    _server.update("UPDATE filters SET description = ? WHERE name = ?", "Major and critical events", "Critical");
  }

  @Test
  void versionPrintsEachNumberOnce()
  {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try
    {
      AEL.main(new String[] { "-version" });
      assertEquals(Identity.getProduct() + " Active Event List\n\nVersion: " + Identity.getVersion()
        + "\nRelease: " + Identity.getRelease() + "\n", printed.toString().replace("\r", ""));
      printed.reset();
      AEL.main(new String[0]);
      assertTrue(printed.toString().startsWith("Usage:"));
    }
    finally
    {
      System.setOut(out);
    }
  }
}
