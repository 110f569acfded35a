/*
 * Drives the event list's tools against two local EventServer instances, one started as "admin"
 * and one as "viewer". start builds one shared ToolManager over a three-row table, and every
 * action event that manager fires is put on the events queue, which result() takes one at a time.
 * use() points the CommunicationManager at one server, so each test first selects the server whose
 * answer it checks. acknowledged() then reads that server's database to see what a tool really
 * changed. All of this is static and shared by the tests, so an event one test leaves unread would
 * be the next one's result.
 */
package com.velvedex.ncw.applet.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncoweb.nova.NovaJCDataSource;
import com.velvedex.ncw.applet.ael.NCWMenuItem;
import com.velvedex.ncw.applet.ael.TableModelImpl;
import com.velvedex.ncw.applet.tools.menu.NCWMenuManager;
import com.velvedex.wave.applets.ael.AEL;
import com.velvedex.wave.applets.ael.AELProgressWindow;
import com.velvedex.wave.applets.ael.ListTableEx;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.data.MenuManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.tools.ToolManager;

import java.applet.Applet;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.sql.ResultSet;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.EventServer;

/**
 * Tools run as the event list joins them: the menus built from the server's configuration, the
 * ToolManager that AEL listens to, and the table's selected rows.
 */
class ToolsTest
{
  static EventServer admin;
  static EventServer viewer;
  /**
   * Read by the applet's getParameter each time it is asked, so a test sets it just before
   * handleClickTool to choose the tool a double click runs.
   */
  static String clickTool;
  /**
   * Holds at most 10 events; add throws IllegalStateException once it is full.
   */
  static ArrayBlockingQueue<ActionEvent> events = new ArrayBlockingQueue<ActionEvent>(10);
  static ToolManager toolManager;

  @BeforeAll
  static void start() throws Exception
  {
    admin = new EventServer(0, "admin");
    admin.start();
    viewer = new EventServer(0, "viewer");
    viewer.start();
    // The communication manager points at admin before AEL's singletons and the menu data are set
    // up.
    use(admin);
    new AEL().initAllSingletons();
    MenuManager menuManager = MenuManager.getInstance(AELProgressWindow.getInstance("Progress", ""));
    // Both data sources are registered before the one resync, so menus for EVENTS and BACKUP can
    // both be built later.
    menuManager.registerDataSource("EVENTS");
    menuManager.registerDataSource("BACKUP");
    menuManager.resync();

    // The rows of Serials 1, 2 and 3 (all unacknowledged), shown by descending Serial
    Nova columns = new Nova("columns");
    Nova column = new Nova("visualEntry");
    column.setProperty("fieldName", "Serial");
    column.setProperty("fieldTitle", "Serial");
    column.setProperty("fieldType", new Integer(0));
    column.setProperty("columnWidth", new Integer(6));
    columns.addNova(column);
    Nova rows = new Nova("rows");
    for (int serial = 1; serial <= 3; serial++)
    {
      Nova row = new Nova("row");
      row.setProperty("Serial", new Integer(serial));
      rows.addNova(row);
    }
    ListTableEx table = new ListTableEx();
    table.setDataSource(new NovaJCDataSource(columns, rows, table));
    // Sorting by descending Serial puts Serial 3 in view row 0 and Serial 2 in view row 1.
    // Selecting rows 0 and 1 is therefore why the Acknowledge test expects Serials 2 and 3 to be
    // acknowledged.
    table.sortByColumn(0, 1);
    table.setRowSelection(0, 1);

    // Answers only the double-click parameter, with the current clickTool; every other name gives
    // null.
    Applet applet = new Applet()
    {
      public String getParameter(String name)
      {
        return "eventlistdoubleclickaction".equals(name) ? clickTool : null;
      }
    };
    toolManager = new ToolManager(applet, null, "EVENTS");
    toolManager.setTable(table);
    TableModelImpl tableModel = new TableModelImpl();
    tableModel.setTable(table);
    toolManager.setTableModel(tableModel);
    toolManager.addActionListener(e -> events.add(e));
  }

  @AfterAll
  static void stop() throws Exception
  {
    admin.close();
    viewer.close();
  }

  static void use(EventServer server) throws Exception
  {
    CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
  }

  static Vector acknowledged(EventServer server) throws Exception
  {
    Vector serials = new Vector();
    // The query runs while this test holds the connection's lock, as the other readers of the
    // server's connection in these tests do.
    synchronized (server.getConnection())
    {
      ResultSet rs = server.getConnection().createStatement()
        .executeQuery("SELECT Serial FROM alerts.status WHERE Acknowledged = 1 AND Serial <= 3");
      while (rs.next())
        serials.add(Integer.valueOf(rs.getInt(1)));
    }
    return serials;
  }

  static String result() throws Exception
  {
    // Waits up to 20 s. On a timeout poll returns null, and the next line then fails with a
    // NullPointerException.
    ActionEvent event = events.poll(20, TimeUnit.SECONDS);
    assertTrue(event.getSource() instanceof ToolExecutor);
    return event.getActionCommand();
  }

  /**
   * Flattens the menu depth first into found. JMenu is checked first because a JMenu is also a
   * JMenuItem; otherwise submenus would be collected instead of searched.
   */
  static Vector items(JMenu menu, Vector found)
  {
    Component[] items = menu.getMenuComponents();
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] instanceof JMenu)
        items((JMenu) items[i], found);
      else if (items[i] instanceof JMenuItem)
        found.add(items[i]);
    }
    return found;
  }

  @Test
  void acknowledgeFromTheAlertsMenuAcknowledgesTheSelectedRows() throws Exception
  {
    use(admin);
    JMenu alerts = new NCWMenuManager("EVENTS").getMenu("alerts", toolManager, null, true, true);
    Vector items = items(alerts, new Vector());
    // Each Acknowledge item is clicked on the event thread, and invokeAndWait waits for the click
    // to run.
    for (int i = 0; i < items.size(); i++)
    {
      final JMenuItem item = (JMenuItem) items.get(i);
      if ("Acknowledge".equals(item.getActionCommand()))
        SwingUtilities.invokeAndWait(() -> item.doClick());
    }
    assertEquals("sql_tool_executed", result());
    Vector expected = new Vector();
    expected.add(2);
    expected.add(3);
    assertEquals(expected, acknowledged(admin));
  }

  @Test
  void aDataSourceGetsOnlyItsOwnToolsAndNoEmptyMenu() throws Exception
  {
    // A second manager for BACKUP shares the applet and table model but asks for its own data
    // source's tools.
    ToolManager backup = new ToolManager(toolManager.getAelApplet(), null, "BACKUP");
    backup.setTableModel(toolManager.getTableModel());
    JMenu alerts = new NCWMenuManager("BACKUP").getMenu("alerts", backup, null, true, true);
    Vector items = items(alerts, new Vector());
    assertEquals("Acknowledge", ((JMenuItem) items.get(0)).getActionCommand());
    assertEquals("Deacknowledge", ((JMenuItem) items.get(1)).getActionCommand());
    assertEquals(2, items.size());
    // the Severity submenu has none of its tools, so the separator before it is left out too
    assertFalse(alerts.getMenuComponent(alerts.getMenuComponentCount() - 1) instanceof JSeparator);
    // its one tools-menu entry, a separator between two tools it lacks, is left out with them
    assertNull(new NCWMenuManager("BACKUP").getMenu("tools", backup, null, true, true));
  }

  @Test
  void aReadOnlyUserGetsNoToolsAndTheServerRefusesThem() throws Exception
  {
    NCWMenuManager menus = new NCWMenuManager("EVENTS");
    // The two false flags give the read-only case: items are still built, but none of them is an
    // NCWMenuItem.
    Vector items = items(menus.getMenu("alerts", toolManager, e -> {}, false, false), new Vector());
    assertTrue(items.size() > 0);
    for (int i = 0; i < items.size(); i++)
      assertFalse(items.get(i) instanceof NCWMenuItem);
    assertEquals(Resources.INFORMATION_STRING, ((JMenuItem) items.get(0)).getActionCommand());
    assertNull(menus.getMenu("tools", toolManager, null, true, false));

    // The viewer server refuses the tool, so its rows must stay unacknowledged.
    use(viewer);
    clickTool = "Acknowledge";
    toolManager.handleClickTool("eventlistdoubleclickaction");
    assertEquals("sql_tool_denied", result());
    assertEquals(new Vector(), acknowledged(viewer));
  }

  @Test
  void anUnknownToolIsDenied() throws Exception
  {
    // The server is whichever one the last use call selected, so this test selects admin itself.
    use(admin);
    clickTool = "NoSuchTool";
    toolManager.handleClickTool("eventlistdoubleclickaction");
    assertEquals("tool_denied", result());
  }
}
