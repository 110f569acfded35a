/*
 * Builds the monitor-box tab of the preferences dialog. Six check boxes choose what a monitor box
 * shows, a font panel picks its font, and two radio buttons choose the distribution meter. Check
 * boxes and radio buttons report to actionPerformed, which turns each event into a preference name
 * and value and queues it through the inherited addPreferenceToUpdateList; nothing is stored
 * directly here. The font panel is handed this panel as well. init must run after the superclass
 * constructor, because it reads _preferenceManager.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.resources.ResourceManager;

import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This panel contains components for setting what the monitor boxes show.
 * Each check box and radio button has its preference name as action command.
 */
public class MonitorPreferencePanel
  extends PreferencePanel
  implements ActionListener
{
  /**
   * Static labels are looked up once, when the class loads, by resource key from the shared
   * _resourceBundle.
   */
  static String SHOW_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.show.label",
      "Show");

  static String SHOW_NUMBER_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.shownumber.label",
      "Number of Events");

  static String SHOW_HIGHEST_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.showhighest.label",
      "Highest Severity");

  static String SHOW_HIGHEST_COLOR_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.showhighestcolor.label",
      "Highest Severity Color");

  static String SHOW_LOWEST_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.showlowest.label",
      "Lowest Severity");

  static String SHOW_LOWEST_COLOR_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.showlowestcolor.label",
      "Lowest Severity Color");

  static String SHOW_METRIC_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.showmetric.label",
      "Metric");

  static String FONT_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.font.label",
      "Monitor Box Font");

  static String METER_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.meter.label",
      "Distribution Meter");

  static String HISTOGRAM_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.histogram.label",
      "Histogram");

  static String NO_METER_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.monitor.nometer.label",
      "None");

  /**
   * One preference shared by both meter radio buttons; its value is the selected button's meter,
   * "histogram" or "none".
   */
  static final String METER_PREFERENCE = "ael_user_properties_monitor_distribution_meter";

  public MonitorPreferencePanel(PreferenceManager preferenceManager)
  {
    super(preferenceManager);

    // init runs only after super(preferenceManager), so the inherited preference manager is ready
    // to supply initial states.
    init();
  }

  /**
   * Initialise the panel.
   */
  protected void init()
  {
    // Goes to the superclass because this class's own setLayout does nothing; a plain setLayout
    // call here would leave the panel without its vertical BoxLayout.
    super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    final int pad = 7;
    setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

    // Three rows by two columns, filled row by row: Number and Metric share the first row, the
    // highest-severity pair the second, and the lowest-severity pair the third.
    JPanel showPane = new JPanel(new GridLayout(3, 2));
    showPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(SHOW_STRING),
                                                          BorderFactory.createEmptyBorder(0, pad, 0, pad)));
    addCheckBox(showPane, SHOW_NUMBER_STRING, "ael_user_properties_monitor_show_number");
    addCheckBox(showPane, SHOW_METRIC_STRING, "ael_user_properties_monitor_show_metric");
    addCheckBox(showPane, SHOW_HIGHEST_STRING, "ael_user_properties_monitor_show_highest");
    addCheckBox(showPane, SHOW_HIGHEST_COLOR_STRING, "ael_user_properties_monitor_show_highest_color");
    addCheckBox(showPane, SHOW_LOWEST_STRING, "ael_user_properties_monitor_show_lowest");
    addCheckBox(showPane, SHOW_LOWEST_COLOR_STRING, "ael_user_properties_monitor_show_lowest_color");
    add(showPane);
    add(Box.createVerticalStrut(10));

    // Receives both font preference names and this panel, matching the JComboBox branch of
    // actionPerformed.
    add(new FontPreferencePanel(FONT_STRING, "ael_user_properties_monitor_font_name",
                                "ael_user_properties_monitor_font_size", _preferenceManager, this));
    add(Box.createVerticalStrut(10));

    JPanel meterPane = new JPanel(new GridLayout(1, 2));
    meterPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(METER_STRING),
                                                           BorderFactory.createEmptyBorder(0, pad, 0, pad)));
    // The group makes the two meter buttons mutually exclusive, so selecting one deselects the
    // other.
    ButtonGroup group = new ButtonGroup();
    addRadioButton(meterPane, group, HISTOGRAM_STRING, "histogram");
    addRadioButton(meterPane, group, NO_METER_STRING, "none");
    add(meterPane);
    // Glue takes the spare height so the sections stay packed at the top.
    add(Box.createVerticalGlue());
  }

  protected void addCheckBox(JPanel pane, String label, String preferenceName)
  {
    JCheckBox cb = new JCheckBox(label);
    // The command is the preference name, which actionPerformed uses as the key to queue.
    cb.setActionCommand(preferenceName);
    initialiseCheckBoxPreference(cb, preferenceName);
    cb.addActionListener(this);
    pane.add(cb);
  }

  protected void addRadioButton(JPanel pane, ButtonGroup group, String label, String meter)
  {
    JRadioButton rb = new JRadioButton(label);
    // Unlike the check boxes, the command here is the meter value rather than a preference name;
    // both radios share METER_PREFERENCE.
    rb.setActionCommand(meter);
    // Passes the shared preference name together with this button's own meter value.
    initialiseRadioButtonPreference(rb, METER_PREFERENCE, meter);
    rb.addActionListener(this);
    group.add(rb);
    pane.add(rb);
  }

  /**
   * This override swallows every layout change made after construction, so the BoxLayout set in
   * init stays in place.
   */
  public void setLayout(LayoutManager layout)
  {
  }

  /**
   * Check boxes and the font combos carry their preference name as command, the meter buttons
   * their meter.
   */
  public void actionPerformed(ActionEvent ae)
  {
    String ac = ae.getActionCommand();
    Object source = ae.getSource();
    // Radio buttons are tested first because a JRadioButton is also an AbstractButton; in the
    // other order, a meter choice would be queued under the name "histogram" or "none" with a
    // Boolean.
    if (source instanceof JRadioButton)
    {
      addPreferenceToUpdateList(METER_PREFERENCE, ac);
    }
    else if (source instanceof AbstractButton)
    {
      // For example, unticking Metric queues ael_user_properties_monitor_show_metric with Boolean
      // false.
      addPreferenceToUpdateList(ac, new Boolean(((AbstractButton) source).isSelected()));
    }
    else if (source instanceof JComboBox)
    {
      // A combo box queues its selected item under its action command.
      addPreferenceToUpdateList(ac, ((JComboBox) source).getSelectedItem());
    }
  }
}
