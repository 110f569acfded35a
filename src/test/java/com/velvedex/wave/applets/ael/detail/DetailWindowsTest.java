/*
 * Opens InformationWindow and JournalDialog on alerts served by EventServer and checks titles,
 * field values, Next and Previous state, empty tabs, journal saves, and a READ_ONLY user's
 * journal. start() starts the server for user admin, points CommunicationManager at it, and
 * creates SessionManager, ConversionManager and DetailDataManager once for all tests. The helpers
 * open windows and click buttons through invokeAndWait, so every check after them sees the Swing
 * work finished. find walks the component tree depth first to reach buttons, tables and panels.
 */
package com.velvedex.wave.applets.ael.detail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.klg.jclass.table.JCTable;
import com.klg.jclass.table.TableDataModel;
import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.AELProgressWindow;
import com.velvedex.wave.applets.ael.SessionManager;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.EventServer;

/**
 * The information window and the journal window on alerts from the server stand-in, driven
 * through their buttons on the event thread.
 */
class DetailWindowsTest
{
  static EventServer server;
  /**
   * Shared with every InformationWindow that open builds; made for Locale.US.
   */
  static ConversionManager conversions;

  @BeforeAll
  static void start() throws Exception
  {
    // The user is admin, and the journal test expects new entries to be stored under that name.
    server = new EventServer(0, "admin");
    server.start();
    CommunicationManager cm = CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
    AELProgressWindow pw = AELProgressWindow.getInstance("Progress", "");
    SessionManager.getInstance(cm, PreferenceManager.getInstance(), pw);
    conversions = ConversionManager.getInstance(cm, pw, Locale.US);
    DetailDataManager.getInstance(cm);
  }

  @AfterAll
  static void stop() throws Exception
  {
    server.close();
  }

  static InformationWindow open(final String serials) throws Exception
  {
    // The list's view names Severity "Level"
    final Nova columns = new Nova("columns");
    // Maps the field Severity to the title Level; the first test expects the detail text "Level :
    // Critical".
    Nova column = new Nova("visualEntry");
    column.setProperty("fieldName", "Severity");
    column.setProperty("fieldTitle", "Level");
    columns.addNova(column);
    // A one-element array lets the anonymous Runnable hand the window back, since the locals it
    // captures must be effectively final.
    final InformationWindow[] window = new InformationWindow[1];
    // invokeAndWait returns only after the window is built, filled and shown, so the caller gets
    // it already showing the first alert of the list.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        window[0] = new InformationWindow(conversions, columns, "EVENTS");
        window[0].displayAlerts(serials);
        window[0].setVisible(true);
      }
    });
    return window[0];
  }

  static void click(final AbstractButton button) throws Exception
  {
    // doClick runs on the event thread, and the caller waits until the click's work is done.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        button.doClick();
      }
    });
  }

  /** The first component of the class, or labelled with the text, in the container */
  static Component find(Container container, Class type, String text)
  {
    // Searches depth first in component order and returns the first match.
    for (int i = 0; i < container.getComponentCount(); i++)
    {
      Component c = container.getComponent(i);
      // The cast to AbstractButton means a text may only be given together with a button type.
      if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText())))
        return c;
      if (c instanceof Container && find((Container) c, type, text) != null)
        return find((Container) c, type, text);
    }
    return null;
  }

  static AbstractButton button(Container container, String text)
  {
    return (AbstractButton) find(container, AbstractButton.class, text);
  }

  /** The value of the named field in the window's field list */
  static Object field(InformationWindow window, String name)
  {
    // The field list holds the field name in column 0 and its value in column 1; an absent name
    // gives null.
    TableDataModel fields = fieldList(window).getDataSource();
    for (int row = 0; row < fields.getNumRows(); row++)
    {
      if (name.equals(fields.getTableDataItem(row, 0)))
        return fields.getTableDataItem(row, 1);
    }
    return null;
  }

  static JCTable fieldList(InformationWindow window)
  {
    // The first JCTable in the window is taken to be the field list.
    return (JCTable) find(window, JCTable.class, null);
  }

  /** The fields of each selected alert, with Next and Previous */
  @Test
  void informationWindowShowsTheFieldsOfTwoAlertsWithNextAndPrevious() throws Exception
  {
    // Serials are comma-separated, and the window starts at the first, 1.
    InformationWindow window = open("1,3");
    AbstractButton next = button(window, InformationPanel.INFO_NEXT_STRING);
    AbstractButton previous = button(window, InformationPanel.INFO_PREVIOUS_STRING);

    assertEquals("Alert Status for Serial Number 1", window.getTitle());
    assertEquals("lon-core-01", field(window, "Node"));
    // At the first alert only Next is enabled; at the last only Previous is.
    assertTrue(next.isEnabled());
    assertFalse(previous.isEnabled());

    click(next);
    assertEquals("Alert Status for Serial Number 3", window.getTitle());
    assertEquals("File system /var is 97% full", field(window, "Summary"));
    // Tally comes back as an Integer, not as text.
    assertEquals(Integer.valueOf(12), field(window, "Tally"));
    assertFalse(next.isEnabled());
    assertTrue(previous.isEnabled());

    click(previous);
    assertEquals("Alert Status for Serial Number 1", window.getTitle());
    assertEquals("lon-core-01", field(window, "Node"));

    // Down to the sixth field: its title in the view and its converted value
    final JCTable fields = fieldList(window);
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The test expects these six key presses to leave row index 5, Severity, selected.
        for (int i = 0; i < 6; i++)
          fields.dispatchEvent(new KeyEvent(fields, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
      }
    });
    assertEquals("Severity", fields.getDataSource().getTableDataItem(5, 0));
    assertEquals("Level : Critical", ((JTextArea) find(window, JTextArea.class, null)).getText());

    // Another list shown in the same window starts at its first alert
    click(next);
    SwingUtilities.invokeAndWait(() -> window.displayAlerts("1,4"));
    click(next);
    assertEquals("Alert Status for Serial Number 4", window.getTitle());
    window.dispose();
  }

  /** A section without data shows the no-data message in its tab */
  @Test
  void sectionsWithoutDataShowTheNoDataMessage() throws Exception
  {
    InformationWindow window = open("1");
    final InformationPanel panel = (InformationPanel) find(window, InformationPanel.class, null);
    SwingUtilities.invokeAndWait(() -> {
      // null for each of the three sections.
      panel.setFieldData(null);
      panel.setDetailData(null);
      panel.setJournalData(null, null);
    });
    JTabbedPane tabs = (JTabbedPane) find(panel, JTabbedPane.class, null);
    assertEquals(3, tabs.getTabCount());
    for (int i = 0; i < tabs.getTabCount(); i++)
    {
      Container tab = (Container) tabs.getComponentAt(i);
      // shown ends as the last visible child of the tab, which must be the no-data label.
      Component shown = null;
      for (int j = 0; j < tab.getComponentCount(); j++)
        if (tab.getComponent(j).isVisible())
          shown = tab.getComponent(j);
      assertTrue(shown instanceof JLabel, tabs.getTitleAt(i));
      assertEquals(InformationPanel.INFO_UNAVAILABLE_STRING, ((JLabel) shown).getText());
    }
    window.dispose();
  }

  /** The alerts of a data source the server does not know: none, and the listener goes again */
  @Test
  void anUnknownDataSourceGivesNoAlertsAndItsListenerIsRemoved() throws Exception
  {
    DataListener listener = e -> { };
    // A data source the server does not know gives an empty Nova, not null, from both getData and
    // getCachedData.
    assertEquals(0, DetailDataManager.getData("1,2", listener, "NOSUCH").getNovaCount());
    assertEquals(0, DetailDataManager.getCachedData("1,2", "NOSUCH").getNovaCount());
    DetailDataManager manager = DetailDataManager.getInstance(null);
    manager.removeDataListener(listener, "1,2", "NOSUCH");
    // The test expects the listener map key for serial 2 to be the serial followed by the data
    // source name, with nothing left under it.
    assertNull(manager._listenerMap.get("2NOSUCH"));
  }

  /** Add to Journal opens the journal; a new entry is saved on the server and shown again */
  @Test
  void aJournalEntryAddedIsStoredOnTheServerAndShown() throws Exception
  {
    InformationWindow window = open("3");
    click(button(window, InformationPanel.ADD_TO_JOURNAL_STRING));
    // The button opened the JournalDialog that getInstance returns.
    final JournalDialog dialog = JournalDialog.getInstance();
    assertTrue(dialog.isVisible());
    assertEquals("Journal for Serial Number 3", dialog.getTitle());
    // Serial 3 already has a journal entry on the server.
    assertTrue(dialog._journalView._text.getText().contains("Rotated and compressed the old logs"));

    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // Text is typed on the event thread, like every other Swing change in these tests.
        dialog._newEntry.setText("Cleared /var/tmp as well.");
      }
    });
    click(button(dialog, JournalDialog.SAVE_STRING));

    // Locked like EntityManagerTest's count, so the query does not interleave with other users of
    // the connection.
    synchronized (server.getConnection())
    {
      PreparedStatement statement = server.getConnection().prepareStatement(
        "SELECT UserName, Entered FROM alerts.journal WHERE Serial = 3 AND Text = ?");
      statement.setString(1, "Cleared /var/tmp as well.");
      ResultSet rs = statement.executeQuery();
      assertTrue(rs.next());
      assertEquals("admin", rs.getString(1));
      // Entered holds seconds since the epoch and must fall within 60 s of now.
      assertTrue(Math.abs(rs.getLong(2) - System.currentTimeMillis() / 1000) < 60);
      statement.close();
    }
    // Newest first, in the journal window and in the information window's journal tab
    assertTrue(dialog._journalView._text.getText().matches("(?s)[^\n]*admin\nCleared /var/tmp as well\\.\n\n.*Rotated.*"));
    // The box for a new entry is cleared after the save.
    assertEquals("", dialog._newEntry.getText());
    JournalPanel tab = (JournalPanel) find(window, JournalPanel.class, null);
    assertTrue(tab._text.getText().contains("admin\nCleared /var/tmp as well."));
    window.dispose();
  }

  /** A READ_ONLY user's alerts are not writeable: the journal shows no box for a new entry */
  @Test
  void aReadOnlyUserCannotAddJournalEntries() throws Exception
  {
    // A second server for user viewer; the manager is pointed at it, and the finally block points
    // it back to the admin server for the tests that follow.
    EventServer viewerServer = new EventServer(0, "viewer");
    viewerServer.start();
    CommunicationManager.getInstance(new URL(viewerServer.getUrl() + "/classes/"), "/ael");
    try
    {
      final JournalDialog dialog = JournalDialog.getInstance();
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          // Loads serial 3 from the viewer's server, with the dialog as the data listener.
          dialog.setDataSource(new NovaDataSource(DetailDataManager.getData("3", dialog, "EVENTS")), "EVENTS");
        }
      });
      assertTrue(dialog._journalView._text.getText().contains("Rotated and compressed the old logs"));
      // For a READ_ONLY user the panel for a new entry is hidden.
      assertFalse(dialog._entryPanel.isVisible());
    }
    finally
    {
      CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
      viewerServer.close();
    }
  }
}
