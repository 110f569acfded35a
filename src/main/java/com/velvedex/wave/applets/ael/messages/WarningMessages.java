package com.velvedex.wave.applets.ael.messages;

/**
 * Catalogue of warning message texts, in the pattern of InfoMessages: each constant is resolved once,
 * when the class is initialised, from the bundle, with the English text as the default. Texts
 * containing {0}, {1} or {2} are MessageFormat patterns for the three-argument println.
 */
public class WarningMessages
  extends MessageCatalog
{

  /**
   * the resource bundle name, that is, the filename *without* the locale
   * extention (e.g. _en)
   */
  static String bundle = "ael.messages.warningmessages";

  /**
   * Message identifer ...
   * <p><bold>{0}: boolean user property {1} not available, using the default {2}</bold>
   */
  public static final String W0002 =
    getString(
      bundle,
      "W0002",
      "{0}: boolean user property {1} not available, using the default {2}");

  /**
   * Message identifer ...
   * <p><bold>{0}: integer user property {1} not available, using the default {2}</bold>
   */
  public static final String W0003 =
    getString(
      bundle,
      "W0003",
      "{0}: integer user property {1} not available, using the default {2}");

  /**
   * Message identifer ...
   * <p><bold>{0}: user property {1} not available, using the default {2}</bold>
   */
  public static final String W0004 =
    getString(
      bundle,
      "W0004",
      "{0}: user property {1} not available, using the default {2}");

  /**
   * Message identifer ...
   * <p><bold>The event list cell renderers could not be set</bold>
   */
  public static final String W0005 =
    getString(
      bundle,
      "W0005",
      "The event list cell renderers could not be set");

  /**
   * Message identifer ...
   * <p><bold>Unexpected item of type {0} in the session reply</bold>
   */
  public static final String W0006 =
    getString(
      bundle,
      "W0006",
      "Unexpected item of type {0} in the session reply");

  /**
   * Message identifer ...
   * <p><bold>The session reply is missing an item</bold>
   */
  public static final String W0007 =
    getString(
      bundle,
      "W0007",
      "The session reply is missing an item");

  /**
   * Message identifer ...
   * <p><bold>Listener added for the unknown preference {0}</bold>
   */
  public static final String W0008 =
    getString(
      bundle,
      "W0008",
      "Listener added for the unknown preference {0}");

  /**
   * Message identifer ...
   * <p><bold>The preferences window could not be laid out</bold>
   */
  public static final String W0009 =
    getString(
      bundle,
      "W0009",
      "The preferences window could not be laid out");

  /**
   * Message identifer ...
   * <p><bold>No entity manager; the view cannot be updated</bold>
   */
  public static final String W0014 =
    getString(
      bundle,
      "W0014",
      "No entity manager; the view cannot be updated");

  /**
   * Message identifer ...
   * <p><bold>The {0} menu is not available</bold>
   */
  public static final String W0016 =
    getString(
      bundle,
      "W0016",
      "The {0} menu is not available");

  /**
   * Message identifer ...
   * <p><bold>The information window cell renderers could not be set</bold>
   */
  public static final String W0017 =
    getString(
      bundle,
      "W0017",
      "The information window cell renderers could not be set");

  /**
   * Message identifer ...
   * <p><bold>Failed to load the window icon: {0}</bold>
   */
  public static final String W0022 =
    getString(
      bundle,
      "W0022",
      "Failed to load the window icon: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to show the preferences help: {0}</bold>
   */
  public static final String W0029 =
    getString(
      bundle,
      "W0029",
      "Failed to show the preferences help: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to show the information help: {0}</bold>
   */
  public static final String W0031 =
    getString(
      bundle,
      "W0031",
      "Failed to show the information help: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to show the help index: {0}</bold>
   */
  public static final String W0033 =
    getString(
      bundle,
      "W0033",
      "Failed to show the help index: {0}");

  /**
   * Message identifer ...
   * <p><bold>Failed to load the progress window icon: {0}</bold>
   */
  public static final String W0034 =
    getString(
      bundle,
      "W0034",
      "Failed to load the progress window icon: {0}");
}
