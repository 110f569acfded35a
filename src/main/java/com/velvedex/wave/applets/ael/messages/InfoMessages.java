package com.velvedex.wave.applets.ael.messages;

/**
 * Catalogue of informational message texts. Each constant is resolved once, when the class is
 * initialised, by passing the bundle name, a key equal to the field name and the English text to
 * getString. The resolved text is then fixed for the life of the class, so later locale changes do
 * not alter these fields. bundle is not final, so it is initialised in textual order with the
 * other statics. It must stay declared above every constant, or getString would receive a null
 * bundle name. Adding a message means adding the same key to the bundle files as well as a field
 * here. Texts containing {0}, {1} or {2} are MessageFormat patterns, meant for the three-argument
 * MessageCatalog.println. In such patterns a single quote starts a quoted section and has to be
 * written as two quotes to appear. For example, I0028 with arguments 3, 1 and 0 prints "3 rows
 * inserted, 1 rows updated, and 0 rows deleted." Texts without placeholders can go through the
 * two-argument println, which prints them unformatted.
 */
public class InfoMessages
  extends MessageCatalog
{

  /**
   * the resource bundle name, that is, the filename *without* the locale
   * extention (e.g. _en)
   */
  static String bundle = "ael.messages.infomessages";

  /**
   * Message identifer ...
   * <p><bold>Initialising Active Event List</bold>
   */
  public static final String I0001 =
    getString(
      bundle,
      "I0001",
      "Initialising Active Event List");

  /**
   * Message identifer ...
   * <p><bold>..validating session</bold>
   */
  public static final String I0002 =
    getString(
      bundle,
      "I0002",
      "..validating session");

  /**
   * Message identifer ...
   * <p><bold>..loading parameters</bold>
   */
  public static final String I0003 =
    getString(
      bundle,
      "I0003",
      "..loading parameters");

  /**
   * Message identifer ...
   * <p><bold>..creating data managers</bold>
   */
  public static final String I0004 =
    getString(
      bundle,
      "I0004",
      "..creating data managers");

  /**
   * Message identifer ...
   * <p><bold>Starting color manager..</bold>
   */
  public static final String I0005 =
    getString(
      bundle,
      "I0005",
      "Starting color manager..");

  /**
   * Message identifer ...
   * <p><bold>Starting conversion manager..</bold>
   */
  public static final String I0006 =
    getString(
      bundle,
      "I0006",
      "Starting conversion manager..");

  /**
   * Message identifer ...
   * <p><bold>Starting menu manager..</bold>
   */
  public static final String I0007 =
    getString(
      bundle,
      "I0007",
      "Starting menu manager..");

  /**
   * Message identifer ...
   * <p><bold>Starting view manager..</bold>
   */
  public static final String I0008 =
    getString(
      bundle,
      "I0008",
      "Starting view manager..");

  /**
   * Message identifer ...
   * <p><bold>..loading colors</bold>
   */
  public static final String I0009 =
    getString(
      bundle,
      "I0009",
      "..loading colors");

  /**
   * Message identifer ...
   * <p><bold>..loading conversions</bold>
   */
  public static final String I0010 =
    getString(
      bundle,
      "I0010",
      "..loading conversions");

  /**
   * Message identifer ...
   * <p><bold>..loading menus</bold>
   */
  public static final String I0011 =
    getString(
      bundle,
      "I0011",
      "..loading menus");

  /**
   * Message identifer ...
   * <p><bold>..loading views</bold>
   */
  public static final String I0012 =
    getString(
      bundle,
      "I0012",
      "..loading views");

  /**
   * Message identifer ...
   * <p><bold>Colors synchronised with server</bold>
   */
  public static final String I0013 =
    getString(
      bundle,
      "I0013",
      "Colors synchronised with server");

  /**
   * Message identifer ...
   * <p><bold>Conversions synchronised with server</bold>
   */
  public static final String I0014 =
    getString(
      bundle,
      "I0014",
      "Conversions synchronised with server");

  /**
   * Message identifer ...
   * <p><bold>Menus synchronised with server</bold>
   */
  public static final String I0015 =
    getString(
      bundle,
      "I0015",
      "Menus synchronised with server");

  /**
   * Message identifer ...
   * <p><bold>Views synchronised with server</bold>
   */
  public static final String I0016 =
    getString(
      bundle,
      "I0016",
      "Views synchronised with server");

  /**
   * Message identifer ...
   * <p><bold>Done!</bold>
   */
  public static final String I0017 =
    getString(
      bundle,
      "I0017",
      "Done!");

  /**
   * Message identifer ...
   * <p><bold>Building EventList window..</bold>
   */
  public static final String I0018 =
    getString(
      bundle,
      "I0018",
      "Building EventList window..");

  /**
   * Message identifer ...
   * <p><bold>Building menus..</bold>
   */
  public static final String I0019 =
    getString(
      bundle,
      "I0019",
      "Building menus..");

  /**
   * Message identifer ...
   * <p><bold>Building MonitorBox..</bold>
   */
  public static final String I0020 =
    getString(
      bundle,
      "I0020",
      "Building MonitorBox..");

  /**
   * Message identifer ...
   * <p><bold>Ready..</bold>
   */
  public static final String I0021 =
    getString(
      bundle,
      "I0021",
      "Ready..");

  /**
   * Message identifer ...
   * <p><bold>updating alert data..</bold>
   */
  public static final String I0023 =
    getString(
      bundle,
      "I0023",
      "updating alert data..");

  /**
   * Message identifer ...
   * <p><bold>EntityManager.resync() No registered entities.</bold>
   */
  public static final String I0024 =
    getString(
      bundle,
      "I0024",
      "EntityManager.resync() No registered entities.");

  /**
   * Message identifer ...
   * <p><bold>Initialising EntityManager..</bold>
   */
  public static final String I0025 =
    getString(
      bundle,
      "I0025",
      "Initialising EntityManager..");

  /**
   * Message identifer ...
   * <p><bold>Starting entity manager..</bold>
   */
  public static final String I0026 =
    getString(
      bundle,
      "I0026",
      "Starting entity manager..");

  /**
   * Message identifer ...
   * <p><bold>Building user interface..</bold>
   */
  public static final String I0027 =
    getString(
      bundle,
      "I0027",
      "Building user interface..");

  /**
   * Message identifer ...
   * <p><bold>{0} rows inserted, {1} rows updated, and {2} rows deleted.</bold>
   */
  public static final String I0028 =
    getString(
      bundle,
      "I0028",
      "{0} rows inserted, {1} rows updated, and {2} rows deleted.");

  /**
   * Message identifer ...
   * <p><bold>Show events for entity {0}</bold>
   */
  public static final String I0029 =
    getString(
      bundle,
      "I0029",
      "Show events for entity {0}");

  /**
   * Message identifer ...
   * <p><bold>Applet started for Entity {0}</bold>
   */
  public static final String I0030 =
    getString(
      bundle,
      "I0030",
      "Applet started for Entity {0}");

  /**
   * Message identifer ...
   * <p><bold>Applet stopped for Entity {0}</bold>
   */
  public static final String I0031 =
    getString(
      bundle,
      "I0031",
      "Applet stopped for Entity {0}");

  /**
   * Message identifer ...
   * <p><bold>Applet signature has been denied - Local tools disabled.</bold>
   */
  public static final String I0032 =
    getString(
      bundle,
      "I0032",
      "Applet signature has been denied - Local tools disabled.");

  /**
   * Message identifer ...
   * <p><bold>Applet signature has been denied - Copy & Paste disabled
   *            on {0}.</bold>
   */
  public static final String I0033 =
    getString(
      bundle,
      "I0033",
      "Applet signature has been denied - Copy & Paste disabled on {0}.");

  /**
   * Message identifer ...
   * <p><bold>Creating FilterManager..</bold>
   */
  public static final String I0034 =
    getString(
      bundle,
      "I0034",
      "Creating FilterManager..");

  /**
   * Message identifer ...
   * <p><bold>Filters synchronised with server</bold>
   */
  public static final String I0035 =
    getString(
      bundle,
      "I0035",
      "Filters synchronised with server");

  /**
   * Message identifer ...
   * <p><bold>Transient Entity registered with server</bold>
   */
  public static final String I0050 =
    getString(
      bundle,
      "I0050",
      "Transient Entity registered with server");

  /**
   * Message identifer ...
   * <p><bold>{0} rows selected</bold>
   */
  public static final String I0100 =
    getString(
      bundle,
      "I0100",
      "{0} rows selected");

  /**
   * Message identifer ...
   * <p><bold>AEL window is frozen. Alerts will not be updated until
   *            updates are allowed again using the unfreeze
   *            button.</bold>
   */
  public static final String I0101 =
    getString(
      bundle,
      "I0101",
      "AEL window is frozen. Alerts will not be updated until updates are allowed again using the unfreeze button.");

  /**
   * Message identifer ...
   * <p><bold>{0} rows matched</bold>
   */
  public static final String I0102 =
    getString(
      bundle,
      "I0102",
      "{0} rows matched");

  /**
   * Message identifer ...
   * <p><bold>Journal Information has not been saved.Do you wish to
   *            save it?</bold>
   */
  public static final String I0150 =
    getString(
      bundle,
      "I0150",
      "Journal Information has not been saved.Do you wish to save it?");

  /**
   * Message identifer ...
   * <p><bold>Failed to save journal entry!</bold>
   */
  public static final String I0151 =
    getString(
      bundle,
      "I0151",
      "Failed to save journal entry!");

  /**
   * Message identifer ...
   * <p><bold>Executing {0} tool.</bold>
   */
  public static final String I0200 =
    getString(
      bundle,
      "I0200",
      "Executing {0} tool.");

  /**
   * Message identifer ...
   * <p><bold>Execution of {0} tool complete!</bold>
   */
  public static final String I0201 =
    getString(
      bundle,
      "I0201",
      "Execution of {0} tool complete!");

  /**
   * Message identifer ...
   * <p><bold>Failed to execute tool.
   * Possible reasons are:
   * 1. The server is in failover or failback.
   * 2. The Event List configuration has been modified by the administrator.
   * The Event List will be resynchronized.</bold>
   */
  public static final String I0300 =
    getString(
      bundle,
      "I0300",
      "Failed to execute tool.\nPossible reasons are:\n1. The server is in failover or failback.\n2. The Event List configuration has been modified by the administrator.\nThe Event List will be resynchronized.");

  /**
   * Message identifer ...
   * <p><bold>AEL Connection Failed</bold>
   */
  public static final String I0320 =
    getString(
      bundle,
      "I0320",
      "AEL Connection Failed");

  /**
   * Message identifer ...
   * <p><bold>Unable to connect to Netcool server.</bold>
   */
  public static final String I0321 =
    getString(
      bundle,
      "I0321",
      "Unable to connect to Netcool server.");
}
