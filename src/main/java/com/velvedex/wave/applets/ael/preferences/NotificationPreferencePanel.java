/*
 * Builds the notification tab and queues its changes as preference updates. A check box queues a
 * Boolean under its own preference name as soon as it is clicked, and the enable box also switches
 * every other control on or off through the _dependents list. The sound URL, URL and target fields
 * start from their stored strings. They are compared and queued only when actionPerformed sees a
 * source other than a check box. While the user types, pokeListeners sends a placeholder event on
 * the URL preference instead.
 */
package com.velvedex.wave.applets.ael.preferences;

import com.velvedex.wave.applets.ael.resources.ResourceManager;

import java.applet.AppletContext;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tab for what happens when the event list changes: which changes notify, and how (open the
 * window, flash its title, play a sound, open a page). Check boxes carry their preference name as
 * action command. The text fields are stored only when Apply or Save calls actionPerformed;
 * typing only notifies the listeners.
 */
public class NotificationPreferencePanel
  extends PreferencePanel
  implements ActionListener, DocumentListener
{
  /**
   * Static labels are looked up once, when the class loads, by resource key from the shared
   * _resourceBundle.
   */
  static String ENABLE_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.enable.label", "Enable Notifications");
  static String WHEN_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.when.label", "Notify");
  static String WHEN_ICONIZED_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.wheniconized.label", "When iconized");
  static String ALWAYS_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.always.label", "Always");
  static String INSERT_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.insert.label", "On inserts");
  static String UPDATE_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.update.label", "On updates");
  static String DELETE_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.delete.label", "On deletes");
  static String ACTIONS_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.actions.label", "Actions");
  static String OPEN_WINDOW_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.openwindow.label", "Open window");
  static String FLASH_ICON_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.flashicon.label", "Flash title bar");
  static String PLAY_SOUND_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.playsound.label", "Play sound");
  static String SOUND_URL_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.soundurl.label", "Sound URL");
  static String OPEN_URL_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.openurl.label", "Open URL");
  static String URL_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.url.label", "URL");
  static String URL_TARGET_STRING =
    ResourceManager.getStringResource(_resourceBundle,
      "preferences.notification.urltarget.label", "Target");

  /**
   * These names are used in more than one place: the enable name is tested in actionPerformed, and
   * the text-field names are read at build time and compared again on store.
   */
  static final String ENABLED = "ael_user_properties_notify_enabled";
  static final String SOUND_URL = "ael_user_properties_notify_sound_url";
  static final String URL = "ael_user_properties_notify_url";
  static final String URL_TARGET = "ael_user_properties_notify_url_target";

  /**
   * The controls that only matter while notifications are enabled
   */
  protected Vector _dependents = new Vector();

  /**
   * Kept so that actionPerformed can read the text back when storing.
   */
  protected JTextField _soundURLField;
  protected JTextField _urlField;
  protected JTextField _urlTargetField;

  public NotificationPreferencePanel(PreferenceManager preferenceManager, AppletContext appletContext)
  {
    super(preferenceManager);
    // init runs after super, so _preferenceManager can supply the initial values.
    init();
  }

  protected void init()
  {
    // Goes to the superclass because this class's own setLayout does nothing.
    super.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    final int pad = 7;
    setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));

    JPanel enablePane = new JPanel();
    enablePane.setLayout(new BoxLayout(enablePane, BoxLayout.X_AXIS));
    // The enable box goes through addCheckBox like the others, so it gets the same listener and
    // initial state, but this also puts it into _dependents.
    JCheckBox enable = addCheckBox(enablePane, ENABLE_STRING, ENABLED);
    enablePane.add(Box.createHorizontalGlue());
    // At this point the enable box is the only entry, so clearing removes just that box, and
    // updateControls never disables the control that turns everything else back on.
    _dependents.clear();
    add(enablePane);

    // Two rows by three: the first row holds When iconized, Always and an empty label that fills
    // the third cell, so the insert, update and delete boxes start the second row.
    JPanel whenPane = new JPanel(new GridLayout(2, 3));
    whenPane.setBorder(BorderFactory.createTitledBorder(WHEN_STRING));
    addCheckBox(whenPane, WHEN_ICONIZED_STRING, "ael_user_properties_notify_when_iconized");
    addCheckBox(whenPane, ALWAYS_STRING, "ael_user_properties_notify_always");
    whenPane.add(new JLabel());
    addCheckBox(whenPane, INSERT_STRING, "ael_user_properties_notify_insert");
    addCheckBox(whenPane, UPDATE_STRING, "ael_user_properties_notify_update");
    addCheckBox(whenPane, DELETE_STRING, "ael_user_properties_notify_delete");
    add(whenPane);

    // Four rows by two columns, with 7-pixel column gaps and 2-pixel row gaps; each action check
    // box sits to the left of its text field, and the empty label in row four keeps the target
    // field in the right column under the URL field.
    JPanel actionPane = new JPanel(new GridLayout(4, 2, pad, 2));
    actionPane.setBorder(BorderFactory.createTitledBorder(ACTIONS_STRING));
    addCheckBox(actionPane, OPEN_WINDOW_STRING, "ael_user_properties_notify_open_window");
    addCheckBox(actionPane, FLASH_ICON_STRING, "ael_user_properties_notify_flash_icon");
    addCheckBox(actionPane, PLAY_SOUND_STRING, "ael_user_properties_notify_play_sound");
    _soundURLField = addTextField(actionPane, SOUND_URL_STRING, SOUND_URL);
    addCheckBox(actionPane, OPEN_URL_STRING, "ael_user_properties_notify_open_url");
    _urlField = addTextField(actionPane, URL_STRING, URL);
    actionPane.add(new JLabel());
    _urlTargetField = addTextField(actionPane, URL_TARGET_STRING, URL_TARGET);
    add(actionPane);
    add(Box.createVerticalGlue());

    // Sets the dependents' starting state from the enable box's current selection, so with
    // notifications off the rest of the tab opens greyed out.
    updateControls(enable.isSelected());
  }

  protected JCheckBox addCheckBox(JPanel pane, String label, String preferenceName)
  {
    JCheckBox cb = new JCheckBox(label);
    cb.setActionCommand(preferenceName);
    initialiseCheckBoxPreference(cb, preferenceName);
    cb.addActionListener(this);
    pane.add(cb);
    // Every check box added here becomes a dependent; the enable box is taken out again by the
    // clear in init.
    _dependents.add(cb);
    return cb;
  }

  // a label and a text field side by side, holding the preference's text
  protected JTextField addTextField(JPanel pane, String label, String preferenceName)
  {
    JPanel fieldPane = new JPanel();
    fieldPane.setLayout(new BoxLayout(fieldPane, BoxLayout.X_AXIS));
    fieldPane.add(new JLabel(label));
    fieldPane.add(Box.createHorizontalStrut(5));
    // The field starts from the stored string; 15 is the column count that sets its preferred
    // width.
    JTextField field = new JTextField(_preferenceManager.getStringValue(preferenceName), 15);
    // Caps the height at 20 pixels, so the horizontal BoxLayout does not stretch the field to the
    // full height of its grid cell.
    field.setMaximumSize(new Dimension(400, 20));
    // Each edit calls this panel's DocumentListener methods, which only notify listeners; the text
    // itself is read later in storeTextPreference.
    field.getDocument().addDocumentListener(this);
    fieldPane.add(field);
    pane.add(fieldPane);
    _dependents.add(field);
    return field;
  }

  protected void updateControls(boolean enabled)
  {
    // Enables or disables every check box and text field except the enable box.
    for (int i = 0; i < _dependents.size(); i++)
      ((JComponent) _dependents.get(i)).setEnabled(enabled);
  }

  /**
   * This override swallows every layout change made after construction.
   */
  public void setLayout(LayoutManager layout)
  {
  }

  /**
   * A check box queues its preference. Any other source (the Apply and Save buttons) queues the
   * text fields that differ from their preferences.
   */
  public void actionPerformed(ActionEvent ae)
  {
    Object source = ae.getSource();
    // Only check boxes take this branch; every other source falls through to the else and stores
    // the text fields.
    if (source instanceof JCheckBox)
    {
      JCheckBox cb = (JCheckBox) source;
      addPreferenceToUpdateList(ae.getActionCommand(), new Boolean(cb.isSelected()));
      // Besides queuing its Boolean, toggling the enable box greys out or restores the dependent
      // controls at once.
      if (ae.getActionCommand().equals(ENABLED))
        updateControls(cb.isSelected());
    }
    else
    {
      // Each field is compared on its own, so only the changed ones are queued.
      storeTextPreference(_soundURLField, SOUND_URL);
      storeTextPreference(_urlField, URL);
      storeTextPreference(_urlTargetField, URL_TARGET);
    }
  }

  protected void storeTextPreference(JTextField field, String preferenceName)
  {
    String text = field.getText();
    // Queues only a changed value: with the sound URL stored as alarm.wav, an unchanged field is
    // skipped, while beep.wav is queued. If the stored value is null, equals returns false, so the
    // text is queued.
    if (!text.equals(_preferenceManager.getStringValue(preferenceName)))
      addPreferenceToUpdateList(preferenceName, text);
  }

  // DocumentListener implementation: typing only enables Apply and Save
  public void changedUpdate(DocumentEvent e)
  {
    pokeListeners();
  }

  public void insertUpdate(DocumentEvent e)
  {
    pokeListeners();
  }

  public void removeUpdate(DocumentEvent e)
  {
    pokeListeners();
  }

  protected void pokeListeners()
  {
    // _listeners is inherited; when it is null, typing notifies nobody.
    if (_listeners != null)
    {
      String val = _preferenceManager.getStringValue(URL);
      // Old and new are both the stored URL, so the event signals activity without carrying the
      // typed text; typing in any of the three fields produces this same URL event.
      PreferenceChangeEvent event = new PreferenceChangeEvent(this, URL, val, val);
      for (int i = 0; i < _listeners.size(); i++)
        ((PreferenceChangeListener) _listeners.get(i)).preferenceChangePerformed(event);
    }
  }
}
