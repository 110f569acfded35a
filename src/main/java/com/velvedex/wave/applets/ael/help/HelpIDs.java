package com.velvedex.wave.applets.ael.help;

/**
 * The help topics of the event list, as pages under the help root.
 */
public class HelpIDs
{
  /** Folder of the event list's help, under the help server's topic path */
  public static final String HELP_ROOT_DIR = "/ael";

  public static final String HELP_INDEX_ID = "index.html";

  public static final String INFORMATION_HELP_ID = "information.html";

  public static final String PREFERENCES_HELP_ID = "preferences.html";
}
