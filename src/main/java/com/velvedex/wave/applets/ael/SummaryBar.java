package com.velvedex.wave.applets.ael;

import com.velvedex.ncoweb.nova.Nova;
import com.velvedex.wave.applets.ael.common.DataEvent;
import com.velvedex.wave.applets.ael.common.DataListener;
import com.velvedex.wave.applets.ael.data.ColorManager;
import com.velvedex.wave.applets.ael.data.ConversionManager;
import com.velvedex.wave.applets.ael.data.Entity;
import com.velvedex.wave.applets.ael.data.EntityManager;
import com.velvedex.wave.applets.ael.filter.QuickFilterManager;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeEvent;
import com.velvedex.wave.applets.ael.preferences.PreferenceChangeListener;
import com.velvedex.wave.applets.ael.preferences.PreferenceManager;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The distribution summary bar: for each severity, highest first, the number of rows the event
 * list shows (the entity's rows after the quick filter), on the severity's colour and under its
 * converted name. It listens to the entity (AEL registers it), the quick filter, the colours and
 * the conversions, and is shown while the show-summary-bar preference is on.
 */
public class SummaryBar extends JPanel implements DataListener, PreferenceChangeListener {

  protected static final int MAX_SEVERITY = 5;

  protected QuickFilterManager _quickFilterManager;
  protected PreferenceManager _preferenceManager;
  protected ColorManager _colorManager;
  protected ConversionManager _conversionManager;
  protected String _dataSource;
  protected String _entityName = null;

  /**
   * The entity's rows last received; a private copy while frozen.
   */
  protected Nova _rows = null;
  protected boolean _isFrozen = false;

  /**
   * One label per severity, indexed by severity.
   */
  protected JLabel[] _labels = new JLabel[MAX_SEVERITY + 1];

  public SummaryBar(QuickFilterManager quickFilterManager,
    PreferenceManager preferenceManager, ColorManager colorManager,
    ConversionManager conversionManager, String dataSource) {

    _quickFilterManager = quickFilterManager;
    _preferenceManager = preferenceManager;
    _colorManager = colorManager;
    _conversionManager = conversionManager;
    _dataSource = dataSource;

    setLayout(new GridLayout(1, MAX_SEVERITY + 1));
    for (int severity = MAX_SEVERITY; severity >= 0; severity--) {
      JLabel label = new JLabel(" ", SwingConstants.CENTER);
      label.setOpaque(true);
      label.setBorder(BorderFactory.createLoweredBevelBorder());
      _labels[severity] = label;
      add(label);
    }

    _quickFilterManager.addDataListener(this);
    _colorManager.addDataListener(this);
    _conversionManager.addDataListener(this);
    setVisible(_preferenceManager.addBooleanPreferenceListener(
      "ael_user_properties_show_summarybar", this));
    update();
  }

  /**
   * Entity events bring new rows (ignored while frozen); quick filter, colour and conversion
   * events recount and redraw.
   */
  public void dataEventPerformed(DataEvent e) {
    Object source = e.getSource();
    if (source instanceof Entity) {
      if (_isFrozen)
        return;
      Entity entity = (Entity) source;
      _entityName = entity.getName();
      _rows = (entity.getStatusCode() == 0) ? EntityManager.getInstance()
        .getEntityRowData(_entityName, _dataSource) : null;
    }
    update();
  }

  /**
   * While frozen the counts stay on the rows held when freezing; unfreezing takes the entity's
   * current rows.
   */
  public void setFrozen(boolean frozen) {
    _isFrozen = frozen;
    if (frozen) {
      if (_rows != null)
        _rows = _rows.copy();
    } else if (_entityName != null) {
      _rows = EntityManager.getInstance().getEntityRowData(_entityName, _dataSource);
    }
    update();
  }

  /**
   * The rows of the new data source's entity come with its next entity event.
   */
  public void setDataSource(String dataSource) {
    _dataSource = dataSource;
    _rows = null;
    update();
  }

  public void dispose() {
    _quickFilterManager.removeDataListener(this);
    _colorManager.removeDataListener(this);
    _conversionManager.removeDataListener(this);
    _preferenceManager.removePreferenceChangeListener(
      "ael_user_properties_show_summarybar", this);
  }

  public void preferenceChangePerformed(PreferenceChangeEvent event) {
    final boolean show = ((Boolean) event.getNewValue()).booleanValue();
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        setVisible(show);
        if (getParent() != null)
          getParent().validate();
      }
    });
  }

  /**
   * Counts the shown rows per severity and puts the counts on the labels (on the event thread).
   */
  protected void update() {
    final int[] counts = countSeverities(_quickFilterManager.getRows(_rows));
    final String dataSource = _dataSource;
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        for (int severity = 0; severity <= MAX_SEVERITY; severity++) {
          String name = _conversionManager.getConversion("Severity", severity, dataSource);
          if (name == null)
            name = Integer.toString(severity);
          Color color = _colorManager.getColor(severity, false);
          _labels[severity].setBackground(color != null ? color : getBackground());
          _labels[severity].setText(name + ": " + counts[severity]);
        }
      }
    });
  }

  /**
   * @return the number of rows (none for null) of each severity, indexed by severity; a row
   *         without a Severity is not counted
   */
  static int[] countSeverities(Nova rows) {
    int[] counts = new int[MAX_SEVERITY + 1];
    for (int i = 0; rows != null && i < rows.getNovaCount(); i++) {
      try {
        int severity = ((Number) rows.getNovaAt(i).getProperty("Severity")).intValue();
        if (severity >= 0 && severity <= MAX_SEVERITY)
          counts[severity]++;
      } catch (Exception e) {
        // a row without a Severity is not counted
      }
    }
    return counts;
  }
}
