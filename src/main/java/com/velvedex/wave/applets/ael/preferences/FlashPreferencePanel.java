/*
 * Builds the alert-flashing preferences tab: an enable check box above two sliders, one for flash
 * period and one for brightness, each seeded from the PreferenceManager. Edits are not applied
 * directly; the check box handler and the slider listeners queue new values through the inherited
 * addPreferenceToUpdateList. The check box also switches both sliders on or off, both when init
 * first reads its state and on every later click. setLayout is a no-op, so init installs its
 * vertical BoxLayout through super.setLayout.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.resources.ResourceManager;

import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel contains components for setting the alert flashing preferences.
 */
public class FlashPreferencePanel
  extends PreferencePanel
  implements ActionListener
{
  /**
   * Labels come from the inherited _resourceBundle with an English fallback, and are resolved once
   * when the class is initialised.
   */
  static String ENABLE_FLASHING_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.enable.label",
      "Enable Flashing");

  static char ENABLE_FLASHING_MNEMONIC =
    ResourceManager.getCharResource(
      _resourceBundle,
      "preferences.flashing.enable.mnemonic",
      'f');

  static String SPEED_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.speed.label",
      "Speed");

  static String FAST_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.fast.label",
      "Fast");

  static String SLOW_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.slow.label",
      "Slow");

  static String BRIGHTNESS_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.brightness.label",
      "Brightness");

  static String BRIGHT_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.bright.label",
      "Bright");

  static String DARK_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.flashing.dark.label",
      "Dark");

  /**
   * Kept as fields so actionPerformed can enable or disable them after init returns.
   */
  protected JSlider _timeSlider;
  protected JSlider _brightnessSlider;

  public FlashPreferencePanel(PreferenceManager preferenceManager)
  {
    super(preferenceManager);
    
    init();
  }

  /**
   * Initialise the panel.
   */
  protected void init()
  {
    // Must go through super, because this class's own setLayout discards every layout.
    super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    final int pad = 7;
    setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

    // create the enable button:
    JPanel enablePane = new JPanel();
    enablePane.setLayout(new BoxLayout(enablePane, BoxLayout.X_AXIS));
    JCheckBox cb = new JCheckBox(ENABLE_FLASHING_STRING);
    cb.setMnemonic(ENABLE_FLASHING_MNEMONIC);
    // The label doubles as the action command, which actionPerformed matches to recognise this
    // check box.
    cb.setActionCommand(ENABLE_FLASHING_STRING);
    cb.addActionListener(this);
    // Runs before the sliders are built, because their enabled state copies cb.isSelected() as
    // this call leaves it.
    initialiseCheckBoxPreference(cb, "ael_user_properties_flash_enabled");
    cb.setAlignmentX(2.0F);
    enablePane.add(cb);
    enablePane.add(Box.createHorizontalGlue()); //pad the alignment
    add(enablePane);

    // create the time slider:
    JPanel speedPane = new JPanel();
    speedPane.setLayout(new BoxLayout(speedPane, BoxLayout.X_AXIS));
    speedPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(SPEED_STRING),
                                                           BorderFactory.createEmptyBorder(pad, pad, pad, pad)));
    int value = _preferenceManager.getIntegerValue("ael_user_properties_flash_time");
    final int minFlashTime = 400;
    final int maxFlashTime = 1000;
    // Stored periods outside 400..1000 fall back to the fastest setting; for example, 1500 and 0
    // both become 400.
    if (value < minFlashTime || value > maxFlashTime)
      value = minFlashTime;
    _timeSlider = new JSlider(JSlider.HORIZONTAL, minFlashTime, maxFlashTime, value);
    _timeSlider.setMajorTickSpacing(100);
    _timeSlider.setMinorTickSpacing(20);
    _timeSlider.setPaintTicks(true);
    _timeSlider.addChangeListener(new TimeSliderListener());
    _timeSlider.setEnabled(cb.isSelected());
    // The low end of the range is the short period, hence Fast on the left and Slow on the right.
    speedPane.add(new JLabel(FAST_STRING));
    speedPane.add(_timeSlider);
    speedPane.add(new JLabel(SLOW_STRING));
    add(speedPane);
    
    // create the brightness slider:
    add(Box.createVerticalStrut(10));
    JPanel brightnessPane = new JPanel();
    brightnessPane.setLayout(new BoxLayout(brightnessPane, BoxLayout.X_AXIS));
    brightnessPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BRIGHTNESS_STRING),
                                                                BorderFactory.createEmptyBorder(pad, pad, pad, pad)));
    int brightness = _preferenceManager.getIntegerValue("ael_user_properties_flash_brightness");
    // Out-of-range brightness falls back to the slider's maximum; for example, -1 becomes 65535.
    if (brightness < 0 || brightness > 65535)
      brightness = 65535;
    _brightnessSlider = new JSlider(JSlider.HORIZONTAL, 0, 65535, brightness);
    _brightnessSlider.setMajorTickSpacing(10000);
    _brightnessSlider.setMinorTickSpacing(2000);
    _brightnessSlider.setPaintTicks(true);
    _brightnessSlider.addChangeListener(new BrightnessSliderListener());
    _brightnessSlider.setEnabled(cb.isSelected());
    brightnessPane.add(new JLabel(BRIGHT_STRING));
    brightnessPane.add(_brightnessSlider);
    brightnessPane.add(new JLabel(DARK_STRING));
    add(brightnessPane);
  }

  /**
   * Left empty so no caller can replace the vertical BoxLayout that init installs.
   */
  public void setLayout(LayoutManager layout)
  {
    //we don't want a client to set a layout
  }

  public void actionPerformed(ActionEvent ae)
  {
    String ac = ae.getActionCommand();
    Object source = ae.getSource();
    // Matches on the label text, so only the enable check box is handled and other commands are
    // ignored.
    if (ac.equals(ENABLE_FLASHING_STRING))
    {
      AbstractButton btn = (AbstractButton) source;
      // The new state is queued as a Boolean, and both sliders follow it so they cannot be used
      // while flashing is off.
      addPreferenceToUpdateList("ael_user_properties_flash_enabled", new Boolean(btn.isSelected()));
      _timeSlider.setEnabled(btn.isSelected());
      _brightnessSlider.setEnabled(btn.isSelected());
    }
  }

  /**
   * A non-static inner class, so it can call the panel's addPreferenceToUpdateList.
   */
  class TimeSliderListener
    implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      JSlider source = (JSlider) e.getSource();
      // Skips events fired mid-drag, so dragging from 400 to 700 queues a single update of 700
      // rather than every step.
      if (!source.getValueIsAdjusting())
      {
        int value = source.getValue();
        addPreferenceToUpdateList("ael_user_properties_flash_time", new Integer(value));
      }
    }
  }

  /**
   * Follows the same pattern as TimeSliderListener, queuing the final brightness value once the
   * drag ends.
   */
  class BrightnessSliderListener
    implements ChangeListener
  {
    public void stateChanged(ChangeEvent e)
    {
      JSlider source = (JSlider) e.getSource();
      if (!source.getValueIsAdjusting())
      {
        int value = source.getValue();
        addPreferenceToUpdateList("ael_user_properties_flash_brightness", new Integer(value));
      }
    }
  }
}
