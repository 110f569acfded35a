package com.velvedex.wave.applets.ael.messages;

/**
 * Catalogue of debug message texts, in the pattern of InfoMessages: each constant is resolved once,
 * when the class is initialised, from the bundle, with the English text as the default. Texts
 * containing {0}, {1} or {2} are MessageFormat patterns for the three-argument println.
 */
public class DebugMessages
  extends MessageCatalog
{

  /**
   * the resource bundle name, that is, the filename *without* the locale
   * extention (e.g. _en)
   */
  static String bundle = "ael.messages.debugmessages";

  /**
   * Message identifer ...
   * <p><bold>{0} event list applets on the page, {1} of them initialised</bold>
   */
  public static final String D0003 =
    getString(
      bundle,
      "D0003",
      "{0} event list applets on the page, {1} of them initialised");

  /**
   * Message identifer ...
   * <p><bold>Session user is {0}</bold>
   */
  public static final String D0010 =
    getString(
      bundle,
      "D0010",
      "Session user is {0}");

  /**
   * Message identifer ...
   * <p><bold>PreferenceManager created</bold>
   */
  public static final String D0019 =
    getString(
      bundle,
      "D0019",
      "PreferenceManager created");

  /**
   * Message identifer ...
   * <p><bold>Applying preference {0} = {1}</bold>
   */
  public static final String D0020 =
    getString(
      bundle,
      "D0020",
      "Applying preference {0} = {1}");

  /**
   * Message identifer ...
   * <p><bold>Applying changed preferences</bold>
   */
  public static final String D0021 =
    getString(
      bundle,
      "D0021",
      "Applying changed preferences");

  /**
   * Message identifer ...
   * <p><bold>Saving preferences to {0}</bold>
   */
  public static final String D0022 =
    getString(
      bundle,
      "D0022",
      "Saving preferences to {0}");

  /**
   * Message identifer ...
   * <p><bold>Preferences window created</bold>
   */
  public static final String D0023 =
    getString(
      bundle,
      "D0023",
      "Preferences window created");

  /**
   * Message identifer ...
   * <p><bold>Progress window created</bold>
   */
  public static final String D0024 =
    getString(
      bundle,
      "D0024",
      "Progress window created");

  /**
   * Message identifer ...
   * <p><bold>ViewManager created</bold>
   */
  public static final String D0025 =
    getString(
      bundle,
      "D0025",
      "ViewManager created");

  /**
   * Message identifer ...
   * <p><bold>ConversionManager created</bold>
   */
  public static final String D0032 =
    getString(
      bundle,
      "D0032",
      "ConversionManager created");

  /**
   * Message identifer ...
   * <p><bold>Conversions request returned response code {0}</bold>
   */
  public static final String D0033 =
    getString(
      bundle,
      "D0033",
      "Conversions request returned response code {0}");

  /**
   * Message identifer ...
   * <p><bold>Data source conversions stored</bold>
   */
  public static final String D0034 =
    getString(
      bundle,
      "D0034",
      "Data source conversions stored");

  /**
   * Message identifer ...
   * <p><bold>Views request returned response code {0}</bold>
   */
  public static final String D0036 =
    getString(
      bundle,
      "D0036",
      "Views request returned response code {0}");

  /**
   * Message identifer ...
   * <p><bold>Columns found for view {0}</bold>
   */
  public static final String D0037 =
    getString(
      bundle,
      "D0037",
      "Columns found for view {0}");

  /**
   * Message identifer ...
   * <p><bold>View {0} stored: {1}</bold>
   */
  public static final String D0038 =
    getString(
      bundle,
      "D0038",
      "View {0} stored: {1}");

  /**
   * Message identifer ...
   * <p><bold>View listener added for {0}: {1}</bold>
   */
  public static final String D0039 =
    getString(
      bundle,
      "D0039",
      "View listener added for {0}: {1}");

  /**
   * Message identifer ...
   * <p><bold>View listener removed for {0}: {1}</bold>
   */
  public static final String D0040 =
    getString(
      bundle,
      "D0040",
      "View listener removed for {0}: {1}");

  /**
   * Message identifer ...
   * <p><bold>The entity manager is not initialised yet; the view is not updated</bold>
   */
  public static final String D0052 =
    getString(
      bundle,
      "D0052",
      "The entity manager is not initialised yet; the view is not updated");

  /**
   * Message identifer ...
   * <p><bold>Preference changed: {0} = {1}</bold>
   */
  public static final String D0054 =
    getString(
      bundle,
      "D0054",
      "Preference changed: {0} = {1}");

  /**
   * Message identifer ...
   * <p><bold>Showing the empty event list</bold>
   */
  public static final String D0055 =
    getString(
      bundle,
      "D0055",
      "Showing the empty event list");

  /**
   * Message identifer ...
   * <p><bold>Updating the event list rows</bold>
   */
  public static final String D0056 =
    getString(
      bundle,
      "D0056",
      "Updating the event list rows");

  /**
   * Message identifer ...
   * <p><bold>Data event received from {0}</bold>
   */
  public static final String D0060 =
    getString(
      bundle,
      "D0060",
      "Data event received from {0}");
}
