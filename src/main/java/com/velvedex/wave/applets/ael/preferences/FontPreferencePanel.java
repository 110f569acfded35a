/*
 * Lays out one titled row with a font-family combo and a font-size combo, each bound to a
 * preference name the caller supplies. The family list is every family reported by the local
 * graphics environment; the size list holds even sizes from 8 to 72. Each combo's action command
 * is its preference name and its events go to the caller's listener, so one listener can serve
 * both combos. The starting selection is read from the PreferenceManager and stays at the first
 * item when the preference is absent or its value is not listed.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.messages.ErrorMessages;
import com.velvedex.wave.applets.ael.resources.ResourceManager;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class contains the layout elements common to the
 * font preferences dialog elements.
 */
public class FontPreferencePanel
  extends JPanel
{
  static String _resourceBundle = "ael.uiresources";

  static String FONT_NAME_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.fontname.label",
      "Font Name");

  static String FONT_SIZE_STRING =
    ResourceManager.getStringResource(
      _resourceBundle,
      "preferences.fontsize.label",
      "Font Size");

  /**
   * Read once when the class loads; its width serves as the combos' maximum width so BoxLayout can
   * stretch them sideways.
   */
  private static Dimension SCREEN_SIZE = Toolkit.getDefaultToolkit().getScreenSize();

  protected PreferenceManager _preferenceManager;

  public FontPreferencePanel(String title,
                             String fontNamePreference,
                             String fontSizePreference,
                             PreferenceManager preferenceManager,
                             ActionListener listener)
  {

    _preferenceManager = preferenceManager;
    final int pad = 7;
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title),
                                                 BorderFactory.createEmptyBorder(0, pad, 0, pad)));

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    // Add the Font Name combo:
    JLabel label = new JLabel(FONT_NAME_STRING);
    add(label);
    add(Box.createHorizontalStrut(5));
    JComboBox combo = new JComboBox();
    GraphicsEnvironment gEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
    String[] envfonts = gEnv.getAvailableFontFamilyNames();
    for (int i = 0; i < envfonts.length;i++){
        combo.addItem(envfonts[i]);
        
    }
    int screenWidth = (int) SCREEN_SIZE.getWidth();
    int compPreferredHeight = (int) combo.getPreferredSize().getHeight();
    int compPreferredWidth = (int) combo.getPreferredSize().getWidth();
    // Capping the height at the preferred height stops BoxLayout from stretching the combo
    // vertically; the family combo may shrink to half its preferred width, while the size combo
    // keeps its full width.
    combo.setMaximumSize(new Dimension(screenWidth, compPreferredHeight));    
    combo.setMinimumSize(new Dimension(compPreferredWidth/2, compPreferredHeight));
    // The listener is added before the stored selection is applied, so that initial selection is
    // also delivered to it.
    combo.addActionListener(listener);
    combo.setActionCommand(fontNamePreference);
    initialiseFontNameCombo(combo, fontNamePreference);
    add(combo);

    // Add the Font Size combo:
    add(Box.createHorizontalStrut(pad));
    label = new JLabel(FONT_SIZE_STRING);
    add(label);
    add(Box.createHorizontalStrut(5));
    combo = new JComboBox();
    // Steps by 2 with 74 exclusive, giving 8, 10, ..., 72, which is 33 entries.
    for (int i = 8; i < 74; i += 2)
      combo.addItem(new Integer(i));
    compPreferredHeight = (int) combo.getPreferredSize().getHeight();
    compPreferredWidth = (int) combo.getPreferredSize().getWidth();
    combo.setMaximumSize(new Dimension(screenWidth, compPreferredHeight));
    combo.setMinimumSize(new Dimension(compPreferredWidth, compPreferredHeight));
    combo.addActionListener(listener);
    combo.setActionCommand(fontSizePreference);
    initialiseFontSizeCombo(combo, fontSizePreference);
    add(combo);
  }

  /**
   * Compares int values in a linear scan and selects the first match; a stored value such as 11
   * that is not listed leaves the selection unchanged, and a non-Integer value is reported as
   * E0018.
   */
  protected void initialiseFontSizeCombo(JComboBox combo, String preferenceName)
  {
    Preference preference = _preferenceManager.getPreference(preferenceName);
    if (preference == null)
      return;
    try
    {
      Integer value = (Integer) preference.getValue();
      for (int i = 0; i < combo.getItemCount(); i++)
      {
        Integer nextValue = (Integer) combo.getItemAt(i);
        if (nextValue.intValue() == value.intValue())
        {
          combo.setSelectedIndex(i);
          return;
        }
      }
    }
    catch (ClassCastException e)
    {
      Object[] args = { preferenceName, e.getMessage() };
      ErrorMessages.println("E0018", ErrorMessages.E0018, args);
    }
  }

  /**
   * Uses the same scan with exact, case-sensitive String equality; a non-String value is reported
   * as E0019.
   */
  protected void initialiseFontNameCombo(JComboBox combo, String preferenceName)
  {

    Preference preference = _preferenceManager.getPreference(preferenceName);
    if (preference == null)
      return;
    try
    {
      String value = (String) preference.getValue();
      for (int i = 0; i < combo.getItemCount(); i++)
      {
        String nextValue = (String) combo.getItemAt(i);
        if (nextValue.equals(value))
        {
          combo.setSelectedIndex(i);
          return;
        }
      }
    }
    catch (ClassCastException e)
    {
      Object[] args = { preferenceName, e.getMessage() };
      ErrorMessages.println("E0019", ErrorMessages.E0019, args);
    }
  }
}
