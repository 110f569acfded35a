/*
 * Paints an entity's event summary as text lines and an optional histogram. setEntityDataSource
 * moves the entity listener to the new entity and data source; each entity, colour or conversion
 * data event then runs count, which stores the per-severity counts and the row total, and
 * repaints. paintComponent derives the highest and lowest severity present and the mean severity
 * from those counts, and draws only the parts whose monitor preferences are on, in the font the
 * preferences name. dispose undoes every listener registration the panel made.
 */
package com.velvedex.wave.applets.ael;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.data.ColorManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.messages.InfoMessages;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;
import com.velvedex.wave.applets.ael.resources.ResourceManager;
import com.velvedex.wave.applets.ael.resources.Resources;
import com.velvedex.wave.uicomponents.PopupListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The monitor box shown in the applet area: the number of events of the entity, its highest and
 * lowest severity (on their colours if so chosen), the metric (the mean severity) and the
 * distribution meter, each part following its monitor preference, in the monitor font. The
 * popup menu's View.. item sends Resources.OPEN_VIEW_STRING to the action listeners (a left click
 * is the applet's own mouse listener's).
 */
public class MonitorPanel extends JPanel implements DataListener {

  static String EVENTS_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "monitor.events.label", "Events:");
  static String HIGHEST_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "monitor.highest.label", "Highest:");
  static String LOWEST_STRING = ResourceManager.getStringResource(
    Resources.UI_BUNDLE_NAME, "monitor.lowest.label", "Lowest:");

  /**
   * Shares SummaryBar's limit, so severities 0 to 5 are counted and the counts array has six
   * slots.
   */
  protected static final int MAX_SEVERITY = SummaryBar.MAX_SEVERITY;

  protected String _dataSource;
  protected String _entityName = null;
  protected PreferenceManager _preferenceManager;
  protected ColorManager _colorManager;
  protected ConversionManager _conversionManager;
  protected EntityManager _entityManager;
  protected String _metricLabel;
  protected Vector _actionListeners = new Vector();

  /**
   * Rows per severity and the number of events, from the entity's last rows.
   */
  protected int[] _counts = new int[MAX_SEVERITY + 1];
  protected int _total = 0;

  public MonitorPanel(String dataSource, PreferenceManager preferenceManager,
    ColorManager colorManager, ConversionManager conversionManager,
    EntityManager entityManager, String metricLabel) {

    _dataSource = dataSource;
    _preferenceManager = preferenceManager;
    _colorManager = colorManager;
    _conversionManager = conversionManager;
    _entityManager = entityManager;
    _metricLabel = metricLabel;

    JPopupMenu popup = new JPopupMenu();
    JMenuItem item = new JMenuItem(Resources.OPEN_VIEW_STRING);
    // The View.. item re-sends its click as an event from this panel, so listeners see the panel
    // as the source and OPEN_VIEW_STRING as the command.
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fireActionPerformed(new ActionEvent(MonitorPanel.this,
          ActionEvent.ACTION_PERFORMED, Resources.OPEN_VIEW_STRING));
      }
    });
    popup.add(item);
    addMouseListener(new PopupListener(popup));

    // Colour and conversion changes alter what is painted, so they trigger the same recount and
    // repaint as entity data.
    _colorManager.addDataListener(this);
    _conversionManager.addDataListener(this);
  }

  /**
   * Follows this entity of this data source from now on.
   */
  public void setEntityDataSource(String entityName, String dataSource) {
    // The old listener is removed before the fields change, because the removal is keyed by the
    // old entity name and data source.
    if (_entityName != null)
      _entityManager.removeEntityListener(_entityName, _dataSource, this);
    _entityName = entityName;
    _dataSource = dataSource;
    _entityManager.addEntityListener(_entityName, _dataSource, this);
    setToolTipText(MessageFormat.format(InfoMessages.I0029,
      new Object[] { _entityName }));
    // Counts at once rather than waiting for the next entity event, so the new entity's figures
    // show right away.
    count();
    repaint();
  }

  public void addActionListener(ActionListener listener) {
    if (!_actionListeners.contains(listener))
      _actionListeners.add(listener);
  }

  public void removeActionListener(ActionListener listener) {
    _actionListeners.remove(listener);
  }

  protected void fireActionPerformed(ActionEvent e) {
    // Dispatch runs over a copy, so a listener may add or remove listeners while being notified.
    Object[] listeners = _actionListeners.toArray();
    for (int i = 0; i < listeners.length; i++)
      ((ActionListener) listeners[i]).actionPerformed(e);
  }

  public void dataEventPerformed(DataEvent e) {
    count();
    repaint();
  }

  public void dispose() {
    if (_entityName != null)
      _entityManager.removeEntityListener(_entityName, _dataSource, this);
    _colorManager.removeDataListener(this);
    _conversionManager.removeDataListener(this);
    _actionListeners.clear();
  }

  // a row without a Severity is counted as an event only
  protected synchronized void count() {
    // A null row set gives all-zero counts and a total of 0; the total counts every row, while the
    // counts leave out rows whose Severity is missing or outside 0..5.
    Nova rows = _entityManager.getEntityRowData(_entityName, _dataSource);
    _counts = SummaryBar.countSeverities(rows);
    _total = (rows == null) ? 0 : rows.getNovaCount();
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Each field is read once into a local, so the loop works on one array even if count replaces
    // it meanwhile.
    int[] counts = _counts;
    int total = _total;

    int highest = -1;
    int lowest = -1;
    int sum = 0;
    int counted = 0;
    // Scanning upwards, lowest is the first severity with rows and highest the last; both stay -1
    // when no row has a severity, and their lines are then skipped.
    for (int severity = 0; severity <= MAX_SEVERITY; severity++) {
      if (counts[severity] > 0) {
        if (lowest < 0)
          lowest = severity;
        highest = severity;
      }
      sum += severity * counts[severity];
      counted += counts[severity];
    }

    // The font is rebuilt from the preferences on every paint, so a font change shows at the next
    // repaint.
    g.setFont(new Font(_preferenceManager.getStringValue("ael_user_properties_monitor_font_name"),
      Font.PLAIN, _preferenceManager.getIntegerValue("ael_user_properties_monitor_font_size")));
    FontMetrics fm = g.getFontMetrics();
    int lineHeight = fm.getHeight();
    int y = 2;

    if (isShown("number"))
      y = drawLine(g, EVENTS_STRING + " " + total, null, y, lineHeight, fm);
    if (isShown("highest") && highest >= 0)
      y = drawLine(g, HIGHEST_STRING + " " + severityName(highest),
        isShown("highest_color") ? _colorManager.getColor(highest, false) : null,
        y, lineHeight, fm);
    if (isShown("lowest") && lowest >= 0)
      y = drawLine(g, LOWEST_STRING + " " + severityName(lowest),
        isShown("lowest_color") ? _colorManager.getColor(lowest, false) : null,
        y, lineHeight, fm);
    if (isShown("metric")) {
      // The metric is the count-weighted mean severity: one row at 3 and two at 5 give 13 / 3,
      // shown as 4.3; with nothing counted it shows 0.0.
      double metric = (counted == 0) ? 0 : (double) sum / counted;
      y = drawLine(g, _metricLabel + " " + new DecimalFormat("0.0").format(metric),
        null, y, lineHeight, fm);
    }

    if ("histogram".equals(_preferenceManager.getStringValue(
      "ael_user_properties_monitor_distribution_meter")))
      drawHistogram(g, counts, y + 2);
  }

  protected boolean isShown(String part) {
    // The key is formed from the part name, so "highest_color" reads
    // ael_user_properties_monitor_show_highest_color.
    return _preferenceManager.getBooleanValue("ael_user_properties_monitor_show_" + part);
  }

  protected String severityName(int severity) {
    // A severity with no conversion is shown as its number.
    String name = _conversionManager.getConversion("Severity", severity, _dataSource);
    return (name == null) ? Integer.toString(severity) : name;
  }

  // one line of text, on the colour when one is given; returns the next line's top
  protected int drawLine(Graphics g, String text, Color background, int y,
    int lineHeight, FontMetrics fm) {
    if (background != null) {
      g.setColor(background);
      // The colour box starts 2 pixels in and is 4 pixels wider than the text, which is drawn at x
      // 4 with its baseline one ascent below the line's top.
      g.fillRect(2, y, fm.stringWidth(text) + 4, lineHeight);
    }
    g.setColor(getForeground());
    g.drawString(text, 4, y + fm.getAscent());
    return y + lineHeight;
  }

  // one bar per severity, lowest on the left, scaled to the largest count
  protected void drawHistogram(Graphics g, int[] counts, int top) {
    // The histogram takes the space left below the text lines, less a 2-pixel margin; with no room
    // left it is not drawn.
    int height = getHeight() - top - 2;
    if (height <= 0)
      return;
    int max = 0;
    for (int severity = 0; severity <= MAX_SEVERITY; severity++)
      max = Math.max(max, counts[severity]);
    // The width is split evenly among the six severities: a 124-pixel panel gives 20-pixel slots,
    // each bar 19 wide to leave a gap.
    int barWidth = (getWidth() - 4) / (MAX_SEVERITY + 1);
    for (int severity = 0; severity <= MAX_SEVERITY; severity++) {
      // Bars scale to the largest count in integer arithmetic: with 40 pixels, a count of 2
      // against a maximum of 8 is 10 pixels tall; all-zero counts draw no bars.
      int barHeight = (max == 0) ? 0 : height * counts[severity] / max;
      Color color = _colorManager.getColor(severity, false);
      // A severity without a colour is drawn in the panel's foreground colour.
      g.setColor(color != null ? color : getForeground());
      g.fillRect(2 + severity * barWidth, top + height - barHeight, barWidth - 1, barHeight);
    }
  }
}
