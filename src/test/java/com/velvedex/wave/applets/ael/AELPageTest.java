/*
 * Opens the event list's pages in a Browser against one EventServer started as "admin" for the
 * whole class. Each test then drives AEL through its toolbar, menus, combos and page calls.
 * shown() reads Serials from the event panel's data source and serials() reads them from the
 * server's tables. Most checks compare the two after waitFor has polled until they match. Tests
 * that add or change server rows undo this in finally blocks, because later tests read the same
 * data. closePage restores System.out, closes the browser and clears SessionManager._instance
 * after every test, so a session set up by desktopUser lasts one test only.
 */
package com.velvedex.wave.applets.ael;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.filter.FilterManager;
import com.velvedex.wave.applets.ael.help.HelpIDs;
import com.velvedex.wave.applets.ael.messages.FatalMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.identity.Identity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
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

  /**
   * One browser per test, set by open and closed by closePage.
   */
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

  /** What the browser prints (showDocument) while captured */
  ByteArrayOutputStream _printed = new ByteArrayOutputStream();

  /**
   * JUnit makes a new instance for each test, so this is the stream that was current when the test
   * began.
   */
  PrintStream _out = System.out;

  @AfterEach
  void closePage()
  {
    System.setOut(_out);
    // Null when the test failed before open ran.
    if (_browser != null)
      _browser.close();
    SessionManager._instance = null;
  }

  /** From here on, the browser's output goes to _printed as well */
  void capture()
  {
    // A tee: each byte goes to _printed and on to the original stream, with autoflush on.
    System.setOut(new PrintStream(new java.io.OutputStream()
    {
      public void write(int b)
      {
        _printed.write(b);
        _out.write(b);
      }
    }, true));
  }

  /**
   * The licence check passed by test code alone: the session makes a desktop user whatever the
   * server's license_band says. AEL takes this instance for its session.
   */
  static void desktopUser() throws Exception
  {
    // Must run before open, so the page's AEL finds this session instead of building one. The
    // override keeps everything super sets and only forces the desktop flag.
    SessionManager._instance = new SessionManager(CommunicationManager.getInstance(new URL(_server.getUrl()
      + "/classes/"), "/ael"), PreferenceManager.getInstance(), AELProgressWindow.getInstance("Progress", ""))
    {
      protected void processUserProperties(Nova entry)
      {
        super.processUserProperties(entry);
        _isDesktopUser = true;
      }
    };
  }

  static void onEDT(Runnable step) throws Exception
  {
    // invokeAndWait returns once the step has run. An empty step therefore waits for everything
    // queued on the event thread before it.
    SwingUtilities.invokeAndWait(step);
  }

  AEL open(String page) throws Exception
  {
    _browser = new Browser(new URL(_server.getUrl() + "/" + page));
    _browser.open();
    // The page's applet is looked up by the name "ael".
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
    // A panel with no data source yet gives an empty vector.
    for (int i = 0; panel._ds != null && i < panel._ds.getNumRows(); i++)
      serials.add(panel._ds.getRowNova(i).getProperty("Serial"));
    serials.sort(null);
    return serials;
  }

  /** Waits up to 30 s for the condition; the caller then asserts what it waited for */
  static void waitFor(BooleanSupplier condition) throws Exception
  {
    // At most 300 polls 100 ms apart, so 30 s. It returns quietly on a timeout, which is why
    // callers assert afterwards.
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
      // A read that fails while the rows are changing counts as no match, so waitFor goes on
      // polling.
      return false;
    }
  }

  @Test
  void clickingTheMonitorOpensTheFrameWithTheEntitysRows() throws Exception
  {
    final AEL ael = open("index.html");
    assertFalse(ael._frame.isVisible());
    // A single left click at (5, 5) on the monitor, dispatched on the event thread.
    SwingUtilities.invokeAndWait(() -> ael._monitor.dispatchEvent(new MouseEvent(ael._monitor,
      MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
      false, MouseEvent.BUTTON1)));
    assertTrue(ael._frame.isVisible());
    final Vector all = serials("1=1");
    waitFor(() -> shows(ael, all));
    assertEquals(all, shown(ael));

    // The progress window shows 2 s later, while the event thread goes on
    long start = System.currentTimeMillis();
    // Called off the event thread. The empty event-thread step must finish within 1.5 s, which
    // shows the 2 s delay does not block that thread. waitFor then gives the window time to
    // appear.
    ael._progressWindow.setVisible(true);
    onEDT(() -> { });
    assertTrue(System.currentTimeMillis() - start < 1500);
    waitFor(() -> ael._progressWindow.isVisible());
    assertTrue(ael._progressWindow.isVisible());
    ael._progressWindow.setVisible(false);
    waitFor(() -> !ael._progressWindow.isVisible());
    assertFalse(ael._progressWindow.isVisible());
  }

  /** Opens the list's frame and waits until it shows the rows of the condition */
  static void showFrame(final AEL ael, String where) throws Exception
  {
    onEDT(() -> ael._frame.setVisible(true));
    final Vector rows = serials(where);
    waitFor(() -> shows(ael, rows));
    assertEquals(rows, shown(ael));
  }

  @Test
  void refreshShowsWhatChangedOnTheServer() throws Exception
  {
    final AEL ael = open("index.html");
    showFrame(ael, "1=1");
    _server.update("INSERT INTO alerts.status (Serial, Severity) VALUES (?, ?)", 200, 3);
    try
    {
      // There is no waitFor here, so the new Serial 200 must already be shown once the refresh
      // click has run on the event thread.
      onEDT(() -> find(ael._toolBar, Resources.REFRESH_STRING).doClick());
      assertEquals(serials("1=1"), shown(ael));
    }
    finally
    {
      _server.update("DELETE FROM alerts.status WHERE Serial = ?", 200);
    }
  }

  @Test
  void frozenListsKeepTheirRowsAndFreezeAllSetsEveryListOnThePage() throws Exception
  {
    // The page holds two applets, "ael" and "ael2", each with its own list.
    final AEL ael = open("twolists.html");
    final AEL ael2 = (AEL) _browser.getApplet("ael2");
    showFrame(ael, "1=1");
    showFrame(ael2, "Severity >= 4");
    final Vector before = shown(ael);
    try
    {
      // The first click freezes ael. Serial 201 (Severity 5) is then inserted and refreshed, so
      // ael keeps its old rows while ael2, not frozen, shows the change. The second click
      // unfreezes ael.
      onEDT(() -> find(ael._toolBar, AEL.FREEZE_STRING).doClick());
      _server.update("INSERT INTO alerts.status (Serial, Severity) VALUES (?, ?)", 201, 5);
      onEDT(() -> find(ael._toolBar, Resources.REFRESH_STRING).doClick());
      assertEquals(before, shown(ael));
      assertEquals(serials("Severity >= 4"), shown(ael2));
      onEDT(() -> find(ael._toolBar, AEL.FREEZE_STRING).doClick());
      assertEquals(serials("1=1"), shown(ael));

      // Freeze All on from the first list, off from the second: both show the current rows
      final Vector frozen = shown(ael);
      onEDT(() -> find(ael._menuBar, AEL.FREEZE_ALL_STRING).doClick());
      _server.update("DELETE FROM alerts.status WHERE Serial = ?", 201);
      // Freeze All froze ael2 as well, so after the delete its refreshed rows still hold 201.
      onEDT(() -> find(ael2._toolBar, Resources.REFRESH_STRING).doClick());
      assertEquals(frozen, shown(ael));
      assertTrue(shown(ael2).contains(201));
      onEDT(() -> find(ael2._menuBar, AEL.FREEZE_ALL_STRING).doClick());
      assertEquals(serials("1=1"), shown(ael));
      assertEquals(serials("Severity >= 4"), shown(ael2));
    }
    finally
    {
      // Repeats the delete in case the test stopped before the one above ran.
      _server.update("DELETE FROM alerts.status WHERE Serial = ?", 201);
    }
  }

  @Test
  void quickFilterShowsTheMatchingRowsAndOffShowsAll() throws Exception
  {
    final AEL ael = open("index.html");
    showFrame(ael, "1=1");
    final EventPanel panel = ael._eventPanel;
    final int column = Arrays.asList(panel._ds.getColumnNames()).indexOf("Severity");
    // Selects the cell in view row 0 of the Severity column; getDataRow maps that view row to its
    // data row to read the value the filter uses.
    onEDT(() -> ListTableExTest.press(panel._table, 0, column, 0));
    Object severity = panel._ds.getRowNova(panel._table.getDataRow(0)).getProperty("Severity");

    onEDT(() -> find(ael._menuBar, Resources.FILTER_EQUALS_STRING).doClick());
    assertEquals(serials("Severity = " + severity), shown(ael));
    // With Severity 5, for example, the title must end in " [", then FILTER_STRING, then ":
    // Severity = 5]".
    assertTrue(ael._frame.getTitle().endsWith(" [" + Resources.FILTER_STRING + ": Severity = " + severity + "]"),
      ael._frame.getTitle());

    onEDT(() -> find(ael._menuBar, Resources.FILTER_OFF_STRING).doClick());
    assertEquals(serials("1=1"), shown(ael));
    assertFalse(ael._frame.getTitle().contains("["), ael._frame.getTitle());
  }

  @Test
  void aPageWithoutEntityNameGivesF0001AndNoList() throws Exception
  {
    PrintStream out = System.out;
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    PrintStream capture = new PrintStream(printed, true);
    // Both streams are captured, because the fatal message may go to either. They are restored in
    // finally, before any assert.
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
    // The page failed to start, so no panel or frame was built and the applet is not initialised.
    assertFalse(ael._initialised);
  }

  @Test
  void reloadAELFromThePageSwitchesTheEntity() throws Exception
  {
    final AEL ael = open("index.html");
    SwingUtilities.invokeAndWait(() -> ael._frame.setVisible(true));
    final Vector critical = serials("Severity >= 4");
    // The two row sets must differ, or the switch to Critical could not be seen.
    assertFalse(critical.equals(serials("1=1")));
    // The call names the applet, the method and its arguments; the empty quoted data source leaves
    // EVENTS in use, as the asserts below show.
    _browser.call("ael reloadAEL Critical \"\"");
    waitFor(() -> shows(ael, critical));
    assertEquals(critical, shown(ael));
    assertEquals("Critical", ael._entityName);
    assertEquals("EVENTS", ael._dataSource);

    // Another data source: the list follows it and nothing listens to the old pair any more.
    _browser.call("ael reloadAEL AllEvents BACKUP");
    final Vector backup = serials("backup.status", "1=1");
    waitFor(() -> shows(ael, backup));
    assertEquals(backup, shown(ael));
    assertNull(AEL._entityManager.getEntityView("Critical", "EVENTS"));
    assertEquals("BACKUP", ael._dataSourceCombo.getSelectedItem());
  }

  @Test
  void filterUpdatedFromThePageResyncsTheFilters() throws Exception
  {
    open("index.html");
    // The finally block puts back "Major and critical events", which the toolbar-combo test
    // expects as the tooltip.
    _server.update("UPDATE filters SET description = ? WHERE name = ?", "Severity 4 and 5", "Critical");
    try
    {
      _browser.call("prompter filterUpdated Critical");
      waitFor(() -> "Severity 4 and 5".equals(FilterManager.getInstance().getFilterDescription("Critical")));
      assertEquals("Severity 4 and 5", FilterManager.getInstance().getFilterDescription("Critical"));
    }
    finally
    {
      _server.update("UPDATE filters SET description = ? WHERE name = ?", "Major and critical events", "Critical");
    }
  }

  @Test
  void theToolbarCombosSwitchFilterViewAndDataSource() throws Exception
  {
    // Desktop users get the filter, view and data-source combos used below.
    desktopUser();
    final AEL ael = open("index.html");
    showFrame(ael, "1=1");
    onEDT(() -> ael._filterCombo.setSelectedItem("Critical"));
    final Vector critical = serials("Severity >= 4");
    waitFor(() -> shows(ael, critical));
    assertEquals(critical, shown(ael));
    assertEquals("Major and critical events", ael._filterCombo.getToolTipText());
    // registered() gives filter, view and data source as one string, as the server holds them for
    // the entity.
    assertEquals("Critical Default EVENTS", registered(ael._entityName));

    onEDT(() -> ael._viewCombo.setSelectedItem("Operator"));
    // The Operator view is seen once column 1 becomes EventGroup.
    waitFor(() -> "EventGroup".equals(column(ael, 1)));
    assertEquals("EventGroup", column(ael, 1));
    assertEquals("Critical Operator EVENTS", registered(ael._entityName));

    onEDT(() -> ael._dataSourceCombo.setSelectedItem("BACKUP"));
    final Vector backup = serials("backup.status", "Severity >= 4");
    waitFor(() -> shows(ael, backup));
    assertEquals(backup, shown(ael));
    assertEquals("Critical Operator BACKUP", registered(ael._entityName));
  }

  static String column(AEL ael, int column)
  {
    EventPanel panel = ael._eventPanel;
    // Null while there is no data or too few columns, so waitFor keeps polling.
    return panel._ds == null || panel._ds.getNumColumns() <= column ? null : panel._ds.getColumnName(column);
  }

  /** The filter, view and data source the server holds for the entity */
  static String registered(String entity) throws Exception
  {
    synchronized (_server.getConnection())
    {
      PreparedStatement st = _server.getConnection().prepareStatement(
        "SELECT filter || ' ' || view || ' ' || datasource FROM entities WHERE name = ?");
      st.setString(1, entity);
      ResultSet rs = st.executeQuery();
      // Null when the server holds no entity of that name.
      return rs.next() ? rs.getString(1) : null;
    }
  }

  @Test
  void editFilterAndEditViewsHandTheBuildersAddressesToThePage() throws Exception
  {
    desktopUser();
    final AEL ael = open("index.html");
    capture();
    onEDT(() -> find(ael._toolBar, AEL.EDIT_CURRENT_FILTER_STRING).doClick());
    onEDT(() -> find(ael._menuBar, AEL.EDIT_VIEWS_STRING).doClick());
    assertTrue(_printed.toString().contains("showDocument " + _server.getUrl()
      + "/startFB.do?username=admin&filtername=All&showAsPopup=true FilterBuilder"), _printed.toString());
    assertTrue(_printed.toString().contains("showDocument " + _server.getUrl()
      + "/startVB.do?username=admin ViewBuilder"), _printed.toString());
  }

  @Test
  void anInsertOpensTheWindowAndTheNotifyUrl() throws Exception
  {
    final AEL ael = open("index.html");
    // Waits until the entity's rows have loaded, so the insert below counts as new.
    waitFor(() -> AEL._entityManager.getEntityRowData("AllEvents", "EVENTS") != null);
    PreferenceManager pm = PreferenceManager.getInstance();
    String url = _server.getUrl() + "/notify.html";
    capture();
    try
    {
      pm.setPreference("ael_user_properties_notify_insert", Boolean.TRUE);
      pm.setPreference("ael_user_properties_notify_open_window", Boolean.TRUE);
      pm.setPreference("ael_user_properties_notify_when_iconized", Boolean.FALSE);
      pm.setPreference("ael_user_properties_notify_open_url", Boolean.TRUE);
      pm.setPreference("ael_user_properties_notify_url", url);
      pm.setPreference("ael_user_properties_notify_enabled", Boolean.TRUE);
      // Serial 100 with Severity 5; the resync below makes the list see it as an insert and act on
      // the notify settings.
      _server.update("INSERT INTO alerts.status (Serial, Node, Summary, Severity, Tally, Acknowledged, Flash,"
        + " LastOccurrence) VALUES (?, ?, ?, ?, 1, 0, 0, ?)", 100, "new-node", "New event", 5, 1718607700L);
      AEL._entityManager.resync();
      waitFor(() -> ael._frame.isVisible());
      assertTrue(ael._frame.isVisible());
      // The notify URL opens in a "_blank" target.
      assertTrue(_printed.toString().contains("showDocument " + url + " _blank"), _printed.toString());

      // An empty notify URL opens nothing, not the page itself
      pm.setPreference("ael_user_properties_notify_url", "");
      _printed.reset();
      _server.update("INSERT INTO alerts.status (Serial, Severity) VALUES (?, ?)", 101, 5);
      AEL._entityManager.resync();
      // The insert of Serial 101 is still counted, so only the opening of the URL is left out.
      assertEquals(1, AEL._entityManager.getNumEntityInserts("AllEvents", "EVENTS"));
      assertFalse(_printed.toString().contains("showDocument"), _printed.toString());
    }
    finally
    {
      // Notification is turned off again, whatever the outcome, so later tests that insert rows
      // open no windows.
      pm.setPreference("ael_user_properties_notify_enabled", Boolean.FALSE);
      _server.update("DELETE FROM alerts.status WHERE Serial IN (?, ?)", 100, 101);
    }
  }

  @Test
  void helpIndexGoesToTheHostAndAboutShowsProductVersionAndRelease() throws Exception
  {
    final AEL ael = open("index.html");
    capture();
    onEDT(() -> find(ael._menuBar, AEL.HELP_INDEX_STRING).doClick());
    assertTrue(_printed.toString().contains("showDocument http://127.0.0.1:" + _server.getPort() + "/ibm/help/topic"
      + HelpIDs.HELP_ROOT_DIR + "/" + HelpIDs.HELP_INDEX_ID + " help"), _printed.toString());

    // invokeLater, not invokeAndWait: the About dialog is modal, so the click does not return
    // until the dialog closes.
    SwingUtilities.invokeLater(() -> find(ael._menuBar, AEL.HELP_ABOUT_STRING).doClick());
    final JOptionPane[] about = new JOptionPane[1];
    // A one-element array lets the lambda hand the pane it found back to this method.
    waitFor(() -> (about[0] = aboutPane()) != null);
    String text = (String) about[0].getMessage();
    // Hiding the dialog on the event thread ends its modal wait.
    onEDT(() -> SwingUtilities.getWindowAncestor(about[0]).setVisible(false));
    assertTrue(text.contains(Identity.getProduct()) && text.contains("Version: " + Identity.getVersion())
      && text.contains("Release: " + Identity.getRelease()), text);
  }

  @Test
  void aLostServerHidesTheRowsAndItsReturnBringsThemBack() throws Exception
  {
    final AEL ael = open("inplace.html");
    final Vector critical = serials("Severity >= 4");
    waitFor(() -> shows(ael, critical));
    final String f0002 = MessageFormat.format(FatalMessages.F0002, "http", "127.0.0.1", "" + _server.getPort());
    // Pane 0 of the status bar, the pane that shows messages.
    final JLabel status = (JLabel) ael._statusBar.getComponent(0);
    // The server is restarted in finally, so later tests get it back even when an assert fails.
    _server.stop();
    try
    {
      AEL._entityManager.resync();
      waitFor(() -> f0002.equals(status.getText()) && !ael._eventPanel._table.isVisible());
      // StatusBar queues each text with invokeLater in order, so after this step the last message
      // given is the one the label holds.
      onEDT(() -> { }); // the messages given before it have shown
      assertEquals(f0002, status.getText());
      assertFalse(ael._eventPanel._table.isVisible());
      assertFalse(AEL._serverAvailable); // paint() draws the connection-failed icon
      assertFalse(AEL._sessionManager.isValidSession());
    }
    finally
    {
      _server.start();
    }
    AEL._entityManager.resync();
    // After the restart a resync must bring back the server, the table and the Critical rows.
    waitFor(() -> AEL._serverAvailable && ael._eventPanel._table.isVisible() && shows(ael, critical));
    assertTrue(AEL._sessionManager.isValidSession());
    assertTrue(ael._eventPanel._table.isVisible());
    assertEquals(critical, shown(ael));
  }

  @Test
  void inPlaceTheBarsAndListAreInTheAppletAreaAndTheShowParametersHideThem() throws Exception
  {
    AEL ael = open("inplace.html");
    assertNull(ael._frame);
    Component[] bars = { ael._inPlaceTitleBar, ael._menuBar, ael._toolBar, ael._summaryBar, ael._statusBar };
    for (int i = 0; i < bars.length; i++)
      assertTrue(bars[i].isShowing() && SwingUtilities.isDescendingFrom(bars[i], ael), "bar " + i);
    assertTrue(ael._eventPanel.isShowing());
    // Closed here because open replaces _browser, and closePage closes only the second browser.
    _browser.close();

    ael = open("inplace-listonly.html");
    Component[] hidden = { ael._inPlaceTitleBar, ael._menuBar, ael._toolBar, ael._summaryBar, ael._statusBar };
    for (int i = 0; i < hidden.length; i++)
      assertFalse(hidden[i].isShowing(), "bar " + i);
    assertTrue(ael._eventPanel.isShowing());
  }

  /** The button or menu item of that action command in the container, its menus included */
  static AbstractButton find(Container container, String command)
  {
    // A JMenu's items are found with getMenuComponents, not getComponents.
    Component[] children = container instanceof JMenu ? ((JMenu) container).getMenuComponents()
      : container.getComponents();
    for (int i = 0; i < children.length; i++)
    {
      if (children[i] instanceof AbstractButton && command.equals(((AbstractButton) children[i]).getActionCommand()))
        return (AbstractButton) children[i];
      // Depth first; the first match in component order is returned.
      AbstractButton found = children[i] instanceof Container ? find((Container) children[i], command) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  static JOptionPane aboutPane()
  {
    // The About pane is found as a showing JDialog whose first content component is a JOptionPane.
    Window[] windows = Window.getWindows();
    for (int i = 0; i < windows.length; i++)
      if (windows[i] instanceof JDialog && windows[i].isShowing()
        && ((JDialog) windows[i]).getContentPane().getComponent(0) instanceof JOptionPane)
        return (JOptionPane) ((JDialog) windows[i]).getContentPane().getComponent(0);
    return null;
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
      // Carriage returns are dropped, so the check holds whatever line separator println uses.
      assertEquals(Identity.getProduct() + " Active Event List\n\nVersion: " + Identity.getVersion()
        + "\nRelease: " + Identity.getRelease() + "\n", printed.toString().replace("\r", ""));
      printed.reset();
      // With no arguments, main prints the usage text.
      AEL.main(new String[0]);
      assertTrue(printed.toString().startsWith("Usage:"));
    }
    finally
    {
      System.setOut(out);
    }
  }
}
