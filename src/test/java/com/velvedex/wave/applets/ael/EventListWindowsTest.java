/*
 * Starts one event server and the full set of managers once for the class, then builds an
 * EventPanel with a SummaryBar under it in a visible frame, waiting until the panel's data source
 * holds as many rows as the server's alerts.status table. The rows read straight from that table
 * in start are what each test compares against what the panel selects, copies, counts or paints.
 * All tests share the static panel, quick filter and preferences, so the quick filter and the
 * flash brightness are put back in finally blocks. Swing work runs through invokeAndWait, and
 * results that arrive later are polled with waitFor.
 */
package com.velvedex.wave.applets.ael;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.ncw.applet.tools.menu.NCWMenuManager;
import com.velvedex.wave.applets.ael.comms.CommunicationManager;
import com.velvedex.wave.applets.ael.common.CustomDateFormat;
import com.velvedex.wave.applets.ael.data.ColorManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.data.MenuManager;
import com.velvedex.wave.applets.ael.filter.QuickFilterManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.preferences.PreferencesWindow;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.applets.ael.tools.ToolManager;
import com.velvedex.wave.applets.ael.view.ViewManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stubserver.EventServer;

/**
 * The event list's windows and bars on the AllEvents rows of the server stand-in: find, copy, the
 * summary bar under a quick filter, the preferences window's Apply and Save, and flashing rows.
 */
class EventListWindowsTest {

  static EventServer server;
  static QuickFilterManager quickFilter = new QuickFilterManager();
  static ConversionManager conversions;
  static EventPanel panel;
  static SummaryBar summary;
  static JFrame frame;
  /**
   * Filled once in start in Serial order and then only read; the copy test assumes the table's
   * rows 1 and 2 are entries 1 and 2 here.
   */
  static List<Object[]> rows = new ArrayList<>(); // Serial, Node, Severity, Summary, Tally

  @BeforeAll
  static void start() throws Exception {
    server = new EventServer(0, "admin");
    server.start();
    CommunicationManager cm = CommunicationManager.getInstance(new URL(server.getUrl() + "/classes/"), "/ael");
    PreferenceManager pm = PreferenceManager.getInstance();
    AELProgressWindow progress = AELProgressWindow.getInstance("Progress", "");
    // The session manager is made before the colour, conversion, menu, view and entity managers,
    // the order the rest of start keeps.
    SessionManager.getInstance(cm, pm, progress);
    ColorManager colors = ColorManager.getInstance(cm, pm, progress);
    conversions = ConversionManager.getInstance(cm, progress, Locale.US);
    new AEL().initAllSingletons();
    MenuManager menus = MenuManager.getInstance(progress);
    ViewManager views = ViewManager.getInstance(cm, progress);
    EntityManager entities = EntityManager.getInstance(cm, progress);
    // Both must be loaded before the panel is built, so that the Severity text the tests compare
    // with is already known.
    waitFor(() -> colors.isResynchronized() && conversions.isResynchronized());

    // Reads the same events straight from the database, so expected values do not depend on the
    // code under test.
    try (PreparedStatement st = server.getConnection().prepareStatement(
        "SELECT Serial, Node, Severity, Summary, Tally FROM alerts.status ORDER BY Serial")) {
      ResultSet rs = st.executeQuery();
      while (rs.next())
        rows.add(new Object[] { rs.getInt(1), rs.getString(2), rs.getInt(3), rs.getString(4), rs.getInt(5) });
    }

    // The components are built and shown on the event dispatch thread; the 900x500 frame gives the
    // table a real size, which painted() and XYToCell need.
    SwingUtilities.invokeAndWait(() -> {
      ToolManager tools = new ToolManager(null, conversions, "EVENTS");
      tools.setMenuMgr(new NCWMenuManager("EVENTS"));
      panel = new EventPanel(tools, quickFilter, conversions,
        colors, menus, entities, views, "EVENTS");
      summary = new SummaryBar(quickFilter, pm, colors, conversions, "EVENTS");
      frame = new JFrame();
      frame.getContentPane().add(panel, BorderLayout.CENTER);
      frame.getContentPane().add(summary, BorderLayout.SOUTH);
      frame.setSize(900, 500);
      frame.setVisible(true);
    });
    // The summary bar is registered before the resync below so that it receives the first
    // AllEvents rows.
    entities.addEntityListener("AllEvents", "EVENTS", summary);
    panel.setEntityDataSource("AllEvents", "EVENTS", false);
    views.resync();
    entities.resync(true);
    // _ds is checked for null because it may not be set yet while polling starts.
    waitFor(() -> panel._ds != null && panel._ds.getNumRows() == rows.size());
  }

  @AfterAll
  static void stop() throws Exception {
    // The frame goes on the dispatch thread before the server is closed.
    SwingUtilities.invokeAndWait(() -> frame.dispose());
    server.close();
  }

  @Test
  void findSelectsTheRowsWhoseConvertedValueMatches() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Selecting everything first means the exact equality below only holds if Find replaces the
      // selection instead of adding to it.
      panel.selectAll();
      panel.actionPerformed(new ActionEvent(this, 0, Resources.FIND_STRING));
      FindWindow find = panel._findWindow;
      find._columnCombo.setSelectedItem("Severity");
      // "crit" can only match the converted text of a severity, not its raw integer, so a match
      // shows that Find searches converted values.
      find._textField.setText("crit");
      find._textField.postActionEvent();
      find.setVisible(false);
    });
    Vector expected = new Vector();
    for (Object[] row : rows)
      if (((Integer) row[2]) == 5)
        expected.add(row[0]);
    // More than one match makes sure Find selects several rows, not just the first one.
    assertTrue(expected.size() > 1);
    assertEquals(expected, panel.getSelectedRowIDs());
  }

  @Test
  void copyPutsTitlesAndConvertedRowsOnTheClipboard() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      // Selects view rows 1 and 2, so the clipboard should hold a title line and then two row
      // lines.
      panel._table.setRowSelection(1, 2);
      panel.actionPerformed(new ActionEvent(this, 0, Resources.COPY_STRING));
    });
    String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    String[] lines = text.split("\n");
    assertEquals(3, lines.length);
    // Every line ends with a tab; the Last Occurrence text is not compared, which is why the row
    // lines below only have their start and end checked.
    assertEquals("Serial\tNode\tSeverity\tLast Occurrence\tSummary\tCount\t", lines[0]);
    for (int i = 1; i <= 2; i++) {
      Object[] row = rows.get(i);
      // The Severity cell is copied as converted text, for example 5 becomes the same string
      // getConversion gives.
      String severity = conversions.getConversion("Severity", (Integer) row[2], "EVENTS");
      assertTrue(lines[i].startsWith(row[0] + "\t" + row[1] + "\t" + severity + "\t"), lines[i]);
      assertTrue(lines[i].endsWith("\t" + row[3] + "\t" + row[4] + "\t"), lines[i]);
    }
  }

  @Test
  void summaryBarCountsTheRowsTheQuickFilterShows() throws Exception {
    // Six slots cover severities 0 to 5, which the Severity values read from the server are
    // expected to stay within.
    int[] counts = new int[6];
    for (Object[] row : rows)
      counts[(Integer) row[2]]++;
    try {
      // With Severity >= 4 only Critical (5) and Major (4) rows pass, so Minor must count 0 even
      // though the server holds Minor rows.
      quickFilter.setCondition("Severity", Integer.valueOf(4), QuickFilterManager.GREATER_THAN_EQUALS); // >= Major
      assertEquals("Critical: " + counts[5], label(5));
      assertEquals("Major: " + counts[4], label(4));
      assertEquals("Minor: 0", label(3));
      quickFilter.clear();
      assertEquals("Minor: " + counts[3], label(3));
    } finally {
      // Clearing again here means a failing assertion cannot leave the filter on for the other
      // tests, which share it.
      quickFilter.clear();
    }
  }

  @Test
  void applyChangesTheListFontAndTimeFormatAndSavePostsThem() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      PreferencesWindow window = PreferencesWindow.getInstance(PreferenceManager.getInstance(), "");
      List<Component> all = components(window.getContentPane(), new ArrayList<>());
      // The font size combo is found by its action command, which is the same key that Save
      // stores.
      for (Component c : all)
        if (c instanceof JComboBox
          && "ael_user_properties_eventlist_font_size".equals(((JComboBox) c).getActionCommand()))
          ((JComboBox) c).setSelectedItem(Integer.valueOf(20));
      // Long picks the long time format; nothing changes in the list until Apply is clicked.
      button(all, "Long").doClick();
      button(all, "Apply").doClick();
    });
    assertEquals(20, panel._cellRenderer._font.getSize());

    int column = 3; // Last Occurrence
    // Last Occurrence is held as seconds, so it is multiplied by 1000 to give the milliseconds
    // Date takes.
    long seconds = Long.parseLong(panel._ds.getTableDataItem(0, column).toString());
    // The keyword "long" is applied after construction to get the US long pattern the list should
    // now use.
    CustomDateFormat longFormat = new CustomDateFormat("dd/MM/yy H:mm:ss", Locale.US);
    longFormat.applyPattern("long");
    assertEquals(longFormat.format(new Date(seconds * 1000)),
      conversions.maybeGetConversion(panel._ds, 0, column, "LastOccurrence", seconds, true, "EVENTS"));

    SwingUtilities.invokeAndWait(() -> button(components(PreferencesWindow.getInstance(null, "")
      .getContentPane(), new ArrayList<>()), "Save").doClick());
    // Save is checked through the users table, where both values are stored as strings; polling
    // allows for the write finishing later.
    waitFor(() -> "long".equals(stored("ael_user_properties_timeformat"))
      && "20".equals(stored("ael_user_properties_eventlist_font_size")));
  }

  @Test
  void aFlashingRowIsPaintedInTwoColoursAndTakesANewBrightnessAfterAnUnchangedRefresh() throws Exception {
    // Without a selection the row is painted in its own colours rather than the selection colour.
    SwingUtilities.invokeAndWait(() -> panel._table.clearSelection());
    int row = 0;
    while (!Integer.valueOf(1).equals(shownRow(row).getProperty("Serial"))) // Flash 1 on the server
      row++;
    final int flashing = row;
    Nova shown = shownRow(flashing);
    // Flashing switches between on and off over time, so each check waits for the phase it needs
    // before painting.
    waitFor(() -> FlashManager.flashNow());
    assertTrue(painted(flashing).contains(shown.getProperty("_flashOnColor")));
    waitFor(() -> !FlashManager.flashNow());
    Set<Color> off = painted(flashing);
    assertTrue(off.contains(shown.getProperty("_backgroundColor")));
    assertFalse(off.contains(shown.getProperty("_flashOnColor")));

    PreferenceManager pm = PreferenceManager.getInstance();
    int brightness = pm.getIntegerValue("ael_user_properties_flash_brightness");
    Object before = shown.getProperty("_flashOnColor");
    // The brightness change below must still reach a row whose data did not change in this resync.
    EntityManager.getInstance().resync(); // nothing changed on the server
    try {
      // Choosing 65535 or 0 against the current value makes sure the new brightness always differs
      // from it.
      pm.setPreference("ael_user_properties_flash_brightness", Integer.valueOf(brightness == 0 ? 65535 : 0));
      final Object after = shownRow(flashing).getProperty("_flashOnColor");
      assertNotEquals(before, after);
      waitFor(() -> FlashManager.flashNow());
      assertTrue(painted(flashing).contains(after));
    } finally {
      // The original brightness is restored even if an assertion fails, since the preferences are
      // shared.
      pm.setPreference("ael_user_properties_flash_brightness", Integer.valueOf(brightness));
    }
  }

  static Nova shownRow(int row) {
    // Maps the view row through the table's sort order to the data row, then fetches that row's
    // Nova.
    return panel._ds.getRowNova(panel._table.getDataRow(row));
  }

  /** The colours the table paints in that view row */
  static Set<Color> painted(int row) throws Exception {
    final Set<Color> colours = new HashSet<>();
    SwingUtilities.invokeAndWait(() -> {
      ListTableEx table = panel._table;
      // Paints the whole table into an off-screen image of its own size, then keeps each pixel of
      // the lines that XYToCell puts in the given row.
      BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics g = image.getGraphics();
      table.paint(g);
      g.dispose();
      for (int y = 0; y < image.getHeight(); y++)
        if (table.XYToCell(1, y).row == row)
          for (int x = 0; x < image.getWidth(); x++)
            colours.add(new Color(image.getRGB(x, y)));
    });
    return colours;
  }

  static String label(int severity) throws Exception {
    // The empty task lets label updates already queued on the dispatch thread run before the text
    // is read.
    SwingUtilities.invokeAndWait(() -> { });
    return summary._labels[severity].getText();
  }

  /**
   * Returns the first button with that exact text; a missing button throws AssertionError so the
   * test fails at that point.
   */
  static AbstractButton button(List<Component> all, String text) {
    for (Component c : all)
      if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
        return (AbstractButton) c;
    throw new AssertionError("no button " + text);
  }

  /**
   * Walks depth first, adding each parent before its children, and returns the same list it was
   * given.
   */
  static List<Component> components(Container container, List<Component> all) {
    for (Component c : container.getComponents()) {
      all.add(c);
      if (c instanceof Container)
        components((Container) c, all);
    }
    return all;
  }

  static String stored(String property) {
    // The server's connection is locked while the query runs on it.
    synchronized (server.getConnection()) {
      try (PreparedStatement st = server.getConnection().prepareStatement(
          "SELECT \"value\" FROM users WHERE name = 'admin' AND property = ?")) {
        st.setString(1, property);
        ResultSet rs = st.executeQuery();
        return rs.next() ? rs.getString(1) : null;
      } catch (Exception e) {
        // Any failure reads as null, like a missing row, so waitFor keeps polling instead of
        // stopping on an exception.
        return null;
      }
    }
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    // Tries up to 200 times 100 ms apart, about 20 seconds, then asserts once more so a condition
    // still false fails the test.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
    assertTrue(condition.getAsBoolean());
  }
}
