/*
 * Drives the EntityManager singleton against an EventServer holding an alerts.status table. It
 * compares the manager's rows, its insert, update and delete counts and its DataEvents with SQL
 * counts taken straight from the table. start() starts the server once and points
 * CommunicationManager at it. It then creates ColorManager before EntityManager, giving both the
 * same CommunicationManager and progress window. Tests change the table through server.update and
 * then resync or wait for the refresh thread; quickFilterConditions also runs QuickFilterManager
 * over the loaded rows.
 */
package com.velvedex.wave.applets.ael.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.AELProgressWindow;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.filter.QuickFilterManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.uicomponents.MessageEvent;
import com.velvedex.wave.uicomponents.MessageListener;
import com.velvedex.wave.uicomponents.ProgressWindow;

import java.net.URL;
import java.sql.ResultSet;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.EventServer;

/**
 * The data managers against the server stand-in. They are singletons, so every test registers
 * its own listener and counts from the database as it is when the test runs.
 */
class EntityManagerTest
{
  /**
   * The data source name passed with the entity name AllEvents to every lookup.
   */
  static final String DS = "EVENTS";

  static EventServer server;
  static CommunicationManager cm;
  static ProgressWindow pw;
  static EntityManager em;

  /** Records the DataEvents it gets */
  static class Events implements DataListener
  {
    Vector events = new Vector();

    public void dataEventPerformed(DataEvent e)
    {
      events.add(e);
    }

    int lastType()
    {
      return ((DataEvent) events.lastElement()).getType();
    }
  }

  @BeforeAll
  static void start() throws Exception
  {
    server = new EventServer(0, "admin");
    server.start();
    cm = CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
    pw = AELProgressWindow.getInstance("Progress", "");
    // ColorManager gets its arguments here; the first test reads it back with the no-argument
    // getInstance() to compute each row's expected colour.
    ColorManager.getInstance(cm, PreferenceManager.getInstance(), pw);
    em = EntityManager.getInstance(cm, pw);
  }

  @AfterAll
  static void stop() throws Exception
  {
    server.close();
  }

  static int count(String condition) throws Exception
  {
    // Locking the shared connection keeps this query from interleaving with other code that locks
    // the same connection, as DetailWindowsTest does.
    synchronized (server.getConnection())
    {
      ResultSet rs = server.getConnection().createStatement()
        .executeQuery("SELECT COUNT(*) FROM alerts.status WHERE " + condition);
      rs.next();
      return rs.getInt(1);
    }
  }

  @Test
  void rowsCountsAndColoursFollowTheServer() throws Exception
  {
    Events events = new Events();
    em.addEntityListener("AllEvents", DS, events);
    // The rows are loaded before they are read, so the counts below start from the table as it is
    // now.
    em.resync(true);
    Nova rows = em.getEntityRowData("AllEvents", DS);
    assertEquals(count("1=1"), rows.getNovaCount());
    Nova row = rows.getNovaAt(0);
    // Acknowledged is an Integer column, and any nonzero value counts as acknowledged; together
    // with Severity it selects the expected background colour.
    boolean acknowledged = ((Integer) row.getProperty("Acknowledged")).intValue() != 0;
    assertEquals(ColorManager.getInstance().getColor(((Integer) row.getProperty("Severity")).intValue(),
      acknowledged), row.getProperty("_backgroundColor"));
    // The flash-on colour is expected to differ from the background colour.
    assertNotEquals(row.getProperty("_backgroundColor"), row.getProperty("_flashOnColor"));

    Object first = row.getProperty("Serial");
    Object second = rows.getNovaAt(1).getProperty("Serial");
    // One insert, one update and one delete, so the next resync should report exactly one of each.
    server.update("INSERT INTO alerts.status (Serial, Node, Severity, Acknowledged) VALUES (?, ?, ?, ?)",
      9001, "new-node", 3, 0);
    server.update("UPDATE alerts.status SET Summary = ? WHERE Serial = ?", "changed", first);
    server.update("DELETE FROM alerts.status WHERE Serial = ?", second);
    // The events received so far are noted, so the next assertion counts only those raised by the
    // next resync.
    int fired = events.events.size();
    em.resync();
    // All three kinds of change in one resync raise a single DataEvent, of type 0.
    assertEquals(fired + 1, events.events.size());
    assertEquals(0, events.lastType());
    assertEquals(1, em.getNumEntityInserts("AllEvents", DS));
    assertEquals(1, em.getNumEntityUpdates("AllEvents", DS));
    assertEquals(1, em.getNumEntityDeletes("AllEvents", DS));
    assertEquals(count("1=1"), em.getEntityRowData("AllEvents", DS).getNovaCount());
    assertEquals("All Events", em.getEntityDisplayName("AllEvents", DS));
    assertEquals("Default", em.getEntityView("AllEvents", DS));

    // A second resync with the table unchanged raises no event, and the insert count drops to 0,
    // so the counts describe only the latest resync.
    em.resync();
    assertEquals(fired + 1, events.events.size(), "no change, no event");
    assertEquals(0, em.getNumEntityInserts("AllEvents", DS));
    // The manager outlives this test, so the listener is removed before the next test runs.
    em.removeEntityListener("AllEvents", DS, events);
  }

  @Test
  void frozenRowsStayUntilUnfrozen() throws Exception
  {
    Events events = new Events();
    em.addEntityListener("AllEvents", DS, events);
    em.resync(true);
    int before = em.getEntityRowData("AllEvents", DS).getNovaCount();
    // While frozen, a resync still tells the listener, which gets one event across both resyncs,
    // but the row data keeps its old count.
    em.setFrozen(true);
    server.update("INSERT INTO alerts.status (Serial, Severity, Acknowledged) VALUES (?, ?, ?)", 9201, 2, 0);
    em.resync(true);
    assertEquals(1, events.events.size());
    assertEquals(before, em.getEntityRowData("AllEvents", DS).getNovaCount());
    // Unfreezing alone, with no further resync, applies the held insert and reports it as one
    // insert.
    em.setFrozen(false);
    assertEquals(before + 1, em.getEntityRowData("AllEvents", DS).getNovaCount());
    assertEquals(1, em.getNumEntityInserts("AllEvents", DS));
    em.removeEntityListener("AllEvents", DS, events);
  }

  @Test
  void timedRefreshFollowsThePreferences() throws Exception
  {
    PreferenceManager pm = PreferenceManager.getInstance();
    Events events = new Events();
    em.addEntityListener("AllEvents", DS, events);
    em.setRefreshMode(EntityManager.REFRESH_TIMED);
    // Custom refresh is allowed and both the refresh time and the minimum are set to 1, so the
    // thread started next refreshes about once a second.
    pm.setPreference("ael_user_properties_allow_custom_refresh", Boolean.TRUE);
    pm.setPreference("ael_user_properties_minimum_refresh_time", new Integer(1));
    pm.setPreference("ael_user_properties_refresh_time", new Integer(1));
    em.maybeStartRefreshThread();
    em.resync(true);
    Thread.sleep(500); // the thread's first load is over
    server.update("INSERT INTO alerts.status (Serial, Severity, Acknowledged) VALUES (?, ?, ?)", 9301, 4, 0);
    // Polls up to 50 times at 100 ms, about 5 s, for the refresh thread to pick up the insert
    // without any resync call; on a timeout the loop just ends, and the assertion below fails.
    for (int i = 0; i < 50 && em.getEntityRowData("AllEvents", DS).getNovaCount() != count("1=1"); i++)
      Thread.sleep(100);
    // Back to a 60 s refresh with a 15 s minimum, so the thread refreshes far less often.
    pm.setPreference("ael_user_properties_refresh_time", new Integer(60));
    pm.setPreference("ael_user_properties_minimum_refresh_time", new Integer(15));
    Thread.sleep(1200); // no refresh of the thread overlaps the next tests
    assertEquals(count("1=1"), em.getEntityRowData("AllEvents", DS).getNovaCount());
    assertEquals(0, events.lastType());
    em.removeEntityListener("AllEvents", DS, events);
  }

  @Test
  void quickFilterConditions() throws Exception
  {
    // As in the other tests, the entity gets a listener before resync(true) loads its rows.
    em.addEntityListener("AllEvents", DS, new Events());
    em.resync(true);
    Nova rows = em.getEntityRowData("AllEvents", DS);
    int all = rows.getNovaCount();
    QuickFilterManager qf = new QuickFilterManager();
    final Vector messages = new Vector();
    qf.addMessageListener(new MessageListener() {
      public void messageReceived(MessageEvent e)
      {
        messages.add(e.getMessage());
      }
    });
    Events events = new Events();
    qf.addDataListener(events);

    // The array is indexed by condition minus EQUALS, so its order must follow the constants from
    // EQUALS to NOT_LIKE; the last two entries serve LIKE and NOT_LIKE.
    String[] sql = { "Severity = 3", "Severity <> 3", "Severity < 3", "Severity > 3", "Severity <= 3",
      "Severity >= 3", "Node LIKE '%-0_'", "Node NOT LIKE '%-0_'" };
    // Constants below LIKE compare Severity with 3; LIKE and NOT_LIKE match Node against the
    // pattern %-0_.
    for (int condition = QuickFilterManager.EQUALS; condition <= QuickFilterManager.NOT_LIKE; condition++) {
      if (condition < QuickFilterManager.LIKE)
        qf.setCondition("Severity", new Integer(3), condition);
      else
        qf.setCondition("Node", "%-0_", condition);
      // getRows returns only the matching rows; the SQL text is the failure message, so a mismatch
      // names the condition that failed.
      assertEquals(count(sql[condition - QuickFilterManager.EQUALS]), qf.getRows(rows).getNovaCount(), sql[condition - QuickFilterManager.EQUALS]);
    }
    // Filtering leaves the input Nova unchanged.
    assertEquals(all, rows.getNovaCount(), "input untouched");
    // Each of the eight setCondition calls raises one DataEvent.
    assertEquals(8, events.events.size());

    qf.setCondition("Severity", new Integer(5), QuickFilterManager.EQUALS);
    // The message is a blank, then the filter label and the condition inside square brackets.
    assertEquals(" [" + Resources.FILTER_STRING + ": Severity = 5]", messages.lastElement());
    qf.clear();
    // Clearing the filter sends an empty message.
    assertEquals("", messages.lastElement());
    // With no condition, getRows returns the very same Nova, and null stays null.
    assertSame(rows, qf.getRows(rows));
    assertNull(qf.getRows(null));
  }
}
