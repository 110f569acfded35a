/*
 * Holds the menu, button and icon labels, mnemonics and icon paths of the applet UI as static
 * fields, each read from the "ael.uiresources" bundle through ResourceManager with a built-in
 * English default. The fields are filled in textual order when the class is first initialised, so
 * the first lookup fetches the bundle from the server, unless an earlier caller already loaded it,
 * and the rest read the cached copy. After a failed fetch, every later field consults the empty
 * placeholder cached by ResourceManager instead of asking the server again. The fields are not
 * final, so code may replace a value after loading.
 */
package com.velvedex.wave.applets.ael.resources;

/**
 * The Resources class is intended to store constant loaded that identify resources to display
 */
public class Resources
{
  // Resource Bundle
  public final static String UI_BUNDLE_NAME                   = "ael.uiresources";

  // Main Menu
  public static String VIEW_STRING                            = ResourceManager.getStringResource(UI_BUNDLE_NAME, "view.menu.label", "View");
  /**
   * Mnemonic fields use getCharResource, so a bundle value with anything other than exactly one
   * character leaves the default, here 'v'.
   */
  public static char VIEW_MNEMONIC                            = ResourceManager.getCharResource(UI_BUNDLE_NAME, "view.menu.mnemonic", 'v');

  /**
   * Label keys must match the bundle's keys exactly; a missing key logs a message and keeps the
   * quoted default.
   */
  public static String OPEN_VIEW_STRING                       = ResourceManager.getStringResource(UI_BUNDLE_NAME, "view.menu.view.label", "View..");

  public static String PREFERENCES_STRING                     = ResourceManager.getStringResource(UI_BUNDLE_NAME, "preferences.menu.label", "Preferences..");
  public static char PREFERENCES_MNEMONIC                     = ResourceManager.getCharResource(UI_BUNDLE_NAME, "preferences.menu.mnemonic", 'p');
  /**
   * This tooltip key sits under "edit.menu" while the matching label and mnemonic keys do not, so
   * the bundle must use these exact names.
   */
  public static String PREFERENCES_TOOLTIP_STRING             = ResourceManager.getStringResource(UI_BUNDLE_NAME, "edit.menu.preferences.tooltip", "Change my preferences");
  /**
   * Icon entries hold a resource path string, not an image; a relative default such as
   * "resources/preferences.png" resolves against the package of whatever object is passed to
   * loadIcon with it.
   */
  public static String PREFERENCES_ICON_STRING                = ResourceManager.getStringResource(UI_BUNDLE_NAME, "preferences.icon", "resources/preferences.png");

  public static String FIND_STRING                            = ResourceManager.getStringResource(UI_BUNDLE_NAME, "edit.menu.find.label", "Find...");

  public static String COPY_STRING                            = ResourceManager.getStringResource(UI_BUNDLE_NAME, "edit.menu.copy.label", "Copy");
  public static String COPY_TOOLTIP_STRING                    = ResourceManager.getStringResource(UI_BUNDLE_NAME, "edit.menu.copy.tooltip", "Copy selected events to clipboard");
  /**
   * Like the other icon entries, a bundle value here replaces the whole path, not just the file
   * name.
   */
  public static String COPY_ICON_STRING                       = ResourceManager.getStringResource(UI_BUNDLE_NAME, "copy.icon", "resources/copy.png");
  public static char COPY_MNEMONIC                            = ResourceManager.getCharResource(UI_BUNDLE_NAME, "edit.menu.copy.mnemonic", 'c');

  public static String REFRESH_STRING                         = ResourceManager.getStringResource(UI_BUNDLE_NAME, "view.menu.refresh.label", "Refresh");
  public static char REFRESH_MNEMONIC                         = ResourceManager.getCharResource(UI_BUNDLE_NAME, "view.menu.refresh.mnemonic", 'r');

  public static String ALERTS_STRING                          = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.label", "Alerts");
  public static char ALERTS_MNEMONIC                          = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.mnemonic", 'a');
  public static String INFORMATION_STRING                     = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.information.label", "Information..");
  public static char INFORMATION_MNEMONIC                     = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.information.mnemonic", 'i');
  public static String JOURNAL_STRING                         = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.journal.label", "Journal..");
  public static char JOURNAL_MNEMONIC                         = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.journal.mnemonic", 'j');
  public static String FILTER_STRING                          = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter.label", "Quick Filter");
  public static char FILTER_MNEMONIC                          = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter.mnemonic", 'f');
  public static String FILTER_EQUALS_STRING                   = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_equals.label", "Equals");
  public static char FILTER_EQUALS_MNEMONIC                   = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_equals.mnemonic", 'e');
  public static String FILTER_NOT_EQUALS_STRING               = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_notequals.label", "Not Equals");
  public static char FILTER_NOT_EQUALS_MNEMONIC               = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_notequals.mnemonic", 'n');
  public static String FILTER_GREATER_THAN_STRING             = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_greaterthan.label", "Greater Than");
  /**
   * This entry, like the Less Than or Equals one below, has a label only and no mnemonic field.
   */
  public static String FILTER_GREATER_THAN_EQUALS_STRING      = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_greaterthanequals.label", "Greater Than or Equals");
  public static char FILTER_GREATER_THAN_MNEMONIC             = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_greaterthan.mnemonic", 'g');
  public static String FILTER_LESS_THAN_STRING                = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_lessthan.label", "Less Than");
  public static String FILTER_LESS_THAN_EQUALS_STRING         = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_lessthanequals.label", "Less Than or Equals");
  public static char FILTER_LESS_THAN_MNEMONIC                = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_lessthan.mnemonic", 'l');
  public static String FILTER_LIKE_STRING                     = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_like.label", "Like");
  public static char FILTER_LIKE_MNEMONIC                     = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_like.mnemonic", 'k');
  public static String FILTER_NOT_LIKE_STRING                 = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_notlike.label", "Not like");
  public static char FILTER_NOT_LIKE_MNEMONIC                 = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_notlike.mnemonic", 't');
  public static String FILTER_OFF_STRING                      = ResourceManager.getStringResource(UI_BUNDLE_NAME, "alerts.menu.filter_off.label", "Off");
  public static char FILTER_OFF_MNEMONIC                      = ResourceManager.getCharResource(UI_BUNDLE_NAME, "alerts.menu.filter_off.mnemonic", 'f');

  public static String TOOLS_STRING                           = ResourceManager.getStringResource(UI_BUNDLE_NAME, "tools.menu.label", "Tools");
  /**
   * Each top-level menu pairs a label with a mnemonic looked up under the same key prefix, here
   * "tools.menu".
   */
  public static char TOOLS_MNEMONIC                           = ResourceManager.getCharResource(UI_BUNDLE_NAME, "tools.menu.mnemonic", 't');

  // Buttons
  public static String CLOSE_STRING                           = ResourceManager.getStringResource(UI_BUNDLE_NAME, "generic.close.button.label", "Close");
  public static char CLOSE_MNEMONIC                           = ResourceManager.getCharResource(UI_BUNDLE_NAME, "generic.close.button.mnemonic", 'c');
  public static String HELP_STRING                            = ResourceManager.getStringResource(UI_BUNDLE_NAME, "generic.help.button.label", "Help");
  /**
   * The help menu and the help button read separate keys, both defaulting to 'h', so a bundle can
   * give them different mnemonics.
   */
  public static char HELP_MENU_MNEMONIC                       = ResourceManager.getCharResource(UI_BUNDLE_NAME, "help.menu.mnemonic", 'h');
  public static char HELP_BUTTON_MNEMONIC                     = ResourceManager.getCharResource(UI_BUNDLE_NAME, "generic.help.button.mnemonic", 'h');
  public static String APPLY_STRING                           = ResourceManager.getStringResource(UI_BUNDLE_NAME, "generic.apply.button.label", "Apply");
  /**
   * Apply and OK have labels but no mnemonic fields.
   */
  public static String OK_STRING                              = ResourceManager.getStringResource(UI_BUNDLE_NAME, "generic.ok.button.label", "OK");

  // Icons
  public static String FIND_ICON_STRING                       = ResourceManager.getStringResource(UI_BUNDLE_NAME, "find.icon", "resources/find16.png");

  // Products
  public static String SMALL_LOGO_ICON_STRING                 = ResourceManager.getStringResource(UI_BUNDLE_NAME, "smalllogo.icon", "resources/smalllogo.gif");


}
